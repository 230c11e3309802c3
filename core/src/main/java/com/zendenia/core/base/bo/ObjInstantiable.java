package com.zendenia.core.base.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.Visitor;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.event.bo.ObjFrequencyEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.DiffReference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An object that gets instances at run time (execution units and events): the group it belongs
 * to, the agent that runs or evaluates it, and its last instance.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjInstantiable extends ObjDE {

	/**
	 * Visitor of the business logic that only tells time and frequency events from the other
	 * events; every other type is ignored.
	 */
	public abstract static class BusinessLogicVisitor extends Visitor {

		public abstract void visitObjFrequencyEvent(ObjFrequencyEvent event);

		public abstract void visitObjEventTime(ObjEventTime event);

		public abstract void visitObjEvent(ObjEvent event);

		@Override
		public void visitEvent(ObjEvent event) throws AgileException {
			if (event instanceof ObjEventTime) {
				visitObjEventTime((ObjEventTime) event);
			} else if (event instanceof ObjFrequencyEvent) {
				visitObjFrequencyEvent((ObjFrequencyEvent) event);
			} else {
				visitObjEvent(event);
			}
		}
	}

	/** Mapped by the subclasses' tables (see the mapping notes). */
	private ObjGroup group;
	/** Mapped by the subclasses' tables (see the mapping notes). */
	private AbstractAgent abstractAgent;
	private Instance lastInstanceRef;

	public ObjInstantiable() {
	}

	@XmlAttribute
	@XmlIDREF
	@DiffReference
	public ObjGroup getGroup() {
		return group;
	}

	public void setGroup(ObjGroup group) {
		this.group = group;
	}

	@XmlAttribute
	@XmlIDREF
	@DiffReference
	public AbstractAgent getAbstractAgent() {
		return abstractAgent;
	}

	public void setAbstractAgent(AbstractAgent abstractAgent) {
		this.abstractAgent = abstractAgent;
	}

	@XmlTransient
	@DiffExcluded
	public Instance getLastInstanceRef() {
		return lastInstanceRef;
	}

	public void setLastInstanceRef(Instance lastInstanceRef) {
		this.lastInstanceRef = lastInstanceRef;
	}

	/** Links the instance back to this definition (the other side of lastInstanceRef). */
	public void addLastInstance(Instance instance) {
		instance.getLastDefinitions().add(this);
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitInstantiable(this);
	}

	/**
	 * A copy that is not stored yet: a new uuid, the same properties, no instance. Each concrete
	 * type gives its own.
	 */
	public ObjInstantiable duplicate() throws AgileException {
		throw new AgileException("Objects of type " + getClass().getSimpleName() + " cannot be duplicated");
	}

	/**
	 * The copy made when a whole group is duplicated; relations maps the uuid of each source
	 * object to its copy so that the links between the copies can be rebuilt.
	 */
	public ObjInstantiable duplicateCascade(Map<String, ObjInstantiable> relations) throws AgileException {
		ObjInstantiable copy = duplicate();
		relations.put(getUuid(), copy);
		return copy;
	}

	/** The variables of the object (expanded before a run); each type adds its own. */
	public List<IVariable> retrieveAllVariables() {
		return new ArrayList<IVariable>();
	}

	/** Copies the common properties of this object into copy (used by the duplicate methods). */
	protected void duplicateInto(ObjInstantiable copy) {
		copy.setRepository(getRepository());
		copy.setName(getName());
		copy.setDescription(getDescription());
		copy.setObjType(getObjType());
		copy.setCategories(new HashSet<ObjCategory>(getCategories()));
		copy.setPositionX(getPositionX());
		copy.setPositionY(getPositionY());
		copy.setWidth(getWidth());
		copy.setHeight(getHeight());
		copy.setGroup(getGroup());
		copy.setAbstractAgent(getAbstractAgent());
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		if (abstractAgent != null) {
			abstractAgent.getName();
		}
		if (group != null) {
			group.getName();
		}
		if (lastInstanceRef != null) {
			lastInstanceRef.getLastHistoryEntry();
		}
	}

	@Override
	public void preMarshall() {
		super.preMarshall();
		if (group != null) {
			addRefUuid("group", group.getUuid());
		}
		if (abstractAgent != null) {
			addRefUuid("abstractAgent", abstractAgent.getUuid());
		}
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		if (group != null && entities.get(group.getUuid()) instanceof ObjGroup) {
			group = (ObjGroup) entities.get(group.getUuid());
		}
		if (abstractAgent != null && entities.get(abstractAgent.getUuid()) instanceof AbstractAgent) {
			abstractAgent = (AbstractAgent) entities.get(abstractAgent.getUuid());
		}
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		ObjInstantiable source = (ObjInstantiable) entity;
		CoreDiffUtil.diff("group", excludedProperties, diffs, source.getGroup(), getGroup());
		CoreDiffUtil.diff("abstractAgent", excludedProperties, diffs, source.getAbstractAgent(), getAbstractAgent());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjInstantiable source = (ObjInstantiable) entity;
		if (diffs.containsKey("group")) {
			setGroup(source.getGroup());
		}
		if (diffs.containsKey("abstractAgent")) {
			setAbstractAgent(source.getAbstractAgent());
		}
	}
}
