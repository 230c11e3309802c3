package com.zendenia.core.businesslogic;
import com.zendenia.core.agent.IAgentMgr;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.services.IServiceTimerMgr;
import com.zendenia.core.aspects.deadlockreexecute.DeadlockExceptionReexecuteAspect;
import com.zendenia.core.aspects.messaging.MessagingToDispatcherAspect;
import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.calendar.ICalendarMgr;
import com.zendenia.core.dispatcher.IDispatcherMgr;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.event.IEventTimeMgr;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.history.IHistoryMgr;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.IInstanceMgr;
import com.zendenia.core.key.bo.Key;
import com.zendenia.core.log.ILogMgr;
import com.zendenia.core.observable.IObservableMgr;
import com.zendenia.core.reporting.IReportingMgr;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.IResourceMgr;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.service.IServiceMgr;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.state.IStateMgr;
import com.zendenia.core.transfer.ITransferMgr;
import com.zendenia.core.transfer.Workflow;
import com.zendenia.core.variable.IEntryMgr;
import com.zendenia.core.variable.IVariableMgr;
import com.zendenia.core.xml.IXMLImportExportMgr;
import com.zendenia.util.Assert;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * A facade over the core managers. Most repository calls follow one pattern: log the entry, open a
 * transaction for the connection or entity, delegate, commit, then roll back if still running and
 * log the end in finally. Status setters instead run through the deadlock retry wrapper. The
 * synchronized methods lock this instance, so they exclude one another but not the unsynchronized
 * methods.
 */
public class BusinessLogic implements IBusinessLogicInternal {

    private ILogMgr logMgr;
    private IBaseMgr baseMgr;
    private IAgentMgr agentMgr;
    private IEntryMgr entryMgr;
    private IEventMgr eventMgr;
    private IStateMgr stateMgr;
    private IHistoryMgr historyMgr;
    private IServiceMgr serviceMgr;
    private ICalendarMgr calendarMgr;
    private IInstanceMgr instanceMgr;
    private IResourceMgr resourceMgr;
    private ITransferMgr transferMgr;
    private IVariableMgr variableMgr;
    private IEventTimeMgr eventTimeMgr;
    private IConnectionMgr connectionMgr;
    private IObservableMgr observableMgr;
    private IDispatcherMgr dispatcherMgr;
    private IExecutionUnitMgr executionUnitMgr;
    private IAuthMgr authMgr;
    private IReportingMgr reportingMgr;
    private IServiceTimerMgr serviceTimerMgr;
    private IXMLImportExportMgr xmlImportExportMgr;
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;

    static {
        ajc$preClinit();
    }

