package com.zendenia.core.event.job;

import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.event.bo.ObjUDEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.processor.AWFInjector;
import com.zendenia.core.processor.EventProcessor;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.util.JavascriptUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Evaluates an event with the processor of its type when it has one, otherwise by the rules of
 * the core event types: logic, time, generated (execution unit) and user-defined events. External
 * events are set from outside (trigger tasks, the console) and have nothing to evaluate.
 */
public class EventEvaluationJob extends EventJob {

	private final EventProcessor<?> processor;

	/**
	 * @param processor the event type's processor, or null for the core event types
	 */
	public EventEvaluationJob(EventInstance instance, EventProcessor<?> processor) {
		super(instance);
		this.processor = processor;
	}

	@Override
	protected void performWork() throws AgileException {
		ObjEvent event = getEvent();
		if (processor != null) {
			setTriggered(ProcessorStatus.TRUE.equals(processor.execute()));
		} else if (event instanceof ObjEventLogic) {
			getBusinessLogic().updateStatus((ObjEventLogic) event);
		} else if (event instanceof ObjEventTime) {
			evaluateTime((ObjEventTime) event);
		} else if (event instanceof ObjEventExecutionUnit) {
			evaluateExecutionUnit((ObjEventExecutionUnit) event);
		} else if (event instanceof ObjUDEvent) {
			String code = ((ObjUDEvent) event).getCode();
			setTriggered(JavascriptUtil.evaluateAsBoolean(code,
					AWFInjector.createInjectionMap(App.getConnectionMgr().getConnection(event))));
		} else if (!(event instanceof ObjEventExternal)) {
			fetchLogProvider().logWarning("No evaluation registered for event type " + event.getClass().getName() + " of event " + event.getName());
		}
	}

	/**
	 * The fire dates due for the instance: the last one fires the event (FALSE then TRUE at that
	 * date when it is TRUE already), the earlier ones were missed and are recorded by
	 * fillTimeHoles. With no date due, a TRUE event becomes FALSE once its expiration (seconds,
	 * 0 = none) has passed.
	 */
	private void evaluateTime(ObjEventTime event) throws AgileException {
		List<Date> dates = getBusinessLogic().getFireDates(getInstance());
		if (dates != null && !dates.isEmpty()) {
			if (dates.size() > 1) {
				getBusinessLogic().fillTimeHoles(event, new ArrayList<Date>(dates.subList(0, dates.size() - 1)));
			}
			Date last = dates.get(dates.size() - 1);
			if (isCurrentlyTriggered()) {
				getBusinessLogic().setStatus(event, EnmInstanceStatus.FALSE, last);
			}
			triggered(last);
		} else if (isCurrentlyTriggered() && isExpired(event)) {
			untriggered();
		}
	}

	private boolean isExpired(ObjEventTime event) throws AgileException {
		long expiration = event.getExpiration();
		if (expiration <= 0) {
			return false;
		}
		// the instance being evaluated is the event's last one: there is one
		History history = getBusinessLogic().getLastInstance(event).getLastHistoryEntry();
		if (history == null || history.getHistoryStartDateTime() == null) {
			return false;
		}
		return System.currentTimeMillis() - history.getHistoryStartDateTime().getTime() >= expiration * 1000L;
	}

	/**
	 * TRUE while the unit that generates the event is in one of the event's statuses; when the unit
	 * reached it again after the event turned TRUE (a newer history entry), FALSE then TRUE again.
	 * The status and its date come from one read of the unit's last instance, so that a run the
	 * dispatcher starts meanwhile is not taken for a new arrival in the old status.
	 */
	private void evaluateExecutionUnit(ObjEventExecutionUnit event) throws AgileException {
		ObjExecutionUnit unit = getBusinessLogic().getExecutionUnitGeneratingEvent(event);
		ExecutionUnitInstance last = null;
		try {
			last = unit == null ? null : getBusinessLogic().getLastInstance(unit);
		} catch (AgileNoResultException e) {
			// the unit has not run (or its instances were cleared): it reached no status
		}
		History reached = last == null ? null : last.getLastHistoryEntry();
		boolean triggered = reached != null && event.getExecutionUnitStatuses().contains(reached.getStatus());
		if (triggered && isCurrentlyTriggered() && reached.getHistoryStartDateTime()
				.after(getBusinessLogic().getLastInstance(event).getLastHistoryEntry().getHistoryStartDateTime())) {
			untriggered();
			triggered();
		} else {
			setTriggered(triggered);
		}
	}

	@Override
	protected void interrupt() {
	}

	public EventProcessor<?> getProcessor() {
		return processor;
	}
}
