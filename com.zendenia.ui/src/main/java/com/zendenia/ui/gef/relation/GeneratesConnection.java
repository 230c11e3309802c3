/*
 * Models the link from an execution unit to an event it generates. Equality and hashing compare
 * the source and target, allowing either to be null. No removal command is offered for this kind
 * of link.
 */
package com.zendenia.ui.gef.relation;

import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;

import org.eclipse.gef.commands.Command;

public class GeneratesConnection extends UIConnection {

	private ObjExecutionUnit source;
	private ObjEventExecutionUnit target;

	/**
	 * Either end may be null, since equals and hashCode handle null ends.
	 */
	public GeneratesConnection(ObjExecutionUnit source,
			ObjEventExecutionUnit target) {
		this.source = source;
		this.target = target;
	}

	/**
	 * @return the source
	 */
	@Override
	public ObjExecutionUnit getSource() {
		return source;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(ObjExecutionUnit source) {
		// The setters change the fields behind equals and hashCode, so changing an end while the
		// connection is in a hashed collection stops it from being found there.
		this.source = source;
	}

	/**
	 * @return the target
	 */
	@Override
	public ObjEventExecutionUnit getTarget() {
		return target;
	}

	/**
	 * @param target
	 *            the target to set
	 */
	public void setTarget(ObjEventExecutionUnit target) {
		this.target = target;
	}

	@Override
	public Command createRemoveCommand() {
		// Null means the diagram cannot remove this link by itself.
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof GeneratesConnection)) {
			return false;
		}
		GeneratesConnection other = (GeneratesConnection) obj;
		// a null source or target only equals a null one
		if ((source == null) && (other.getSource() != null)) {
			return false;
		} else if ((source != null) && (other.getSource() == null)) {
			return false;
		} else if ((source != null) && (other.getSource() != null)
				&& (!source.equals(other.getSource()))) {
			return false;
		}
		if ((target == null) && (other.getTarget() != null)) {
			return false;
		} else if ((target != null) && (other.getTarget() == null)) {
			return false;
		} else if ((target != null) && (other.getTarget() != null)
				&& (!target.equals(other.getTarget()))) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hashCode = 7;
		// The starting value is replaced here, so the hash is source times 11 plus target times
		// 113, with a null end counting as 0. For example, hashes 2 and 3 give 22 + 339 = 361.
		hashCode = (source == null) ? 0 : (source.hashCode() * 11);
		hashCode += (target == null) ? 0 : (target.hashCode() * 113);
		return hashCode;

	}
}
