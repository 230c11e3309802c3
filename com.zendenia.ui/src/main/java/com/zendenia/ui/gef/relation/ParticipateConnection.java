/*
 * Models the link from an event to the event logic it takes part in. Its removal command drops
 * that participation, and two links are equal when both ends are equal.
 */
package com.zendenia.ui.gef.relation;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.ui.gef.commands.RemoveParticipantCommand;

import org.eclipse.gef.commands.Command;

public class ParticipateConnection extends UIConnection {

	private ObjEvent source;
	private ObjEventLogic target;

	/**
	 * equals and hashCode call methods on both ends, so both ends are expected to be non-null.
	 */
	public ParticipateConnection(ObjEvent source,
			ObjEventLogic target) {
		this.source = source;
		this.target = target;
	}

	/**
	 * @return the source
	 */
	@Override
	public ObjEvent getSource() {
		return source;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(ObjEvent source) {
		this.source = source;
	}

	/**
	 * @return the target
	 */
	@Override
	public ObjEventLogic getTarget() {
		return target;
	}

	/**
	 * @param target
	 *            the target to set
	 */
	public void setTarget(ObjEventLogic target) {
		this.target = target;
	}

	@Override
	public Command createRemoveCommand() {
		// This is the same removal that the execution-unit policy chains when a participation is
		// dragged onto an execution unit.
		return new RemoveParticipantCommand(
				source, target);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ParticipateConnection)) {
			return false;
		}
		ParticipateConnection other = (ParticipateConnection) obj;
		if ((source.equals(other.getSource()))
				&& (target.equals(other.getTarget()))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// For example, end hashes 2 and 3 give 38 + 327 = 365. Equal ends give equal hashes, which
		// keeps hashCode consistent with equals.
		return (source.hashCode() * 19) + (target.hashCode() * 109);
	}
}
