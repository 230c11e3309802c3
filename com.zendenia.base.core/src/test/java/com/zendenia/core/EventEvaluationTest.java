/*
 * Evaluates time, logic, external and generated events as the agent's event service does, each
 * test on a new repository and agent. Time events with different frequency rules are built through
 * two overloads of time(). Their computed fire dates are compared with expected lists keyed by
 * event name, and the events are then run through AgentRun.runJobs. Logic events combine external
 * events as AND, OR and NOT, and are checked after each change of their participants. Generated
 * events follow the runs of their task, including a rerun with no evaluation in between and a task
 * that never ran.
 */
package com.zendenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.AgentRun;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.enumeration.EnmEventLogicType;
import com.zendenia.core.enumeration.EnmEventTimeSequence;
import com.zendenia.core.enumeration.EnmEventTimeType;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.taskdelay.bo.TaskDelay;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Time, logic and external events evaluated as the agent's event service does, through the business logic. */
public class EventEvaluationTest {

	private final IBusinessLogic bl = App.getBusinessLogic();

	@Test
	public void timeEventsFireByTheirFrequencyRulesAndSkipTheCalendarsExcludedDates() throws Exception {
		// There is no per-test setup here: each test makes its own repository and agent.
		IConnection connection = TestRepository.create();
		ObjAgent agent = TestRepository.createAgent(connection);
		ObjCalendar calendar = ObjFactory.createCalendar("holidays", connection);
		// 3 May is excluded, so the daily event from 1 to 5 May at 8:30 fires on the 1st, 2nd, 4th
		// and 5th only.
		ObjDateCalendar holiday = new ObjDateCalendar(connection);
		holiday.setDate(date(2023, 5, 3, 0, 0));
		calendar.addExcludedDate(holiday);
		App.getBusinessLogicInternal().persist(calendar);

		// The expected dates are keyed by event name, because instances are matched by getoName
		// whatever order they come back in.
		Map<String, List<Date>> expected = new HashMap<String, List<Date>>();
		ObjEventTime once = time(agent, "once", EnmEventTimeType.ONCE, 1, date(2023, 3, 1, 10, 0), null);
		expected.put("once", dates(date(2023, 3, 1, 10, 0)));
		// Due one hour ahead, the event has no fire dates yet and stays INITIALIZED after
		// evaluation.
		ObjEventTime future = time(agent, "future", EnmEventTimeType.ONCE, 1, new Date(System.currentTimeMillis() + 3600000), null);
		expected.put("future", dates());
		// Every 10 minutes from 10:00 to 10:30 gives four dates, so a firing exactly at the end
		// date is included.
		time(agent, "minutes", EnmEventTimeType.MINUTE, 10, date(2023, 3, 1, 10, 0), date(2023, 3, 1, 10, 30));
		expected.put("minutes", dates(date(2023, 3, 1, 10, 0), date(2023, 3, 1, 10, 10), date(2023, 3, 1, 10, 20), date(2023, 3, 1, 10, 30)));
		// Every 5 hours from 22:00 gives 22:00, 03:00 and 08:00. The next one, at 13:00, is past
		// the 12:00 end.
		time(agent, "hours", EnmEventTimeType.HOURLY, 5, date(2023, 3, 1, 22, 0), date(2023, 3, 2, 12, 0));
		expected.put("hours", dates(date(2023, 3, 1, 22, 0), date(2023, 3, 2, 3, 0), date(2023, 3, 2, 8, 0)));
		ObjEventTime daily = ObjFactory.createEventTime("days", connection);
		daily.setCalendar(calendar);
		time(agent, daily, EnmEventTimeType.DAILY, 1, date(2023, 5, 1, 8, 30), date(2023, 5, 5, 23, 0));
		expected.put("days", dates(date(2023, 5, 1, 8, 30), date(2023, 5, 2, 8, 30), date(2023, 5, 4, 8, 30), date(2023, 5, 5, 8, 30)));
		ObjEventTime weekly = ObjFactory.createEventTime("weeks", connection);
		// In the expected dates 2 is Monday and 6 is Friday. From Wednesday 4 January the firings
		// are Friday 6, then Monday 16 and Friday 20 two weeks later, then Monday 30. Monday 2 is
		// before the start, and Friday 3 February is past the end.
		weekly.setDaysOfWeek("2,6");
		// from Wednesday 4 January 2023, every second week (Sunday to Saturday) on Monday and Friday
		time(agent, weekly, EnmEventTimeType.WEEKLY, 2, date(2023, 1, 4, 9, 0), date(2023, 1, 31, 0, 0));
		expected.put("weeks", dates(date(2023, 1, 6, 9, 0), date(2023, 1, 16, 9, 0), date(2023, 1, 20, 9, 0), date(2023, 1, 30, 9, 0)));
		ObjEventTime months = ObjFactory.createEventTime("months", connection);
		// February and November have no 31st. With setLastDay(true) the expected dates include the
		// 28th of February and the 30th of November, next to the 15th. The cycle is left null for
		// this event.
		months.setMonthsOfYear("2,11");
		months.setDaysOfMonth("15,31");
		months.setLastDay(true);
		time(agent, months, EnmEventTimeType.MONTHLY, null, date(2023, 1, 1, 6, 0), date(2023, 12, 31, 0, 0));
		expected.put("months", dates(date(2023, 2, 15, 6, 0), date(2023, 2, 28, 6, 0), date(2023, 11, 15, 6, 0), date(2023, 11, 30, 6, 0)));
		ObjEventTime secondTuesday = ObjFactory.createEventTime("second Tuesday", connection);
		// Day 3 is Tuesday and the cycle is 3, so the event fires in January, April, July and
		// October. The second Tuesdays of those months are the 10th, 11th, 11th and 10th.
		secondTuesday.setDayOfWeekSequence(EnmEventTimeSequence.SECOND);
		secondTuesday.setDayOfWeekName(3);
		time(agent, secondTuesday, EnmEventTimeType.MONTHLY, 3, date(2023, 1, 1, 7, 0), date(2023, 12, 31, 0, 0));
		expected.put("second Tuesday", dates(date(2023, 1, 10, 7, 0), date(2023, 4, 11, 7, 0), date(2023, 7, 11, 7, 0), date(2023, 10, 10, 7, 0)));
		ObjEventTime lastFriday = ObjFactory.createEventTime("last Friday", connection);
		// Day 6 is Friday and the cycle is 6, so only January and July remain. Their last Fridays
		// are the 27th and the 28th.
		lastFriday.setDayOfWeekSequence(EnmEventTimeSequence.LAST);
		lastFriday.setDayOfWeekName(6);
		time(agent, lastFriday, EnmEventTimeType.MONTHLY, 6, date(2023, 1, 1, 7, 0), date(2023, 12, 31, 0, 0));
		expected.put("last Friday", dates(date(2023, 1, 27, 7, 0), date(2023, 7, 28, 7, 0)));

		// Nine events give nine instances. Comparing the size of a HashSet with the size of the
		// map fails if an instance is duplicated or missing.
		List<Instance> instances = bl.getEventNonLogicInstancesReadyToExecute(agent, new ArrayList<Instance>());
		assertEquals(expected.size(), new HashSet<Instance>(instances).size());
		for (Instance instance : instances) {
			assertEquals(expected.get(instance.getoName()), bl.getFireDates((EventInstance) instance), instance.getoName());
		}

		// the due event fires at its date, the one not due yet stays as it was made
		evaluate(instances);
		assertEquals(EnmInstanceStatus.TRUE, bl.getStatus(once));
		assertEquals(date(2023, 3, 1, 10, 0), bl.getLastInstance((ObjEvent) once).getLastHistoryEntry().getHistoryStartDateTime());
		assertEquals(EnmInstanceStatus.INITIALIZED, bl.getStatus(future));
		assertEquals(dates(), bl.getFireDates(bl.getLastInstance((ObjEvent) once)));
	}

