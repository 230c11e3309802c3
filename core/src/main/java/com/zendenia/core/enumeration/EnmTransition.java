/*
 * Names the moves of the instance status machine, each leading to one EnmInstanceStatus. The
 * constants register themselves through the (key, name) constructor. Instances built without
 * arguments, as from XML or by getByKey for an unknown key, carry no target and take it from the
 * registered constant with their key. getTransitionTo maps a status back to its transition.
 */
package com.zendenia.core.enumeration;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An event of the status machines: each transition leads to one status, and
 * EnmInstanceStatus.getNextStatusesFor... says from which statuses it may be taken.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmTransition extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are IDBASE plus an offset. New values take the next offset.
	 */
	public static final int IDBASE = 300;

	/**
	 * Each offset here equals the offset of its target in EnmInstanceStatus, so transition key 300
	 * + n leads to status key 100 + n; for example RUN, 305, leads to RUNNING, 105.
	 */
	public static final EnmTransition INITIALIZE = new EnmTransition(IDBASE + 1, "Initialize", EnmInstanceStatus.INITIALIZED); //301
	public static final EnmTransition SET_READY = new EnmTransition(IDBASE + 2, "Set Ready", EnmInstanceStatus.READY); //302
	public static final EnmTransition WAIT = new EnmTransition(IDBASE + 3, "Wait", EnmInstanceStatus.WAITING); //303
	public static final EnmTransition DISPATCH = new EnmTransition(IDBASE + 4, "Dispatch", EnmInstanceStatus.DISPATCHED); //304
	public static final EnmTransition RUN = new EnmTransition(IDBASE + 5, "Run", EnmInstanceStatus.RUNNING); //305
	public static final EnmTransition SUCCEED = new EnmTransition(IDBASE + 6, "Succeed", EnmInstanceStatus.SUCCESS); //306
	public static final EnmTransition FAIL = new EnmTransition(IDBASE + 7, "Fail", EnmInstanceStatus.FAILURE); //307
	public static final EnmTransition ABORT = new EnmTransition(IDBASE + 8, "Abort", EnmInstanceStatus.ABORTED); //308
	public static final EnmTransition CANCEL = new EnmTransition(IDBASE + 9, "Cancel", EnmInstanceStatus.CANCELLED); //309
	public static final EnmTransition BYPASS = new EnmTransition(IDBASE + 10, "Bypass", EnmInstanceStatus.BYPASSED); //310
	public static final EnmTransition PAUSE = new EnmTransition(IDBASE + 11, "Pause", EnmInstanceStatus.PAUSED); //311
	public static final EnmTransition RERUN = new EnmTransition(IDBASE + 12, "Rerun", EnmInstanceStatus.RERUN); //312
	public static final EnmTransition RECOVER = new EnmTransition(IDBASE + 13, "Recover", EnmInstanceStatus.RECOVERED); //313
	public static final EnmTransition SET_TRUE = new EnmTransition(IDBASE + 14, "Set True", EnmInstanceStatus.TRUE); //314
	public static final EnmTransition SET_FALSE = new EnmTransition(IDBASE + 15, "Set False", EnmInstanceStatus.FALSE); //315

	private EnmInstanceStatus targetStatus;

	public EnmTransition() {
		super();
	}

	private EnmTransition(int key, String name, EnmInstanceStatus targetStatus) {
		super(key, name);
		this.targetStatus = targetStatus;
	}

	/**
	 * The status this transition leads to.
	 */
	@XmlTransient
	public EnmInstanceStatus getTargetStatus() {
		// A copy looks up the constant by key; if no constant has the key, getByKey returns a
		// fresh copy whose target is null, so the result is null.
		if (targetStatus == null && getKey() != null) {
			EnmTransition constant = getByKey(EnmTransition.class, getKey());
			return constant == this ? null : constant.targetStatus;
		}
		return targetStatus;
	}

	/**
	 * The transition that leads to the status, or null.
	 */
	public static EnmTransition getTransitionTo(EnmInstanceStatus status) {
		// Key order makes the first match the one with the lowest key; a null or unmatched status
		// gives null. For example, FAILURE (107) yields FAIL (307).
		for (EnmTransition transition : getInstances()) {
			if (transition.getTargetStatus().equals(status)) {
				return transition;
			}
		}
		return null;
	}

	/**
	 * All the constants, in key order.
	 */
	public static List<EnmTransition> getInstances() {
		return getInstances(EnmTransition.class);
	}
}
