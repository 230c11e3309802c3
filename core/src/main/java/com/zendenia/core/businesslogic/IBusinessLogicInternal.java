/*
 * Declares facade operations beyond those of IBusinessLogic: driver lookup by name, dispatching a
 * task definition to an agent, changing an event's status, log lookup by instance, expansion,
 * persistence, lookup by uuid, full initialization and visiting.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.IVisitor;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.runtime.AgileEntity;

import java.util.Set;

/**
 * The facade methods reached only through App.getBusinessLogicInternal().
 */
public interface IBusinessLogicInternal extends IBusinessLogic {

	Driver getDriverByName(String driverName) throws AgileException;
	void dispatchTaskOnAgent(ObjTaskDefinition task, ObjAgent rAgent) throws AgileException;
	<T extends ObjEvent> T setStatus(T event, EnmInstanceStatus status) throws AgileException;
	/**
	 * Declares the no-result case separately, so callers can catch it apart from other failures.
	 */
	Set<ObjLogEntry> findLogEntriesByInstanceReference(Instance referenceInstance) throws AgileNoResultException, AgileException;
	void expand(AgileEntity agileEntity, ObjExecutionUnit executionUnit) throws AgileException;
	/**
	 * Takes any number of entities, including none.
	 */
	void persist(AgileEntity... entities) throws AgileException;
	/**
	 * A call with one Obj argument binds to this overload rather than the varargs one, because
	 * Java tries fixed-arity methods before variable-arity ones.
	 */
	void persist(Obj obj) throws AgileException, AgileDaoException;
	<T extends AgileEntity> T findByUuid(T argument) throws AgileException;
	<T extends Obj> T initializeAll(T obj) throws AgileException;
	<T extends AgileEntity> T visit(T object, IVisitor visitor) throws AgileException;
}