	@Test
	public void aTimeEventRecordsTheFiringsItMissedAndExpires() throws Exception {
		IConnection connection = TestRepository.create();
		ObjAgent agent = TestRepository.createAgent(connection);
		// The start is three days and one minute ago, so four daily firings are all due: the start
		// and the next three days.
		Date start = new Date(System.currentTimeMillis() - 3 * 86400000L - 60000);
		ObjEventTime daily = ObjFactory.createEventTime("daily", connection);
		daily.setExpiration(1);
		time(agent, daily, EnmEventTimeType.DAILY, 1, start, null);

		evaluate(bl.getEventNonLogicInstancesReadyToExecute(agent, new ArrayList<Instance>()));
		EventInstance instance = bl.getLastInstance((ObjEvent) daily);
		List<Date> firings = new ArrayList<Date>();
		// Only the TRUE entries are counted. They are sorted, so the test does not depend on the
		// order of the histories.
		for (History history : instance.getHistories()) {
			if (EnmInstanceStatus.TRUE.equals(history.getStatus())) {
				firings.add(history.getHistoryStartDateTime());
			}
		}
		Collections.sort(firings);
		assertEquals(4, firings.size());
		assertEquals(start, firings.get(0));
		assertEquals(EnmInstanceStatus.TRUE, bl.getStatus(daily));

		// The second pass turns the event FALSE, and the instance it works on stays the same.
		evaluate(bl.getEventNonLogicInstancesReadyToExecute(agent, new ArrayList<Instance>()));
		assertEquals(EnmInstanceStatus.FALSE, bl.getStatus(daily));
		assertEquals(instance.getUuid(), bl.getLastInstance((ObjEvent) daily).getUuid());
	}

