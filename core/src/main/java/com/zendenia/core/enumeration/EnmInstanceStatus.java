package com.zendenia.core.enumeration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The status of an instance (a run) of an execution unit or an event, with the rules of which
 * status may follow which.
 * <p>
 * Execution units (tasks and groups) go INITIALIZED, READY, WAITING, DISPATCHED, RUNNING and end
 * in SUCCESS or FAILURE (or ABORTED when the run dies, CANCELLED, BYPASSED, RECOVERED). A group can
 * be PAUSED and resumed to a status it could have had; an ended unit can be set to RERUN or start a
 * new instance (INITIALIZED), and an administrator can settle a failed one as SUCCESS or BYPASSED;
 * a failed task with retries left is DISPATCHED again.
 * Events go INITIALIZED and end TRUE or FALSE; an ended event can start a new instance or flip.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmInstanceStatus extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are IDBASE plus an offset. New values take the next offset.
	 */
	public static final int IDBASE = 100;

	public static final EnmInstanceStatus INITIALIZED = new EnmInstanceStatus(IDBASE + 1, "Initialized"); //101
	public static final EnmInstanceStatus READY = new EnmInstanceStatus(IDBASE + 2, "Ready"); //102
	public static final EnmInstanceStatus WAITING = new EnmInstanceStatus(IDBASE + 3, "Waiting"); //103
	public static final EnmInstanceStatus DISPATCHED = new EnmInstanceStatus(IDBASE + 4, "Dispatched"); //104
	public static final EnmInstanceStatus RUNNING = new EnmInstanceStatus(IDBASE + 5, "Running"); //105
	public static final EnmInstanceStatus SUCCESS = new EnmInstanceStatus(IDBASE + 6, "Success"); //106
	public static final EnmInstanceStatus FAILURE = new EnmInstanceStatus(IDBASE + 7, "Failure"); //107
	public static final EnmInstanceStatus ABORTED = new EnmInstanceStatus(IDBASE + 8, "Aborted"); //108
	public static final EnmInstanceStatus CANCELLED = new EnmInstanceStatus(IDBASE + 9, "Cancelled"); //109
	public static final EnmInstanceStatus BYPASSED = new EnmInstanceStatus(IDBASE + 10, "Bypassed"); //110
	public static final EnmInstanceStatus PAUSED = new EnmInstanceStatus(IDBASE + 11, "Paused"); //111
	public static final EnmInstanceStatus RERUN = new EnmInstanceStatus(IDBASE + 12, "Rerun"); //112
	public static final EnmInstanceStatus RECOVERED = new EnmInstanceStatus(IDBASE + 13, "Recovered"); //113
	public static final EnmInstanceStatus TRUE = new EnmInstanceStatus(IDBASE + 14, "True"); //114
	public static final EnmInstanceStatus FALSE = new EnmInstanceStatus(IDBASE + 15, "False"); //115

	private static final List<EnmInstanceStatus> EXECUTION_UNIT_STATUSES = Collections.unmodifiableList(Arrays.asList(
			INITIALIZED, READY, WAITING, DISPATCHED, RUNNING, SUCCESS, FAILURE, ABORTED, CANCELLED, BYPASSED,
			PAUSED, RERUN, RECOVERED));

	private static final List<EnmInstanceStatus> EVENT_STATUSES = Collections.unmodifiableList(Arrays.asList(
			INITIALIZED, TRUE, FALSE));

	private static final List<EnmInstanceStatus> FINAL_STATUSES = Collections.unmodifiableList(Arrays.asList(
			SUCCESS, FAILURE, ABORTED, CANCELLED, BYPASSED, RECOVERED, TRUE, FALSE));

	/**
	 * The public no-argument constructor lets JAXB create instances when reading XML.
	 */
	public EnmInstanceStatus() {
		super();
	}

	private EnmInstanceStatus(int key, String name) {
		super(key, name);
	}

	/**
	 * All the constants, in key order.
	 */
	public static List<EnmInstanceStatus> getInstances() {
		return getInstances(EnmInstanceStatus.class);
	}

	/**
	 * The statuses an execution unit (task or group) can have (a new list each call).
	 */
	public static List<EnmInstanceStatus> getStatusesForExecutionUnit() {
		return new ArrayList<EnmInstanceStatus>(EXECUTION_UNIT_STATUSES);
	}

	/**
	 * The statuses an event can have.
	 */
	public static List<EnmInstanceStatus> getStatusesForEvent() {
		return new ArrayList<EnmInstanceStatus>(EVENT_STATUSES);
	}

	/**
	 * The statuses that end an instance: nothing runs or is evaluated any more for it.
	 */
	public static List<EnmInstanceStatus> getFinalStatuses() {
		return new ArrayList<EnmInstanceStatus>(FINAL_STATUSES);
	}

	public boolean isFinalStatus() {
		return FINAL_STATUSES.contains(this);
	}

	/**
	 * The statuses an execution unit may go to from this one (empty for an event status).
	 */
	public List<EnmInstanceStatus> getNextStatusesForExecutionUnit() {
		if (getKey() == null) {
			return Collections.emptyList();
		}
		switch (getKey() - IDBASE) {
		case 1: // INITIALIZED
			return Arrays.asList(READY, WAITING, BYPASSED, CANCELLED, PAUSED);
		case 2: // READY
			return Arrays.asList(WAITING, DISPATCHED, BYPASSED, CANCELLED, PAUSED);
		case 3: // WAITING
			return Arrays.asList(READY, DISPATCHED, BYPASSED, CANCELLED, PAUSED);
		case 4: // DISPATCHED
			return Arrays.asList(RUNNING, WAITING, ABORTED, CANCELLED, RECOVERED, PAUSED);
		case 5: // RUNNING
			return Arrays.asList(SUCCESS, FAILURE, ABORTED, CANCELLED, RECOVERED, PAUSED);
		case 6: // SUCCESS
		case 10: // BYPASSED
			return Arrays.asList(RERUN, INITIALIZED);
		case 7: // FAILURE: also DISPATCHED again while retries are left
			return Arrays.asList(RERUN, INITIALIZED, SUCCESS, BYPASSED, DISPATCHED);
		case 8: // ABORTED
		case 9: // CANCELLED
			return Arrays.asList(RERUN, INITIALIZED, SUCCESS, BYPASSED);
		case 11: // PAUSED: resumed to the status it had, or cancelled
			return Arrays.asList(INITIALIZED, READY, WAITING, DISPATCHED, RUNNING, CANCELLED);
		case 12: // RERUN
			return Arrays.asList(INITIALIZED, READY, CANCELLED);
		case 13: // RECOVERED
			return Arrays.asList(RERUN, INITIALIZED, SUCCESS, FAILURE);
		default:
			return Collections.emptyList();
		}
	}

	/**
	 * The statuses an event may go to from this one (empty for an execution unit status).
	 */
	public List<EnmInstanceStatus> getNextStatusesForEvent() {
		if (INITIALIZED.equals(this)) {
			return Arrays.asList(TRUE, FALSE);
		}
		if (TRUE.equals(this)) {
			return Arrays.asList(FALSE, INITIALIZED);
		}
		if (FALSE.equals(this)) {
			return Arrays.asList(TRUE, INITIALIZED);
		}
		return Collections.emptyList();
	}

	public boolean isValidNextStatusForExecutionUnit(EnmInstanceStatus next) {
		return getNextStatusesForExecutionUnit().contains(next);
	}

	public boolean isValidNextStatusForEvent(EnmInstanceStatus next) {
		return getNextStatusesForEvent().contains(next);
	}
}
