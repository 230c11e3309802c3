package com.zendenia.sql.runtime;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.EventProcessor;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.util.JavascriptUtil;

/**
 * Evaluates an SQL event as its editor's Evaluate button does: its code, given the rows of its
 * query, says whether it is true.
 */
public class EventSQLProcessor extends EventProcessor<ObjEventSQL> {

	public EventSQLProcessor(ObjEventSQL event) {
		super(event);
	}

	@Override
	public ProcessorStatus execute() throws AgileException {
		boolean value = JavascriptUtil.evaluateAsBoolean(getEvent().getCode(), EventSQLInjector.createInjectionMap(getEvent()));
		return value ? ProcessorStatus.TRUE : ProcessorStatus.FALSE;
	}
}