	@Test
	public void logicEventsCombineTheirParticipantsAsAndOrNot() throws Exception {
		IConnection connection = TestRepository.create();
		ObjAgent agent = TestRepository.createAgent(connection);
		ObjEventExternal first = ObjFactory.createEventExternal("first", connection);
		ObjEventExternal second = ObjFactory.createEventExternal("second", connection);
		// AND and OR take both external events as participants, and NOT takes only first. With
		// nothing TRUE, the result is FALSE, FALSE, TRUE.
		ObjEventLogic and = ObjFactory.createEventLogic("and", EnmEventLogicType.LOGICAL_AND, connection);
		ObjEventLogic or = ObjFactory.createEventLogic("or", EnmEventLogicType.LOGICAL_OR, connection);
		ObjEventLogic not = ObjFactory.createEventLogic("not", EnmEventLogicType.LOGICAL_NOT, connection);
		for (ObjEvent event : Arrays.asList(first, second, and, or, not)) {
			bl.persist(event);
			bl.addControlOnAndMerge(agent, event);
		}
		bl.addParticipant(first, and);
		bl.addParticipant(second, and);
		bl.addParticipant(first, or);
		bl.addParticipant(second, or);
		bl.addParticipant(first, not);

		evaluateLogic(agent);
		assertStatuses(EnmInstanceStatus.FALSE, EnmInstanceStatus.FALSE, EnmInstanceStatus.TRUE, and, or, not);

		// With first TRUE, OR turns TRUE and NOT turns FALSE, while AND still waits for second.
		bl.updateStatus(first, EnmInstanceStatus.TRUE, false);
		evaluateLogic(agent);
		assertStatuses(EnmInstanceStatus.FALSE, EnmInstanceStatus.TRUE, EnmInstanceStatus.FALSE, and, or, not);

		// The toggle turns second from not TRUE to TRUE, so AND becomes TRUE as well.
		bl.toggle(second);
		evaluateLogic(agent);
		assertStatuses(EnmInstanceStatus.TRUE, EnmInstanceStatus.TRUE, EnmInstanceStatus.FALSE, and, or, not);
		assertEquals(2, bl.getLastInstance((ObjEvent) and).getParticipants().size());

		// TRUE again changes nothing; forced, it starts a new instance of the event
		String firstInstance = bl.getLastInstance((ObjEvent) first).getUuid();
		// An unforced TRUE on an event already TRUE keeps its instance. The forced FALSE that
		// follows makes a new one, after which AND is FALSE, OR stays TRUE through second, and NOT
		// is TRUE.
		bl.updateStatus(first, EnmInstanceStatus.TRUE, false);
		assertEquals(firstInstance, bl.getLastInstance((ObjEvent) first).getUuid());
		bl.updateStatus(first, EnmInstanceStatus.FALSE, true);
		assertNotEquals(firstInstance, bl.getLastInstance((ObjEvent) first).getUuid());
		evaluateLogic(agent);
		assertStatuses(EnmInstanceStatus.FALSE, EnmInstanceStatus.TRUE, EnmInstanceStatus.TRUE, and, or, not);
	}

