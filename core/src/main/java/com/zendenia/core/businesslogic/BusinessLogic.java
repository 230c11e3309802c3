/*
 * Sends client requests to the injected core managers. Each request runs inside a repository
 * transaction that the connection manager opens for the connection owning the entity, or for the
 * connection given. Most entities passed in are re-read by uuid inside that transaction. Their
 * lazy associations are then touched or initialized before commit, so callers can still read them
 * after the transaction ends. Calls that must survive database deadlocks build an AspectJ join
 * point and pass a closure to DeadlockExceptionReexecuteAspect. The static *_aroundBody methods at
 * the end hold matching transactional bodies and take the facade as an explicit self argument.
 * rethrow$ lets those bodies pass checked exceptions through, and ajc$preClinit fills the static
 * join point descriptors when the class loads.
 */
package com.zendenia.core.businesslogic;
import com.zendenia.core.CorePlugin;
import com.zendenia.core.IVisitor;
import com.zendenia.core.Visitor;
import com.zendenia.core.agent.IAgentMgr;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.AgentAndServices;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.agent.services.IServiceTimerMgr;
import com.zendenia.core.aspects.deadlockreexecute.DeadlockExceptionReexecuteAspect;
import com.zendenia.core.aspects.messaging.MessagingToDispatcherAspect;
import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Info;
import com.zendenia.core.base.bo.Lookup;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.base.dao.IBaseDao;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.calendar.ICalendarMgr;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.dispatcher.IDispatcherMgr;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmAgentUdpPortStatus;
import com.zendenia.core.enumeration.EnmDaemonType;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.enumeration.EnmTransition;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.event.IEventTimeMgr;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.event.bo.ObjFrequencyEvent;
import com.zendenia.core.event.bo.ObjUDEvent;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileLicenseException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.history.IHistoryMgr;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.IInstanceMgr;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.instance.bo.InstanceProperties;
import com.zendenia.core.key.KeyUtil;
import com.zendenia.core.key.bo.Key;
import com.zendenia.core.log.ILogMgr;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.observable.IObservableMgr;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.reporting.IReportingMgr;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.IResourceMgr;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.runtime.AgileEntityRegistry;
import com.zendenia.core.runtime.ForcedExecution;
import com.zendenia.core.service.IServiceMgr;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.service.bo.ObjServiceDispatcher;
import com.zendenia.core.service.bo.ObjServiceEvent;
import com.zendenia.core.service.bo.ObjServiceExecution;
import com.zendenia.core.service.bo.ObjServiceReport;
import com.zendenia.core.state.IStateMgr;
import com.zendenia.core.transfer.ITransferMgr;
import com.zendenia.core.transfer.TransferMgr;
import com.zendenia.core.transfer.Workflow;
import com.zendenia.core.transfer.WorkflowDiff;
import com.zendenia.core.variable.IEntryMgr;
import com.zendenia.core.variable.IVariableMgr;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.core.xml.IXMLImportExportMgr;
import com.zendenia.util.Assert;
import com.zendenia.util.AssertionFailedException;
import com.zendenia.util.FileUtil;
import com.zendenia.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * This class acts as the Facade for the agile manager, by accessing methods here
 * the client can execute all the process flows (using aspects).
 * <p>
 * A facade over the core managers. Most repository calls follow one pattern: log the entry, open a
 * transaction for the connection or entity, delegate, commit, then roll back if still running and
 * log the end in finally. Status setters instead run through the deadlock retry wrapper. The
 * synchronized methods lock this instance, so they exclude one another but not the unsynchronized
 * methods. The NotTransactional methods open nothing and run inside whatever transaction the
 * caller already holds.
 */
public class BusinessLogic implements IBusinessLogicInternal {

