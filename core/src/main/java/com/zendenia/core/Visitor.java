/*
 * Base IVisitor in which every visit method either forwards to a broader one or does nothing, so
 * the chains end in four empty roots: visitObj, visitTaskImplementation, visitInstance and
 * visit(History). A subclass overrides only the levels it cares about. An override that does not
 * call super stops the chain there, so broader methods no longer see that type. Instances, task
 * implementations and histories never reach visitObj.
 */
package com.zendenia.core;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.event.bo.ObjUDEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;

/**
 * Visitor whose methods do nothing but pass the object on to the method of its more general type
 * (visitTask to visitExecutionUnit to visitInstantiable to visitObjDE to visitObj, ...).
 */
public class Visitor implements IVisitor {

	/**
	 * Root for objects: groups, tasks, events, agents, clusters, entries, calendars, resources,
	 * list generators, configurations, users and roles all end here, by longer or shorter chains.
	 */
	@Override
	public void visitObj(Obj obj) throws AgileException {
	}

	@Override
	public void visitObjDE(ObjDE objDE) throws AgileException {
		visitObj(objDE);
	}

	@Override
	public void visitInstantiable(ObjInstantiable instantiable) throws AgileException {
		visitObjDE(instantiable);
	}

	@Override
	public void visitExecutionUnit(ObjExecutionUnit executionUnit) throws AgileException {
		// Tasks and groups meet here, then go on through visitInstantiable, where events join
		// them.
		visitInstantiable(executionUnit);
	}

	@Override
	public void visitGroup(ObjGroup group) throws AgileException {
		visitExecutionUnit(group);
	}

	@Override
	public void visitTask(ObjTaskDefinition<? extends TaskImplementation> task) throws AgileException {
		visitExecutionUnit(task);
	}

	/**
	 * Empty and forwarded nowhere: an implementation is not passed to visitTask or visitObj, so
	 * only an override of this method sees it.
	 */
	@Override
	public void visitTaskImplementation(TaskImplementation task) throws AgileException {
	}

	@Override
	public void visitEvent(ObjEvent event) throws AgileException {
		visitInstantiable(event);
	}

	@Override
	public void visitEventExecutionUnit(ObjEventExecutionUnit event) throws AgileException {
		// Every event subtype goes through visitEvent, so one override there covers all four
		// kinds.
		visitEvent(event);
	}

	@Override
	public void visitLogicEvent(ObjEventLogic event) throws AgileException {
		visitEvent(event);
	}

	@Override
	public void visitEventTime(ObjEventTime event) throws AgileException {
		visitEvent(event);
	}

	@Override
	public void visitUDEvent(ObjUDEvent event) throws AgileException {
		visitEvent(event);
	}

	@Override
	public void visitAgent(ObjAgent agent) throws AgileException {
		// Agents and clusters skip visitInstantiable and join the chain at visitObjDE.
		visitObjDE(agent);
	}

	@Override
	public void visitCluster(ObjAgentCluster cluster) throws AgileException {
		visitObjDE(cluster);
	}

	@Override
	public void visitCalendar(ObjCalendar calendar) throws AgileException {
		// Calendars, resources, list generators, configurations, users and roles go straight to
		// visitObj, bypassing visitObjDE.
		visitObj(calendar);
	}

	@Override
	public void visitResource(ObjResource resource) throws AgileException {
		visitObj(resource);
	}

	@Override
	public void visitEntry(Entry entry) throws AgileException {
		visitObj(entry);
	}

	@Override
	public void visitStaticEntry(StaticEntry staticEntry) throws AgileException {
		// A static entry passes through visitEntry first, so overriding visitEntry covers both
		// kinds of entry.
		visitEntry(staticEntry);
	}

	@Override
	public void visitListGenerator(ListGenerator listGenerator) throws AgileException {
		visitObj(listGenerator);
	}

	@Override
	public void visitConfiguration(AbstractConfiguration configuration) throws AgileException {
		visitObj(configuration);
	}

	@Override
	public void visitUser(User user) throws AgileException {
		visitObj(user);
	}

	@Override
	public void visitRole(Role role) throws AgileException {
		visitObj(role);
	}

	/**
	 * Separate root for run-time instances: event and execution-unit instances end here and never
	 * reach visitObj.
	 */
	@Override
	public void visitInstance(Instance instance) throws AgileException {
	}

	@Override
	public void visitEventInstance(EventInstance eventInstance) throws AgileException {
		visitInstance(eventInstance);
	}

	@Override
	public void visitExecutionUnitInstance(ExecutionUnitInstance executionUnitInstance) throws AgileException {
		visitInstance(executionUnitInstance);
	}

	@Override
	public void visit(History history) throws AgileException {
	}
}