	@Test
	public void aGeneratedEventIsEvaluatedOnTheAgentItsUnitRanOnAndFiresAgainForEachRun() throws Exception {
		IConnection connection = TestRepository.create();
		ObjAgent agent = TestRepository.createAgent(connection);
		// The task is bound to the agent, but the generated event is not put under the agent's
		// control. Before any run, the agent finds nothing to evaluate.
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask("task", connection, new TaskDelay());
		task.setAbstractAgent(agent);
		bl.persist(task);
		ObjEventExecutionUnit succeeded = bl.addGeneratedEvent(task, EnmInstanceStatus.SUCCESS);
		assertTrue(bl.getEventNonLogicInstancesReadyToExecute(agent, new ArrayList<Instance>()).isEmpty());

		bl.updateUnitStatus(task, EnmInstanceStatus.DISPATCHED, 0);
		bl.updateUnitStatus(task, EnmInstanceStatus.RUNNING, 0);
		bl.updateUnitStatus(task, EnmInstanceStatus.SUCCESS, 0);
		evaluate(bl.getEventNonLogicInstancesReadyToExecute(agent, new ArrayList<Instance>()));
		assertEquals(EnmInstanceStatus.TRUE, bl.getStatus(succeeded));
		Date firstFiring = bl.getLastInstance((ObjEvent) succeeded).getLastHistoryEntry().getHistoryStartDateTime();

		// run again with no evaluation in between: the event turns FALSE, then TRUE anew
		Thread.sleep(10);
		// The rerun is dispatched by a dispatch step before the task reports RUNNING and SUCCESS
		// again.
		bl.rerunExecutionUnit(task);
		bl.stepDispatch(connection);
		bl.updateUnitStatus(task, EnmInstanceStatus.RUNNING, 0);
		bl.updateUnitStatus(task, EnmInstanceStatus.SUCCESS, 0);
		evaluate(bl.getEventNonLogicInstancesReadyToExecute(agent, new ArrayList<Instance>()));
		// The two latest entries come newest first: the new TRUE, then the FALSE the rerun brought
		// in between.
		List<History> entries = bl.getHistory(succeeded, 2);
		assertEquals(Arrays.asList(EnmInstanceStatus.TRUE, EnmInstanceStatus.FALSE), Arrays.asList(entries.get(0).getStatus(), entries.get(1).getStatus()));
		assertTrue(entries.get(0).getHistoryStartDateTime().after(firstFiring));
	}

	/** A generated event the agent controls, of a unit with no run (never run, or after Clear Instances), is FALSE. */
	@Test
	public void aGeneratedEventOfAUnitWithNoRunIsFalse() throws Exception {
		IConnection connection = TestRepository.create();
		ObjAgent agent = TestRepository.createAgent(connection);
		// The task has no agent and never runs, so only the explicit control makes the agent
		// evaluate the event.
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask("task", connection, new TaskDelay());
		bl.persist(task);
		ObjEventExecutionUnit succeeded = bl.addGeneratedEvent(task, EnmInstanceStatus.SUCCESS);
		bl.addControlOnAndMerge(agent, succeeded);

		evaluate(bl.getEventNonLogicInstancesReadyToExecute(agent, new ArrayList<Instance>()));
		assertEquals(EnmInstanceStatus.FALSE, bl.getStatus(succeeded));
	}

	/**
	 * The three statuses are compared as one list, so a failure shows all of them at once.
	 */
	private void assertStatuses(EnmInstanceStatus and, EnmInstanceStatus or, EnmInstanceStatus not, ObjInstantiable... events) throws Exception {
		assertEquals(Arrays.asList(and, or, not), Arrays.asList(bl.getStatus(events[0]), bl.getStatus(events[1]), bl.getStatus(events[2])));
	}

	private void evaluateLogic(ObjAgent agent) throws Exception {
		List<Instance> instances = bl.getEventLogicInstancesReadyToExecute(agent, new ArrayList<Instance>());
		// At least the three logic events must be ready; the agent may find more.
		assertTrue(instances.size() >= 3);
		evaluate(instances);
	}

	/** Runs the job the registry gives each instance, as the agent's event service does. */
	private static void evaluate(List<Instance> instances) throws Exception {
		AgentRun.runJobs(instances);
	}

	/**
	 * The event is created in the agent's repository before the shared settings are applied.
	 */
	private ObjEventTime time(ObjAgent agent, String name, EnmEventTimeType frequency, Integer cycle, Date start, Date end) throws Exception {
		return time(agent, ObjFactory.createEventTime(name, agent.getRepository()), frequency, cycle, start, end);
	}

	/**
	 * Both cycle and end may be null, as the monthly event and the event with no end date use
	 * them.
	 */
	private ObjEventTime time(ObjAgent agent, ObjEventTime event, EnmEventTimeType frequency, Integer cycle, Date start, Date end) throws Exception {
		event.setFrequency(frequency);
		event.setNumberOfCycle(cycle);
		event.setStartDate(start);
		event.setEndDate(end);
		bl.persist(event);
		bl.addControlOnAndMerge(agent, event);
		return event;
	}

	/**
	 * The date is read as local time in the system zone, the same zone the tests use to read dates
	 * back, so results do not depend on the machine.
	 */
	private static Date date(int year, int month, int day, int hour, int minute) {
		return Date.from(LocalDateTime.of(year, month, day, hour, minute).atZone(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * Called with no arguments it gives an empty list, which the tests use for an event with no
	 * firings.
	 */
	private static List<Date> dates(Date... dates) {
		return Arrays.asList(dates);
	}
}
