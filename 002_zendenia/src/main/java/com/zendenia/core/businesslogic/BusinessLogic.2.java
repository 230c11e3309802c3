package com.zendenia.core.businesslogic;
import com.zendenia.core.Visitor;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.util.Assert;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each public method follows one pattern. It opens a transaction from its argument and reloads the
 * argument by uuid inside it. It then delegates to a manager and commits. In finally it rolls back
 * if the transaction is still running and logs the method end. If getTransaction throws,
 * transaction is still null when it reaches the rollback call.
 */
public class BusinessLogic implements IBusinessLogicInternal {

    /**
     * Returns the cluster's child agents from the reloaded cluster.
     */
    @Override
    public Collection<ObjAgent> getAgents(ObjAgentCluster agentCluster) throws AgileNoResultException, AgileException {
        fetchLogProvider().logBeginMethod(agentCluster);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agentCluster);
            ObjAgentCluster obj = getAgentMgr().findByUuid(agentCluster);
            Set<ObjAgent> returnList = obj.getChildren();
            returnList.size(); // force fetch
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnList);
            return returnList;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    
    
    
    /**
     * Only this overload is synchronized, and it locks on this BusinessLogic instance. The
     * overload without a timestamp takes no lock. Neither opens a transaction or logs.
     */
    @Override
    public synchronized <T extends ObjEvent> T setStatus(T event, EnmInstanceStatus status, Date timestamp) throws AgileException {
        return event.setStatus(status, timestamp);
    }

    @Override
    public <T extends ObjEvent> T setStatus(T event, EnmInstanceStatus status) throws AgileException {
        return event.setStatus(status);
    }
        
    /**
     * The event execution unit is reloaded by uuid before asking which execution unit generates
     * it.
     */
    @Override
    public ObjExecutionUnit getExecutionUnitGeneratingEvent(ObjEventExecutionUnit eeu) throws AgileException {
        fetchLogProvider().logBeginMethod(eeu);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(eeu);
            ObjEventExecutionUnit eeuRetrieved = getBaseMgr().findByUuid(eeu);
            ObjExecutionUnit returnExecUnit = getExecutionUnitMgr().getExecutionUnitGeneratingEvent(eeuRetrieved);
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnExecUnit);
            return returnExecUnit;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }

    }
    

    @Override
    public void deleteObj(Obj obj) throws AgileException {
        fetchLogProvider().logBeginMethod(obj);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(obj);
            // Deletes the instance that findByUuid returns inside this transaction, not the
            // caller's object.
            Obj objToDelete = getBaseMgr().findByUuid(obj);
            getBaseMgr().delete(objToDelete);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }
    
    @Override
    public void deleteEvent(ObjEvent event) throws AgileException {
        fetchLogProvider().logBeginMethod(event);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(event);
            ObjEvent eventToDelete = getBaseMgr().findByUuid(event);
            getEventMgr().deleteEvent(eventToDelete);
            transaction.commitTransaction();
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }
    
    @Override
    public void deleteExecutionUnit(ObjExecutionUnit executionUnit) throws AgileException {
        fetchLogProvider().logBeginMethod(executionUnit);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(executionUnit);
            ObjExecutionUnit eventToDelete = getBaseMgr().findByUuid(executionUnit);
            getExecutionUnitMgr().deleteExecutionUnit(eventToDelete);
            transaction.commitTransaction();
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        
    }

    /**
     * The cascade flag is passed unchanged to the agent manager.
     */
    @Override
    public void deleteCluster(ObjAgentCluster cluster, boolean cascade) throws AgileException {
        fetchLogProvider().logBeginMethod(cluster, cascade);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(cluster);
            ObjAgentCluster clusterToDelete = getAgentMgr().findByUuid(cluster);
            getAgentMgr().deleteCluster(clusterToDelete, cascade);
            transaction.commitTransaction();
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    
    @Override
    public void deleteAgent(ObjAgent agent) throws AgileException {
        fetchLogProvider().logBeginMethod(agent);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agent);
            ObjAgent agentToDelete = getAgentMgr().findByUuid(agent);
            getAgentMgr().deleteAgent(agentToDelete);
            transaction.commitTransaction();
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * The group is reloaded through the execution unit manager, and cascade is passed on
     * unchanged.
     */
    @Override
    public void deleteGroup(ObjGroup group, boolean cascade) throws AgileException {
        fetchLogProvider().logBeginMethod(group, cascade);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(group);
            ObjGroup eventToDelete = getExecutionUnitMgr().findByUuid(group);
            getExecutionUnitMgr().deleteGroup(eventToDelete, cascade);
            transaction.commitTransaction();
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        
    }

    
    
    /**
     * Reloads the object by uuid, then lets the visitor choose the delete path by type. Groups and
     * clusters are always deleted with cascade true here, unlike deleteGroup and deleteCluster,
     * which take the caller's flag. An object whose type has no override below gets no
     * type-specific delete.
     */
    @Override
    public void delete(Obj obj) throws AgileException {
        fetchLogProvider().logBeginMethod(obj);
        ITransaction transaction = null;
        try {
            
            transaction = getTransaction(obj);
            obj = getBaseMgr().findByUuid(obj);
            obj.accept(new Visitor() {
                
                // Each override calls the Visitor's own method first, then deletes through the
                // matching manager.
                @Override
                public void visitGroup(ObjGroup objGroup) throws AgileException {
                    super.visitGroup(objGroup);
                    getExecutionUnitMgr().deleteGroup(objGroup, true);
                }
                
                @Override
                public void visitTask(ObjTaskDefinition<? extends TaskImplementation> objTaskDefinition) throws AgileException {
                    super.visitTask(objTaskDefinition);
                    getExecutionUnitMgr().deleteExecutionUnit(objTaskDefinition);
                }
                
                @Override
                public void visitAgent(ObjAgent objAgent) throws AgileException {
                    super.visitAgent(objAgent);
                    getAgentMgr().deleteAgent(objAgent);
                    
                }
                
                @Override
                public void visitCluster(ObjAgentCluster objAgent) throws AgileException {
                    super.visitCluster(objAgent);
                    getAgentMgr().deleteCluster(objAgent, true);
                    
                }
                
                @Override
                public void visitEvent(ObjEvent objEvent) throws AgileException {
                    super.visitEvent(objEvent);
                    getEventMgr().deleteEvent(objEvent);
                }
                
                @Override
                public void visitResource(ObjResource resource) throws AgileException {
                    super.visitResource(resource);
                    deleteGeneric(resource);
                }
                
                @Override
                public void visitCalendar(ObjCalendar calendar) throws AgileException {
                    super.visitCalendar(calendar);
                    deleteGeneric(calendar);
                }
                
                @Override
                public void visitEntry(Entry entry) throws AgileException {
                    super.visitEntry(entry);
                    deleteGeneric(entry);
                }
                
                @Override
                public void visitConfiguration(AbstractConfiguration obj) throws AgileException {
                    super.visitConfiguration(obj);
                    deleteGeneric(obj);
                }
                
                @Override
                public void visitUser(User user) throws AgileException {
                    super.visitUser(user);
                    deleteGeneric(user);
                }
                
                @Override
                public void visitRole(Role user) throws AgileException {
                    super.visitRole(user);
                    deleteGeneric(user);
                }
                
                @Override
                public void visitListGenerator(ListGenerator listGenerator) throws AgileException {
                    super.visitListGenerator(listGenerator);
                    // Iterates over a copy of the group collection so that removeGroup can change
                    // the generator's groups during the loop.
                    for (ObjGroup group : new ArrayList<ObjGroup>(listGenerator.getGroups())) {
                        listGenerator.removeGroup(group);
                        // Each group is detached from the generator, has its entries cleared and
                        // is merged back; the groups themselves are kept. This happens before
                        // deleteGeneric removes the generator.
                        group.getEntries().clear();
                        getBaseMgr().merge(group);
                    }
                    
                    
                    deleteGeneric(listGenerator);
                }
                
                @Override
                public void visitObj(Obj objTree) throws AgileException {
                    super.visitObj(objTree);
                    // Deletes every permission of the visited object one by one through the base
                    // manager.
                    for (Permission permission : objTree.getPermissions()) {
                        getBaseMgr().delete(permission);
                    }
                }
                
                // Types without a dedicated manager call are removed with a plain base-manager
                // delete.
                private void deleteGeneric(AgileEntity e) throws AgileException {
                    getBaseMgr().delete(e);
                    
                }
            });
            
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        
        
    }

    /**
     * The request is created for the agent reloaded by uuid, and the manager's result is returned.
     */
    @Override
    public ObjAgent createAgentRequest(ObjAgent agent, EnmAgentAction agentAction) throws AgileException {
        fetchLogProvider().logBeginMethod(agent, agentAction);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agent);
            ObjAgent agentTemp = getBaseMgr().findByUuid(agent);
            ObjAgent returnAgent = getAgentMgr().createAgentRequest(agentTemp, agentAction);
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnAgent);
            return returnAgent;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        
    }

    /**
     * Returns whatever the agent manager's updateTimestamp returns, which is not necessarily the
     * instance reloaded by findByUuid.
     */
    @Override
    public ObjAgent updateTimestamp(ObjAgent agent) throws AgileException {
        fetchLogProvider().logBeginMethod(agent);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agent);
            ObjAgent agentTemp = getBaseMgr().findByUuid(agent);
            ObjAgent returnAgent = getAgentMgr().updateTimestamp(agentTemp);
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnAgent);
            return returnAgent;
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Returns the service reloaded by findByUuid, not the caller's instance. The manager's
     * updateTimestamp result is not used.
     */
    @Override
    public <T extends ObjService> T updateTimestamp(T service) throws AgileException {
        fetchLogProvider().logBeginMethod(service);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(service);
            service = getBaseMgr().findByUuid(service);
            getServiceMgr().updateTimestamp(service);
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(service);
            return service;
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * No transaction is opened here. If delete throws, logEndMethod is not reached because there
     * is no finally block.
     */
    @Override
    public void deleteConnection(IConnection apiConnection) throws AgileException {
        fetchLogProvider().logBeginMethod(apiConnection);
        getConnectionMgr().delete(apiConnection);
        fetchLogProvider().logEndMethod();
    }

    @Override
    public Set<ObjDateCalendar> getDatesCalendar(ObjCalendar calendar) throws AgileException {
        Assert.isNotNull(calendar);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(calendar);
            // Calling size() touches the excluded dates inside the transaction, so the set
            // returned after commit has already been read once. The calendar is used as passed in,
            // not reloaded by uuid.
            calendar.getExcludedDates().size();
            transaction.commitTransaction();
            return calendar.getExcludedDates();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Returns the instance manager's latest entries for the event reloaded by uuid; lastNumEntries
     * is passed through unchanged.
     */
    @Override
    public List<EventInstance> getInstanceEntries(ObjEvent event, int lastNumEntries) throws AgileException {
        
        fetchLogProvider().logBeginMethod(event, lastNumEntries);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(event);
            ObjEvent eventRefreshed = getBaseMgr().findByUuid(event);
            List<EventInstance> returnList = getInstanceMgr().getInstanceEntries(eventRefreshed, lastNumEntries);
            // initializeAll runs on every returned instance before commit, so whatever it loads is
            // loaded while the transaction is open.
            for (Instance e : returnList) {
                e.initializeAll();
            }
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnList);
            return returnList;
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public EventInstance getLastInstanceForStatus(ObjEvent event, EnmInstanceStatus secondCurrentStatus) throws AgileException {
        fetchLogProvider().logBeginMethod(event, secondCurrentStatus);
        EventInstance returnInstance = null;
        ITransaction transaction = null;
        try {
            // The event is passed to the manager as given, without a findByUuid reload.
            transaction = getTransaction(event);
            // Only the first entry the manager returns is used. An empty list makes the method
            // return null.
            List<EventInstance> returnInstances = getInstanceMgr().getLastInstanceForStatus(event, secondCurrentStatus);
            if (returnInstances.size() > 0) {
                returnInstance = returnInstances.get(0);
            }
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnInstance);
            return returnInstance;
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Unlike the count-based overload, the returned instances are not run through initializeAll.
     * Only the event and the two dates are logged.
     */
    @Override
    public List<EventInstance> getInstanceEntries(ObjEvent event, Date dateFrom, Date dateTo, List<EnmInstanceStatus> statuses, List<ObjAgent> agents, boolean onlyFromCurrentExecutions) throws AgileException {
        fetchLogProvider().logBeginMethod(event, dateFrom, dateTo);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(event);
            ObjEvent eventRefreshed = getBaseMgr().findByUuid(event);
            List<EventInstance> returnList = getInstanceMgr().getInstanceEntries(eventRefreshed, dateFrom, dateTo, statuses, agents, onlyFromCurrentExecutions);
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnList);
            return returnList;
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Returns at most what the instance manager selects for lastNumEntries and laterThanStep, from
     * the execution unit reloaded by uuid.
     */
    @Override
    public List<ExecutionUnitInstance> getInstanceEntries(ObjExecutionUnit task, int lastNumEntries, int laterThanStep) throws AgileException {
        fetchLogProvider().logBeginMethod(task, lastNumEntries, laterThanStep);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(task);
            ObjExecutionUnit eventRefreshed = getBaseMgr().findByUuid(task);
            List<ExecutionUnitInstance> returnList = getInstanceMgr().getInstanceEntries(eventRefreshed, lastNumEntries, laterThanStep);
            // Same as the event variant: each instance is initialized before commit.
            for (Instance e : returnList) {
                e.initializeAll();
            }
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnList);
            return returnList;
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Returned instances are not initialized before commit. Statuses, agents and the reply count
     * filter are passed to the instance manager unchanged.
     */
    @Override
    public List<ExecutionUnitInstance> getInstanceEntries(ObjExecutionUnit task, Date dateFrom, Date dateTo, int replyCountFilter, List<EnmInstanceStatus> statuses, List<ObjAgent> agents, boolean onlyFromCurrentExecution) throws AgileException {
        fetchLogProvider().logBeginMethod(task, dateFrom, dateTo, replyCountFilter, statuses, agents);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(task);
            ObjExecutionUnit eventRefreshed = getBaseMgr().findByUuid(task);
            List<ExecutionUnitInstance> returnList = getInstanceMgr().getInstanceEntries(eventRefreshed, dateFrom, dateTo, replyCountFilter, statuses, agents, onlyFromCurrentExecution);
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnList);
            return returnList;
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        
    }

    /**
     * Collects the instances that trigger the given one into a set, so duplicates collapse by
     * Instance equality. An instance that is neither an event nor an execution unit instance
     * yields an empty set.
     */
    @Override
    public Set<Instance> getInstanceEntriesThatTriggers(Instance instance) throws AgileNoResultException, AgileException {
        fetchLogProvider().logBeginMethod(instance);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(instance);
            final Set<Instance> returnSet = new HashSet<Instance>();
            
            instance.accept(new Visitor() {
                @Override
                public void visitEventInstance(EventInstance eventInstance) throws AgileException {
                    super.visitEventInstance(eventInstance);
                    returnSet.addAll(getInstanceMgr().getInstanceEntriesThatTriggers(eventInstance));
                }
                
                @Override
                public void visitExecutionUnitInstance(ExecutionUnitInstance executionUnitInstance) throws AgileException {
                    super.visitExecutionUnitInstance(executionUnitInstance);
                    returnSet.addAll(getInstanceMgr().getInstanceEntriesThatTriggers(executionUnitInstance));
                }
                
            });
            
            // The hashCode and getRepository calls discard their results. They only touch each
            // object definition and its repository while the transaction is still open, before
            // commit. Instances whose definition is null are skipped.
            for (Instance i : returnSet) {
                if (i.getObjectDefinition() != null) {
                    i.getObjectDefinition().hashCode();
                    i.getObjectDefinition().getRepository();
                }
            }
            
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnSet);
            return returnSet;
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }
    
    
}
