package com.zendenia.core.businesslogic;
import com.zendenia.core.Visitor;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.aspects.deadlockreexecute.DeadlockExceptionReexecuteAspect;
import com.zendenia.core.aspects.messaging.MessagingToDispatcherAspect;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.enumeration.EnmTransition;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.service.bo.ObjServiceExecution;
import com.zendenia.util.Assert;
import com.zendenia.util.AssertionFailedException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Facade over the managers. Almost every method opens a transaction from its argument, delegates,
 * commits, and in finally rolls back whatever is still running and logs the method end.
 */
public class BusinessLogic implements IBusinessLogicInternal {

	// Static join point parts used by the woven advice calls below.
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	
	@Override
	public Set<Instance> getInstanceEntriesTriggeredBy(
			final Instance instance) throws AgileNoResultException, AgileException {
		this.fetchLogProvider().logBeginMethod(instance);
		// Starts null so the finally block also runs when getTransaction itself throws.
		// rollbackTransactionIfRunning then receives null.
		ITransaction tx = null;
		
		try {
			tx = getTransaction(instance);
			// A HashSet, so an instance reached more than once is returned once.
			final Set<Instance> returnSet = new HashSet<Instance>();
			
			// The visit method chosen depends on the runtime type of instance. Other instance
			// kinds add nothing, and the result is an empty set.
			instance.accept(new Visitor() {
				@Override
				public void visitEventInstance(EventInstance eventInstance) throws AgileException {
					super.visitEventInstance(eventInstance);
					returnSet.addAll(getInstanceMgr().getInstanceEntriesTriggeredBy(eventInstance));
				};
				
				@Override
				public void visitExecutionUnitInstance(ExecutionUnitInstance executionUnitInstance) throws AgileException {
					super.visitExecutionUnitInstance(executionUnitInstance);
					returnSet.addAll(getInstanceMgr().getInstanceEntriesTriggeredBy(executionUnitInstance));
				};
			});
			
			// The results are discarded. The loop only touches each definition and its repository
			// while the transaction is still open.
			for (final Instance instanceInSet : returnSet) {
                if (instanceInSet.getObjectDefinition() != null) {
	                instanceInSet.getObjectDefinition().hashCode();
	                instanceInSet.getObjectDefinition().getRepository();
                }
			}
			
			// Commit is the last step inside the try, so any earlier exception leaves the open
			// transaction to the rollback in finally.
			tx.commitTransaction();
			fetchLogProvider().logReturnValue(returnSet);
			return returnSet;
		}
		finally {
			rollbackTransactionIfRunning(tx);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public <T extends AgileEntity> T merge(final T entity)
            throws AgileException {
		ITransaction tx = null;
		try {
			tx = this.getTransaction(entity);
			// Returns what the manager hands back, not necessarily the object passed in.
			T returnEntity = this.getBaseMgr().merge(entity);
			tx.commitTransaction();
			fetchLogProvider().logReturnValue(returnEntity);
			return returnEntity;
		}
		finally {
			this.rollbackTransactionIfRunning(tx);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public <T extends AgileEntity> List<T> merge(final T... entities)
            throws AgileException {
		// The transaction is taken from the first entity and shared by all of them. An empty array
		// throws ArrayIndexOutOfBoundsException here, before the try, so logEndMethod is not
		// reached.
		ITransaction tx = this.getTransaction(entities[0]);
		List<T> returnList = new ArrayList<T>();
		try {
            for (T entity : entities) {
                try {
                    returnList.add(this.getBaseMgr().merge(entity));
                }
                catch (final AssertionFailedException e) {
                    // One failed merge aborts the whole batch before the commit, and the exception
                    // names the offending entity.
                    throw new AgileException("Error occurred while trying to merge " + entity, e);
                }
            }

			tx.commitTransaction();
			fetchLogProvider().logReturnValue(returnList);
			return returnList;
		}
		finally {
			this.rollbackTransactionIfRunning(tx);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void createEmptyRepository(IConnection connection)
            throws AgileException {
		fetchLogProvider().logBeginMethod(connection);
		
		try {
			// Runs without a transaction from this class.
			this.getConnectionMgr().createBaseRepository(connection);
		}
		finally {
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void createRepository(IConnection connection, String... licenseKey) 
            throws AgileException {
		fetchLogProvider().logBeginMethod(connection);
		
		try {
			// The license key varargs are passed through unchanged and may be empty.
			this.getConnectionMgr().createInitializedRepository(connection, licenseKey);
		}
		finally {
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void dropRepository(IConnection connection) 
            throws AgileException {
		fetchLogProvider().logBeginMethod(connection);
		
		try {
			this.getConnectionMgr().dropRepository(connection);
		}
		finally {
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public void checkCanStartService(ObjService service, ObjAgent agent,
            boolean refreshAgentAndService) throws AgileException {
		fetchLogProvider().logBeginMethod(service, agent);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(service);
			
			// Only the flag decides whether agent and service are refreshed; this method adds no
			// check of its own.
			this.getServiceMgr().checkCanStartService(service, agent,
					refreshAgentAndService);
			
			tx.commitTransaction();
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
		
	}

	@Override
	public void checkCanStopService(ObjService service,
            boolean refreshService) throws AgileException {
		fetchLogProvider().logBeginMethod(service);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(service);
			
			this.getServiceMgr().checkCanStopService(service, refreshService);
			
			tx.commitTransaction();
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
		
	}
	
	@Override
	public void checkCanStartAgent(ObjAgent agent) throws AgileException {
		fetchLogProvider().logBeginMethod(agent);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(agent);
			
			this.getAgentMgr().checkCanStartAgent(agent);
			
			tx.commitTransaction();
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public void checkCanStopAgent(ObjAgent agent, boolean refreshAgent) 
            throws AgileException {
		fetchLogProvider().logBeginMethod(agent);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(agent);
			this.getAgentMgr().checkCanStopAgent(agent, refreshAgent);
			
			tx.commitTransaction();
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public AbstractAgent getAgentByName(String name, IConnection connection) 
            throws AgileException {
		fetchLogProvider().logBeginMethod(name, connection);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(connection);
			
			AbstractAgent agent = this.getAgentMgr().findByName(name, connection);
			
			tx.commitTransaction();
			fetchLogProvider().logReturnValue(agent);
			return agent;
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public List<ObjEvent> findEventByName(String name, IConnection connection)
            throws AgileException {
		// A null name fails here, before logging starts or a transaction is opened.
		Assert.isNotNull(name, "Cannot have a null Obj as parameter");
		fetchLogProvider().logBeginMethod(name, connection);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(connection);
			
			List<ObjEvent> events = this.getBaseMgr().findByName(name, ObjEvent.class, connection);
			
			tx.commitTransaction();
			fetchLogProvider().logReturnValue(events);
			return events;
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public <T extends TaskImplementation> ObjTaskDefinition<T> prepareTaskForExecution(
            String name,
			IConnection connection)
            throws AgileException {
		Assert.isNotNull(name, "Cannot have a null Obj as parameter");
		fetchLogProvider().logBeginMethod(name, connection);
		
		ITransaction tx = null;
		
		try{
			tx = getTransaction(connection);
			
			List<ObjTaskDefinition> tasks = this.getBaseMgr().findByName(name,
					ObjTaskDefinition.class, connection);
			
			// More than one task with this name fails the assertion.
			Assert.isTrue(tasks.size() <= 1,
					"Object with the same name already exists. Please change the object's name.");
			
			// With no task of this name, List.get(0) throws IndexOutOfBoundsException.
			ObjTaskDefinition task = tasks.get(0);
			// Initialization and variable expansion happen while the transaction is still open.
			task.initializeAll();
			
			this.getVariableMgr().expand(task, null);
			
			tx.commitTransaction();
			fetchLogProvider().logReturnValue(task);
			return task;
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void resetEventTimers(IConnection con)
            throws AgileException {
		fetchLogProvider().logBeginMethod(con);
		
		ITransaction tx = null;
		
		try{
			tx = getTransaction(con);
			// Each timer gets its own new Date, so start dates can differ by a few milliseconds
			// across the loop.
			for (ObjEventTime tim : getBaseMgr().findByClass(con, ObjEventTime.class)) {
				tim.setStartDate(new Date());
				tim.setExpiration(50);
			}
			tx.commitTransaction();
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public Set<ObjLogEntry> findLogEntriesByObjReference(Obj referenceObject) 
            throws AgileException {
		ITransaction tx = null;
		
		try{
			tx = getTransaction(referenceObject);
			
			// The transaction is taken from the reference object itself.
			Set<ObjLogEntry> returnSet = this.getLogMgr().findByObjReference(referenceObject);
			// Commit precedes return, so the set is complete before the transaction ends.
			tx.commitTransaction();
			return returnSet;
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public Set<ObjLogEntry> findLogEntriesByInstanceReference(
			Instance referenceInstance)
            throws AgileNoResultException, AgileException {
		ITransaction tx = null;
		
		try{
			tx = this.getTransaction(referenceInstance);
			
			Set<ObjLogEntry> returnSet = this.getLogMgr().findByInstanceReference(referenceInstance);
			tx.commitTransaction();
			return returnSet;
		}
		finally{
			this.rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public List<Date> getFireDates(EventInstance instance) throws AgileException {
		try {
			// The body runs inside the closure handed to reexecuteWithDelay. The closure array
			// holds this, then the arguments, then the join point last, and must keep that order.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, instance);
			DeadlockExceptionReexecuteAspect reexecuteAspect = DeadlockExceptionReexecuteAspect.aspectOf();
			Object[] closureArgs = new Object[3];
			closureArgs[0] = this;
			closureArgs[1] = instance;
			closureArgs[2] = joinPoint;
			return (List<Date>) reexecuteAspect.reexecuteWithDelay(((AroundClosure) new BusinessLogic$AjcClosure15(closureArgs))
					.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable throwable) {
			// Advice is declared to throw Throwable, so every failure is funnelled through
			// rethrow$ rather than propagating directly.
			throw rethrow$(throwable);
		}
	}

	@Override
	public void fillTimeHoles(ObjEventTime event, List<Date> dates) throws AgileException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, event, dates);
			DeadlockExceptionReexecuteAspect reexecuteAspect = DeadlockExceptionReexecuteAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = event;
			closureArgs[2] = dates;
			closureArgs[3] = joinPoint;
			reexecuteAspect.reexecuteWithDelay(((AroundClosure) new BusinessLogic$AjcClosure17(closureArgs))
					.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	@Override
	public EnmInstanceStatus getNextStatus(ObjInstantiable instantiable, EnmTransition transitionEvent)
			throws AgileException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, instantiable, transitionEvent);
			DeadlockExceptionReexecuteAspect reexecuteAspect = DeadlockExceptionReexecuteAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = instantiable;
			closureArgs[2] = transitionEvent;
			closureArgs[3] = joinPoint;
			return (EnmInstanceStatus) reexecuteAspect.reexecuteWithDelay(((AroundClosure) new BusinessLogic$AjcClosure19(closureArgs))
					.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	@Override
	public Set<ObjAgent> dispatch(ObjAgent dispatcher) throws AgileException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, dispatcher);
			// The counter is raised before the call and lowered in finally, so it stays balanced
			// even when the call throws.
			MessagingToDispatcherAspect.ajc$cflowCounter$0.inc();
			try {
				DeadlockExceptionReexecuteAspect reexecuteAspect = DeadlockExceptionReexecuteAspect.aspectOf();
				Object[] closureArgs = new Object[3];
				closureArgs[0] = this;
				closureArgs[1] = dispatcher;
				closureArgs[2] = joinPoint;
				Set<ObjAgent> agents = (Set<ObjAgent>) reexecuteAspect.reexecuteWithDelay(((AroundClosure) new BusinessLogic$AjcClosure21(closureArgs))
						.linkClosureAndJoinPoint(69648));
				// The dispatcher is messaged only after a successful return; a failed dispatch
				// sends nothing.
				MessagingToDispatcherAspect.aspectOf().messageDispatcherForDispatch(joinPoint);
				return agents;
			}
			finally {
				MessagingToDispatcherAspect.ajc$cflowCounter$0.dec();
			}
		}
		catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	@Override
	public void stepDispatch(IConnection connection) throws AgileException {
		fetchLogProvider().logBeginMethod(connection);
		// Builds an agent in memory that is marked started and alive as of now, then runs one
		// dispatch cycle with it.
		ObjAgent debugDispatcher = ObjFactory.createAgent("debug", connection);
		debugDispatcher.setUuid("DEBUG_AGENT");
		// The service dispatcher start date is set to epoch time zero (0 ms).
		debugDispatcher.getServiceDispatcher().setStartDate(new Date(0L));
		debugDispatcher.getServiceDispatcher().setLastAliveDate(new Date());
		debugDispatcher.setLastAliveDate(new Date());
		debugDispatcher.setStatus(EnmAgentStatus.STARTED);
		debugDispatcher.getServiceDispatcher().setStatus(EnmServiceStatus.STARTED);
		this.dispatch(debugDispatcher);
	}

	@Override
	public boolean canProcessJobs(ObjService service) throws AgileException {
		fetchLogProvider().logBeginMethod(service);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(service);
			
			// Reloads the service by uuid, so the stored state is what gets tested rather than the
			// caller's copy.
			ObjService serviceDefinition = this.getServiceMgr().findByUuid(service);
			boolean returnValue = this.getServiceMgr().canProcessJobs(serviceDefinition);
			
			tx.commitTransaction();
			fetchLogProvider().logReturnValue(returnValue);
			return returnValue;
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public List<Instance> getDispatchedInstances(ObjAgent agent, List<Instance> usedInstances)
			throws AgileException {
		// A null list fails here, before anything is logged or a transaction is opened.
		Assert.isNotNull(usedInstances, "Cannot have a null Obj as parameter");
		fetchLogProvider().logBeginMethod(agent, usedInstances);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(agent);
			
			ObjAgent retrievedAgent = this.getAgentMgr().findByUuid(agent);
			ObjServiceExecution serviceDefinition = retrievedAgent.getServiceExecution();
			List<Instance> returnList = this.getInstanceMgr()
					.getDispatchedInstances(retrievedAgent, serviceDefinition, usedInstances.size());
			// Instances the caller already holds are dropped, so the result can be shorter than
			// what was fetched. This relies on Instance equality.
			returnList.removeAll(usedInstances);
			
			// Touch the lazily loaded parts of each definition while the transaction is open
			for (Instance dispatchedInstance : returnList) {
				// Each callback calls super first so the default traversal still happens. The
				// return values are discarded.
				dispatchedInstance.getObjectDefinition().accept(new Visitor() {
					@Override
					public void visitObj(Obj obj) throws AgileException {
						super.visitObj(obj);
						obj.getCategories().size();
					}
					
					@Override
					public void visitInstantiable(ObjInstantiable instantiable) throws AgileException {
						super.visitInstantiable(instantiable);
						if (instantiable.getGroup() != null) {
							instantiable.getGroup().toString();
						}
					}
					
					@Override
					public void visitExecutionUnit(ObjExecutionUnit executionUnit) throws AgileException {
						super.visitExecutionUnit(executionUnit);
						executionUnit.getGeneratedEvents().size();
						executionUnit.getContextEntries().size();
					}
					
					@Override
					public void visitTask(ObjTaskDefinition<? extends TaskImplementation> task) throws AgileException {
						super.visitTask(task);
						task.getTaskImplementation().initializeAll();
					}
				});
			}
			
			tx.commitTransaction();
			fetchLogProvider().logReturnValue(returnList);
			return returnList;
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public List<Instance> getExecutionUnitInstancesToCancel(List<Instance> instances, IConnection connection)
			throws AgileException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, instances, connection);
			DeadlockExceptionReexecuteAspect reexecuteAspect = DeadlockExceptionReexecuteAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = instances;
			closureArgs[2] = connection;
			closureArgs[3] = joinPoint;
			return (List<Instance>) reexecuteAspect.reexecuteWithDelay(((AroundClosure) new BusinessLogic$AjcClosure23(closureArgs))
					.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	@Override
	public int countRecentEventInstances(AbstractAgent agent, Date youngerThan) throws AgileException {
		fetchLogProvider().logBeginMethod(agent, youngerThan);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(agent);
			
			// Counts only instances younger than the given date, for this agent.
			int returnValue = this.getEventMgr().countRecentEventInstances(agent, youngerThan);
			
			tx.commitTransaction();
			fetchLogProvider().logReturnValue(returnValue);
			return returnValue;
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public List<Instance> getEventInstancesToCancel(List<Instance> instances, IConnection connection)
			throws AgileException {
		fetchLogProvider().logBeginMethod(instances, connection);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(connection);
			
			// The transaction comes from the connection, not from the instances.
			List<Instance> returnList = this.getEventMgr().getInstancesToCancel(instances);
			
			tx.commitTransaction();
			fetchLogProvider().logReturnValue(returnList);
			return returnList;
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public synchronized void updateStatus(ObjEventLogic eventLogic) throws AgileException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, eventLogic);
			DeadlockExceptionReexecuteAspect reexecuteAspect = DeadlockExceptionReexecuteAspect.aspectOf();
			Object[] closureArgs = new Object[3];
			closureArgs[0] = this;
			closureArgs[1] = eventLogic;
			closureArgs[2] = joinPoint;
			reexecuteAspect.reexecuteWithDelay(((AroundClosure) new BusinessLogic$AjcClosure25(closureArgs))
					.linkClosureAndJoinPoint(69648));
			// Runs only when the status update returned without throwing.
			MessagingToDispatcherAspect.aspectOf().messageDispatcherForUpdateEventLogic(joinPoint);
		}
		catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
}