    @Override
    public User getUser(IConnection connection, String uuid) throws AgileException {
        fetchLogProvider().logBeginMethod(connection, uuid);
        ITransaction tx = null;
        try {
            tx = getTransaction(connection);
            User user = getConnectionMgr().getCoreDAO(connection).getUser(uuid);
            // An unknown uuid yields null. It is still committed and returned, and only a found
            // user is fully initialized.
            if (user != null) {
                user.initializeAll();
            }

            tx.commitTransaction();
            return user;
        } finally {
            // Runs on every exit. If getTransaction itself threw, tx is still null here.
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public void updateKeys(IConnection connection, Collection<Key> addedKeys,
            Collection<Key> editedKeys, Collection<Key> removedKeys)
            throws AgileException {
        fetchLogProvider().logBeginMethod(connection, addedKeys, editedKeys, removedKeys);
        ITransaction tx = null;
        try {
            tx = getTransaction(connection);

            // Adds run first, then edits, then deletes, all in one transaction. The single commit
            // comes after all three loops, so an exception in any of them leaves nothing
            // committed. Each collection must be non-null, because the for-each throws
            // NullPointerException on null. An empty collection skips its step.
            for (Key keyToSave : addedKeys) {
                // An added key is bound to this connection before persist. Edited and removed keys
                // are not rebound.
                keyToSave.setRepository(connection);
                getBaseMgr().persist(keyToSave);
            }
            for (Key keyToUpdate : editedKeys) {
                keyToUpdate = getBaseMgr().merge(keyToUpdate);
            }
            for (Key k2Delete : removedKeys) {
                getBaseMgr().delete(k2Delete);
            }

            tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public Collection<Key> getAllLicenseKeys(IConnection iCnn) throws AgileException {
        fetchLogProvider().logBeginMethod(iCnn);
        ITransaction tx = null;
        try {
            tx = getTransaction(iCnn);
            // Returns every Key stored in the repository of iCnn.
            Collection<Key> retKeys = getBaseMgr().findByClass(iCnn, Key.class);

            tx.commitTransaction();

            fetchLogProvider().logReturnValue(retKeys);
            return retKeys;
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public Workflow loadBaseWorkflow(IConnection connection) throws AgileException {
        fetchLogProvider().logBeginMethod(connection);
        ITransaction tx = null;
        try {
            tx = getTransaction(connection);
            // The base workflow is loaded inside its own transaction. The result is logged before
            // it is returned.
            Workflow toRet = getTransferMgr().loadBaseWorkflow(connection);

            tx.commitTransaction();

            fetchLogProvider().logReturnValue(toRet);
            return toRet;
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public Workflow loadWorkflow(String xml)
            throws AgileException {

        Workflow res = this.getXMLImportExportMgr().importWorkflowFromXML(xml);
        return res;
    }

    @Override
    public Workflow loadWorkflow(File location)
            throws AgileException {
        Assert.isNotNull(location);

        if (!location.exists() || !location.isDirectory()) {
            throw new AgileException("Invalid directory:" + location.getAbsolutePath());
        }

        // The directory must already exist and contain a regular file named workflow.xml. Either
        // check failing throws AgileException with the absolute path.
        File toImport = new File(location, "workflow.xml");
        if (!toImport.exists() || !toImport.isFile()) {
            throw new AgileException("Invalid file:" + toImport.getAbsolutePath());
        }

        Workflow res = this.getXMLImportExportMgr().importWorkflowFromXML(toImport.getAbsolutePath());
        return res;
    }

    @Override
    public void saveWorkflow(Workflow workflow, File location, IProgressMonitor monitor)
            throws AgileException {
        // A null monitor is replaced so the progress calls below never need null checks.
        IProgressMonitor mon = monitor != null ? monitor : new NullProgressMonitor();
        List<AgileEntity> allObjects = workflow.getWorklowObjects();

        // Total work is three units per object: one each for preMarshall, a block of size units
        // handed to the export sub-monitor, and one each for cleanRefUuids. For example, 10
        // objects give 30 units (10 + 10 + 10).
        mon.beginTask("Saving the workflow", allObjects.size() * 3);
        Assert.isNotNull(location);

        if (!location.exists() || !location.isDirectory()) {
            throw new AgileException("Invalid directory:" + location.getAbsolutePath());
        }

        // This is the same file name that loadWorkflow(File) looks for, so a directory saved here
        // can be loaded again.
        File toExport = new File(location, "workflow.xml");

        // Every object must be prepared by preMarshall before the export runs. cleanRefUuids runs
        // only after exportWorkflowToXML has returned.
        for (AgileEntity aE : allObjects) {
            aE.preMarshall();
            mon.worked(1);
        }
        this.getXMLImportExportMgr().exportWorkflowToXML(workflow, toExport.getAbsolutePath(), new SubProgressMonitor(mon, allObjects.size()));
        for (AgileEntity aE : allObjects) {
            aE.cleanRefUuids();
            mon.worked(1);
        }

        mon.done();
    }

    @Override
    public Workflow loadFullWorkflow(IConnection connection) throws AgileException {
        fetchLogProvider().logBeginMethod(connection);
        ITransaction tx = null;
        try {
            tx = getTransaction(connection);
            Workflow toRet = getTransferMgr().loadFullWorkflow(connection);

            tx.commitTransaction();

            fetchLogProvider().logReturnValue(toRet);
            return toRet;
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * This is a linear scan that returns the first driver whose name equals driverName exactly
     * (case-sensitive), or null when none matches. A null driverName throws NullPointerException.
     */
    @Override
    public Driver getDriverByName(String driverName) throws AgileException {
        List<Driver> drivers = this.getDrivers();

        for (Driver aDriver : drivers) {
            if (driverName.equals(aDriver.getName())) {
                return aDriver;
            }
        }

        return null;
    }

    @Override
    public List<IConnection> getConnections() throws AgileException {
        fetchLogProvider().logBeginMethod();
        List<IConnection> res = null;
        try {
            res = getConnectionMgr().getConnections();
        } finally {
            fetchLogProvider().logEndMethod();
        }
        return res;
    }

    @Override
    public List<Driver> getDrivers() throws AgileException {
        fetchLogProvider().logBeginMethod();
        List<Driver> res = null;
        try {
            res = getConnectionMgr().getDrivers();
        } finally {
            fetchLogProvider().logEndMethod();
        }
        return res;
    }

    @Override
    public synchronized void saveConnection(IConnection cnn) throws AgileException {
        fetchLogProvider().logBeginMethod(cnn);
        try {
            getConnectionMgr().save(cnn);
        } finally {
            fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public void connect(IConnection cnn) throws AgileException {
        // This only connects. Unlike connectAndCheck, it opens no transaction, does no logging and
        // does not check the database.
        getConnectionMgr().connect(cnn);
    }

    @Override
    public void connectAndCheck(IConnection cnn) throws AgileException {
        fetchLogProvider().logBeginMethod(cnn);
        // The connection is opened before the transaction, because getTransaction below works on
        // this connection. A failure here happens before the try, so no rollback runs.
        getConnectionMgr().connect(cnn);
        ITransaction tx = null;
        try {
            tx = getTransaction(cnn);
            getConnectionMgr().checkCurrentInfoWithDb(cnn);
            tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public synchronized boolean validateConnectionDiagramAndCalendar(IConnection cnn) throws AgileException {
        fetchLogProvider().logBeginMethod(cnn);
        boolean res = false;
        ITransaction tx = null;
        try {
            tx = getTransaction(cnn);
            res = getConnectionMgr().validateConnectionForTablesMainDiagramAndBaseCalendar(cnn);
            tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
        return res;
    }

    @Override
    public synchronized void disconnect(IConnection cnn) throws AgileException {
        fetchLogProvider().logBeginMethod(cnn);
        getConnectionMgr().disconnect(cnn);
        fetchLogProvider().logEndMethod();
    }

    @Override
    public synchronized boolean isConnected(IConnection cnn) {
        fetchLogProvider().logBeginMethod(cnn);
        boolean res = getConnectionMgr().isConnected(cnn);
        fetchLogProvider().logReturnValue(res);
        return res;
    }

    @Override
    public Set<ObjEvent> getManagedEvents(AbstractAgent agt) throws AgileException {

        ITransaction tx = null;
        try {
            tx = getTransaction(agt);

            // The agent is re-read by uuid and initialized inside this transaction before the
            // agent manager walks its events.
            AbstractAgent rAgent = getBaseMgr().findByUuid(agt);
            rAgent = getBaseMgr().initialize(rAgent);
            Set<ObjEvent> returnSet = getAgentMgr().getManagedEvents(rAgent);

            tx.commitTransaction();
            fetchLogProvider().logReturnValue(returnSet);
            return returnSet;
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public IConnection getConnectionByName(String name) throws AgileException {
        fetchLogProvider().logBeginMethod(name);
        try {
            IConnection res = getConnectionMgr().getConnectionByName(name);
            fetchLogProvider().logReturnValue(res);
            return res;
        } finally {
            fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public EnmInstanceStatus getStatus(ObjInstantiable entity) throws AgileException {
        try {
            // The status read goes through the deadlock retry wrapper instead of a direct call.
            // Its untyped result is cast to EnmInstanceStatus, and any Throwable from the wrapper
            // is passed to rethrow$.
            return (EnmInstanceStatus) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure1(new Object[]{
                this, entity, Factory.makeJP(ajc$tjp_0, this, this, entity)
            }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Synchronized, so status updates through this instance run one at a time. nrTresh is boxed
     * with Conversions.intObject because the closure and the join point carry Object arguments.
     */
    @Override
    public synchronized <T extends ObjTaskDefinition> T updateUnitStatus(T task, EnmInstanceStatus status, int nrTresh) throws AgileException {
        try {
            JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{
                task, status, Conversions.intObject(nrTresh)
            });
            // The same join point is built once and shared: the deadlock retry wrapper runs the
            // update, and the dispatcher message afterwards reads the same task, status and
            // threshold from it. The message is sent only when reexecuteWithDelay returns
            // normally; if it throws, the catch below is reached and nothing is sent.
            Object rObj = DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure3(new Object[]{
                this, task, status, Conversions.intObject(nrTresh), thisJoinPoint
            }).linkClosureAndJoinPoint(69648));
            MessagingToDispatcherAspect.aspectOf().messageDispatcherForUpdateUnitStatus(thisJoinPoint);

            return (T) rObj;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Synchronized like updateUnitStatus. The agent and service overloads below are not
     * synchronized.
     */
    @Override
    public synchronized <T extends ObjExecutionUnit> T setStatus(T job, EnmInstanceStatus status) throws AgileException {
        try {
            return (T) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure5(new Object[]{
                this, job, status, Factory.makeJP(ajc$tjp_2, this, this, job, status)
            }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void dispatchTaskOnAgent(ObjTaskDefinition task, ObjAgent rAgent) throws AgileException {
        fetchLogProvider().logBeginMethod(task, rAgent);
        ITransaction tx = null;
        try {
            tx = this.getTransaction(task);

            //Refresh the objects
            ObjTaskDefinition rTask = this.getBaseMgr().findByUuid(task);
            ObjAgent rA = this.getBaseMgr().findByUuid(rAgent);

            //We add a history entry
            IConnection repository = this.getConnectionMgr().getConnection(rTask);
            // The DISPATCHED history entry is persisted before the instance is merged, so the
            // instance links to a stored entry. A task without a last instance throws
            // NullPointerException here.
            History dH = new History(repository);
            dH.setInstance(rTask.getLastInstanceRef());
            dH.setStatus(EnmInstanceStatus.DISPATCHED);
            dH.setHistoryStartDateTime(new Date());
            this.getBaseMgr().persist(dH);

            // The agent and the new history entry go on the task's last instance. Both change in
            // the same commit.
            rTask.getLastInstanceRef().setAgent(rA);
            rTask.getLastInstanceRef().setLastHistoryEntry(dH);
            this.getBaseMgr().merge(rTask.getLastInstanceRef());

            tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public AbstractAgent getExecutionAgent(ObjTaskDefinition<? extends TaskImplementation> task) throws AgileException {
        fetchLogProvider().logBeginMethod(task);
        ITransaction tx = null;
        try {
            tx = this.getTransaction(task);

            //Refresh the objects
            ObjTaskDefinition rTask = this.getExecutionUnitMgr().findByUuid(task);

            //Agent selection
            AbstractAgent retSele = this.getExecutionUnitMgr().getAgent(rTask);

            tx.commitTransaction();

            fetchLogProvider().logReturnValue(retSele);
            return retSele;
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public ObjAgent setStatus(ObjAgent agent, EnmAgentStatus status) throws AgileException {
        //Deadlock guarded - auto retry
        try {
            return (ObjAgent) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure7(new Object[]{
                this, agent, status, Factory.makeJP(ajc$tjp_3, this, this, agent, status)
            }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public ObjService setStatus(ObjService service, EnmServiceStatus status) throws AgileException {
        //Deadlock guarded - auto retry
        try {
            return (ObjService) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure9(new Object[]{
                this, service, status, Factory.makeJP(ajc$tjp_4, this, this, service, status)
            }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
