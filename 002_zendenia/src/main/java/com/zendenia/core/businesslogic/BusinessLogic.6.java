package com.zendenia.core.businesslogic;
import com.zendenia.core.Visitor;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.base.dao.IBaseDao;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.util.Assert;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This class acts as the Facade for the agile manager, by accessing methods here
 * the client can execute all the process flows (using aspects).
 */
public class BusinessLogic implements IBusinessLogicInternal {

	@Override
	public void addControlOnAndMerge ( final AbstractAgent agent, final ObjEvent event) throws AgileException{
		// The transaction starts as null and is assigned inside the try, so the finally block also
		// runs when getTransaction itself fails. Every transactional method here follows this
		// shape: do the work, commit, and only then return. If an exception is thrown before the
		// commit, rollbackTransactionIfRunning is the call left to discard the uncommitted work.
		ITransaction transaction = null;
		try {
			transaction = getTransaction(agent);
			//refresh objects/
			final ObjEvent eventRefreshed = this.getBaseMgr().initialize(event);
			final AbstractAgent agentRefreshed = this.getBaseMgr().initialize(agent);
			
			//addControl
			this.getAgentMgr().addControlOn(agentRefreshed, eventRefreshed);
			
			//merge two entities
			this.getBaseMgr().merge(agentRefreshed);
			// Both sides are merged before the commit, the agent through the base manager and the
			// event through the event manager.
			this.getEventMgr().merge(eventRefreshed);
			
			transaction.commitTransaction();
		}finally{
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public void addControlOnAndMerge ( final AbstractAgent agent, final ObjTaskDefinition task) throws AgileException{
		ITransaction transaction = null;
		try {		
			transaction = getTransaction(agent);
			final ObjTaskDefinition unitRefreshed = this.getBaseMgr().initialize(task);
			final AbstractAgent agentRefreshed = this.getBaseMgr().initialize(agent);
			//addControl
			this.getAgentMgr().addControlOn(agentRefreshed, unitRefreshed);
			
			//merge two entities
			this.getBaseMgr().merge(agentRefreshed);
			// Same as the event overload, but the task is merged through the execution unit
			// manager.
			this.getExecutionUnitMgr().merge(unitRefreshed);
			
			transaction.commitTransaction();
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
		
	}
	//***************************************************
	// 	Transfer Management
	//***************************************************
	
	@Override
	public Set<Obj> findAllWorkflowObjects(final IConnection connection)
			throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			Set<Obj> objects = this.getTransferMgr().findAllWorkflowObjects(connection);
			
			transaction.commitTransaction();
			return objects;
		}finally{
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public Set<ObjService> getManagedServices(final ObjAgent agent) throws AgileException {
		ITransaction transaction = null;
		try{
			transaction = getTransaction(agent);
			final ObjAgent agentRefreshed = this.getAgentMgr().findByUuid(agent);
			
			final Set<ObjService> services = this.getAgentMgr().getManagedServices(agentRefreshed);
			
			transaction.commitTransaction();
			return services;
		}finally{
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
		
	}
	
	@Override
	public ExecutionUnitInstance getLastInstance(final ObjExecutionUnit executionUnit) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(executionUnit);
			final ObjExecutionUnit executionUnitRefreshed = this.getExecutionUnitMgr().findByUuid(executionUnit);
					
			executionUnitRefreshed.initializeAll();
			
			// Any unit whose type is not GROUP is cast to ObjTaskDefinition. A non-group unit of
			// another class would throw ClassCastException here.
			if (!Enms.GROUP.equals(executionUnitRefreshed.getObjType())) {
				((ObjTaskDefinition)executionUnitRefreshed).getTaskImplementation().initializeAll();
			}
			
			final ExecutionUnitInstance instance = this.getInstanceMgr().getLastInstance(executionUnitRefreshed);
			// Loaded while the transaction is still open, so the returned instance can be read
			// after the commit.
			instance.initializeAll();
			
			transaction.commitTransaction();
			return instance;
		}finally{
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	

	@Override
	public <T extends Obj> T findUniqueByName(final String name, final IConnection connection) throws AgileException{
		
		// This searches across all Obj types, and the cast to T is unchecked. If the caller asks
		// for the wrong T, the failure shows up as a ClassCastException at the call site.
		return (T) this.findUniqueByName(name, Obj.class, connection);
	}
	
	@Override
	public <T extends Obj> T findUniqueByName(final String name, final Class<T> clazz, final IConnection connection) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			final List<T> tList = this.getBaseMgr().findByName(name, clazz, connection);
			
			// Two or more objects with the same name fail this assertion before anything is
			// returned.
			Assert.isTrue ( tList.size() <= 1, "Object with the same name already exists. Please change the object's name." );
			
			final T t = tList.get(0);
			
			transaction.commitTransaction();
			return t;
		}finally{
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public <T extends AgileEntity> T load(final String uuid, final Class<T> clazz, final IConnection connection) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			final T t = this.getConnectionMgr().getDAOService(connection, IBaseDao.class).findByUUID(clazz, uuid);
			
			// Loads the whole object graph before the commit so the caller gets a fully readable
			// entity.
			t.initializeAll();
			
			transaction.commitTransaction();
			return t;
		}finally{
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	//***************************************************
	// 	Event Management
	//***************************************************
	@Override
	public void addTriggerTo(final ObjEvent event, final ObjExecutionUnit unit) throws AgileException {
		// Unlike the methods above, the transaction is obtained before the try. If getTransaction
		// throws, neither the rollback nor logEndMethod runs.
		ITransaction transaction = getTransaction(event);
		try{
			
			final ObjEvent eventRefreshed = this.getEventMgr().findByUuid(event);
			final ObjExecutionUnit unitRefreshed = this.getExecutionUnitMgr().findByUuid(unit);
			
			this.getEventMgr().addTriggerTo(eventRefreshed, unitRefreshed);
			
			// The event and the unit are each merged through their own manager.
			this.getEventMgr().merge(eventRefreshed);
			this.getExecutionUnitMgr().merge(unitRefreshed);
			
			transaction.commitTransaction();
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * Opens no transaction, does not refresh the arguments and does not log the end of the method.
	 * With no events given, nothing happens.
	 */
	@Override
	public void addParticipantNotTransactional(final ObjEventLogic eventLogic, final ObjEvent ... events) throws AgileException{
		
		for (final ObjEvent event : events) {
			
			this.getEventMgr().addParticipation(event, eventLogic);
		}
	}
	
	@Override
	public void addParticipant(final ObjEvent event, final ObjEventLogic eventLogic) throws AgileException {
		ITransaction transaction = getTransaction(event);
		try{
			final ObjEvent eventRefreshed = this.getEventMgr().findByUuid(event);
			final ObjEventLogic eventLogicRefreshed = (ObjEventLogic) this.getEventMgr().findByUuid(eventLogic);
				
			this.getEventMgr().addParticipation(eventRefreshed, eventLogicRefreshed);
			
			// Only the event logic is merged here; eventRefreshed is not written by this method.
			this.getEventMgr().merge(eventLogicRefreshed);
			transaction.commitTransaction();
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
		
	}
	
	@Override
	public void removeParticipant(final ObjEvent event, final ObjEventLogic eventLogic) throws AgileException {
		ITransaction transaction = getTransaction(event);
		try {
			final ObjEvent eventRefreshed = this.getEventMgr().findByUuid(event);
			final ObjEventLogic eventLogicRefreshed = (ObjEventLogic) this.getEventMgr().findByUuid(eventLogic);
				
			this.getEventMgr().removeParticipation(eventRefreshed, eventLogicRefreshed);
			
			// Mirrors addParticipant: only the event logic is merged after the participation is
			// removed.
			this.getEventMgr().merge(eventLogicRefreshed);
			transaction.commitTransaction();
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
		
	}
	
	@Override
	public ObjEvent getTrigger(final ObjExecutionUnit executionUnit) throws AgileException {
		ITransaction transaction = getTransaction(executionUnit);
		try {
			final ObjExecutionUnit executionUnitRefreshed = this.getExecutionUnitMgr().findByUuid(executionUnit);
			
			final ObjEvent event = this.getExecutionUnitMgr().getTriggerBy(executionUnitRefreshed);
			
			transaction.commitTransaction();
			return event;
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public <T extends Instance> T initialize (final T instance) throws AgileException {
		
		
		// No transaction is opened and the end of the method is not logged, unlike initializeAll
		// below.
		return this.getInstanceMgr().initialize(instance);
	}
	
	@Override
	public <T extends Instance> T initializeAll (final T instance) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(instance);
			T result = this.getInstanceMgr().initialize(instance);
			// First refresh through the manager, then load every association of the refreshed copy
			// while the transaction is open.
			result.initializeAll();
			
			transaction.commitTransaction();
			return result;
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public <T extends Obj> T initializeAll (final T obj) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(obj);
			T result = this.getBaseMgr().initialize(obj);
			result.initializeAll();
			
			transaction.commitTransaction();
			return result;
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	
	@Override
	public EventInstance getLastInstance(final ObjEvent event) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(event);
			final ObjEvent eventRefreshed = this.getEventMgr().findByUuid(event);
			final EventInstance instance = this.getInstanceMgr().getLastInstance(eventRefreshed);
			instance.initializeAll();
			
			transaction.commitTransaction();
			return instance;
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public Instance getLastInstance(final ObjInstantiable instantiable) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(instantiable);
			final ObjInstantiable refreshed = this.getBaseMgr().findByUuid(instantiable);
			final Instance instance = this.getInstanceMgr().getLastInstance(refreshed);
			instance.initializeAll();
			
			transaction.commitTransaction();
			return instance;
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public ObjAgent getAgentFromLastInstance(final ObjInstantiable instantiable) throws AgileException {
		
		// Delegates directly to the instance manager, with no transaction and no end-of-method
		// log.
		return this.getInstanceMgr().getAgentFromProcess(instantiable);
	}
	
	@Override
	public Set<ObjEventExecutionUnit> getGeneratedEvents(final ObjExecutionUnit unit) throws AgileException {
		// Unlike the other methods, this one also logs its argument on entry and its return value
		// before returning.
		fetchLogProvider().logBeginMethod(unit);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(unit);
			final ObjExecutionUnit unitRefreshed = this.getBaseMgr().findByUuid(unit);
			Set<ObjEventExecutionUnit> returnValue = unitRefreshed.getGeneratedEvents();
			
			// touch the lazy associations while the transaction is open
			for (final ObjEventExecutionUnit event : returnValue) {
				// Each getter is called only for its side effect, and the results are discarded.
				event.getName();
				event.getTriggers();
				event.getRepository();
				event.getLastInstanceRef();
			}
			
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(returnValue);
			return returnValue;
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	//***************************************************
	// 	Connection Management
	//***************************************************
	@Override
	public void sendMessageToService(final String serviceID, final ObjAgent agent, final IConnection connection)
		throws AgileDaoException{
		
		this.getConnectionMgr().sendMessageToService(serviceID, agent, connection);
	}
	
	@Override
	public void sendMessageToServiceAdHoc(final String serviceID, final IConnection connection) throws AgileDaoException {
		
		// The service is stopped first and then started, so the ad-hoc message amounts to a
		// restart of that service.
		this.getConnectionMgr().stopService(serviceID, connection);
		
		this.getConnectionMgr().startService(serviceID, connection);
	}
	
	//***************************************************
	// 	Instance Management
	//***************************************************
	@Override
	public Set<EventInstance> getParticipantsInstances(final EventInstance instance) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(instance);
			final EventInstance instanceRefreshed = this.getInstanceMgr().findByUuid(instance);
			// The participants set is returned as read from the refreshed instance. It is not
			// explicitly initialized before the commit.
			final Set<EventInstance> instances = instanceRefreshed.getParticipants();
			
			transaction.commitTransaction();
			return instances;
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	//***************************************************
	// 	Calendar Management
	//***************************************************
	@Override
	public void addDateCalendarNotTransactional(final ObjCalendar calendar, final ObjDateCalendar dateCalendar) {
		
		// Adds the date directly to the given calendar, with no transaction and no refresh.
		this.getCalendarMgr().addDateCalendar(calendar,dateCalendar);
	}
	
	@Override
	public void addDateCalendarTransactional(final ObjCalendar calendar, final ObjDateCalendar dateCalendar)
		throws AgileException, AgileNoResultException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(calendar);
			// The arguments are passed as given; neither the calendar nor the date is refreshed
			// first.
			this.getCalendarMgr().addDateCalendar(calendar, dateCalendar);
			transaction.commitTransaction();
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public Collection<? extends AgileEntity> getObjectsOfClass (IConnection connection, Class clazz) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			// The DAO is taken from DAOFactory rather than through the connection manager used in
			// load. Clazz is a raw Class, so the element type of the result is not checked.
			final IBaseDao baseDao = DAOFactory.getDAOFactory(connection).getDAOService(IBaseDao.class);
			
			final Collection<? extends AgileEntity> returnList = baseDao.findAll(clazz);
			
			transaction.commitTransaction();
			return returnList;
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	//***************************************************
	//  Miscellaneous operations
	//***************************************************
	@Override
	public List<Entry> loadEntries(final IConnection connection) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			final List<Entry> result = this.getEntryMgr().loadEntries(connection);
			
			for (Entry entry : result) {
				// size() is called only to load the permissions before the commit.
				entry.getPermissions().size();
				entry.accept(new Visitor(){
					@Override
					public void visitStaticEntry(StaticEntry entry) throws AgileException {
						// A static entry may have no context; the name is read only when one is
						// present. Other entry types are not touched by this visitor.
						if ( entry.getContext() != null ) {
							entry.getContext().getName();
						}
					}
				});
			}
			
			transaction.commitTransaction();
			return result;
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public ObjEventExternal toggle(final ObjEventExternal event) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(event);
			final ObjEventExternal result = this.getEventMgr().toggle(event);
			
			transaction.commitTransaction();
			return result;
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public ObjEventExternal updateStatus(final ObjEventExternal event, final EnmInstanceStatus desiredStatus, 
			final boolean forceNewInstance) throws AgileException { 
		
		// Opens no transaction; the status change and the choice to force a new instance are left
		// entirely to the event manager.
		ObjEventExternal result = this.getEventMgr().updateStatus(event, desiredStatus, forceNewInstance);
		
		return result;
		
	}
	
	@Override
	public void exportToXML(IConnection source, String output, IProgressMonitor monitor) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(source);
			// The export runs inside one transaction on the source connection, so any failure
			// during the export leaves that transaction uncommitted.
			this.getTransferMgr().exportToXML(source, output, monitor);
			transaction.commitTransaction();
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
}
