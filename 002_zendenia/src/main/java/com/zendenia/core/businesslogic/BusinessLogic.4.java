package com.zendenia.core.businesslogic;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.AgentAndServices;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.Info;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.runtime.ForcedExecution;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.util.Assert;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Facade over the managers. Each method opens a transaction from the object or connection it is
 * given and does its work. It commits as the last step of the try and leaves rollback of anything
 * still running to the finally block, so an exception before the commit undoes the whole call.
 */
public class BusinessLogic implements IBusinessLogicInternal {

    @Override
    public Collection<ObjResource> getResources(IConnection connection) throws AgileException {
    	fetchLogProvider().logBeginMethod(connection);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
        	Collection<ObjResource> returnValue = getResourceMgr().getAllResources(connection);
        	// Commits before logging the return value, so a failure while logging cannot undo the
        	// read.
        	tx.commitTransaction();
        	fetchLogProvider().logReturnValue(returnValue);
            return returnValue;
        } finally {
            // Any exception before the commit leaves the transaction running, and it is rolled
            // back here. A null tx means no transaction was opened.
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public Collection<ResourceSlot> getSlots(ObjResource resource) throws AgileException {
    	fetchLogProvider().logBeginMethod(resource);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(resource);
        	// Reloaded by UUID, so slots are read for the stored resource rather than the caller's
        	// instance.
        	resource = getBaseMgr().findByUuid(resource);
        	Collection<ResourceSlot> returnValue = getResourceMgr().getSlots(resource);
        	tx.commitTransaction();
        	fetchLogProvider().logReturnValue(returnValue);
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public void addDatesCalendarFromFile(String filePath, Object obj, boolean isAppend, boolean isIgnoreMissingFiles) throws AgileException {
    	fetchLogProvider().logBeginMethod(filePath, obj, isAppend, isIgnoreMissingFiles);
        // Both checks fail fast before a transaction is opened. A null argument, or any object
        // that is not an ObjCalendar, is rejected.
        Assert.isNotNull(obj, "Cannot have a null Obj as parameter");
        Assert.isTrue(obj instanceof ObjCalendar, "This object should be a Calendar");
        ObjCalendar cal = (ObjCalendar)obj;
        // Opened before the try, unlike the other methods. A failure to open the transaction skips
        // the finally block entirely. The asserts above run before any transaction exists.
        ITransaction tx = getTransaction(cal);
        try {
            // to force initialization to avoid lazy loads outside of a transaction 
            cal = (ObjCalendar)getBaseMgr().initialize(cal);
            getCalendarMgr().addDatesCalendarFromFile(filePath, cal, isAppend, isIgnoreMissingFiles);
            tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public void createAndFillCalendarWithDates(String listOfDatesHoursAndDaysFilename, String daysHoursAndDatesFilename, IConnection connection) throws AgileException {
        fetchLogProvider().logBeginMethod(listOfDatesHoursAndDaysFilename, daysHoursAndDatesFilename, connection);
        ITransaction tx = null;
        try {
            tx = getTransaction(connection);
            // Both file names and the connection are passed straight through. The manager's work
            // commits or rolls back as one unit.
            getCalendarMgr().createAndFillCalendarWithDates(listOfDatesHoursAndDaysFilename, daysHoursAndDatesFilename, connection);
            tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }
    
    @Override
    public ObjCalendar createAndPersistBaseCalendar(IConnection connection) throws AgileException {
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
        	ObjCalendar returnValue = getCalendarMgr().createAndPersistBaseCalendar(connection);
        	tx.commitTransaction();
        	return returnValue;
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }
    
    @Override
    public Info createAndPersistInfo(IConnection connection) throws AgileException {
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
        	Info returnValue = getConnectionMgr().createAndPersistInfo(connection);
        	tx.commitTransaction();
        	return returnValue;
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public void createLookupIds(IConnection connection) throws AgileException {
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
        	getConnectionMgr().createLookupIds(connection);
        	tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }
    
    @Override
    public void createPersistHourMinutes(IConnection connection) throws AgileException {
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
        	getReportingMgr().createPersistHourMinutes(connection);
        	tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public void createDefaultUser(IConnection connection, String adminPassword, String guestPassword) throws AgileException {
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
        	getConnectionMgr().createDefaultUser(connection, adminPassword, guestPassword);
        	tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public void forceExecutionUnitExecutionCascade(ObjExecutionUnit executionUnit) throws AgileException {
    	// Cascade and single forcing differ only in the force type tag passed down.
    	forceExecutionUnit(executionUnit, "forceCascadeTask");
    }

    @Override
    public void forceExecutionUnitExecutionSingle(ObjExecutionUnit executionUnit) throws AgileException {
    	forceExecutionUnit(executionUnit, "forceSingleTask");
    }
    
    // MessagingToDispatcherAspect messages the dispatcher after the force
    private void forceExecutionUnit(ObjExecutionUnit executionUnit, String forceType) throws AgileException {
        fetchLogProvider().logBeginMethod(executionUnit);
        ITransaction tx = null;
        try {
            tx = getTransaction(executionUnit);
            // Reloads by UUID inside the transaction, so the force acts on the stored execution
            // unit rather than the caller's copy.
            executionUnit = getBaseMgr().findByUuid(executionUnit);
            getExecutionUnitMgr().forceExecutionUnitExecution(executionUnit, forceType);
            tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }
    
    @Override
    public void rerunExecutionUnit(ObjExecutionUnit executionUnit) throws AgileException {
    	fetchLogProvider().logBeginMethod(executionUnit);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(executionUnit);
        	// Reloaded by UUID so the rerun works on the stored execution unit.
        	executionUnit = getBaseMgr().findByUuid(executionUnit);
        	getInstanceMgr().rerunExecutionUnit(executionUnit);
        	tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public void rerunEvent(ObjEvent obj) throws AgileException {
    	fetchLogProvider().logBeginMethod(obj);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(obj);
        	// Reloaded by UUID so the rerun works on the stored event.
        	obj = getBaseMgr().findByUuid(obj);
        	getInstanceMgr().rerunEvent(obj);
        	tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public int clearForcedExecutionsQueue(IConnection connection) throws AgileException {
    	fetchLogProvider().logBeginMethod(connection);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
			// Loads every queued forced execution for this connection before deleting them one by
			// one within the same transaction.
			Collection<ForcedExecution> collForcedExecutions = getBaseMgr().findByClass(connection, ForcedExecution.class);
			// Counted before deleting, so the result is the number of queued forced executions
			// removed. For example, 3 queued rows give 3 and an empty queue gives 0. If any delete
			// fails, the rollback restores all of them and nothing is returned.
			int returnValue = collForcedExecutions.size();
		    for (ForcedExecution forcedExecution : collForcedExecutions) {
		        getBaseMgr().delete(forcedExecution);
		    }
        	tx.commitTransaction();
        	fetchLogProvider().logReturnValue(returnValue);
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(tx);
        	// Runs on every exit, including the return above, after the rollback attempt.
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public void deleteAllInstancesAndHistoryEntries(IConnection connection) throws AgileException {
    	fetchLogProvider().logBeginMethod(connection);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
        	getInstanceMgr().deleteAllInstancesAndHistoryEntries(connection);
        	tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public void addLog(Obj ownerObj, String logDetail, Instance instance, Date date, EnmLogType logType) throws AgileException {
    	fetchLogProvider().logBeginMethod(ownerObj, logDetail, instance, date, logType);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(ownerObj);
        	getLogMgr().addLog(ownerObj, logDetail, instance, date, logType);
        	tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
        fetchLogProvider().logEndMethod();
    }

    @Override
    public void clearAllEntityLogDetails(IConnection connection) throws AgileException {
    	fetchLogProvider().logBeginMethod(connection);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
        	getLogMgr().clearAllEntityLogDetails(connection);
        	tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
        fetchLogProvider().logEndMethod();
    }
    
    @Override
    public void waitAgentAndServicesStop(ObjAgent agent) throws AgileException {
    	fetchLogProvider().logBeginMethod(agent);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(agent);
        	getAgentMgr().waitAgentAndServicesStop(agent);
        	tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
        fetchLogProvider().logEndMethod();
    }

    
    @Override
    public synchronized ObjAgent startAgent(ObjAgent agent) throws AgileException {
        fetchLogProvider().logBeginMethod(agent);
        ITransaction tx = null;
        try {
            tx = getTransaction(agent);
            agent = (ObjAgent) getBaseMgr().findByUuid(agent);
            getAgentMgr().startAgent(agent);
            // The merged object replaces the local reference, and that object is the one
            // initialized and returned.
            agent = (ObjAgent) getBaseMgr().merge(agent);
            // Loads every association before commit, so the returned agent can be used after the
            // transaction has ended.
            agent.initializeAll();
            tx.commitTransaction();
            return agent;
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public ObjAgent stopAgentAndServicesIfAlreadyStarted(ObjAgent agent) throws AgileException {
    	fetchLogProvider().logBeginMethod(agent);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(agent);
        	ObjAgent returnValue = getAgentMgr().stopAgentAndServicesIfAlreadyStarted(agent);
        	tx.commitTransaction();
        	// The warning is logged after the commit on every successful return.
        	fetchLogProvider().logReturnValue(returnValue);
        	fetchLogProvider().logWarning("Recovered Agent and Services from unexpected shutdown.");
        	return returnValue;
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public ObjAgent stopAgentGracefully(ObjAgent agent) throws AgileException {
        fetchLogProvider().logBeginMethod(agent);
        ITransaction tx = null;
        try {
            tx = getTransaction(agent);

            ObjAgent returnValue = getAgentMgr().initialize(agent);
            
            // The stop check runs before the STOP request is created. If it throws, the rollback
            // in the finally block leaves no request behind.
            getAgentMgr().checkCanStopAgent(returnValue, true);
            // The agent returned with the request becomes the method result.
            returnValue = getAgentMgr().createAgentRequest(returnValue, EnmAgentAction.STOP);

            tx.commitTransaction();
            fetchLogProvider().logReturnValue(returnValue);
            return returnValue;

        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }

    }

    @Override
    public void stopAgentServices(ObjAgent agent) throws AgileException {
    	fetchLogProvider().logBeginMethod(agent);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(agent);
        	// Services are stopped on the initialized agent, not on the argument.
        	ObjAgent agentRetrieved = getAgentMgr().initialize(agent);
        	getAgentMgr().stopAgentServices(agentRetrieved);
        	tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }
    
    @Override
    public void startAgentServices(ObjAgent agent) throws AgileException {
    	fetchLogProvider().logBeginMethod(agent);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(agent);
        	// Services are started on the initialized agent, not on the argument.
        	ObjAgent agentRetrieved = getAgentMgr().initialize(agent);
        	getAgentMgr().startAgentServices(agentRetrieved);
        	tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }
    
    @Override
    public ObjAgent resetAgent(ObjAgent agent, boolean isCheckCanReset) throws AgileException {
    	fetchLogProvider().logBeginMethod(agent, isCheckCanReset);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(agent);
        	// The initialized agent, not the argument, is passed to resetAgent, and resetAgent's
        	// result is what the caller gets back.
        	ObjAgent returnValue = getAgentMgr().initialize(agent);
        	returnValue = getAgentMgr().resetAgent(returnValue, isCheckCanReset);
        	tx.commitTransaction();
        	fetchLogProvider().logReturnValue(returnValue);
        	return returnValue;
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }
    
    
    @Override
	public AgentAndServices getAgentAndServicesByName(String agentName, IConnection connection) throws AgileException {
    	fetchLogProvider().logBeginMethod(agentName, connection);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
        	ObjAgent agent = (ObjAgent) getAgentMgr().findByName(agentName, connection);
        	// The services are read in the same transaction as the agent that was found by name.
        	Set<ObjService> services = getAgentMgr().getManagedServices(agent);
        	AgentAndServices returnValue = new AgentAndServices();
    		returnValue.setAgent(agent);
    		returnValue.setServices(services);
        	tx.commitTransaction();
			fetchLogProvider().logReturnValue(returnValue);
			return returnValue;

        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
	}
    
    

    @Override
    public Object[] connectWithAgent(String agentName, String repositoryName) throws AgileException {
    	fetchLogProvider().logBeginMethod(agentName, repositoryName);
    	// Slot 0 holds the connection and slot 1 the agent.
    	Object returnValue[] = new Object[2];
    	IConnection connection;
    	try {
    		connection = getConnectionMgr().getConnectionByName(repositoryName);
    	}
    	catch (AgileNoResultException e) {
    		throw new AgileException("Invalid repository name - repository name: '" + repositoryName + "'", e);
    	}
    	
    	// The connection is made before any transaction is opened on it, and the assert requires
    	// connect to leave it connected. A connection made here stays connected even if the info
    	// check or the agent lookup below fails.
    	if (!getConnectionMgr().isConnected(connection)) {
            getConnectionMgr().connect(connection);
            // Fails if connect returned without leaving the connection connected.
            Assert.isTrue(getConnectionMgr().isConnected(connection));
    	}
    	returnValue[0] = connection;

    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
			// Runs inside the transaction and before the agent lookup, so a failing check aborts
			// before any agent is read.
			getConnectionMgr().checkCurrentInfoWithDb(connection);
			
        	ObjAgent agent;
        	try {
            	agent = (ObjAgent) getAgentMgr().findByName(agentName, connection);
        	} 
        	catch (AgileNoResultException e) {
        		// A missing agent is rethrown with its name. Slot 0 is already filled, but the
        		// array is never returned on this path.
        		throw new AgileException("Missing agent definition from the Database - agent name: '" + agentName + "'", e);
        	}
    		returnValue[1] = agent;
			
        	tx.commitTransaction();
            return returnValue;

        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public synchronized void disconnectIfConnected(IConnection connection) throws AgileException {
    	fetchLogProvider().logBeginMethod(connection);
    	try {
            if (getConnectionMgr().isConnected(connection)) {
                // Disconnects only when the connection reports itself as connected.
                getConnectionMgr().disconnect(connection);
            }
        }
        finally {
        	fetchLogProvider().logEndMethod();
        }
    }
    
    @Override
    public synchronized void connectWithTimeout(IConnection connection, boolean checkInfo) throws AgileException {
    	fetchLogProvider().logBeginMethod(connection);
    	try {
            getConnectionMgr().connectWithTimeout(connection, checkInfo);
        }
        finally {
        	fetchLogProvider().logEndMethod();
        }

    }
    
    
    @Override
    public String[] getSchemaUpdateScript(IConnection connection) throws AgileException {
    	fetchLogProvider().logBeginMethod(connection);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
        	String[] returnValue = getConnectionMgr().getSchemaUpdateScript(connection);
        	tx.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }


    // DeadlockExceptionReexecuteAspect re-executes this with a delay
    @Override
    public EnmInstanceStatus getStatus(Instance instance) throws AgileException {
        // Status is read from the instance reloaded in this transaction, not from the caller's
        // copy. This method makes no log calls, so re-executions add no log entries.
        ITransaction tx = null;
        try {
            tx = getTransaction(instance);
            Instance instanceRetrieved = getBaseMgr().findByUuid(instance);
            EnmInstanceStatus returnValue = (EnmInstanceStatus) instanceRetrieved.getStatus();
            tx.commitTransaction();
            return returnValue;
        } finally {
            // The rollback runs even when the lookup throws, before any re-execution of this
            // method.
            rollbackTransactionIfRunning(tx);
        }
    }
    

    @Override
    public IConnection connect(String repositoryName) throws AgileException {
        // Unlike connectWithAgent, an unknown repository name reaches the caller as the lookup's
        // own exception. No transaction is opened here.
        IConnection connection = (IConnection)getConnectionMgr().getConnectionByName(repositoryName);
        if (!getConnectionMgr().isConnected(connection)) {
            getConnectionMgr().connect(connection);
        }
        return connection;
    }
    
    @Override
    public Set<ObjTaskDefinition<?>> getManagedTasks(AbstractAgent agent) throws AgileException {
    	ITransaction tx = null;
        try {
        	tx = getTransaction(agent);
        	AbstractAgent agentRetrieved = getBaseMgr().findByUuid(agent);
        	// Initialized after the reload, so the manager can walk the agent's associations
        	// without lazy loads outside the transaction.
        	agentRetrieved = getBaseMgr().initialize(agentRetrieved);

        	Set<ObjTaskDefinition<?>> returnSet = getAgentMgr().getManagedExecutionUnits(agentRetrieved);
        	
        	tx.commitTransaction();
            return returnSet;
        } 
        finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }	
    }
    
    @Override
    public List<ObjTaskDefinition> getTasksAssignedForExecution(ObjAgent agent) throws AgileException {
    	fetchLogProvider().logBeginMethod(agent);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(agent);
        	
        	// The lookup runs for the given agent as passed, without a reload by UUID.
        	List<ObjTaskDefinition> returnValue = getInstanceMgr().getTasksAssignedForExecution(agent);
        	tx.commitTransaction();
        	fetchLogProvider().logReturnValue(returnValue);
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public boolean isDispatched(ObjExecutionUnit executionUnit) throws AgileException {
        ITransaction tx = null;
        try {
            tx = getTransaction(executionUnit);
            // Reloaded through the execution unit manager before the dispatch check, inside the
            // same transaction.
            ObjExecutionUnit retrievedExecutionUnit = getExecutionUnitMgr().findByUuid(executionUnit);
            boolean returnValue = getInstanceMgr().isDispatched(retrievedExecutionUnit);
            tx.commitTransaction();
            return returnValue;
        } 
        finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

}