    /**
     * Manager references are filled only through the setters further down, because the class has
     * no constructor that sets them. Each manager must be injected before any facade method that
     * reads it through its getter is called, or that call fails on a null reference.
     */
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
    /**
     * Static join point descriptors, one per wrapped method. ajc$preClinit fills them once from
     * the static initializer. Each one is passed to Factory.makeJP to build the runtime JoinPoint
     * that the retry and messaging aspects receive.
     */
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
        // This has to run at class initialization, before any instance exists, so every ajc$tjp
        // field is set before the first wrapped call builds a join point from it.
        ajc$preClinit();
    }

    /**
     * Reads the user through the connection's core DAO rather than through the base manager.
     * initializeAll loads its associations before commit, so the returned user can be navigated
     * after the transaction closes. A null from the DAO skips initialization and is returned as
     * null.
     */
    @Override
    public User getUser(IConnection connection, String uuid) throws AgileException {
        fetchLogProvider().logBeginMethod(connection, uuid);
        // tx starts as null so the finally block can tell whether getTransaction ever returned.
        // rollbackTransactionIfRunning does nothing for null, so a failure to open the transaction
        // leads only to the end-of-method log.
        ITransaction tx = null;
        try {
            tx = getTransaction(connection);
            User user = getConnectionMgr().getCoreDAO(connection).getUser(uuid);
            if (user != null) {
                user.initializeAll();
            }

            // The commit has to come before the return. If anything above throws, control goes
            // straight to the finally block, and the still-active transaction is rolled back there
            // instead.
            tx.commitTransaction();
            return user;
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Applies the three key change sets in one transaction, in this order: persist the added keys,
     * merge the edited ones, delete the removed ones. A failure in any step rolls back all three.
     * Each collection must be non-null, since the for-each loops dereference it; an empty
     * collection is simply skipped.
     */
    @Override
    public void updateKeys(IConnection connection, Collection<Key> addedKeys,
            Collection<Key> editedKeys, Collection<Key> removedKeys)
            throws AgileException {
        fetchLogProvider().logBeginMethod(connection, addedKeys, editedKeys, removedKeys);
        ITransaction tx = null;
        try {
            tx = getTransaction(connection);

            for (Key keyToSave : addedKeys) {
                // Keys that arrive as new get this connection as their repository first, so the
                // base manager persists them into the repository the transaction belongs to.
                keyToSave.setRepository(connection);
                getBaseMgr().persist(keyToSave);
            }
            for (Key keyToUpdate : editedKeys) {
                // The managed copy returned by merge is assigned only to the loop variable. The
                // caller's objects in editedKeys keep their own references, and only the state
                // copied into the repository counts.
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

    /**
     * Returns every Key entity stored in the connection's repository, read by class through the
     * base manager inside a transaction, and logs the collection before returning it.
     */
    @Override
    public Collection<Key> getAllLicenseKeys(IConnection iCnn) throws AgileException {
        fetchLogProvider().logBeginMethod(iCnn);
        ITransaction tx = null;
        try {
            tx = getTransaction(iCnn);
            Collection<Key> retKeys = getBaseMgr().findByClass(iCnn, Key.class);

            tx.commitTransaction();

            fetchLogProvider().logReturnValue(retKeys);
            return retKeys;
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * The transfer manager builds the base workflow from the repository while this transaction is
     * open, and the workflow is returned after commit.
     */
    @Override
    public Workflow loadBaseWorkflow(IConnection connection) throws AgileException {
        fetchLogProvider().logBeginMethod(connection);
        ITransaction tx = null;
        try {
            tx = getTransaction(connection);
            Workflow toRet = getTransferMgr().loadBaseWorkflow(connection);

            tx.commitTransaction();

            fetchLogProvider().logReturnValue(toRet);
            return toRet;
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Opens no transaction and writes no begin or end log. The text goes straight to the XML
     * import manager. The File overload below hands the same manager method an absolute file path,
     * so what this string may contain is decided by that manager.
     */
    @Override
    public Workflow loadWorkflow(String xml)
            throws AgileException {

        return this.getXMLImportExportMgr().importWorkflowFromXML(xml);
    }

    /**
     * Expects an existing directory that holds a regular file named workflow.xml, the same name
     * saveWorkflow writes. The two checks throw separate messages with the absolute path, so a bad
     * folder can be told apart from a missing file.
     */
    @Override
    public Workflow loadWorkflow(File location)
            throws AgileException {
        // The null check has to come first: location.exists() and getAbsolutePath() below would
        // otherwise fail with a bare NullPointerException.
        Assert.isNotNull(location);

        if (!location.exists() || !location.isDirectory()) {
            throw new AgileException("Invalid directory:" + location.getAbsolutePath());
        }

        File toImport = new File(location, "workflow.xml");
        if (!toImport.exists() || !toImport.isFile()) {
            throw new AgileException("Invalid file:" + toImport.getAbsolutePath());
        }

        return this.getXMLImportExportMgr().importWorkflowFromXML(toImport.getAbsolutePath());
    }

    /**
     * Writes workflow.xml into an existing directory in three passes over the workflow objects:
     * preMarshall on each one, the XML export, then cleanRefUuids on each one. The task is sized
     * at three units per object. For 10 objects, beginTask sets 30, the first loop reports 10, the
     * export's sub-monitor consumes 10 and the last loop reports 10.
     */
    @Override
    public void saveWorkflow(Workflow workflow, File location, IProgressMonitor monitor)
            throws AgileException {
        // A null monitor is replaced by a NullProgressMonitor so the beginTask, worked and done
        // calls below need no null checks.
        IProgressMonitor mon = monitor != null ? monitor : new NullProgressMonitor();
        List<AgileEntity> allObjects = workflow.getWorklowObjects();

        mon.beginTask("Saving the workflow", allObjects.size() * 3);
        Assert.isNotNull(location);

        if (!location.exists() || !location.isDirectory()) {
            throw new AgileException("Invalid directory:" + location.getAbsolutePath());
        }

        // The output file name is fixed and matches what loadWorkflow(File) looks for, so a
        // directory written here can be read back by that overload.
        File toExport = new File(location, "workflow.xml");

        for (AgileEntity aE : allObjects) {
            // Every object is prepared before anything is written, because the export below
            // marshals the whole workflow in one call.
            aE.preMarshall();
            mon.worked(1);
        }
        // The sub-monitor takes a share of the parent task equal to the object count, the middle
        // third of the total set by beginTask.
        this.getXMLImportExportMgr().exportWorkflowToXML(workflow, toExport.getAbsolutePath(), new SubProgressMonitor(mon, allObjects.size()));
        for (AgileEntity aE : allObjects) {
            // cleanRefUuids runs only after the export has returned. If the export throws, this
            // loop and mon.done() are both skipped.
            aE.cleanRefUuids();
            mon.worked(1);
        }

        mon.done();
    }

    /**
     * The full-workflow counterpart of loadBaseWorkflow. The transfer manager reads the repository
     * inside this transaction, and the result is logged and returned after commit.
     */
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
     * Linear search over getDrivers for the first driver whose name equals driverName exactly,
     * case included. It returns null when none matches. driverName is the receiver of equals, so a
     * null name throws as soon as the list holds at least one driver.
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

    /**
     * Runs no transaction, because the list comes from the connection manager itself and not from
     * a repository. Only the begin and end logs wrap the call.
     */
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

    /**
     * Like getConnections, this needs no transaction. The end log sits in the finally block, so it
     * is written even if the connection manager throws.
     */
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

    /**
     * Synchronized with the other connection-state methods of this facade (validate, disconnect,
     * isConnected, disconnectIfConnected, connectWithTimeout). A save cannot interleave with those
     * calls on the same instance.
     */
    @Override
    public synchronized void saveConnection(IConnection cnn) throws AgileException {
        fetchLogProvider().logBeginMethod(cnn);
        try {
            getConnectionMgr().save(cnn);
        } finally {
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Unlike connectAndCheck, this runs no logging and no repository check. It only asks the
     * connection manager to connect.
     */
    @Override
    public void connect(IConnection cnn) throws AgileException {
        getConnectionMgr().connect(cnn);
    }

    /**
     * Connects outside any transaction, then checks the repository's stored info against the
     * database inside one. A failed connect propagates before a transaction is ever opened.
     */
    @Override
    public void connectAndCheck(IConnection cnn) throws AgileException {
        fetchLogProvider().logBeginMethod(cnn);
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

    /**
     * Holds the instance lock while the connection manager validates the tables, the main diagram
     * and the base calendar of the repository. res stays false only until the validation returns;
     * an exception propagates rather than producing false.
     */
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

    /**
     * Locks on this facade like saveConnection, so a disconnect cannot run at the same time as
     * another synchronized connection call on this instance.
     */
    @Override
    public synchronized void disconnect(IConnection cnn) throws AgileException {
        fetchLogProvider().logBeginMethod(cnn);
        getConnectionMgr().disconnect(cnn);
        fetchLogProvider().logEndMethod();
    }

    /**
     * Synchronized, so the answer cannot be read halfway through a synchronized connect,
     * disconnect or save on this instance. connect(IConnection) and connect(String) are not
     * synchronized and can still overlap it.
     */
    @Override
    public synchronized boolean isConnected(IConnection cnn) {
        fetchLogProvider().logBeginMethod(cnn);
        boolean res = getConnectionMgr().isConnected(cnn);
        fetchLogProvider().logReturnValue(res);
        fetchLogProvider().logEndMethod();
        return res;
    }

    /**
     * Re-reads the agent by uuid and then initializes it, so the agent manager works on a loaded,
     * managed agent when it collects the events that agent manages. The set is logged and returned
     * after commit.
     */
    @Override
    public Set<ObjEvent> getManagedEvents(AbstractAgent agt) throws AgileException {

        ITransaction tx = null;
        try {
            tx = getTransaction(agt);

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

    /**
     * A name lookup in the connection manager with no transaction. The returned connection, or the
     * exception for an unknown name, is passed straight through.
     */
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

    /**
     * Passes the call to the deadlock retry aspect as an AspectJ closure that holds this, the
     * entity and a join point built from ajc$tjp_0. Whether and when to re-run it is up to the
     * aspect. The Object result is cast back to the status type.
     */
    @Override
    public EnmInstanceStatus getStatus(ObjInstantiable entity) throws AgileException {
        try {
            return (EnmInstanceStatus) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure1(new Object[]{
                this, entity, Factory.makeJP(ajc$tjp_0, this, this, entity)
            }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ throws whatever came out of the aspect unchanged, checked AgileException
            // included, so callers see the original exception and not a wrapper.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Synchronized and retried on deadlock. After the retried update returns normally,
     * MessagingToDispatcherAspect is told about it. nrTresh is boxed with Conversions.intObject
     * because both the join point and the closure take their arguments as Objects.
     */
    @Override
    public synchronized <T extends ObjTaskDefinition> T updateUnitStatus(T task, EnmInstanceStatus status, int nrTresh) throws AgileException {
        try {
            // The join point is built once and kept in a local, because the same one must reach
            // both the retry aspect and the dispatcher messaging below.
            JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{
                task, status, Conversions.intObject(nrTresh)
            });
            Object rObj = DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure3(new Object[]{
                this, task, status, Conversions.intObject(nrTresh), thisJoinPoint
            }).linkClosureAndJoinPoint(69648));
            // Reached only when reexecuteWithDelay returned normally. Any exception, including one
            // that remains after retries, skips the dispatcher message.
            MessagingToDispatcherAspect.aspectOf().messageDispatcherForUpdateUnitStatus(thisJoinPoint);

            // The cast to T is not checked at run time because of erasure. A type mismatch would
            // only surface where the caller assigns the result.
            return (T) rObj;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The execution-unit status setter holds the instance lock while the retry aspect runs it.
     * setStatus_aroundBody4 below shows the transactional body of this shape, which creates the
     * unit's first instance when it has none.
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

    /**
     * Records a DISPATCHED history entry for the task's current instance and assigns the agent to
     * that instance, all in one transaction. The task and the agent are both re-read by uuid
     * first, so the changes land on managed objects. The task must already have a last instance,
     * since setAgent is called on it.
     */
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
            // The history entry belongs to the repository of the task's connection, which is also
            // the connection the transaction was opened for.
            History dH = new History(repository);
            dH.setInstance(rTask.getLastInstanceRef());
            dH.setStatus(EnmInstanceStatus.DISPATCHED);
            // The start time is this JVM's current clock at dispatch, not a time taken from the
            // database.
            dH.setHistoryStartDateTime(new Date());
            // The history is persisted before it becomes the instance's last entry, so the merge
            // of the instance that follows refers to an entity that is already stored.
            this.getBaseMgr().persist(dH);

            rTask.getLastInstanceRef().setAgent(rA);
            rTask.getLastInstanceRef().setLastHistoryEntry(dH);
            this.getBaseMgr().merge(rTask.getLastInstanceRef());

            tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Agent selection is left to the execution unit manager. The facade re-reads the task by uuid,
     * asks for the agent and returns whatever comes back, after logging it.
     */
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

    /**
     * Retried on deadlock like the other status setters, but not synchronized. An agent status
     * change can therefore run alongside the synchronized unit and event setters.
     */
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

    /**
     * Retried on deadlock and not synchronized, like the agent setter. The transactional body
     * re-reads the service by uuid before the service manager changes its status.
     */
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

    /**
     * Re-reads the cluster through the agent manager and returns its children set. The size call
     * below is what makes the set readable after commit; without it a lazy set would be empty of
     * loaded data once the transaction closes.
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
     * overload without a timestamp takes no lock of its own and hands a null timestamp to this one.
     */
    @Override
    public synchronized <T extends ObjEvent> T setStatus(T event, EnmInstanceStatus status, Date timestamp) throws AgileException {
        // The three arguments go into a single Object array for the join point, because makeJP has
        // no fixed-arity form for three arguments. The closure gets them in the same order,
        // followed by the join point.
        try {
            return (T) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure11(new Object[]{
                this, event, status, timestamp, Factory.makeJP(ajc$tjp_5, this, this, new Object[]{event, status, timestamp})
            }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Not synchronized itself. Its body (setStatus_aroundBody12) calls the timestamped overload
     * with a null timestamp, so the real update runs under that overload's lock and inside a
     * second retry wrapper nested within this one.
     */
    @Override
    public <T extends ObjEvent> T setStatus(T event, EnmInstanceStatus status) throws AgileException {
        try {
            return (T) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure13(new Object[]{
                this, event, status, Factory.makeJP(ajc$tjp_6, this, this, event, status)
            }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
        
    /**
     * Re-reads the event by uuid so the execution unit manager can follow its links to the unit
     * that generates it while the transaction is open.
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
    

    /**
     * Generic delete: the base manager removes the freshly read entity with no type-specific
     * cleanup. delete(Obj) further down does the cleanup by type for groups, tasks, agents, users,
     * roles and the rest.
     */
    @Override
    public void deleteObj(Obj obj) throws AgileException {
        fetchLogProvider().logBeginMethod(obj);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(obj);
            Obj objToDelete = getBaseMgr().findByUuid(obj);
            getBaseMgr().delete(objToDelete);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }
    
    /**
     * Deletion goes through the event manager rather than the base manager, so any event-specific
     * cleanup that manager performs is part of this transaction.
     */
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
    
    /**
     * Uses the execution unit manager on the re-read unit. The delete commits only if that manager
     * returns normally; otherwise the finally block rolls it back.
     */
    @Override
    public void deleteExecutionUnit(ObjExecutionUnit executionUnit) throws AgileException {
        fetchLogProvider().logBeginMethod(executionUnit);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(executionUnit);
            ObjExecutionUnit executionUnitToDelete = getBaseMgr().findByUuid(executionUnit);
            getExecutionUnitMgr().deleteExecutionUnit(executionUnitToDelete);
            transaction.commitTransaction();
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        
    }

    /**
     * cascade is passed unchanged to the agent manager, which decides what happens to the
     * cluster's agents. delete(Obj) always passes true for clusters.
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

    
    /**
     * Re-reads the agent through the agent manager and lets that manager delete it, inside the
     * agent's own repository transaction.
     */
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
     * cascade is passed on to the execution unit manager as given. The generic delete(Obj) instead
     * always deletes groups with cascade true.
     */
    @Override
    public void deleteGroup(ObjGroup group, boolean cascade) throws AgileException {
        fetchLogProvider().logBeginMethod(group, cascade);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(group);
            ObjGroup groupToDelete = getExecutionUnitMgr().findByUuid(group);
            getExecutionUnitMgr().deleteGroup(groupToDelete, cascade);
            transaction.commitTransaction();
            
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        
    }

    
    
    /**
     * Type-dispatching delete. The re-read object accepts a Visitor whose overrides choose how
     * each kind is removed. Every override calls super first, so whatever the base Visitor does
     * for that kind happens before the deletion. All deletions share one transaction and commit
     * together.
     */
    @Override
    public void delete(Obj obj) throws AgileException {
        fetchLogProvider().logBeginMethod(obj);
        ITransaction transaction = null;
        try {
            
            transaction = getTransaction(obj);
            // The parameter is replaced by the managed copy, so the visitor deletes entities that
            // are attached to this transaction rather than the caller's copy.
            obj = getBaseMgr().findByUuid(obj);
            obj.accept(new Visitor() {
                
                @Override
                public void visitGroup(ObjGroup objGroup) throws AgileException {
                    super.visitGroup(objGroup);
                    // Groups are deleted with cascade fixed to true here, unlike deleteGroup,
                    // where the caller chooses.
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
                    // Clusters are likewise always deleted with cascade true on this path.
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
                    // Resources, calendars, entries and configurations have no dedicated manager
                    // call on this path; each is removed by the plain base delete in
                    // deleteGeneric.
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
                    // After the base visit, the user is taken out of each role through a copy of
                    // the role set, so removeUser may change that set without breaking the loop.
                    // Only then is the user itself deleted.
                    super.visitUser(user);
                    // the roles hold the link to their users: each lets go of the user
                    for (Role role : new ArrayList<Role>(user.getRoles())) {
                        role.removeUser(user);
                    }
                    deleteGeneric(user);
                }
                
                @Override
                public void visitRole(Role role) throws AgileException {
                    super.visitRole(role);
                    // the role's access entries go with it, as an object's permissions do in visitObj
                    for (Permission permission : getAuthMgr().getPermissionsByRole(role)) {
                        getBaseMgr().delete(permission);
                    }
                    deleteGeneric(role);
                }
                
                @Override
                public void visitListGenerator(ListGenerator listGenerator) throws AgileException {
                    // Each group is detached from the list generator, its entries are cleared, and
                    // it is merged, all before the generator is deleted. The loop walks a copy of
                    // the group list because removeGroup may change the original.
                    super.visitListGenerator(listGenerator);
                    for (ObjGroup group : new ArrayList<ObjGroup>(listGenerator.getGroups())) {
                        listGenerator.removeGroup(group);
                        group.getEntries().clear();
                        // The merge writes the detached, emptied group back, so it no longer
                        // points at the generator that is about to be removed.
                        getBaseMgr().merge(group);
                    }
                    
                    
                    deleteGeneric(listGenerator);
                }
                
                @Override
                public void visitObj(Obj objTree) throws AgileException {
                    // Deletes the permissions of any Obj this override is reached for. How this
                    // ordering relates to the type-specific overrides depends on the base Visitor.
                    super.visitObj(objTree);
                    for (Permission permission : objTree.getPermissions()) {
                        getBaseMgr().delete(permission);
                    }
                }
                
                // Shared by the overrides that need no manager-specific cleanup. A failure here
                // propagates out of accept and rolls back the whole delete.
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

    @Override
    public ObjAgent createAgentRequest(ObjAgent agent, EnmAgentAction agentAction) throws AgileException {
        // Re-reads the agent, then lets the agent manager record the request for the given action.
        // The agent it returns is logged and handed back after commit.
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

    @Override
    public ObjAgent updateTimestamp(ObjAgent agent) throws AgileException {
        // The timestamp update acts on the re-read agent inside the agent's repository
        // transaction. The manager's returned agent is what the caller receives.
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

    @Override
    public <T extends ObjService> T updateTimestamp(T service) throws AgileException {
        // The re-read, managed service is both what gets updated and what is returned. Any return
        // value of the service manager's updateTimestamp is not used.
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

    @Override
    public void deleteConnection(IConnection apiConnection) throws AgileException {
        // Runs no transaction: removing a connection is work for the connection manager alone,
        // wrapped only by the begin and end logs.
        fetchLogProvider().logBeginMethod(apiConnection);
        getConnectionMgr().delete(apiConnection);
        fetchLogProvider().logEndMethod();
    }

    @Override
    public Set<ObjDateCalendar> getDatesCalendar(ObjCalendar calendar) throws AgileException {
        // The calendar passed in is used as is, without a re-read. The size call loads its
        // excluded dates while the transaction is open, and that same set is returned after
        // commit.
        Assert.isNotNull(calendar);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(calendar);
            calendar.getExcludedDates().size();
            transaction.commitTransaction();
            return calendar.getExcludedDates();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public List<EventInstance> getInstanceEntries(ObjEvent event, int lastNumEntries) throws AgileException {
        
        // Re-reads the event, asks the instance manager for its recent instances, and fully
        // initializes each one before commit so the caller can navigate them afterwards.
        fetchLogProvider().logBeginMethod(event, lastNumEntries);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(event);
            ObjEvent eventRefreshed = getBaseMgr().findByUuid(event);
            List<EventInstance> returnList = getInstanceMgr().getInstanceEntries(eventRefreshed, lastNumEntries);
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
        // Takes the first element of the manager's list, so the manager's ordering decides which
        // instance counts as last. An empty list gives null. The event is passed without the uuid
        // re-read that the other instance queries do.
        fetchLogProvider().logBeginMethod(event, secondCurrentStatus);
        EventInstance returnInstance = null;
        ITransaction transaction = null;
        try {
            transaction = getTransaction(event);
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

    @Override
    public List<EventInstance> getInstanceEntries(ObjEvent event, Date dateFrom, Date dateTo, List<EnmInstanceStatus> statuses, List<ObjAgent> agents, boolean onlyFromCurrentExecutions) throws AgileException {
        // Date-range query over the event's instances, filtered by status, agent and the
        // current-executions flag. Unlike the count-based overload, the instances are returned
        // without initializeAll.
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

    @Override
    public List<ExecutionUnitInstance> getInstanceEntries(ObjExecutionUnit task, int lastNumEntries, int laterThanStep) throws AgileException {
        // The same count-based query for execution units, with laterThanStep passed through. Each
        // instance is initialized before commit so it can be read after the transaction ends.
        fetchLogProvider().logBeginMethod(task, lastNumEntries, laterThanStep);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(task);
            ObjExecutionUnit eventRefreshed = getBaseMgr().findByUuid(task);
            List<ExecutionUnitInstance> returnList = getInstanceMgr().getInstanceEntries(eventRefreshed, lastNumEntries, laterThanStep);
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
    public List<ExecutionUnitInstance> getInstanceEntries(ObjExecutionUnit task, Date dateFrom, Date dateTo, int replyCountFilter, List<EnmInstanceStatus> statuses, List<ObjAgent> agents, boolean onlyFromCurrentExecution) throws AgileException {
        // Date-range query for execution unit instances, with every filter passed unchanged to the
        // instance manager. No per-instance initialization is done here.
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

    @Override
    public Set<Instance> getInstanceEntriesThatTriggers(Instance instance) throws AgileNoResultException, AgileException {
        // Dispatches on the kind of instance through a Visitor: event instances and execution unit
        // instances each go to the matching instance manager overload. Results collect in a single
        // HashSet, so instances that are equal are kept once.
        fetchLogProvider().logBeginMethod(instance);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(instance);
            // Declared final so the anonymous visitor can add to it.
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
            
            // hashCode and getRepository are called only to load each definition while the
            // transaction is open. Instances with a null definition are skipped.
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
    
    

	@Override
	public Set<Instance> getInstanceEntriesTriggeredBy(
			final Instance instance) throws AgileNoResultException, AgileException {
		// Mirrors getInstanceEntriesThatTriggers but follows links in the other direction,
		// collecting the instances that the given one triggered. Definitions are loaded the same
		// way before commit.
		this.fetchLogProvider().logBeginMethod(instance);
		ITransaction tx = null;
		
		try {
			tx = getTransaction(instance);
			final Set<Instance> returnSet = new HashSet<Instance>();
			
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
			
			for (final Instance instanceInSet : returnSet) {
                if (instanceInSet.getObjectDefinition() != null) {
	                instanceInSet.getObjectDefinition().hashCode();
	                instanceInSet.getObjectDefinition().getRepository();
                }
			}
			
			tx.commitTransaction();
			fetchLogProvider().logReturnValue(returnSet);
			return returnSet;
		}
		finally {
			rollbackTransactionIfRunning(tx);
			fetchLogProvider().logEndMethod();
		}
	}

	/**
	 * Merges a single entity in its own repository transaction and returns the managed copy, which
	 * the caller should keep in place of the argument.
	 */
	@Override
	public <T extends AgileEntity> T merge(final T entity)
            throws AgileException {
		ITransaction tx = null;
		try {
			tx = this.getTransaction(entity);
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
		// The transaction is opened for the connection of entities[0] and used for every entity,
		// so at least one entity is required. It is opened outside the try because there is
		// nothing to roll back if opening fails.
		ITransaction tx = this.getTransaction(entities[0]);
		List<T> returnList = new ArrayList<T>();
		try {
            for (T entity : entities) {
                try {
                    returnList.add(this.getBaseMgr().merge(entity));
                }
                catch (final AssertionFailedException e) {
                    // Wrapping the assertion failure names the entity that broke the batch.
                    // Throwing also ends the loop, so the finally block rolls back the merges
                    // already done.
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
		// Creates only the base schema through the connection manager, with no transaction of its
		// own. createRepository below produces an initialized repository instead.
		fetchLogProvider().logBeginMethod(connection);
		
		try {
			this.getConnectionMgr().createBaseRepository(connection);
		}
		finally {
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void createRepository(IConnection connection, String... licenseKey) 
            throws AgileException {
		// The license keys are passed as given, and may be none, to the connection manager, which
		// builds and initializes the repository.
		fetchLogProvider().logBeginMethod(connection);
		
		try {
			this.getConnectionMgr().createInitializedRepository(connection, licenseKey);
		}
		finally {
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void dropRepository(IConnection connection) 
            throws AgileException {
		// Dropping the repository is delegated with no transaction. importFromXML and
		// importArchive call the connection manager's drop directly rather than through this
		// method.
		fetchLogProvider().logBeginMethod(connection);
		
		try {
			this.getConnectionMgr().dropRepository(connection);
		}
		finally {
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * Returns nothing, so a refusal can only reach the caller as an exception from the service
	 * manager. refreshAgentAndService is passed through unchanged.
	 */
	@Override
	public void checkCanStartService(ObjService service, ObjAgent agent,
            boolean refreshAgentAndService) throws AgileException {
		fetchLogProvider().logBeginMethod(service, agent);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(service);
			
			this.getServiceMgr().checkCanStartService(service, agent,
					refreshAgentAndService);
			
			tx.commitTransaction();
		}
		finally{
			rollbackTransactionIfRunning(tx);
			this.fetchLogProvider().logEndMethod();
		}
		
	}

	/**
	 * The stop-side counterpart of checkCanStartService. Any refusal surfaces as an exception,
	 * inside the service's repository transaction.
	 */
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
	
	/**
	 * Passes the agent to the agent manager as given, without a re-read. The check runs inside the
	 * agent's repository transaction.
	 */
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
	
	/**
	 * refreshAgent is passed on unchanged. stopAgentGracefully calls the manager's check with true
	 * before it records a STOP request.
	 */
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

	/**
	 * A name lookup scoped to one connection. The result can be any AbstractAgent, cluster or
	 * agent, as the agent manager finds it.
	 */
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
		// The null-name assertion fails before anything is logged or opened. All events carrying
		// that name in the repository come back as a list, which may be empty.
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
		// Finds the single task with the given name, loads it fully and expands its variables, all
		// in one transaction. Two or more matches fail the assertion, and zero matches throw
		// AgileNoResultException, checked in that order.
		Assert.isNotNull(name, "Cannot have a null Obj as parameter");
		fetchLogProvider().logBeginMethod(name, connection);
		
		ITransaction tx = null;
		
		try{
			tx = getTransaction(connection);
			
			List<ObjTaskDefinition> tasks = this.getBaseMgr().findByName(name,
					ObjTaskDefinition.class, connection);
			
			// For example, 2 matches fail here, 0 matches pass here and then throw the no-result
			// exception just below, and 1 match goes on to initialization.
			Assert.isTrue(tasks.size() <= 1,
					"Object with the same name already exists. Please change the object's name.");
			
			if (tasks.isEmpty()) {
				throw new AgileNoResultException("No task named " + name);
			}
			ObjTaskDefinition task = tasks.get(0);
			task.initializeAll();
			
			// null is passed as the execution unit argument, so the expansion gets only the task
			// itself.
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
		// Every time event in the repository gets its start date set to now and its expiration set
		// to 50. No merge or persist is called; the setters act on the objects the base manager
		// returned inside the transaction, and then it commits.
		fetchLogProvider().logBeginMethod(con);
		
		ITransaction tx = null;
		
		try{
			tx = getTransaction(con);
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
		// Runs no logBeginMethod. The log manager's set of entries that refer to the object is
		// returned after commit.
		ITransaction tx = null;
		
		try{
			tx = getTransaction(referenceObject);
			
			Set<ObjLogEntry> returnSet = this.getLogMgr().findByObjReference(referenceObject);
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
		// The instance-keyed counterpart of findLogEntriesByObjReference, run in the instance's
		// repository transaction.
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
			// Written out step by step, but the shape is the same as the one-line wrappers: the
			// closure array holds this, then each argument, then the join point last.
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
			throw rethrow$(throwable);
		}
	}

	@Override
	public void fillTimeHoles(ObjEventTime event, List<Date> dates) throws AgileException {
		try {
			// Retried on deadlock. The closure array carries the event and the list of dates in
			// declaration order, ahead of the join point.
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
			// Retried on deadlock. The body reads the current status from the last history entry
			// of the definition's last instance and asks the state manager for the status after
			// this transition.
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
			// The cflow counter on MessagingToDispatcherAspect is raised before the retried call
			// and lowered in the inner finally, so the aspect can tell code running inside a
			// dispatch from code outside it. The lowering happens whether the call returns or
			// throws.
			MessagingToDispatcherAspect.ajc$cflowCounter$0.inc();
			try {
				DeadlockExceptionReexecuteAspect reexecuteAspect = DeadlockExceptionReexecuteAspect.aspectOf();
				Object[] closureArgs = new Object[3];
				closureArgs[0] = this;
				closureArgs[1] = dispatcher;
				closureArgs[2] = joinPoint;
				Set<ObjAgent> agents = (Set<ObjAgent>) reexecuteAspect.reexecuteWithDelay(((AroundClosure) new BusinessLogic$AjcClosure21(closureArgs))
						.linkClosureAndJoinPoint(69648));
				// Sent only after a normal return from the retried dispatch. The counter is still
				// raised at this point and is lowered just after.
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
		// Builds an in-memory agent with the fixed uuid DEBUG_AGENT and a started dispatcher
		// service, and runs one dispatch pass with it. Nothing here persists the agent.
		ObjAgent debugDispatcher = ObjFactory.createAgent("debug", connection);
		debugDispatcher.setUuid("DEBUG_AGENT");
		// The dispatcher service's start date is the epoch, while both alive dates are set to the
		// current time.
		debugDispatcher.getServiceDispatcher().setStartDate(new Date(0L));
		debugDispatcher.getServiceDispatcher().setLastAliveDate(new Date());
		debugDispatcher.setLastAliveDate(new Date());
		debugDispatcher.setStatus(EnmAgentStatus.STARTED);
		debugDispatcher.getServiceDispatcher().setStatus(EnmServiceStatus.STARTED);
		this.dispatch(debugDispatcher);
	}

	@Override
	public boolean canProcessJobs(ObjService service) throws AgileException {
		// Re-reads the service through the service manager and returns that manager's verdict for
		// the managed copy, after logging it.
		fetchLogProvider().logBeginMethod(service);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(service);
			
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
		// usedInstances must be non-null. Its size is passed to the instance manager, and its
		// members are then removed from the result by equals. For example, with 3 used instances
		// the manager receives 3, and any of those 3 in its answer are dropped.
		Assert.isNotNull(usedInstances, "Cannot have a null Obj as parameter");
		fetchLogProvider().logBeginMethod(agent, usedInstances);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(agent);
			
			ObjAgent retrievedAgent = this.getAgentMgr().findByUuid(agent);
			// The agent's execution service is passed to the instance manager along with the
			// agent.
			ObjServiceExecution serviceDefinition = retrievedAgent.getServiceExecution();
			List<Instance> returnList = this.getInstanceMgr()
					.getDispatchedInstances(retrievedAgent, serviceDefinition, usedInstances.size());
			returnList.removeAll(usedInstances);
			
			// Touch the lazily loaded parts of each definition while the transaction is open
			for (Instance dispatchedInstance : returnList) {
				dispatchedInstance.getObjectDefinition().accept(new Visitor() {
					@Override
					public void visitObj(Obj obj) throws AgileException {
						super.visitObj(obj);
						// Only the size call matters: it loads the category set before commit.
						obj.getCategories().size();
					}
					
					@Override
					public void visitInstantiable(ObjInstantiable instantiable) throws AgileException {
						super.visitInstantiable(instantiable);
						if (instantiable.getGroup() != null) {
							// toString is called on the group only to load it. A definition
							// without a group is skipped.
							instantiable.getGroup().toString();
						}
					}
					
					@Override
					public void visitExecutionUnit(ObjExecutionUnit executionUnit) throws AgileException {
						super.visitExecutionUnit(executionUnit);
						// Loads both collections of the execution unit so callers can read them
						// after the transaction.
						executionUnit.getGeneratedEvents().size();
						executionUnit.getContextEntries().size();
					}
					
					@Override
					public void visitTask(ObjTaskDefinition<? extends TaskImplementation> task) throws AgileException {
						super.visitTask(task);
						// Tasks also get their implementation fully initialized, so it can be read
						// once the transaction has closed.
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
		// Retried on deadlock. The body opens the connection's transaction and asks the execution
		// unit manager which of the given instances to cancel.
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
		// Delegated to the event manager inside the agent's repository transaction. The count is
		// logged before it is returned.
		fetchLogProvider().logBeginMethod(agent, youngerThan);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(agent);
			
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
		// The event-side counterpart of getExecutionUnitInstancesToCancel. It runs in a plain
		// transaction with no deadlock retry wrapper.
		fetchLogProvider().logBeginMethod(instances, connection);
		ITransaction tx = null;
		
		try{
			tx = getTransaction(connection);
			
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
		// Synchronized and retried, then the dispatcher is messaged about the logic event update.
		// As with updateUnitStatus, the same join point reaches both aspects, and a failure skips
		// the message.
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, eventLogic);
			DeadlockExceptionReexecuteAspect reexecuteAspect = DeadlockExceptionReexecuteAspect.aspectOf();
			Object[] closureArgs = new Object[3];
			closureArgs[0] = this;
			closureArgs[1] = eventLogic;
			closureArgs[2] = joinPoint;
			reexecuteAspect.reexecuteWithDelay(((AroundClosure) new BusinessLogic$AjcClosure25(closureArgs))
					.linkClosureAndJoinPoint(69648));
			MessagingToDispatcherAspect.aspectOf().messageDispatcherForUpdateEventLogic(joinPoint);
		}
		catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

    @Override
    public Collection<ObjResource> getResources(IConnection connection) throws AgileException {
    	// Every resource of the repository, as the resource manager returns them, after logging
    	// the collection.
    	fetchLogProvider().logBeginMethod(connection);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
        	Collection<ObjResource> returnValue = getResourceMgr().getAllResources(connection);
        	tx.commitTransaction();
        	fetchLogProvider().logReturnValue(returnValue);
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public Collection<ResourceSlot> getSlots(ObjResource resource) throws AgileException {
    	// Re-reads the resource by uuid so the resource manager can read its slots from a managed
    	// entity.
    	fetchLogProvider().logBeginMethod(resource);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(resource);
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
        // obj is typed as Object but must be a non-null ObjCalendar. Both assertions fail before
        // any transaction is opened, and the flags go to the calendar manager unchanged.
        Assert.isNotNull(obj, "Cannot have a null Obj as parameter");
        Assert.isTrue(obj instanceof ObjCalendar, "This object should be a Calendar");
        ObjCalendar cal = (ObjCalendar)obj;
        // Opened outside the try: if opening fails there is nothing to roll back, and the
        // exception leaves before the end log.
        ITransaction tx = getTransaction(cal);
        try {
            // to force initialization to avoid lazy loads outside of a transaction 
            cal = getBaseMgr().initialize(cal);
            getCalendarMgr().addDatesCalendarFromFile(filePath, cal, isAppend, isIgnoreMissingFiles);
            tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public void createAndFillCalendarWithDates(String listOfDatesHoursAndDaysFilename, String daysHoursAndDatesFilename, IConnection connection) throws AgileException {
        // Both file names go unchanged to the calendar manager, which creates and fills the
        // calendar inside this transaction.
        fetchLogProvider().logBeginMethod(listOfDatesHoursAndDaysFilename, daysHoursAndDatesFilename, connection);
        ITransaction tx = null;
        try {
            tx = getTransaction(connection);
            getCalendarMgr().createAndFillCalendarWithDates(listOfDatesHoursAndDaysFilename, daysHoursAndDatesFilename, connection);
            tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
    }
    
    @Override
    public ObjCalendar createAndPersistBaseCalendar(IConnection connection) throws AgileException {
    	// Creates and persists the repository's base calendar through the calendar manager and
    	// returns it after commit.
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
    	// Asks the connection manager to create and persist a new Info entity in this transaction.
    	// The import methods call the same manager method inside their own transactions.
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
    	// A setup step run through the connection manager in its own transaction, with no return
    	// value.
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
    	// Delegated to the reporting manager, the only place in this facade that uses it.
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
    	// The passwords go unchanged to the connection manager, which creates the default user
    	// inside this transaction.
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
    	// The two public force methods differ only in the force type string they pass on to the
    	// execution unit manager.
    	forceExecutionUnit(executionUnit, "forceCascadeTask");
    }

    @Override
    public void forceExecutionUnitExecutionSingle(ObjExecutionUnit executionUnit) throws AgileException {
    	forceExecutionUnit(executionUnit, "forceSingleTask");
    }
    
    // MessagingToDispatcherAspect messages the dispatcher after the force
    private void forceExecutionUnit(ObjExecutionUnit executionUnit, String forceType) throws AgileException {
        // The join point carries the unit and the force type. It is built before the transaction
        // so the same one reaches the dispatcher aspect after commit.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, executionUnit, forceType);
        fetchLogProvider().logBeginMethod(executionUnit);
        ITransaction tx = null;
        try {
            tx = getTransaction(executionUnit);
            executionUnit = getBaseMgr().findByUuid(executionUnit);
            // The re-read unit and the force type go to the execution unit manager, which records
            // the forced execution.
            getExecutionUnitMgr().forceExecutionUnitExecution(executionUnit, forceType);
            tx.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(tx);
            fetchLogProvider().logEndMethod();
        }
        // Reached only when the force was committed.
        MessagingToDispatcherAspect.aspectOf().messageDispatcherForForceExecutionUnit(joinPoint);
    }
    
    @Override
    public void rerunExecutionUnit(ObjExecutionUnit executionUnit) throws AgileException {
    	// Re-reads the unit and lets the instance manager rerun it in the unit's repository
    	// transaction.
    	fetchLogProvider().logBeginMethod(executionUnit);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(executionUnit);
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
    	// The event counterpart of rerunExecutionUnit.
    	fetchLogProvider().logBeginMethod(obj);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(obj);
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
    	// The count is taken before deleting, so the return value is the number of queued forced
    	// executions removed. For example, 4 queued entries give 4 deletes and return 4, and an
    	// empty queue returns 0. All the deletes commit together.
    	fetchLogProvider().logBeginMethod(connection);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
			Collection<ForcedExecution> collForcedExecutions = getBaseMgr().findByClass(connection, ForcedExecution.class);
			int returnValue = collForcedExecutions.size();
		    for (ForcedExecution forcedExecution : collForcedExecutions) {
		        getBaseMgr().delete(forcedExecution);
		    }
        	tx.commitTransaction();
        	fetchLogProvider().logReturnValue(returnValue);
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(tx);
        	fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public void deleteAllInstancesAndHistoryEntries(IConnection connection) throws AgileException {
    	// Delegated to the instance manager in one transaction. resetDatabase calls the manager's
    	// method the same way as its first step.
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
    	// The owning object's connection chooses the transaction. All five arguments go to the log
    	// manager unchanged.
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
    	// Clears the log details through the log manager in the connection's transaction.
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
    	// The wait is done by the agent manager while this transaction is open.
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
        // Synchronized: re-reads the agent, starts it through the agent manager, merges it, and
        // initializes the merged copy before commit. The caller gets that loaded, merged agent.
        fetchLogProvider().logBeginMethod(agent);
        ITransaction tx = null;
        try {
            tx = getTransaction(agent);
            agent = getBaseMgr().findByUuid(agent);
            getAgentMgr().startAgent(agent);
            agent = getBaseMgr().merge(agent);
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
    	// Writes the recovery warning after commit on every normal return, whatever state the
    	// agent manager found.
    	fetchLogProvider().logBeginMethod(agent);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(agent);
        	ObjAgent returnValue = getAgentMgr().stopAgentAndServicesIfAlreadyStarted(agent);
        	tx.commitTransaction();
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
        // Stops nothing directly. After checkCanStopAgent passes with a refresh, it records a STOP
        // request through the agent manager and returns the agent from that call.
        fetchLogProvider().logBeginMethod(agent);
        ITransaction tx = null;
        try {
            tx = getTransaction(agent);

            ObjAgent returnValue = getAgentMgr().initialize(agent);
            
            getAgentMgr().checkCanStopAgent(returnValue, true);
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
    	// Initializes the agent first so the agent manager works on a loaded agent when it stops
    	// its services.
    	fetchLogProvider().logBeginMethod(agent);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(agent);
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
    	// The start-side mirror of stopAgentServices.
    	fetchLogProvider().logBeginMethod(agent);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(agent);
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
    	// isCheckCanReset is passed unchanged to the agent manager, which resets the initialized
    	// agent and returns it.
    	fetchLogProvider().logBeginMethod(agent, isCheckCanReset);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(agent);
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
    	// The name must belong to an ObjAgent: findByName returns an AbstractAgent, which is cast.
    	// The agent and its managed services are read in one transaction and returned together.
    	fetchLogProvider().logBeginMethod(agentName, connection);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
        	ObjAgent agent = (ObjAgent) getAgentMgr().findByName(agentName, connection);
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
    	// Returns a two-element array: index 0 holds the connection and index 1 the ObjAgent. An
    	// unknown repository name or agent name is rethrown as AgileException carrying that name,
    	// with the original exception as cause.
    	fetchLogProvider().logBeginMethod(agentName, repositoryName);
    	Object returnValue[] = new Object[2];
    	IConnection connection;
    	try {
    		connection = getConnectionMgr().getConnectionByName(repositoryName);
    	}
    	catch (AgileNoResultException e) {
    		throw new AgileException("Invalid repository name - repository name: '" + repositoryName + "'", e);
    	}
    	
    	// Connects only when not already connected, and asserts the connection is live before a
    	// transaction is opened on it.
    	if (!getConnectionMgr().isConnected(connection)) {
            getConnectionMgr().connect(connection);
            Assert.isTrue(getConnectionMgr().isConnected(connection));
    	}
    	returnValue[0] = connection;

    	ITransaction tx = null;
        try {
        	tx = getTransaction(connection);
			// The stored repository info is checked against the database before the agent is
			// looked up, in the same transaction.
			getConnectionMgr().checkCurrentInfoWithDb(connection);
			
        	ObjAgent agent;
        	try {
            	agent = (ObjAgent) getAgentMgr().findByName(agentName, connection);
        	} 
        	catch (AgileNoResultException e) {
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
    	// Synchronized, so the connected check and the disconnect cannot be split by another
    	// synchronized connection call on this instance.
    	fetchLogProvider().logBeginMethod(connection);
    	try {
            if (getConnectionMgr().isConnected(connection)) {
                getConnectionMgr().disconnect(connection);
            }
        }
        finally {
        	fetchLogProvider().logEndMethod();
        }
    }
    
    @Override
    public synchronized void connectWithTimeout(IConnection connection, boolean checkInfo) throws AgileException {
    	// Holds the instance lock for the whole timed connect. checkInfo is passed on unchanged.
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
    	// The connection manager builds the schema update statements inside this transaction, and
    	// they are returned as an array.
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
        // Retried on deadlock. This overload takes an Instance; the ObjInstantiable overload above
        // uses a different join point descriptor.
        try {
            return (EnmInstanceStatus) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure27(new Object[]{
                this, instance, Factory.makeJP(ajc$tjp_14, this, this, instance)
            }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    

    @Override
    public IConnection connect(String repositoryName) throws AgileException {
        // Looks up the connection by name and connects it only if needed. There is no logging, no
        // transaction and no lock; an unknown name propagates from the connection manager.
        IConnection connection = getConnectionMgr().getConnectionByName(repositoryName);
        if (!getConnectionMgr().isConnected(connection)) {
            getConnectionMgr().connect(connection);
        }
        return connection;
    }
    
    @Override
    public Set<ObjTaskDefinition<?>> getManagedTasks(AbstractAgent agent) throws AgileException {
    	// Re-reads and initializes the agent, then asks the agent manager for the execution units
    	// it manages, returned as a set of task definitions.
    	ITransaction tx = null;
        try {
        	tx = getTransaction(agent);
        	AbstractAgent agentRetrieved = getBaseMgr().findByUuid(agent);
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
    	// The instance manager picks the tasks assigned to the agent for execution, in the agent's
    	// repository transaction.
    	fetchLogProvider().logBeginMethod(agent);
    	ITransaction tx = null;
        try {
        	tx = getTransaction(agent);
        	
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
        // Re-reads the unit and asks the instance manager whether it is dispatched.
        ITransaction tx = null;
        try {
            tx = getTransaction(executionUnit);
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




	
	@Override
	public boolean isRunning(ObjExecutionUnit executionUnit) throws AgileException {

		// The running check works on the re-read unit, like isDispatched.
		ITransaction trans = null;
		try {
			trans = getTransaction(executionUnit);
			final ObjExecutionUnit oInternal = getExecutionUnitMgr().findByUuid(executionUnit);
			final boolean ret = getInstanceMgr().isRunning(oInternal);
			trans.commitTransaction();

			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public int countAgents(final ObjAgentCluster cluster) throws AgileDaoException {

		// Declared to throw only AgileDaoException. The cluster is passed to the agent manager as
		// given.
		fetchLogProvider().logBeginMethod(cluster);
		ITransaction trans = null;
		try {
			trans = getTransaction(cluster);
			final int ret = getAgentMgr().countAgents(cluster);
			trans.commitTransaction();
			fetchLogProvider().logReturnValue(ret);
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public int countChildren(final ObjGroup group) throws AgileException {
		// The group is passed to the execution unit manager as given, without a re-read.
		fetchLogProvider().logBeginMethod(group);
		ITransaction trans = null;
		try {
			trans = getTransaction(group);
			final int ret = getExecutionUnitMgr().countChildren(group);
			trans.commitTransaction();
			fetchLogProvider().logReturnValue(ret);
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void expand(final AgileEntity agileEntity, final ObjExecutionUnit executionUnit) throws AgileException {

		// Expands the variables of the entity in place, in the context of the given execution
		// unit, through the variable manager.
		fetchLogProvider().logBeginMethod(agileEntity);
		ITransaction trans = null;
		try {
			trans = getTransaction(agileEntity);
			getVariableMgr().expand(agileEntity, executionUnit);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public String expand(final String name, final AgileEntity agileEntity, final boolean withStyleTags) throws AgileException {

		// Expands a single name against the entity and returns the text. withStyleTags is passed
		// through unchanged.
		fetchLogProvider().logBeginMethod(name, agileEntity);
		ITransaction trans = null;
		try {
			trans = getTransaction(agileEntity);
			final String ret = getVariableMgr().expand(name, agileEntity, withStyleTags);
			trans.commitTransaction();
			fetchLogProvider().logReturnValue(ret);
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public int countLogEntriesByInstanceReference(final Instance instance) throws AgileException {

		// The instance-keyed count of log entries, taken inside the instance's repository
		// transaction.
		ITransaction trans = null;
		try {
			trans = getTransaction(instance);
			final int ret = getLogMgr().countByInstanceReference(instance);
			trans.commitTransaction();
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public Set<ObjExecutionUnit> getTriggers(final ObjEvent event) throws AgileException {

		fetchLogProvider().logBeginMethod(event);
		ITransaction trans = null;
		try {
			trans = getTransaction(event);
			// The event is re-read by uuid and then initialized before the event manager collects
			// its triggers.
			final ObjEvent oInternal = getBaseMgr().initialize(getBaseMgr().findByUuid(event));
			final Set<ObjExecutionUnit> ret = getEventMgr().getTriggers(oInternal);
			trans.commitTransaction();
			fetchLogProvider().logReturnValue(ret);
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	/**
	 * Finds the entity's connection through the connection manager, then defers to the connection
	 * overload. A null entity fails the assertion first.
	 */
	public ITransaction getTransaction(final AgileEntity entity) throws AgileDaoException {

		Assert.isNotNull(entity, "Cannot have a null Obj as parameter");
		final IConnection connection = getConnectionMgr().getConnection(entity);
		return getTransaction(connection);
	}

	/**
	 * Every transaction in this facade passes through here or through the connection manager's
	 * getTransaction directly. The null check gives a clear failure before the connection manager
	 * is reached.
	 */
	public ITransaction getTransaction(final IConnection connection) throws AgileDaoException {

		Assert.isNotNull(connection, "Cannot have a null Obj as parameter");
		return getConnectionMgr().getTransaction(connection);
	}

	// ---
	// Non transactional methods
	// ---

	// /////////////////////////////////////////////////////////////////////////////////
	// // ExecutionUnitMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void addChildNotTransactional(final ObjGroup parent, final ObjExecutionUnit child) throws AgileException {

		// Opens nothing: the link is added inside whatever transaction the caller already holds.
		getExecutionUnitMgr().addChild(parent, child);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// // AgentMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void addControlOnNotTransactional(final ObjAgent agent, final ObjEvent event) {
		// Adds the control link only in memory or in the caller's transaction; nothing is merged
		// here.
		getAgentMgr().addControlOn(agent, event);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// // AgentMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void removeControlOnNotTransactional(final ObjAgent agent, final ObjEvent objEvent) throws AgileException {
		// Removes the link without merging, like the add counterpart above.
		getAgentMgr().removeControlOn(agent, objEvent);
	}

	@Override
	public void addControlOnNotTransactional(final AbstractAgent agent, final ObjTaskDefinition taskDefinition) {

		// The task overload of addControlOnNotTransactional. It accepts any AbstractAgent, whereas
		// the event overload takes only ObjAgent.
		getAgentMgr().addControlOn(agent, taskDefinition);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// // AgentMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void removeControlOnNotTransactional(final ObjAgent agent, final ObjTaskDefinition taskDefinition) throws AgileException {

		// Caller-held transaction, as with the other NotTransactional calls.
		getAgentMgr().removeControlOn(agent, taskDefinition);
	}

	@Override
	public void removeControlOnAndMerge(final AbstractAgent ownerAgent, final ObjTaskDefinition objTaskDefinition) throws AgileException {

		// The transaction follows the task's connection. The task is initialized rather than
		// re-read by uuid, its control link is removed, and only the task is merged.
		ITransaction trans = null;

		try {
			trans = getTransaction(objTaskDefinition);
			final ObjTaskDefinition oInternal = getBaseMgr().initialize(objTaskDefinition);
			getAgentMgr().removeControlOn(ownerAgent, oInternal);
			getExecutionUnitMgr().merge(oInternal);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// // EventMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void addTriggerToNotTransactional(final ObjEvent event, final ObjExecutionUnit unit) {
		// Adds the trigger link without a transaction. The transactional addTriggerTo below
		// re-reads and merges both sides.
		getEventMgr().addTriggerTo(event, unit);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// // EventMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void removeTriggerToNotTransactional(final ObjEvent event, final ObjExecutionUnit executionUnit) throws AgileNoResultException {
		// Removes the trigger link within the caller's transaction.
		getEventMgr().removeTriggerTo(event, executionUnit);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// // EventMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void addCalendarNotTransactional(final ObjEventTime eventTime, final ObjCalendar calendar) {
		// Sets the time event's calendar through the event manager, inside the caller's
		// transaction.
		getEventMgr().setCalendar(eventTime, calendar);
	}

	@Override
	public void persist(final IConnection connection, final AgileEntity[] entities) throws AgileException {
		// Every entity is bound to this connection first, so the varargs persist below, which
		// takes its transaction from entities[0], runs against that same connection.
		for (final AgileEntity entity : entities) {
			entity.setRepository(connection);
		}
		persist(entities);
	}

	@Override
	public void persist(final AgileEntity... entities) throws AgileException {

		// As with merge(T...), entities[0] picks the transaction for the whole batch, so at least
		// one entity is needed. Opening it outside the try leaves nothing to roll back if it
		// fails.
		final ITransaction trans = getTransaction(entities[0]);

		try {
			for (final AgileEntity entity : entities) {
				try {
					// Managers are chosen by instanceof, tested in this order, and the first match
					// wins. Agents and anything that matches no branch go to the base manager.
					// Both calendar kinds go to the calendar manager.
					if (entity instanceof ObjAgent) {
						final ObjAgent oAgent = (ObjAgent) entity;
						getBaseMgr().persist(oAgent);
					} else if (entity instanceof ObjEvent) {
						final ObjEvent oEvt = (ObjEvent) entity;
						getEventMgr().persist(oEvt);
					} else if (entity instanceof ObjExecutionUnit) {
						final ObjExecutionUnit oTask = (ObjExecutionUnit) entity;
						getExecutionUnitMgr().persist(oTask);
					} else if (entity instanceof EventInstance) {
						final EventInstance evtInstance = (EventInstance) entity;
						getInstanceMgr().persist(evtInstance);
					} else if (entity instanceof ExecutionUnitInstance) {
						final ExecutionUnitInstance tInstance = (ExecutionUnitInstance) entity;
						getInstanceMgr().persist(tInstance);
					} else if (entity instanceof ObjCalendar) {
						final ObjCalendar oCalendar = (ObjCalendar) entity;
						getCalendarMgr().persist(oCalendar);
					} else if (entity instanceof ObjDateCalendar) {
						final ObjDateCalendar oCalendar = (ObjDateCalendar) entity;
						getCalendarMgr().persist(oCalendar);
					}
					else {
						getBaseMgr().persist(entity);
					}

				} catch (final AssertionFailedException e) {
					// Names the failing entity and stops the loop, so the finally block rolls back
					// every entity persisted so far.
					throw new AgileException("Error occurred while trying to persist " + entity, e);
				}
			}
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void persist(final Obj obj) throws AgileException, AgileDaoException {

		// A single Obj persisted through the base manager in its own transaction. The overloads
		// below choose other managers by static type.
		ITransaction trans = null;
		try {
			trans = getTransaction(obj);
			getBaseMgr().persist(obj);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void persist(final EventInstance entry) throws AgileException, AgileDaoException {

		// Event instances go through the instance manager rather than the base manager.
		ITransaction trans = null;
		try {
			trans = getTransaction(entry);
			getInstanceMgr().persist(entry);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void persist(final ExecutionUnitInstance entry) throws AgileException, AgileDaoException {

		// The execution unit instance overload, also through the instance manager.
		ITransaction trans = null;
		try {
			trans = getTransaction(entry);
			getInstanceMgr().persist(entry);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public <T extends AgileEntity> T findByUuid(final T argument) throws AgileException {

		// Looks the entity up by uuid inside its own repository transaction and returns the
		// managed copy after commit.
		ITransaction trans = null;
		try {
			trans = getTransaction(argument);
			final T ret = getBaseMgr().findByUuid(argument);
			trans.commitTransaction();
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void persist(final ObjEvent event) throws AgileException {

		// Events go through the event manager, the same choice the varargs persist makes.
		ITransaction trans = null;
		try {
			trans = getTransaction(event);
			getEventMgr().persist(event);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void persist(final ObjExecutionUnit unit) throws AgileException {

		// Execution units are persisted through their manager in one transaction.
		ITransaction trans = null;
		try {
			trans = getTransaction(unit);
			getExecutionUnitMgr().persist(unit);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void persist(final ObjLogEntry logEntry) throws AgileException {
		// Log entries go through the log manager rather than the base manager.
		ITransaction trans = null;
		try {
			trans = getTransaction(logEntry);
			getLogMgr().persist(logEntry);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void updateTimestampAllServices(final ObjAgent agent) throws AgileException {

		// Re-reads the agent, then updates the timestamp of each service it manages, all in one
		// transaction that commits or rolls back as a whole.
		ITransaction trans = null;
		try {
			trans = getTransaction(agent);
			final ObjAgent oInternalAgent = getAgentMgr().findByUuid(agent);
			final Set<ObjService> managedServices = getAgentMgr().getManagedServices(oInternalAgent);
			for (final ObjService service : managedServices) {
				getServiceMgr().updateTimestamp(service);
			}
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void updateTimestampAllAgent(final IConnection connection) throws AgileException {

		// Updates every agent's timestamp in one transaction. A failure on any agent rolls back
		// all of them.
		ITransaction trans = null;
		try {
			trans = getTransaction(connection);
			final Collection<ObjAgent> allAgents = getAgentMgr().getAllAgents(connection);
			for (final ObjAgent objAgent : allAgents) {
				getAgentMgr().updateTimestamp(objAgent);
			}
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}

	}

	@Override
	public ObjEventExecutionUnit addGeneratedEvent(final ObjExecutionUnit unit, final EnmInstanceStatus executionUnitStatus) throws AgileException {

		ITransaction trans = null;
		try {
			// The unit is re-read and fully initialized before the execution unit manager adds the
			// generated event for the given status. The new event is returned.
			trans = getTransaction(unit);
			final ObjExecutionUnit oInternal = getExecutionUnitMgr().findByUuid(unit);
			oInternal.initializeAll();
			final ObjEventExecutionUnit ret = getExecutionUnitMgr().addGeneratedEvent(oInternal, executionUnitStatus);
			trans.commitTransaction();
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public boolean hasParent(final ObjExecutionUnit unit) throws AgileException {

		// A yes-or-no parent check on the re-read unit.
		ITransaction trans = null;
		try {
			trans = getTransaction(unit);
			final ObjExecutionUnit oInternal = getExecutionUnitMgr().findByUuid(unit);
			final boolean ret = getExecutionUnitMgr().hasParent(oInternal);
			trans.commitTransaction();
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public ObjGroup getParent(final ObjExecutionUnit unit) throws AgileException {

		// Returns the parent group of the re-read unit, as the execution unit manager finds it.
		ITransaction trans = null;
		try {
			trans = getTransaction(unit);
			final ObjExecutionUnit oInternal = getExecutionUnitMgr().findByUuid(unit);
			final ObjGroup ret = getExecutionUnitMgr().getParent(oInternal);
			trans.commitTransaction();
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public boolean isObjectInRepository(final AgileEntity obj) throws AgileException {
		// An existence test by lookup. A found entity sets true. AgileNoResultException from
		// findByUuid is caught and gives false, with the finally block still rolling back and
		// logging. Any other exception propagates.
		ITransaction trans = null;
		boolean ret = false;
		try {
			trans = getTransaction(obj);
			getBaseMgr().findByUuid(obj);
			ret = true;
			trans.commitTransaction();
		} catch (final AgileNoResultException ex) {
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
		return ret;
	}

	@Override
	public Collection<ObjGroup> getAllObjectsObjGroup(final IConnection connection) throws AgileException {

		// Opened straight from the connection manager, which skips the facade's own null check on
		// the connection.
		final ITransaction trans = getConnectionMgr().getTransaction(connection);
		try {
			final Collection<ObjGroup> findAll = getExecutionUnitMgr().getAllGroups(connection);
			trans.commitTransaction();
			return findAll;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	/**
	 * Initializes the given entity in its own transaction; the call runs under the deadlock
	 * re-execution aspect.
	 */
	@Override
	public <T extends AgileEntity> T initialize(final T argument) throws AgileException {
		// Retried on deadlock. The body initializes the entity through the base manager inside its
		// own transaction.
		try {
			return (T) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure29(new Object[]{
				this, argument, Factory.makeJP(ajc$tjp_15, this, this, argument)
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public List<History> getHistoryEntries(final Instance instance, final int numItemsToRetrieve) throws AgileException {

		// The instance's history entries, as many as numItemsToRetrieve allows, returned as the
		// history manager gives them without further initialization.
		ITransaction trans = null;

		try {
			trans = getTransaction(instance);
			final List<History> entries = getHistoryMgr().getHistoryEntries(instance, numItemsToRetrieve);
			trans.commitTransaction();

			return entries;

		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}


	@Override
	public List<History> getHistory(final ObjInstantiable objInstantiable, final int numItemsToRetrieve) throws AgileException {

		// The definition-keyed history query. Each entry is initialized before commit, unlike the
		// instance-keyed version above.
		ITransaction trans = null;

		try {
			trans = getTransaction(objInstantiable);
			final List<History> entries = getHistoryMgr().getHistoryEntries(objInstantiable, numItemsToRetrieve);
			for (final History h : entries) {
				h.initializeAll();
			}

			trans.commitTransaction();

			return entries;

		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void removeControlOnAllObjectsWithAgents(final IConnection connection) throws AgileException {
		// Walks every workflow object after initializing the set. A task is cut from its abstract
		// agent, and an event from the agent the event manager reports for it. Objects with no
		// agent are left alone. A task with no agent skips the event check through continue.
		ITransaction trans = null;
		try {
			trans = getTransaction(connection);
			final Set<Obj> objs = getBaseMgr().initializeObjSet(getTransferMgr().findAllWorkflowObjects(connection));
			ObjAgent oAgent = null;

			// The two instanceof tests are independent, so one object could be handled by both
			// blocks.
			for (final Obj o : objs) {
				if (o instanceof ObjTaskDefinition) {
					final ObjTaskDefinition oCtd = (ObjTaskDefinition) o;
					final AbstractAgent oSa = oCtd.getAbstractAgent();

					if (oSa == null) {
						continue;
					}

					getAgentMgr().removeControlOn(oSa, oCtd);
				}

				if (o instanceof ObjEvent) {
					final ObjEvent oEvt = (ObjEvent) o;
					oAgent = getEventMgr().getAgent(oEvt);

					if (oAgent != null) {
						getAgentMgr().removeControlOn(oAgent, oEvt);
					}
				}
			}

			trans.commitTransaction();

		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void addAgentToCluster(final ObjAgent agent, final ObjAgentCluster cluster) throws AgileException {
		// The transaction follows the agent's connection. Both sides are re-read, the cluster adds
		// the agent, and both are merged so the membership is stored from each side.
		ITransaction trans = null;
		try {
			trans = getTransaction(agent);
			final ObjAgent oAgent = getAgentMgr().findByUuid(agent);
			final ObjAgentCluster oCluster = getAgentMgr().findByUuid(cluster);
			oCluster.addAgent(oAgent);
			getBaseMgr().merge(oCluster);
			getBaseMgr().merge(oAgent);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void removeAgentFromCluster(final ObjAgent agent, final ObjAgentCluster cluster) throws AgileException {
		// The reverse of addAgentToCluster: both sides are re-read, the agent is removed, and both
		// are merged before commit.
		ITransaction trans = null;
		try {
			trans = getTransaction(agent);
			final ObjAgent oAgent = getAgentMgr().findByUuid(agent);
			final ObjAgentCluster oCluster = getAgentMgr().findByUuid(cluster);
			oCluster.removeAgent(oAgent);
			getBaseMgr().merge(oAgent);
			getBaseMgr().merge(oCluster);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}



	@Override
	public void addControlOnAndMerge ( final AbstractAgent agent, final ObjEvent event) throws AgileException{
		// The transaction follows the agent's connection. Both sides are initialized in place
		// rather than re-read by uuid, linked, and then merged through their own managers.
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
			this.getEventMgr().merge(eventRefreshed);
			
			transaction.commitTransaction();
		}finally{
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public void addControlOnAndMerge ( final AbstractAgent agent, final ObjTaskDefinition task) throws AgileException{
		// The task counterpart: the agent is merged through the base manager and the task through
		// the execution unit manager.
		ITransaction transaction = null;
		try {		
			transaction = getTransaction(agent);
			final ObjTaskDefinition unitRefreshed = this.getBaseMgr().initialize(task);
			final AbstractAgent agentRefreshed = this.getBaseMgr().initialize(agent);
			//addControl
			this.getAgentMgr().addControlOn(agentRefreshed, unitRefreshed);
			
			//merge two entities
			this.getBaseMgr().merge(agentRefreshed);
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
		// Every workflow object of the repository, as the transfer manager collects them, returned
		// without further loading.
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
		// Re-reads the agent so the agent manager collects its services from a managed copy.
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
			// Loads the unit fully and, when it is not a group, loads its task implementation as
			// well. The last instance is then initialized before commit.
			transaction = getTransaction(executionUnit);
			final ObjExecutionUnit executionUnitRefreshed = this.getExecutionUnitMgr().findByUuid(executionUnit);
					
			executionUnitRefreshed.initializeAll();
			
			// Any execution unit whose type is not GROUP is cast to ObjTaskDefinition here, so
			// every non-group unit must be a task.
			if (!Enms.GROUP.equals(executionUnitRefreshed.getObjType())) {
				((ObjTaskDefinition)executionUnitRefreshed).getTaskImplementation().initializeAll();
			}
			
			final ExecutionUnitInstance instance = this.getInstanceMgr().getLastInstance(executionUnitRefreshed);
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
		
		// Searches across Obj.class, so a match of any kind counts. The cast to T is unchecked.
		return (T) this.findUniqueByName(name, Obj.class, connection);
	}
	
	@Override
	public <T extends Obj> T findUniqueByName(final String name, final Class<T> clazz, final IConnection connection) throws AgileException {
		ITransaction transaction = null;
		try {
			// Zero matches returns null, one returns that object, and more than one fails the
			// assertion. This differs from prepareTaskForExecution, which throws on zero.
			transaction = getTransaction(connection);
			final List<T> tList = this.getBaseMgr().findByName(name, clazz, connection);
			
			Assert.isTrue ( tList.size() <= 1, "Object with the same name already exists. Please change the object's name." );
			
			final T t = tList.isEmpty() ? null : tList.get(0);
			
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
			// The DAO comes from the connection manager. The entity found by uuid and class is
			// fully initialized before commit.
			final T t = this.getConnectionMgr().getDAOService(connection, IBaseDao.class).findByUUID(clazz, uuid);
			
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
		// The transaction follows the event's connection. Both sides are re-read, linked by the
		// event manager, and merged through their own managers.
		ITransaction transaction = getTransaction(event);
		try{
			
			final ObjEvent eventRefreshed = this.getEventMgr().findByUuid(event);
			final ObjExecutionUnit unitRefreshed = this.getExecutionUnitMgr().findByUuid(unit);
			
			this.getEventMgr().addTriggerTo(eventRefreshed, unitRefreshed);
			
			this.getEventMgr().merge(eventRefreshed);
			this.getExecutionUnitMgr().merge(unitRefreshed);
			
			transaction.commitTransaction();
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public void addParticipantNotTransactional(final ObjEventLogic eventLogic, final ObjEvent ... events) throws AgileException{
		
		// Each given event joins the same logic event. With no events, nothing happens. No
		// transaction is opened.
		for (final ObjEvent event : events) {
			
			this.getEventMgr().addParticipation(event, eventLogic);
		}
	}
	
	@Override
	public void addParticipant(final ObjEvent event, final ObjEventLogic eventLogic) throws AgileException {
		// Both sides are re-read and linked, but only the logic event is merged, so its side of
		// the participation is what gets stored explicitly.
		ITransaction transaction = getTransaction(event);
		try{
			final ObjEvent eventRefreshed = this.getEventMgr().findByUuid(event);
			final ObjEventLogic eventLogicRefreshed = this.getEventMgr().findByUuid(eventLogic);
				
			this.getEventMgr().addParticipation(eventRefreshed, eventLogicRefreshed);
			
			this.getEventMgr().merge(eventLogicRefreshed);
			transaction.commitTransaction();
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
		
	}
	
	@Override
	public void removeParticipant(final ObjEvent event, final ObjEventLogic eventLogic) throws AgileException {
		// The removal counterpart of addParticipant, also merging only the logic event.
		ITransaction transaction = getTransaction(event);
		try {
			final ObjEvent eventRefreshed = this.getEventMgr().findByUuid(event);
			final ObjEventLogic eventLogicRefreshed = this.getEventMgr().findByUuid(eventLogic);
				
			this.getEventMgr().removeParticipation(eventRefreshed, eventLogicRefreshed);
			
			this.getEventMgr().merge(eventLogicRefreshed);
			transaction.commitTransaction();
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
		
	}
	
	@Override
	public ObjEvent getTrigger(final ObjExecutionUnit executionUnit) throws AgileException {
		// Returns the event that triggers the re-read unit, as the execution unit manager finds
		// it.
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
		try {
			// Retried on deadlock. Its body initializes the instance through the instance manager,
			// not the base manager.
			return (T) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure31(new Object[]{
				this, instance, Factory.makeJP(ajc$tjp_16, this, this, instance)
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
	
	@Override
	public <T extends Instance> T initializeAll (final T instance) throws AgileException {
		// Initializes through the instance manager and then calls initializeAll on the result, all
		// before commit. It is not retried.
		ITransaction transaction = null;
		try {
			transaction = getTransaction(instance);
			T result = this.getInstanceMgr().initialize(instance);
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
		// The Obj counterpart: the base manager initializes the object and initializeAll loads the
		// rest before commit.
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
			// Re-reads the event and fully initializes its last instance before returning it.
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
			// Works for any instantiable: the re-read definition's last instance is fully
			// initialized before commit.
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
		try {
			// Retried on deadlock. The body asks the instance manager for the last instance and
			// returns that instance's agent.
			return (ObjAgent) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure33(new Object[]{
				this, instantiable, Factory.makeJP(ajc$tjp_17, this, this, instantiable)
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
	
	@Override
	public Set<ObjEventExecutionUnit> getGeneratedEvents(final ObjExecutionUnit unit) throws AgileException {
		// Returns the re-read unit's own set of generated events after loading each event's name,
		// triggers, repository and last instance reference.
		fetchLogProvider().logBeginMethod(unit);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(unit);
			final ObjExecutionUnit unitRefreshed = this.getBaseMgr().findByUuid(unit);
			Set<ObjEventExecutionUnit> returnValue = unitRefreshed.getGeneratedEvents();
			
			// touch the lazy associations while the transaction is open
			for (final ObjEventExecutionUnit event : returnValue) {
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
		try {
			// Retried on deadlock. It is declared to throw only AgileDaoException, but rethrow$
			// passes on whatever the body throws, checked or not.
			DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure35(new Object[]{
				this, serviceID, agent, connection, Factory.makeJP(ajc$tjp_18, this, this, new Object[]{serviceID, agent, connection})
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
	
	@Override
	public void sendMessageToServiceAdHoc(final String serviceID, final IConnection connection) throws AgileDaoException {
		try {
			// The ad hoc variant carries no agent. It is retried the same way.
			DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure37(new Object[]{
				this, serviceID, connection, Factory.makeJP(ajc$tjp_19, this, this, serviceID, connection)
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
	
	//***************************************************
	// 	Instance Management
	//***************************************************
	@Override
	public Set<EventInstance> getParticipantsInstances(final EventInstance instance) throws AgileException {
		// Returns the participants set of the re-read event instance after commit.
		ITransaction transaction = null;
		try {
			transaction = getTransaction(instance);
			final EventInstance instanceRefreshed = this.getInstanceMgr().findByUuid(instance);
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
		
		// No transaction: the date joins the calendar inside whatever transaction the caller
		// holds.
		this.getCalendarMgr().addDateCalendar(calendar,dateCalendar);
	}
	
	@Override
	public void addDateCalendarTransactional(final ObjCalendar calendar, final ObjDateCalendar dateCalendar)
		throws AgileException, AgileNoResultException {
		// Same call as the NotTransactional version, but inside the calendar's own transaction.
		// The calendar is not re-read.
		ITransaction transaction = null;
		try {
			transaction = getTransaction(calendar);
			this.getCalendarMgr().addDateCalendar(calendar, dateCalendar);
			transaction.commitTransaction();
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public Collection<? extends AgileEntity> getObjectsOfClass (IConnection connection, Class clazz) throws AgileException {
		// The DAO is obtained from DAOFactory for the connection rather than through the
		// connection manager. clazz is a raw Class, so any entity class can be passed.
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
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
		// Loads the repository's entries, touches each one's permissions and, for static entries,
		// its context name, so they can be read after commit.
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			final List<Entry> result = this.getEntryMgr().loadEntries(connection);
			
			for (Entry entry : result) {
				entry.getPermissions().size();
				entry.accept(new Visitor(){
					@Override
					public void visitStaticEntry(StaticEntry entry) throws AgileException {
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
		// The event manager toggles the external event and returns the result inside the event's
		// transaction.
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
		try {
			// Retried on deadlock. forceNewInstance is boxed with Conversions.booleanObject for
			// both the closure and the three-argument join point.
			return (ObjEventExternal) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure39(new Object[]{
				this, event, desiredStatus, Conversions.booleanObject(forceNewInstance),
				Factory.makeJP(ajc$tjp_20, this, this, new Object[]{event, desiredStatus, Conversions.booleanObject(forceNewInstance)})
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
	
	@Override
	public void exportToXML(IConnection source, String output, IProgressMonitor monitor) throws AgileException {
		// Exports the connection's content to the output path inside one transaction. The monitor
		// is passed to the transfer manager as given.
		ITransaction transaction = null;
		try {
			transaction = getTransaction(source);
			this.getTransferMgr().exportToXML(source, output, monitor);
			transaction.commitTransaction();
		}finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void importFromXML(String fileName, String license, IConnection connection, IProgressMonitor monitor) throws AgileException {
		// Destructive. It drops the repository, recreates the base schema, then imports the file,
		// stores an optional license key and writes a new Info, with those last steps in one
		// transaction. Progress runs 5 for the drop, 5 for the create, 80 for the import
		// sub-monitor and 10 after commit, out of 100.
		Assert.isNotNull(fileName);
		Assert.isNotNull(connection);
		
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("Import from XML", 100);
		
		// The file check comes before any drop, so a missing file leaves the repository untouched.
		if (!FileUtil.fileExists(fileName)) {
			throw new AgileException("File not found: " + fileName);
		}
		if (!getConnectionMgr().isConnected(connection)) {
			getConnectionMgr().connect(connection);
		}
		
		// Drop and create run outside the transaction. If the import below fails, its rollback
		// leaves the freshly created base repository in place.
		getConnectionMgr().dropRepository(connection);
		monitor.worked(5);
		getConnectionMgr().createBaseRepository(connection);
		monitor.worked(5);

		// Import data
		ITransaction transaction = null;

		try {
			transaction = getTransaction(connection);
			getTransferMgr().importFromXML(fileName, connection, new SubProgressMonitor(monitor, 80));
			
			if(license != null) {
				Key key = new Key(license, connection);
				// The key is validated before it is persisted. A rejected key throws and rolls
				// back the whole import.
				KeyUtil.validateKey(key);
				getBaseMgr().persist(key);
			}
			getConnectionMgr().createAndPersistInfo(connection);
			transaction.commitTransaction();
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
		monitor.worked(10);
		monitor.done();
	}

	@Override
	public void importArchive(String fileName, String license, IConnection connection, boolean reset, boolean withHistory, IProgressMonitor monitor) throws AgileException {
		// With reset, the repository is dropped and recreated for 5 plus 5 units; without reset,
		// 10 units are reported at once. The unzip then adds 5, the workflow import 30, the commit
		// 5 and the optional history 50. That totals 100 with history and 50 without.
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("Import Archive", 100);
		
		Assert.isNotNull(fileName);
		Assert.isNotNull(connection);
		
		if (!FileUtil.fileExists(fileName)) {
			throw new AgileException("File not found: " + fileName);
		}
		if (reset) {
			getConnectionMgr().dropRepository(connection);
			monitor.worked(5);
			getConnectionMgr().createBaseRepository(connection);
			monitor.worked(5);
		} else {
			monitor.worked(10);
		}

		// Import data
		ITransaction transaction = null;

		// The archive is unpacked to a temporary folder, which must contain workflow.xml at its
		// top level.
		File temporaryArchiveFolder = TransferMgr.unzipArchive(fileName);
		
		monitor.worked(5);
		try {
			transaction = getTransaction(connection);
			getTransferMgr().importFromXML(temporaryArchiveFolder.getAbsolutePath() + "/workflow.xml", connection, new SubProgressMonitor(monitor, 30));
			
			if(license != null) {
				Key key = new Key(license, connection);
				KeyUtil.validateKey(key);
				getBaseMgr().persist(key);
			}
			getConnectionMgr().createAndPersistInfo(connection);
			transaction.commitTransaction();
			monitor.worked(5);
			// The history import runs after the workflow transaction has committed, so a failure
			// there leaves the imported workflow in place.
			if (withHistory) {
				getTransferMgr().importEHistory(connection, temporaryArchiveFolder, new SubProgressMonitor(monitor, 50));
			}
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
		monitor.done();
	}

	@Override
	public ObjServiceDispatcher getServiceDispatcher(ObjAgent agent) throws AgileException  {
		// Re-reads the agent and touches the dispatcher service's name, enabled flag and alive
		// flag, so they can be read after commit.
		ITransaction transaction = null;
		try {
			transaction = getTransaction(agent);
			agent = getBaseMgr().findByUuid(agent);
			ObjServiceDispatcher returnValue = agent.getServiceDispatcher();
			returnValue.getName();
			returnValue.isEnabled();
			returnValue.isAlive();
			transaction.commitTransaction();
			return returnValue;

		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public ObjServiceEvent getServiceEvent(ObjAgent agent) throws AgileException  {
		// Same shape as getServiceDispatcher, touching only the event service's name.
		ITransaction transaction = null;
		try {
			transaction = getTransaction(agent);
			agent = getBaseMgr().findByUuid(agent);
			ObjServiceEvent returnValue = agent.getServiceEvent();
			returnValue.getName();
			transaction.commitTransaction();
			return returnValue;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public ObjServiceExecution getServiceExecution(ObjAgent agent) throws AgileException {
		// Touches only the name of the execution service before commit.
		ITransaction transaction = null;

		try {
			transaction = getTransaction(agent);
			agent = getBaseMgr().findByUuid(agent);
			ObjServiceExecution returnValue = agent.getServiceExecution();
			returnValue.getName();
			transaction.commitTransaction();
			return returnValue;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public ObjServiceReport getServiceReport(ObjAgent agent) throws AgileException {
		// Touches only the name of the report service before commit.
		ITransaction transaction = null;
		
		try {
			transaction = getTransaction(agent);
			agent = getBaseMgr().findByUuid(agent);
			ObjServiceReport returnValue = agent.getServiceReport();
			returnValue.getName();
			transaction.commitTransaction();
			return returnValue;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public ObjService getService(ObjAgent agent, Class<?> clazz) throws AgileException {
		// Picks the service by exact class equality, so a subclass or any other class gives null.
		// Each branch opens its own transaction.
		if (ObjServiceEvent.class.equals(clazz)) {
			return getServiceEvent(agent);
		}
		if (ObjServiceExecution.class.equals(clazz)) {
			return getServiceExecution(agent);
		}
		if (ObjServiceDispatcher.class.equals(clazz)) {
			return getServiceDispatcher(agent);
		}
		if (ObjServiceReport.class.equals(clazz)) {
			return getServiceReport(agent);
		}
		return null;
	}

	@Override
	public <T extends Instance> ObjAgent getAgent(T instance) throws AgileException {
		// Re-reads the instance, then re-reads the agent it refers to by uuid, so the returned
		// agent is a managed copy from this transaction.
		ITransaction transaction = null;

		try {
			transaction = getTransaction(instance);
			T instanceRefreshed = getBaseMgr().findByUuid(instance);
			ObjAgent returnValue = getBaseMgr().findByUuid(instanceRefreshed.getAgent());
			transaction.commitTransaction();
			return returnValue;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void resetDatabase(IConnection connection) throws AgileException {
		// Deletes all instances and history first, then every entity of each concrete class in the
		// registry except services, then all Lookup rows, in one transaction. A failure anywhere
		// rolls back the whole reset.
		ITransaction transaction = null;

		try {
			transaction = getTransaction(connection);
			getInstanceMgr().deleteAllInstancesAndHistoryEntries(connection);

			AgileEntityRegistry agileEntityRegistry = CorePlugin.getAgileEntityRegistry();
			IBaseDao dao = DAOFactory.getDAOFactory(connection).getDAOService(IBaseDao.class);
			for (Class<? extends AgileEntity> entityClass : agileEntityRegistry.getConcreteAgileEntitySet()) {
				Collection<?> objects = dao.findAll(entityClass);
				
				for (Object entity : objects) {
					// Services are kept
					if(entity instanceof ObjService) {
						continue;
					}
					dao.delete(entity);
				}
			}
			
			for(Lookup lk : dao.findAll(Lookup.class)) {
				dao.delete(lk);
			}

			transaction.commitTransaction();
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public <T extends AgileEntity> Collection<T> findByClass(IConnection connection, Class<T> clazz) throws AgileException {
		// Delegates with initializeAll set to false, so the entities come back without further
		// loading.
		return findByClass(connection, clazz, false);
	}

	@Override
	public <T extends AgileEntity> Collection<T> findByClass(IConnection connection, Class<T> clazz, boolean initializeAll) throws AgileException {
		ITransaction transaction = null;

		try {
			transaction = getTransaction(connection);
			// With initializeAll, each result is fully loaded before commit; without it, the
			// entities are returned as the base manager gave them.
			Collection<T> results = getBaseMgr().findByClass(connection, clazz);
			if (initializeAll) {
				for (T t : results) {
					t.initializeAll();
				}
			}
			transaction.commitTransaction();
			return results;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}

	}

	@Override
	public PropertyWrapper buildPropertyWrapper(AgileEntity entity) throws AgileException {
		ITransaction transaction = null;

		try {
			transaction = getTransaction(entity);
			// The adapter is taken from the re-read entity. The finally block calls
			// rollbackIfActive directly, which has the same effect as
			// rollbackTransactionIfRunning.
			AgileEntity refreshed = getBaseMgr().findByUuid(entity);
			PropertyWrapper wrapper = (PropertyWrapper) refreshed.getAdapter(PropertyWrapper.class);
			transaction.commitTransaction();
			return wrapper;
		}
		finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public StaticEntry readStaticEntry(String key, IConnection connection) throws AgileException {
		ITransaction transaction = null;
		try {
			// The transaction is opened straight from the connection manager. The static entry
			// found for the key is logged and returned.
			transaction = getConnectionMgr().getTransaction(connection);
			StaticEntry returnValue = getEntryMgr().readStaticEntry(key, connection);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(returnValue);
			return returnValue;
		}
		finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public int updateStaticEntry(String key, String value, IConnection connection) throws AgileException {
		ITransaction transaction = null;
		try {
			// The int returned by the entry manager is passed back unchanged.
			transaction = getConnectionMgr().getTransaction(connection);
			int returnValue = getEntryMgr().updateStaticEntry(key, value, connection);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(returnValue);
			return returnValue;
		}
		finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public <T extends AgileEntity> T initializeForTest(T obj) throws AgileException {
		ITransaction transaction = null;
		try {
			// Re-reads the entity and walks it with a Visitor that touches nearly every
			// association by kind, so the whole graph can be read once the transaction has closed.
			transaction = getTransaction(obj);
			T objectRefreshed = getBaseMgr().findByUuid(obj);
			// Touch associations so they are loaded while the transaction is open
			objectRefreshed.accept(new Visitor() {

				@Override
				public void visitObj(Obj object) throws AgileException {
					super.visitObj(object);
					object.getPermissions().size();
					object.getCategories().size();
				}
				
				@Override
				public void visitTask(ObjTaskDefinition<? extends TaskImplementation> objTaskDefinition) throws AgileException {
					super.visitTask(objTaskDefinition);
					objTaskDefinition.getTaskImplementation().initializeAll();
					objTaskDefinition.getSlots().size();
				}
				
				@Override
				public void visitExecutionUnit(ObjExecutionUnit object) throws AgileException {
					super.visitExecutionUnit(object);
					if (object.getTriggeredBy() != null) {
						object.getTriggeredBy().getName();
					}
					object.getGeneratedEvents().size();
					object.getContextEntries().size();
				}
				
				@Override
				public void visitGroup(ObjGroup group) throws AgileException {
					super.visitGroup(group);
					group.toString();
					group.getEvents().size();
					group.getExecutionUnits().size();
					group.getEntries().size();
				}
				
				@Override
				public void visitEvent(ObjEvent event) throws AgileException {
					super.visitEvent(event);
					event.getTriggers().size();
					event.getParticipations().size();
				}
				
				@Override
				public void visitLogicEvent(ObjEventLogic event) throws AgileException {
					super.visitLogicEvent(event);
					event.getParticipants().size();
				}
				
				@Override
				public void visitEventTime(ObjEventTime event) throws AgileException {
					super.visitEventTime(event);
					// Reading the calendar reference loads it. Its excluded dates are loaded only
					// when both the calendar and the set are present.
					event.getCalendar();
					if (event.getCalendar() != null && event.getCalendar().getExcludedDates() != null) {
						event.getCalendar().getExcludedDates().size();
					}
				}

				@Override
				public void visitCluster(ObjAgentCluster cluster) throws AgileException {
					super.visitCluster(cluster);
					cluster.getChildren().size();
				}

				@Override
				public void visitAgent(ObjAgent agent) throws AgileException {
					super.visitAgent(agent);
					agent.getManagedEvents().size();
					// getRepository is called on each of the three services only to load them.
					agent.getServiceDispatcher().getRepository();
					agent.getServiceEvent().getRepository();
					agent.getServiceExecution().getRepository();
				}

				@Override
				public void visitEventExecutionUnit(ObjEventExecutionUnit object) throws AgileException {
					super.visitEventExecutionUnit(object);
					object.getExecutionUnit().getName();
				}

				@Override
				public void visitInstantiable(ObjInstantiable object) throws AgileException {
					super.visitInstantiable(object);
					if (object.getAbstractAgent() != null) {
						object.getAbstractAgent().getName();
					}
					if (object.getGroup() != null) {
						object.getGroup().getName();
						object.getGroup().toString();
					}
					if (object.getLastInstanceRef() != null) {
						object.getLastInstanceRef().getLastHistoryEntry();
					}
				}

				@Override
				public void visitStaticEntry(StaticEntry staticEntry) throws AgileException {
					super.visitStaticEntry(staticEntry);
					if (staticEntry.getContext() != null) {
						staticEntry.getContext().getName();
					}
					staticEntry.getValue();
				}

				@Override
				public void visit(History history) throws AgileException {
					super.visit(history);
					history.getHistoryStartDateTime();
					history.getHistoryEndDateTime();
				}

				@Override
				public void visitCalendar(ObjCalendar object) throws AgileException {
					super.visitCalendar(object);
					object.getExcludedDates().size();
				}

				@Override
				public void visitUDEvent(ObjUDEvent object) throws AgileException {
					super.visitUDEvent(object);
					object.getCodeList().size();
				}

				@Override
				public void visitResource(ObjResource object) throws AgileException {
					super.visitResource(object);
					object.getSlots().size();
				}

				@Override
				public void visitEventInstance(EventInstance eventInstance) throws AgileException {
					super.visitEventInstance(eventInstance);
					eventInstance.getParticipatesIn().size();
					eventInstance.getParticipants().size();
				}

				@Override
				public void visitInstance(Instance instance) throws AgileException {
					super.visitInstance(instance);
					// Requires a non-null last history entry, since its status is read straight
					// away.
					instance.getLastHistoryEntry();
					instance.getLastHistoryEntry().getStatus();
					instance.getLastDefinitions().size();
					instance.getHistories().size();
				}
				
			});
			transaction.commitTransaction();
			return objectRefreshed;
		}
		finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public void stopSystemDispatcher(IConnection connection) throws AgileException {
		// Stops the dispatcher service of the first agent, in findByClass order, whose dispatcher
		// is alive and STARTED. The break means at most one service is stopped.
		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);

			for (ObjAgent agent : getBaseMgr().findByClass(connection, ObjAgent.class)) {
				if(agent.getServiceDispatcher().isAlive() && agent.getServiceDispatcher().getStatus().equals(EnmServiceStatus.STARTED)) {
					getServiceMgr().stopService(agent.getServiceDispatcher());
					break;
				}
			}
			transaction.commitTransaction();

		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public EnmServiceStatus getSystemDispatcherStatus(IConnection connection) throws AgileException {

		// Returns STARTED when any agent's dispatcher is alive and STARTED, because the status
		// assigned is the one just compared equal to STARTED. Otherwise it returns null.
		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			EnmServiceStatus status = null;
			for (ObjAgent agent : getBaseMgr().findByClass(connection, ObjAgent.class)) {
				if(agent.getServiceDispatcher().isAlive() && agent.getServiceDispatcher().getStatus().equals(EnmServiceStatus.STARTED)) {
					status = agent.getServiceDispatcher().getStatus();
				}
			}
			transaction.commitTransaction();
			return status;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public <T extends Instance> T initializeForExecution(T instance) throws AgileException {
		ITransaction transaction = null;
		try {
			// Re-reads the instance, retrieves its status, and loads its definition by kind.
			transaction = getTransaction(instance);

			final T returnInstance = getBaseMgr().findByUuid(instance);
			returnInstance.retrieveStatus();
			// Load the definition the instance needs while the transaction is open
			returnInstance.getObjectDefinition().accept(new Visitor() {
				@Override
				public void visitInstantiable(ObjInstantiable obj) throws AgileException {
					super.visitInstance(returnInstance);
					if (obj.getGroup() != null) {
						obj.getGroup().getName();
						obj.getGroup().toString();
					}
				};

				@Override
				public void visitEvent(ObjEvent obj) throws AgileException {
					super.visitEvent(obj);
					obj.initializeAll();
					// The fully loaded event replaces the instance's definition, so the caller
					// gets the initialized copy.
					returnInstance.setObjectDefinition(obj);
					obj.getParticipations().size();
				};

				@Override
				public void visitLogicEvent(ObjEventLogic obj) throws AgileException {
					super.visitLogicEvent(obj);
					obj.getParticipants().size();
				};

				@Override
				public void visitTask(ObjTaskDefinition<? extends TaskImplementation> obj) throws AgileException {
					super.visitTask(obj);
					obj.initializeAll();
					// Tasks likewise replace the instance's definition with the fully initialized
					// copy.
					returnInstance.setObjectDefinition(obj);
				};

				@Override
				public void visitUDEvent(ObjUDEvent obj) throws AgileException {
					super.visitUDEvent(obj);
					obj.getCodeList().size();
				};
			});
			transaction.commitTransaction();

			return returnInstance;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public <T extends AgileEntity> Collection<T> getObjectsByType(IConnection connection, String type, AgileEnumeration enmType, Class<T> clazz) throws AgileException {
		// Objects are found by type through the DAO for the connection, and each one is fully
		// initialized before commit.
		fetchLogProvider().logBeginMethod(connection, type, enmType, clazz);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);

			IBaseDao dao = DAOFactory.getDAOFactory(connection).getDAOService(IBaseDao.class);
			Collection<T> objects = dao.findByType(type, enmType, clazz);

			for (T object : objects) {
				object.initializeAll();
			}
			transaction.commitTransaction();
			return objects;

		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public <T extends AgileEntity> T visit(T object, IVisitor visitor) throws AgileException {
		// Runs a caller-supplied visitor over the re-read entity inside its transaction, so the
		// visitor can follow lazy links. The re-read copy is returned.
		fetchLogProvider().logBeginMethod(object.getRepository());
		ITransaction transaction = null;
		try {
			transaction = getTransaction(object);
			object = getBaseMgr().findByUuid(object);
			object.accept(visitor);
			transaction.commitTransaction();
			return object;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	private void rollbackTransactionIfRunning(ITransaction tx) throws AgileDaoException {
		// null means getTransaction never returned, so there is nothing to roll back. Otherwise
		// rollbackIfActive decides whether anything is still open, which lets the finally blocks
		// call this after a successful commit.
		if (tx == null) {
			return;
		}
		tx.rollbackIfActive();
	}


	/**
	 * {@inheritDoc}
	 */
	public void mergeWorkflow(WorkflowDiff diff, IConnection connection, IProgressMonitor monitor) 
	throws AgileException {
		// Applies the workflow diff to the connection through the transfer manager in one
		// transaction, passing the monitor unchanged.
		fetchLogProvider().logBeginMethod(diff, connection);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			getTransferMgr().mergeWorkflow(diff, connection, monitor);
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void importEHistory(IConnection connection, File jar, IProgressMonitor monitor) 
	throws AgileException {
		// Opens no transaction here and has no finally, so the end log is written only when the
		// history import returns normally.
		fetchLogProvider().logBeginMethod(connection, jar);
		getTransferMgr().importEHistory(connection, jar, monitor);
		fetchLogProvider().logEndMethod();
}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void exportEHistory(IConnection connection, File jar, Date startDate, Date endDate, IProgressMonitor monitor) 
	throws AgileException {
		// The start and end dates go unchanged to the transfer manager, which exports the history
		// inside this transaction.
		fetchLogProvider().logBeginMethod(connection, jar);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			getTransferMgr().exportEHistory(connection, jar, startDate, endDate, monitor);
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public Workflow addAllToWorkflow(IConnection connection, Collection<AgileEntity> entities, IProgressMonitor monitor) 
	throws AgileException {
		// The connection only chooses the transaction. The transfer manager builds the workflow
		// from the given entities.
		fetchLogProvider().logBeginMethod(connection, entities);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			Workflow workflow = getTransferMgr().addAllToWorkflow(entities, monitor);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(workflow);
			return workflow;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<Permission> getPermissionsByObj(Obj obj) throws AgileException {
		// Reads the object's permissions through the auth manager in its repository transaction.
		fetchLogProvider().logBeginMethod(obj);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(obj);
			List<Permission> permissions = getAuthMgr().getPermissionsByObj(obj);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(permissions);
			return permissions;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List<Permission> getPermissionsByRole(Role role) throws AgileException {
		// The role counterpart. delete(Obj) uses the same auth manager call to remove a role's
		// permissions.
		fetchLogProvider().logBeginMethod(role);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(role);
			List<Permission> permissions = getAuthMgr().getPermissionsByRole(role);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(permissions);
			return permissions;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ObjGroup getTopGroup(ObjInstantiable obj) throws AgileException {
		// The base manager finds the topmost group above the object.
		fetchLogProvider().logBeginMethod(obj);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(obj);
			ObjGroup group = getBaseMgr().getTopGroup(obj);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(group);
			return group;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int countAgentsReservedThreads(IConnection connection) throws AgileException {
		// The agent manager's count for the connection is logged and then returned.
		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			int reservedThreads = getAgentMgr().countAgentsReservedThreads(connection);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(reservedThreads);
			return reservedThreads;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<ObjAgent> getDispatcherAgents(IConnection connection) throws AgileDaoException {
		// Declared to throw only AgileDaoException, like countAgents.
		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			Collection<ObjAgent> agents = getAgentMgr().getDispatcherAgents(connection);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(agents);
			return agents;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<StaticEntry> getStaticEntriesWithContext(ObjExecutionUnit executionUnit) throws AgileException {
		// The static entries that carry a context for the unit, as the entry manager returns them.
		fetchLogProvider().logBeginMethod(executionUnit);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(executionUnit);
			List<StaticEntry> entries = getEntryMgr().getStaticEntriesWithContext(executionUnit);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(entries);
			return entries;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<EnmInstanceStatus> getValidStatuses(ObjInstantiable objectDefinition, final EnmInstanceStatus status) throws AgileException {
		// No transaction is opened; the definition is used as passed. The visitor chooses the
		// state machine by the definition's kind and lists every status reachable from the given
		// one. The result is written into a one-element array because the anonymous class can only
		// capture effectively final locals.
		final Object[] returnValue = new Object[]{0};
		objectDefinition.accept(new Visitor() {
			// If the base Visitor reaches more than one of these overrides for a single
			// definition, only the first one sets the result; the flag makes the rest skip.
			boolean visited = false;

			@Override
			public void visitEventTime(ObjEventTime eventTime)
					throws AgileException {
				super.visitEventTime(eventTime);
				if (!visited) {
					// The map for the starting status has transitions as keys and next statuses as
					// values.
					Map<Object, Object> map = (Map) BusinessLogic.this.getStateMgr().getFsmEventTime().getAllStartStateToMap().get(status);
					returnValue[0] = getNextStatuses(map);
					visited = true;
				}
			}

			@Override
			public void visitEvent(ObjEvent event) throws AgileException {
				super.visitEvent(event);
				if (!visited) {
					Map<Object, Object> map = (Map) BusinessLogic.this.getStateMgr().getFsmEvent().getAllStartStateToMap().get(status);
					returnValue[0] = getNextStatuses(map);
					visited = true;
				}
			}

			@Override
			public void visitGroup(ObjGroup group) throws AgileException {
				super.visitGroup(group);
				if (!visited) {
					Map<Object, Object> map = (Map) BusinessLogic.this.getStateMgr().getFsmGroup().getAllStartStateToMap().get(status);
					returnValue[0] = getNextStatuses(map);
					visited = true;
				}
			}

			@Override
			public void visitExecutionUnit(ObjExecutionUnit executionUnit)
					throws AgileException {
				super.visitExecutionUnit(executionUnit);
				if (!visited) {
					Map<Object, Object> map = (Map) BusinessLogic.this.getStateMgr().getFsmExecutionUnit().getAllStartStateToMap().get(status);
					returnValue[0] = getNextStatuses(map);
					visited = true;
				}
			}
			
			private List<EnmInstanceStatus> getNextStatuses(Map<Object, Object> map) {
				List<EnmInstanceStatus> nextStatuses = new ArrayList<EnmInstanceStatus>();
				// One status per transition key, in the map's iteration order. For example,
				// {T1→RUNNING, T2→CANCELLED} gives [RUNNING, CANCELLED]. Duplicate targets are
				// kept.
				for (Object transition : map.keySet()) {
					EnmInstanceStatus nextStatus = (EnmInstanceStatus) map.get(transition);
					nextStatuses.add(nextStatus);
				}
				return nextStatuses;
			}
		});
		return (List<EnmInstanceStatus>) returnValue[0];
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void pauseGroup(ObjGroup group) throws AgileException {
		// Recursive. If the group can be paused, it gets a new instance with a PAUSED history
		// entry, and then each child that is a group goes through the same steps. Non-group
		// children are not touched. A group that cannot be paused stops the descent at that level.
		ObjGroup topGroup = group;
		boolean pausable = canPauseGroup(topGroup);
		if (pausable) {
			createHistoryInstance(topGroup, EnmInstanceStatus.PAUSED);
			for (ObjExecutionUnit execUnit : topGroup.getExecutionUnits()) {
				if (execUnit instanceof ObjGroup) {
					ObjGroup childGroup = (ObjGroup) execUnit;
					pauseGroup(childGroup);
				}
			}
		} else {
			return;
		}	
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void resumeGroup(ObjGroup group) throws AgileException {
		// Reads up to the two latest instances of the group. When two come back, the status of the
		// last list element goes into the new history entry; otherwise status stays null.
		// Subgroups are then resumed the same way.
		ObjGroup topGroup = group;
		EnmInstanceStatus status = null;
		boolean resumable = canResumeGroup(topGroup);
		if (resumable) {
			List<ExecutionUnitInstance> instances = getInstanceEntries(topGroup, 2, 0);
			if (instances.size() > 1) {
				status = instances.get(instances.size() - 1).retrieveStatus();
			}
			createHistoryInstance(topGroup, status);
			for (ObjExecutionUnit execUnit : topGroup.getExecutionUnits()) {
				if (execUnit instanceof ObjGroup) {
					ObjGroup childGroup = (ObjGroup) execUnit;
					resumeGroup(childGroup);
				}
			}
		} else {
			return;
		}
	}
	
	/**
	 * Each call creates a new instance, registers it as the unit's last instance, and persists it
	 * before attaching a history entry with the given status, which is persisted and linked as the
	 * last entry. The instance is then merged.
	 */
	private void createHistoryInstance(ObjExecutionUnit executionUnit, EnmInstanceStatus status) throws AgileException { 
		ITransaction transaction = null;
		try {
			transaction = getTransaction(executionUnit);
			//initialize the execution unit
			ObjExecutionUnit topGroup = getBaseMgr().initialize(executionUnit);
			//create new instance
			ExecutionUnitInstance instance = new ExecutionUnitInstance(topGroup);
			//register it as the last instance
			topGroup.addLastInstance(instance);
			topGroup.setLastInstanceRef(instance);
			getBaseMgr().persist(instance);
			//create new history
			IConnection connection = getConnectionMgr().getConnection(topGroup);
			History history = new History(connection);
			history.setInstance(instance);
			history.setStatus(status);
			getBaseMgr().persist(history);
			//set the history as last entry of the instance
			instance.setLastHistoryEntry(history);
			getBaseMgr().merge(instance);
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean canPauseGroup(ObjGroup group) throws AgileException {
		// Errors reading the status give false. A null status gives true. PAUSED or any final
		// status gives false, and any other status gives true.
		EnmInstanceStatus status = null;
		try {
			status = getStatus(group);
		} catch (AgileException ae) {
			return false;
		}
		if (status != null && (EnmInstanceStatus.PAUSED.equals(status) || status.isFinalStatus())) {
			return false;
		}
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean canResumeGroup(ObjGroup group) throws AgileException {
		// Only a readable PAUSED status gives true. An error while reading the status leaves it
		// null, which gives false.
		EnmInstanceStatus status = null;
		try {
			status = getStatus(group);
		} catch (AgileException ae) {
		}
		if (status != null && EnmInstanceStatus.PAUSED.equals(status)) {
			return true;
		}
		return false;
	}
	
	/**
	 * The statuses are passed unchanged, as varargs, to the execution unit manager, which filters
	 * the tasks below the top group.
	 */
	public List<ObjTaskDefinition<? extends TaskImplementation>> getTasksWithStatus(IConnection connection, ObjGroup topGroup, 
			EnmInstanceStatus... statuses) throws AgileException {
		fetchLogProvider().logBeginMethod(connection, statuses);
		ITransaction transaction = null;
		try {
			transaction = this.getTransaction(connection);
			List<ObjTaskDefinition<? extends TaskImplementation>> tasks = getExecutionUnitMgr().getTasksWithStatus(connection, topGroup, statuses);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(tasks);
			return tasks;
		} finally {
			this.rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	//re-executed with delay when a deadlock occurs
	@DeadlockExceptionReexecuteAspect.ReexecuteWithDelay()
	public List<Instance> getEventNonLogicInstancesReadyToExecute(ObjAgent agent, List<Instance> usedInstances) throws AgileException {
		// The annotation marks the method for the retry aspect, while the body also calls
		// reexecuteWithDelay explicitly. The body combines two sources of instances and drops
		// those in usedInstances.
		try {
			return (List<Instance>) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure41(new Object[]{
				this, agent, usedInstances, Factory.makeJP(ajc$tjp_21, this, this, agent, usedInstances)
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	//re-executed with delay when a deadlock occurs
	@DeadlockExceptionReexecuteAspect.ReexecuteWithDelay()
	public List<Instance> getEventLogicInstancesReadyToExecute(ObjAgent agent, List<Instance> usedInstances) throws AgileException {
		// The logic-event counterpart of the non-logic query, with the same shape and the same
		// retry handling.
		try {
			return (List<Instance>) DeadlockExceptionReexecuteAspect.aspectOf().reexecuteWithDelay(new BusinessLogic$AjcClosure43(new Object[]{
				this, agent, usedInstances, Factory.makeJP(ajc$tjp_22, this, this, agent, usedInstances)
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public InstanceProperties getInstanceProperties(Instance instance) throws AgileException {
		// Reads the instance's properties through the instance manager, logging them before
		// return.
		fetchLogProvider().logBeginMethod(instance);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(instance);
			InstanceProperties fileProperties = getInstanceMgr().getInstanceProperties(instance);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(fileProperties);
			return fileProperties;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void persist(InstanceProperties fileProperties) throws AgileException {
		// Persists the properties through the base manager in the transaction of their own
		// repository.
		fetchLogProvider().logBeginMethod(fileProperties);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(fileProperties);
			getBaseMgr().persist(fileProperties);
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeExpiredLicenseKeys(IConnection connection) throws AgileException {
		// Each key is checked with validateExpiredKey. A key that throws AgileLicenseException is
		// deleted, and the others are kept. Any other exception aborts the loop and rolls back all
		// deletions.
		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			Collection<Key> allKeys = getBaseMgr().findByClass(connection, Key.class);
			for (Key key : allKeys) {
				try {
					KeyUtil.validateExpiredKey(key);
				} catch (AgileLicenseException ae) {
					getBaseMgr().delete(key);
				}
			}
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ExecutionUnitInstance> getLastInstancesOfGroups(IConnection connection, List<ObjInstantiable> groups, int status,
			List<EnmInstanceStatus> statusesNotIn) throws AgileException {
		// The int status and the statusesNotIn list go unchanged to the instance manager.
		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getConnectionMgr().getTransaction(connection); 
			List<ExecutionUnitInstance> instances = getInstanceMgr().getLastInstancesOfGroups(connection, groups, status, statusesNotIn);
			//eager fetching
			for (Instance instance : instances) {
				instance.initializeAll();
			}
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(instances);
			return instances;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ExecutionUnitInstance> getLastInstancesOfTasks(IConnection connection, List<ObjInstantiable> objectDefinitions, int status,
			List<EnmInstanceStatus> statusesNotIn, List<ObjAgent> agentsNotNull) throws AgileException {
		// The task counterpart, adding agentsNotNull to the filters passed through.
		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getConnectionMgr().getTransaction(connection);
			List<ExecutionUnitInstance> instances = getInstanceMgr().getLastInstancesOfTasks(connection, objectDefinitions, status, statusesNotIn, agentsNotNull);
			//eager fetching
			for (Instance instance : instances) {
				instance.initializeAll();
			}
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(instances);
			return instances;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ObjGroup> getTopGroups(IConnection connection) throws AgileException {
		// The manager's collection is copied into a new ArrayList, so the caller gets a List it
		// can change without touching the manager's collection.
		ITransaction transaction = null;
		try {
			transaction = getConnectionMgr().getTransaction(connection);
			List<ObjGroup> topGroups = new ArrayList<ObjGroup>();
			
			topGroups.addAll(getExecutionUnitMgr().getAllTopGroups(connection));
			
			transaction.commitTransaction();
			return topGroups;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getWaitTime(ExecutionUnitInstance lastInstance) throws AgileException {
		// The value is computed by the execution unit manager for the last instance inside that
		// instance's transaction.
		ITransaction transaction = null;
		try {
			transaction = getTransaction(lastInstance);
			long delta = getExecutionUnitMgr().getWaitTime(lastInstance);
			transaction.commitTransaction();
			return delta;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getExecutionTime(ExecutionUnitInstance instance) throws AgileException {
		// Mirrors getWaitTime for the execution time of an instance.
		ITransaction transaction = null;
		try {
			transaction = getTransaction(instance);
			long delta = getExecutionUnitMgr().getExecutionTime(instance);
			transaction.commitTransaction();
			return delta;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * Re-reads the agent by uuid, sets the four daemon fields, and merges. The merged copy is
	 * logged and returned.
	 */
	@Override
	public ObjAgent updateAgentDaemon(ObjAgent agentDefinition, String agentDaemonName, String agentDaemonHostname,
			EnmDaemonType agentDaemonType, EnmAgentUdpPortStatus udpPortStatus) throws AgileException {
		
		fetchLogProvider().logBeginMethod(agentDefinition, agentDaemonName, agentDaemonHostname, agentDaemonType, udpPortStatus);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(agentDefinition);
			
			// reload the agent definition by its uuid
			ObjAgent syncedAgentDefinition = getBaseMgr().findByUuid(agentDefinition);
			
			syncedAgentDefinition.setDaemonName(agentDaemonName);
			syncedAgentDefinition.setDaemonHostname(agentDaemonHostname);
			syncedAgentDefinition.setDaemonType(agentDaemonType);
			syncedAgentDefinition.setUdpPortStatus(udpPortStatus);
			
			syncedAgentDefinition = getBaseMgr().merge(syncedAgentDefinition);
			
			transaction.commitTransaction();

			fetchLogProvider().logReturnValue(syncedAgentDefinition);
			return syncedAgentDefinition;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * Plain accessors for the injected managers. The facade reads every manager through these
	 * getters rather than the fields.
	 */
	public IAgentMgr getAgentMgr() {
		return agentMgr;
	}

	public void setAgentMgr(IAgentMgr agentMgr) {
		this.agentMgr = agentMgr;
	}

	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}

	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}


	public IInstanceMgr getInstanceMgr() {
		return instanceMgr;
	}

	public void setInstanceMgr(IInstanceMgr instanceMgr) {
		this.instanceMgr = instanceMgr;
	}

	public IServiceMgr getServiceMgr() {
		return serviceMgr;
	}

	public void setServiceMgr(IServiceMgr serviceMgr) {
		this.serviceMgr = serviceMgr;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	public IEventMgr getEventMgr() {
		return eventMgr;
	}

	public void setEventMgr(IEventMgr eventMgr) {
		this.eventMgr = eventMgr;
	}

	public ITransferMgr getTransferMgr() {
		return transferMgr;
	}

	public void setTransferMgr(ITransferMgr transferMgr) {
		this.transferMgr = transferMgr;
	}

	public IObservableMgr getObservableMgr() {
		return observableMgr;
	}

	public void setObservableMgr(IObservableMgr reference) {
		this.observableMgr = reference;
	}

	public IStateMgr getStateMgr() {
		return stateMgr;
	}

	public void setStateMgr(IStateMgr stateMgr) {
		this.stateMgr = stateMgr;
	}

	public IEventTimeMgr getEventTimeMgr() {
		return eventTimeMgr;
	}

	public void setEventTimeMgr(IEventTimeMgr eventTimeMgr) {
		this.eventTimeMgr = eventTimeMgr;
	}

	public IHistoryMgr getHistoryMgr() {
		return historyMgr;
	}

	public void setHistoryMgr(IHistoryMgr historyMgr) {
		this.historyMgr = historyMgr;
	}

	public IDispatcherMgr getDispatcherMgr() {
		return dispatcherMgr;
	}

	public void setDispatcherMgr(IDispatcherMgr dispatcherMgr) {
		this.dispatcherMgr = dispatcherMgr;
	}

	public ICalendarMgr getCalendarMgr() {
		return calendarMgr;
	}

	public void setCalendarMgr(ICalendarMgr calendarMgr) {
		this.calendarMgr = calendarMgr;
	}

	public IEntryMgr getEntryMgr() {
		return entryMgr;
	}

	public void setEntryMgr(IEntryMgr staticMgr) {
		this.entryMgr = staticMgr;
	}

	public IVariableMgr getVariableMgr() {
		return variableMgr;
	}

	public void setVariableMgr(IVariableMgr variableMgr) {
		this.variableMgr = variableMgr;
	}
	
	public ILogMgr getLogMgr() {
		return logMgr;
	}

	public void setLogMgr(ILogMgr logMgr) {
		this.logMgr = logMgr;
	}

	public IResourceMgr getResourceMgr() {
		return resourceMgr;
	}

	public void setResourceMgr(IResourceMgr resourceMgr) {
		this.resourceMgr = resourceMgr;
	}

	public IAuthMgr getAuthMgr() {
		return authMgr;
	}

	public void setAuthMgr(IAuthMgr authMgr) {
		this.authMgr = authMgr;
	}

	public IReportingMgr getReportingMgr() {
		return reportingMgr;
	}

	public void setReportingMgr(IReportingMgr reportingMgr) {
		this.reportingMgr = reportingMgr;
	}

	public IServiceTimerMgr getServiceTimerMgr() {
		return serviceTimerMgr;
	}

	public void setServiceTimerMgr(IServiceTimerMgr serviceTimerMgr) {
		this.serviceTimerMgr = serviceTimerMgr;
	}

	public IXMLImportExportMgr getXMLImportExportMgr() {
		return xmlImportExportMgr;
	}
	
	public void setXMLImportExportMgr(IXMLImportExportMgr xmlImportExportMgr) {
		this.xmlImportExportMgr = xmlImportExportMgr;		
	}

	/**
	 * Looked up through LogUtil on every call rather than cached in a field.
	 */
	private ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(BusinessLogic.class);
	}

	
	@Override
	public List<Entry> loadEntriesOfEntityAndItsAncestors(Obj obj) throws AgileException {
		ITransaction transaction = null;
		try {
			// The transaction follows the object's connection while the entries of the object and
			// its ancestors are loaded and touched.
			transaction = getTransaction(obj);
			
			// 1. fetch entries
			List<Entry> result = getEntryMgr().loadEntriesOfEntityAndItsAncestors(obj);
			
			// 2. eager load certain relationships
			for (Entry entry : result) {
				entry.getPermissions().size();// eager load permissions
				
				entry.accept(new Visitor() {
					@Override
					public void visitStaticEntry(StaticEntry entry) throws AgileException {
						if (entry.getContext() != null) {
							entry.getContext().getName();// lazy load name of the context
						}
					}

				});
			}
			
			transaction.commitTransaction();
			return result; 
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}	
	

	@Override
	public void updateAwfVersion(IConnection connection, String version) throws AgileException, AgileDaoException {
		
		// Exactly one Info must exist in the repository. Zero or two or more fail isLegal before
		// anything changes. The version is stored on that single Info and merged.
		Assert.isNotNull(connection, "Cannot have a null Obj as parameter");
		fetchLogProvider().logBeginMethod(connection, version);

		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			
			Collection<Info> infos = getBaseMgr().findByClass(connection, Info.class);
			Assert.isLegal(infos.size() == 1, "Exactly one Info is allowed in repository");
			Info info = infos.iterator().next();
			
			info.setAwfVersion(version);
			getBaseMgr().merge(info);
			
			transaction.commitTransaction();
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	
	/***************************************************************/
	/* LOGGING INTERCEPTION OF METHODS===== 					   */
	/***************************************************************/

	/*
	 * getStatus
	 */	
	static final EnmInstanceStatus getStatus_aroundBody0(BusinessLogic self, ObjInstantiable instantiable, JoinPoint joinPoint) {
		// The static body for the retried getStatus(ObjInstantiable). It takes the facade as self
		// and passes any throwable through rethrow$, so it needs no throws clause while checked
		// exceptions still escape.
		try {
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(instantiable);
				
				ObjInstantiable retrieved = self.getBaseMgr().findByUuid(instantiable);
				
				EnmInstanceStatus status = self.getInstanceMgr().getStatus(retrieved);
				
				transaction.commitTransaction();
				
				self.fetchLogProvider().logReturnValue(status);
				return status;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
	
		
	/*
	 * updateUnitStatus
	 */	
	static final ObjTaskDefinition updateUnitStatus_aroundBody2(BusinessLogic self, ObjTaskDefinition unit, EnmInstanceStatus status, int retry, JoinPoint joinPoint) {
		try {
			// Returns the re-read unit, not a value from the instance manager. The retry count
			// arrives as a plain int here.
			self.fetchLogProvider().logBeginMethod(unit, status, retry);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(unit);
				
				ObjTaskDefinition refreshedUnit = self.getBaseMgr().findByUuid(unit);
				
				self.getInstanceMgr().updateUnitStatus(refreshedUnit, status, retry);
				
				transaction.commitTransaction();
				
				return refreshedUnit;  
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}


	/*
	 * setStatus of an execution unit
	 */	
	static final ObjExecutionUnit setStatus_aroundBody4(BusinessLogic self, ObjExecutionUnit unit,
			EnmInstanceStatus status, JoinPoint joinPoint) {
		try {
			// Two steps. A unit with no last instance first gets one with an INITIALIZED history
			// entry; then a history entry with the requested status is added and made the last
			// one. For example, a fresh unit given RUNNING ends up with INITIALIZED followed by
			// RUNNING, and RUNNING is the last.
			self.fetchLogProvider().logBeginMethod(unit, status);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(unit);

				// The connection is looked up once and used for every History created below.
				IConnection connection = self.getConnectionMgr().getConnection(unit);
				ObjExecutionUnit refreshedUnit = self.getBaseMgr().initialize(unit);
				
				// instantiate unit with default history entry
				if (refreshedUnit.getLastInstanceRef() == null) {
					
					// needed to ensure both sides of connection
					ExecutionUnitInstance instance = new ExecutionUnitInstance(refreshedUnit);
					refreshedUnit.addLastInstance(instance);
					refreshedUnit.setLastInstanceRef(instance);

					self.getBaseMgr().persist(instance);

					History history = new History(connection);
					history.setInstance(instance);
					history.setStatus(EnmInstanceStatus.INITIALIZED);
					self.getBaseMgr().persist(history);
					
					instance.setLastHistoryEntry(history);
					self.getBaseMgr().merge(instance);
				}
				
				// now set the provided status
				History history = new History(connection);
				history.setInstance(refreshedUnit.getLastInstanceRef());
				history.setStatus(status);
				self.getBaseMgr().persist(history);
				
				refreshedUnit.getLastInstanceRef().setLastHistoryEntry(history);
				self.getBaseMgr().merge(refreshedUnit.getLastInstanceRef());

				transaction.commitTransaction();

				return refreshedUnit;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
	
	
	/*
	 * setStatus of an agent
	 */	
	static final ObjAgent setStatus_aroundBody6(BusinessLogic self, ObjAgent agent, EnmAgentStatus status, JoinPoint joinPoint) {
		try {
			// Re-reads the agent and lets the agent manager set its status. The manager's returned
			// agent is logged and passed back.
			self.fetchLogProvider().logBeginMethod(agent, status);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(agent);

				ObjAgent agentTemp = self.getBaseMgr().findByUuid(agent);
				ObjAgent returnAgent = self.getAgentMgr().setStatus( agentTemp , status);
								
				transaction.commitTransaction();
								
				self.fetchLogProvider().logReturnValue(returnAgent);
				return returnAgent;	
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * setStatus of a service
	 */	
	static final ObjService setStatus_aroundBody8(BusinessLogic self, ObjService service, EnmServiceStatus status, JoinPoint joinPoint) {
		try {
			// The service counterpart, returning what the service manager's setStatus returns.
			self.fetchLogProvider().logBeginMethod(service, status);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(service);
				
				ObjService serviceTemp = self.getBaseMgr().findByUuid(service);
				ObjService returnService = self.getServiceMgr().setStatus(serviceTemp, status);
								
				transaction.commitTransaction();
				 
				self.fetchLogProvider().logReturnValue(returnService);
				return returnService;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * setStatus of an event
	 */	
	static final ObjEvent setStatus_aroundBody10(BusinessLogic self, ObjEvent event, EnmInstanceStatus status, Date timestamp, JoinPoint joinPoint) {
		try {
			// The event is passed to the instance manager without a re-read. The timestamp may be
			// null when this comes from the two-argument setStatus.
			self.fetchLogProvider().logBeginMethod(event, status);
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(event);
				
				ObjEvent eventModified = self.getInstanceMgr().setStatus(event, status, timestamp);
				
				transaction.commitTransaction();
				
				self.fetchLogProvider().logReturnValue(eventModified);
				return eventModified;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * setStatus of an event without timestamp
	 */	
	static final ObjEvent setStatus_aroundBody12(BusinessLogic self, ObjEvent event, EnmInstanceStatus status, JoinPoint joinPoint) {
		try {
			// Calls the public timestamped setStatus, so this body runs through that method's lock
			// and its own retry wrapper again.
			return self.setStatus(event, status, null);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * getFireDates
	 */	
	static final List getFireDates_aroundBody14(BusinessLogic self, EventInstance instance, JoinPoint joinPoint) {
		try {
			// Re-reads the event instance before the event time manager computes its fire dates.
			self.fetchLogProvider().logBeginMethod(instance);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(instance);
				
				EventInstance refreshedInstance = self.getBaseMgr().findByUuid(instance);
				List dates = self.getEventTimeMgr().getFireDates(refreshedInstance);
				
				transaction.commitTransaction();
				
				self.fetchLogProvider().logReturnValue(dates);
				return dates;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * fillTimeHoles
	 */	
	static final void fillTimeHoles_aroundBody16(BusinessLogic self, ObjEventTime event, List dates, JoinPoint joinPoint) {
		try {
			// The event is initialized before the time manager fills its holes from the given
			// dates.
			self.fetchLogProvider().logBeginMethod(event);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(event);
				
				event = self.getBaseMgr().initialize(event);
				self.getEventTimeMgr().fillTimeHoles(event, dates);
				
				transaction.commitTransaction();
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * getNextStatus
	 */	
	static final EnmInstanceStatus getNextStatus_aroundBody18(BusinessLogic self, ObjInstantiable instantiable, EnmTransition transitionEvent, JoinPoint joinPoint) {
		try {
			self.fetchLogProvider().logBeginMethod(instantiable, transitionEvent);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(instantiable);
				
				ObjInstantiable instantiableRefreshed = self.getBaseMgr().findByUuid(instantiable);
				// The current status is read from the last history entry of the definition's last
				// instance, so both must be present.
				EnmInstanceStatus currentStatus = instantiableRefreshed.getLastInstanceRef().getLastHistoryEntry().getStatus();
				EnmInstanceStatus nextStatus = self.getStateMgr().getNextStatus(instantiableRefreshed, currentStatus, transitionEvent);

				transaction.commitTransaction();
				
				self.fetchLogProvider().logReturnValue(nextStatus);
				return nextStatus;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
	
	
	/*
	 * dispatch
	 */	
	static final Set dispatch_aroundBody20(BusinessLogic self, ObjAgent dispatcher, JoinPoint joinPoint) {
		try {
			// Dispatch runs in three stages, each in a fresh transaction with a freshly
			// initialized dispatcher: top groups, then sub groups, then tasks. A later failure
			// does not undo earlier commits. The set from the task stage is what gets returned.
			self.fetchLogProvider().logBeginMethod(dispatcher);
			
			// 1. create top groups
			ITransaction transaction = null;
			
			try {
				transaction = self.getTransaction(dispatcher);
				self.getDispatcherMgr().dispatchTopGroups(self.getBaseMgr().initialize(dispatcher));
				transaction.commitTransaction();
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
			}
			
			// 2. create sub groups
			try {
				transaction = self.getTransaction(dispatcher);
				self.getDispatcherMgr().dispatchSubGroups(self.getBaseMgr().initialize(dispatcher));
				transaction.commitTransaction();
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
			}

			// 3. create tasks
			try {
				transaction = self.getTransaction(dispatcher);
				Set returnValue = self.getDispatcherMgr().dispatchTasks(self.getBaseMgr().initialize(dispatcher));

				transaction.commitTransaction();
				
				self.fetchLogProvider().logReturnValue(returnValue);
				return returnValue;
			} finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * getExecutionUnitInstancesToCancel
	 */	
	static final List getExecutionUnitInstancesToCancel_aroundBody22(BusinessLogic self, List instances, IConnection connection, JoinPoint joinPoint) {
		try {
			// Opens the transaction for the given connection and asks the execution unit manager
			// which of the instances should be cancelled.
			self.fetchLogProvider().logBeginMethod(instances, connection);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(connection);
				
				List returnList = self.getExecutionUnitMgr().getInstancesToCancel(instances);
								
				transaction.commitTransaction();
		
				self.fetchLogProvider().logReturnValue(returnList);
				return returnList;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

		static final void updateStatus_aroundBody24(BusinessLogic businessLogic,
				final ObjEventLogic eventLogic,JoinPoint joinPoint
				) {
			try {
				// Re-reads the logic event before the event manager updates its status.
				businessLogic.fetchLogProvider().logBeginMethod(eventLogic);
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(eventLogic);
					ObjEventLogic eventLogicEntity = businessLogic.getBaseMgr()
							.findByUuid(eventLogic);
					businessLogic.getEventMgr().updateStatus(eventLogicEntity);
					transaction.commitTransaction();

				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}

		}

		static final EnmInstanceStatus getStatus_aroundBody26(BusinessLogic businessLogic,
				final Instance instance,JoinPoint joinPoint) {
			try {
				// Re-reads the instance, asks the instance manager for its status, and logs it
				// after commit.
				businessLogic.fetchLogProvider().logBeginMethod(instance);
				EnmInstanceStatus retval = null;
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(instance);
					Instance instanceEntity = businessLogic.getBaseMgr()
							.findByUuid(instance);
					retval = businessLogic.getInstanceMgr().getStatus(instanceEntity);
					transaction.commitTransaction();
					businessLogic.fetchLogProvider().logReturnValue(retval);
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}

				return retval;
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}
	
		static final AgileEntity initialize_aroundBody28(BusinessLogic businessLogic,
				final AgileEntity entity,JoinPoint joinPoint) {
			// Writes no begin log, only the end log in the finally block.
			try {
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(entity);
					AgileEntity retval = businessLogic.getBaseMgr().initialize(entity);
					transaction.commitTransaction();
					return retval;
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}

		}
		
	
		static final Instance initialize_aroundBody30(BusinessLogic businessLogic,
				final Instance instance,JoinPoint joinPoint) {
			// Initializes through the instance manager, matching initializeAll(Instance) without
			// the initializeAll call.
			try {
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(instance);
					Instance retval = businessLogic.getInstanceMgr().initialize(instance);
					transaction.commitTransaction();
					return retval;
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}

		}
		
		static final ObjAgent getAgentFromLastInstance_aroundBody32(BusinessLogic businessLogic,
				final ObjInstantiable instantiable,JoinPoint joinPoint) {
			try {
				// Asks the instance manager for the last instance of the re-read definition and
				// returns that instance's agent.
				businessLogic.fetchLogProvider().logBeginMethod(instantiable);
				ObjAgent retval = null;
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(instantiable);
					ObjInstantiable instantiableRefreshed = businessLogic.getBaseMgr().findByUuid(instantiable);
					instantiableRefreshed.getLastInstanceRef();
			        Instance instance = businessLogic.getInstanceMgr().getLastInstance(instantiableRefreshed);
					retval = instance.getAgent();
					transaction.commitTransaction();
					businessLogic.fetchLogProvider().logReturnValue(retval);
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}

				return retval;
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}
		
		
	
		static final void sendMessageToService_aroundBody34(BusinessLogic businessLogic,
				final String serviceID,final ObjAgent agent,final IConnection connection,JoinPoint joinPoint) {
			try {
				// The message goes out through the service timer manager inside the connection's
				// transaction.
				businessLogic.fetchLogProvider().logBeginMethod(serviceID, agent, connection);
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(connection);
					businessLogic.getServiceTimerMgr().sendMessageToService(serviceID,agent,connection);
					transaction.commitTransaction();
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}

		}

		static final void sendMessageToServiceAdHoc_aroundBody36(BusinessLogic businessLogic,
				final String serviceID,final IConnection connection,JoinPoint joinPoint) {
			try {
				// The ad hoc variant, with the same transaction handling and no agent.
				businessLogic.fetchLogProvider().logBeginMethod(serviceID, connection);
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(connection);
					businessLogic.getServiceTimerMgr().sendMessageToServiceAdHoc(serviceID,connection);
					transaction.commitTransaction();
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}

		}

		

		static final ObjEventExternal updateStatus_aroundBody38(BusinessLogic businessLogic,
				final ObjEventExternal event, final EnmInstanceStatus desiredStatus,
				final boolean forceNewInstance,JoinPoint joinPoint) {
			try {
				// The event is passed to the event manager without a re-read, along with the
				// desired status and the flag.
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(event);
					
					ObjEventExternal retval = businessLogic
							.getEventMgr()
							.updateStatus(event, desiredStatus,
									forceNewInstance);
					transaction.commitTransaction();
					return retval;
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}

		}
		
	
		@SuppressWarnings("unchecked")
		static final List getEventNonLogicInstancesReadyToExecute_aroundBody40(BusinessLogic businessLogic,final ObjAgent agent,final List usedInstances,JoinPoint joinPoint) {
			// Builds the list from two sources: instances the event manager returns for the ready
			// non-logic events, and the ready event instances in noEventInstances. For the latter,
			// frequency and time events get checkActivationStatus set to false. Members of
			// usedInstances are removed by equals at the end.
			try {
				businessLogic.fetchLogProvider().logBeginMethod(agent);
				Assert.isNotNull(agent);
				Assert.isNotNull(usedInstances);
				
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(agent);
							
					Collection events = businessLogic.getEventMgr().getEventsNonLogicReadyForEvaluation(agent);
					IConnection connection = businessLogic.getConnectionMgr().getConnection(agent);
					List returnList = businessLogic.getEventMgr().getInstancesForEvents(connection, events);
					Collection noEventInstances = businessLogic.getEventMgr().getEventInstancesNonLogicReadyForEvaluation(agent);
					for (Instance instance : (Collection<Instance>) noEventInstances) {
						com.zendenia.core.base.bo.ObjInstantiable def = instance.getObjectDefinition();
						if (def != null) {
							def.accept(new ObjInstantiable.BusinessLogicVisitor() {
								
								@Override
								public void visitObjFrequencyEvent(ObjFrequencyEvent paramObjEventFrequency) {
									instance.setCheckActivationStatus(false);
								}
								
								@Override
								public void visitObjEventTime(ObjEventTime paramObjEventTime) {
									instance.setCheckActivationStatus(false);
								}
								
								@Override
								public void visitObjEvent(ObjEvent paramObjEventDefinition) {
								}
							});
						}
					}
					returnList.addAll(noEventInstances);
					returnList.removeAll(usedInstances);
					transaction.commitTransaction();
					businessLogic.fetchLogProvider().logReturnValue(returnList);
					return returnList;
			    } finally {
			    	businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}
		

		
		@SuppressWarnings("unchecked")
		static final List getEventLogicInstancesReadyToExecute_aroundBody42(BusinessLogic businessLogic,final ObjAgent agent,final List usedInstances,JoinPoint joinPoint) {
			// The logic-event mirror of the body above, using the event manager's logic-ready
			// queries.
			try {
				businessLogic.fetchLogProvider().logBeginMethod(agent);
				Assert.isNotNull(agent);
				Assert.isNotNull(usedInstances);
				
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(agent);
							
					Collection events = businessLogic.getEventMgr().getEventsLogicReadyForEvaluation(agent);
					IConnection connection = businessLogic.getConnectionMgr().getConnection(agent);
					List returnList = businessLogic.getEventMgr().getInstancesForEvents(connection,events);
					
					Collection noEventInstances = businessLogic.getEventMgr().getEventInstancesLogicReadyForEvaluation(agent);
					for (Instance instance : (Collection<Instance>) noEventInstances) {
						com.zendenia.core.base.bo.ObjInstantiable def = instance.getObjectDefinition();
						if (def != null) {
							def.accept(new ObjInstantiable.BusinessLogicVisitor() {
								
								@Override
								public void visitObjFrequencyEvent(ObjFrequencyEvent paramObjEventFrequency) {
									instance.setCheckActivationStatus(false);
								}
								
								@Override
								public void visitObjEventTime(ObjEventTime paramObjEventTime) {
									instance.setCheckActivationStatus(false);
								}
								
								@Override
								public void visitObjEvent(ObjEvent paramObjEventDefinition) {
								}
							});
						}
					}
					returnList.addAll(noEventInstances);
					returnList.removeAll(usedInstances);
					transaction.commitTransaction();
					businessLogic.fetchLogProvider().logReturnValue(returnList);
					return returnList;
			    } finally {
			    	businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}

		// Builds the static join point descriptors of the woven methods.
		private static void ajc$preClinit() {
			// One Factory for the class. Each makeSJP below fills the matching ajc$tjp field, and
			// the joined parameter-name strings are the argument names the aspects see.
			Factory factory = new Factory("BusinessLogic.java", BusinessLogic.class);
			ajc$tjp_0 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.base.bo.ObjInstantiable", "instantiable",
					"com.zendenia.core.exceptions.AgileException", "com.zendenia.core.enumeration.EnmInstanceStatus"), 440);
			ajc$tjp_1 = factory.makeSJP("method-execution",
					factory.makeMethodSig("21", "updateUnitStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.executionUnit.bo.ObjTaskDefinition:com.zendenia.core.enumeration.EnmInstanceStatus:int",
					"unit:status:retry", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.executionUnit.bo.ObjTaskDefinition"), 458);
			ajc$tjp_10 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "dispatch", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.agent.bo.ObjAgent", "dispatcher", "com.zendenia.core.exceptions.AgileException",
					"java.util.Set"), 1474);
			ajc$tjp_11 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getExecutionUnitInstancesToCancel",
					"com.zendenia.core.businesslogic.BusinessLogic",
					"java.util.List:com.zendenia.core.repository.bo.IConnection", "instances:connection",
					"com.zendenia.core.exceptions.AgileException", "java.util.List"), 1605);
			ajc$tjp_12 = factory.makeSJP("method-execution",
					factory.makeMethodSig("21", "updateStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.event.bo.ObjEventLogic", "eventLogic", "com.zendenia.core.exceptions.AgileException",
					"void"), 1657);
			ajc$tjp_13 = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "forceExecutionUnit", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.executionUnit.bo.ObjExecutionUnit:java.lang.String", "unit:method",
					"com.zendenia.core.exceptions.AgileException", "void"), 1828);
			ajc$tjp_14 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.instance.bo.Instance", "instance", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.enumeration.EnmInstanceStatus"), 2195);
			ajc$tjp_15 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "initialize", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.runtime.AgileEntity", "entity", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.runtime.AgileEntity"), 2732);
			ajc$tjp_16 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "initialize", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.instance.bo.Instance", "instance", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.instance.bo.Instance"), 3060);
			ajc$tjp_17 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAgentFromLastInstance", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.base.bo.ObjInstantiable", "instantiable",
					"com.zendenia.core.exceptions.AgileException", "com.zendenia.core.agent.bo.ObjAgent"), 3141);
			ajc$tjp_18 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "sendMessageToService", "com.zendenia.core.businesslogic.BusinessLogic",
					"java.lang.String:com.zendenia.core.agent.bo.ObjAgent:com.zendenia.core.repository.bo.IConnection",
					"serviceID:agent:connection", "com.zendenia.core.exceptions.AgileDaoException", "void"), 3192);
			ajc$tjp_19 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "sendMessageToServiceAdHoc", "com.zendenia.core.businesslogic.BusinessLogic",
					"java.lang.String:com.zendenia.core.repository.bo.IConnection", "serviceID:connection",
					"com.zendenia.core.exceptions.AgileDaoException", "void"), 3211);
			ajc$tjp_2 = factory.makeSJP("method-execution",
					factory.makeMethodSig("21", "setStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.executionUnit.bo.ObjExecutionUnit:com.zendenia.core.enumeration.EnmInstanceStatus",
					"unit:status", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.executionUnit.bo.ObjExecutionUnit"), 479);
			ajc$tjp_20 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "updateStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.event.bo.ObjEventExternal:com.zendenia.core.enumeration.EnmInstanceStatus:boolean",
					"event:desiredStatus:forceNewInstance", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.event.bo.ObjEventExternal"), 3324);
			ajc$tjp_21 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getEventNonLogicInstancesReadyToExecute",
					"com.zendenia.core.businesslogic.BusinessLogic", "com.zendenia.core.agent.bo.ObjAgent:java.util.List",
					"agent:usedInstances", "com.zendenia.core.exceptions.AgileException", "java.util.List"), 4373);
			ajc$tjp_22 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getEventLogicInstancesReadyToExecute",
					"com.zendenia.core.businesslogic.BusinessLogic", "com.zendenia.core.agent.bo.ObjAgent:java.util.List",
					"agent:usedInstances", "com.zendenia.core.exceptions.AgileException", "java.util.List"), 4437);
			ajc$tjp_3 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.agent.bo.ObjAgent:com.zendenia.core.enumeration.EnmAgentStatus", "agent:status",
					"com.zendenia.core.exceptions.AgileException", "com.zendenia.core.agent.bo.ObjAgent"), 574);
			ajc$tjp_4 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.service.bo.ObjService:com.zendenia.core.enumeration.EnmServiceStatus",
					"service:status", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.service.bo.ObjService"), 592);
			ajc$tjp_5 = factory.makeSJP("method-execution",
					factory.makeMethodSig("21", "setStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.event.bo.ObjEvent:com.zendenia.core.enumeration.EnmInstanceStatus:java.util.Date",
					"event:status:timestamp", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.event.bo.ObjEvent"), 631);
			ajc$tjp_6 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.event.bo.ObjEvent:com.zendenia.core.enumeration.EnmInstanceStatus", "event:status",
					"com.zendenia.core.exceptions.AgileException", "com.zendenia.core.event.bo.ObjEvent"), 651);
			ajc$tjp_7 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getFireDates", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.instance.bo.EventInstance", "instance",
					"com.zendenia.core.exceptions.AgileException", "java.util.List"), 1418);
			ajc$tjp_8 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "fillTimeHoles", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.event.bo.ObjEventTime:java.util.List", "event:dates",
					"com.zendenia.core.exceptions.AgileException", "void"), 1436);
			ajc$tjp_9 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getNextStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.base.bo.ObjInstantiable:com.zendenia.core.enumeration.EnmTransition",
					"instantiable:transitionEvent", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.enumeration.EnmInstanceStatus"), 1455);
		}

		// Rethrows any throwable, checked ones included, without declaring it.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// Because of erasure, the cast to T does nothing at run time, so the original
			// throwable, checked or not, is thrown as is. The RuntimeException return type lets
			// callers write throw rethrow$(...) and end their flow there.
			throw (T) thrown;
		}
		
	
}
