/*
 * Keeps a cluster's member agents and holds the link on both sides: adding sets the agent's parent
 * to this cluster, and removing clears it. Both tell the structure listeners. The cluster tags
 * itself with the CLUSTER type when built and hands visitors to visitCluster.
 */
package com.zendenia.core.agent.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.util.DiffExcluded;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A group of agents that tasks and events can be assigned to as a whole.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjAgentCluster extends AbstractAgent {

	/** The other side of ObjAgent.parent. */
	private Set<ObjAgent> children = new HashSet<ObjAgent>();

	public ObjAgentCluster() {
		setObjType(Enms.CLUSTER);
	}

	public ObjAgentCluster(String name, IConnection repository) {
		this();
		setName(name);
		setRepository(repository);
	}

	@XmlTransient
	@DiffExcluded
	public Set<ObjAgent> getChildren() {
		return children;
	}

	public void setChildren(Set<ObjAgent> children) {
		this.children = children;
	}

	/** Puts the agent in this cluster (both sides) and tells the listeners. */
	public void addAgent(ObjAgent agent) {
		children.add(agent);
		agent.setParent(this);
		fireStructureChange(ADD_OBJECT, agent);
	}

	/**
	 * The parent is cleared only when it still points here, so an agent already moved to another
	 * cluster keeps its new parent; the remove event fires even when the agent was not a member.
	 */
	public void removeAgent(ObjAgent agent) {
		children.remove(agent);
		if (this.equals(agent.getParent())) {
			agent.setParent(null);
		}
		fireStructureChange(REMOVE_OBJECT, agent);
	}

	@Override
	public void initialize() {
		super.initialize();
		// Reads the set so that a lazily loaded children collection is filled while the entity is
		// initialized.
		children.size();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjAgentCluster clone = (ObjAgentCluster) super.clone();
		// Copying the set lets the clone gain or lose members without touching this cluster; the
		// agents themselves are shared.
		clone.children = new HashSet<ObjAgent>(children);
		return clone;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitCluster(this);
	}
}
