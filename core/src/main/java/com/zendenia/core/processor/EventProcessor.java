package com.zendenia.core.processor;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.util.LogUtil;

/**
 * Runtime of an event type: execute() evaluates the event and returns TRUE or FALSE, which the
 * event job records as the event's status.
 */
public abstract class EventProcessor<E extends ObjEvent> implements IProcessor {

	private final E event;

	public EventProcessor(E event) {
		this.event = event;
	}

	@Override
	public abstract ProcessorStatus execute() throws AgileException;

	public E getEvent() {
		return event;
	}

	public ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(getClass());
	}
}
