/*
 * Declares one callback for each kind of business object, which that object's accept(IVisitor) is
 * expected to call. The interface has no default methods, so an implementation must supply every
 * callback, including those for types it ignores. Base types such as Obj, ObjDE and
 * ObjInstantiable have callbacks of their own next to those of their subtypes, and plug-ins extend
 * the interface with their own types. Each callback declares the checked AgileException, so a
 * visitor can report a failure from any of them.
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
 * Callbacks of the business objects' accept(IVisitor); plug-ins extend it with their own types.
 */
public interface IVisitor {

	/**
	 * Takes the most general business object; more specific objects have their own callbacks
	 * below.
	 */
	void visitObj(Obj obj) throws AgileException;

	void visitObjDE(ObjDE objDE) throws AgileException;

	void visitInstantiable(ObjInstantiable instantiable) throws AgileException;

	void visitExecutionUnit(ObjExecutionUnit executionUnit) throws AgileException;

	void visitGroup(ObjGroup group) throws AgileException;

	/**
	 * The wildcard lets one callback take task definitions of any TaskImplementation subtype.
	 */
	void visitTask(ObjTaskDefinition<? extends TaskImplementation> task) throws AgileException;

	/**
	 * Separate from visitTask: this callback receives the implementation object, while visitTask
	 * receives the task definition.
	 */
	void visitTaskImplementation(TaskImplementation task) throws AgileException;

	void visitEvent(ObjEvent event) throws AgileException;

	void visitEventExecutionUnit(ObjEventExecutionUnit event) throws AgileException;

	/**
	 * Named visitLogicEvent, although its parameter type is ObjEventLogic.
	 */
	void visitLogicEvent(ObjEventLogic event) throws AgileException;

	void visitEventTime(ObjEventTime event) throws AgileException;

	void visitUDEvent(ObjUDEvent event) throws AgileException;

	void visitAgent(ObjAgent agent) throws AgileException;

	void visitCluster(ObjAgentCluster cluster) throws AgileException;

	void visitCalendar(ObjCalendar calendar) throws AgileException;

	void visitResource(ObjResource resource) throws AgileException;

	void visitEntry(Entry entry) throws AgileException;

	/**
	 * StaticEntry has its own callback next to visitEntry; the shown code does not say whether one
	 * calls the other.
	 */
	void visitStaticEntry(StaticEntry staticEntry) throws AgileException;

	void visitListGenerator(ListGenerator listGenerator) throws AgileException;

	void visitConfiguration(AbstractConfiguration configuration) throws AgileException;

	void visitUser(User user) throws AgileException;

	void visitRole(Role role) throws AgileException;

	/**
	 * The generic instance callback, next to the more specific event and execution unit instance
	 * callbacks below.
	 */
	void visitInstance(Instance instance) throws AgileException;

	void visitEventInstance(EventInstance eventInstance) throws AgileException;

	void visitExecutionUnitInstance(ExecutionUnitInstance executionUnitInstance) throws AgileException;

	/**
	 * Unlike the other callbacks it is named plain visit, so implementations tell it apart only by
	 * its History parameter.
	 */
	void visit(History history) throws AgileException;
}
