/*
 * Serves as the UI layer's transactional front to the core managers, which reach it only through
 * the setters at the end of the class. Most public methods follow one pattern. getTransaction
 * resolves the connection of the entity involved and opens a transaction on it, the call is
 * delegated to a core or UI manager, the transaction is committed, and a finally block rolls back
 * anything still active and logs the method end. The transfer-object methods come in pairs: one
 * builds an editable transfer object for an entity, and save writes it back, choosing merge or
 * persist by checkPersisted. Larger flows are three-way comparison of an edited object with its
 * reloaded state, loading and saving whole diagrams, and duplicating an instantiable tree and
 * relinking its copies. Separate helpers read license keys and show or remove an about-to-expire
 * item in the view's status line.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.App;
import com.zendenia.core.Visitor;
import com.zendenia.core.agent.IAgentMgr;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.aspects.auth.AuthUtil;
import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.base.dao.IBaseDao;
import com.zendenia.core.base.dao.ICoreDAO;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.enumeration.EnmForceCode;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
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
import com.zendenia.core.instance.IInstanceMgr;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.key.KeyUtil;
import com.zendenia.core.key.bo.Key;
import com.zendenia.core.log.ILogMgr;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.IResourceMgr;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.service.IServiceMgr;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.service.bo.ObjServiceExecution;
import com.zendenia.core.transfer.ITransferMgr;
import com.zendenia.core.validation.IValidationMgr;
import com.zendenia.core.variable.IEntryMgr;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.contributionitems.AboutToExpireControlContribution;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.compare.ICompareUiMgr;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;
import com.zendenia.ui.internal.transferobj.AbstractAgentTransferObj;
import com.zendenia.ui.internal.transferobj.AgentClusterTransferObj;
import com.zendenia.ui.internal.transferobj.AgentTransferObj;
import com.zendenia.ui.internal.transferobj.EventExternalTransferObj;
import com.zendenia.ui.internal.transferobj.EventLogicTransferObj;
import com.zendenia.ui.internal.transferobj.EventTimeTransferObj;
import com.zendenia.ui.internal.transferobj.EventTransferObj;
import com.zendenia.ui.internal.transferobj.EventUDTransferObj;
import com.zendenia.ui.internal.transferobj.GroupTransferObj;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.ui.internal.transferobj.RepositoryTransferObj;
import com.zendenia.ui.internal.transferobj.ResourceTransferObj;
import com.zendenia.ui.internal.transferobj.RoleTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.ui.internal.transferobj.UserTransferObj;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.util.Assert;
import com.zendenia.util.LogUtil;
import com.zendenia.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;

public class BusinessLogicUi implements IBusinessLogicUi {
    /**
     * Every collaborator below is a plain field filled only through the public setters further
     * down; nothing here assigns them, so a method that reaches a manager whose setter was never
     * called fails with a NullPointerException.
     */
    private ILogMgr logMgr;
    private IBaseMgr baseMgr;
    private IEventMgr eventMgr;
    private IAgentMgr agentMgr;
    private IEntryMgr entryMgr;
    private IAgentUiMgr agentUiMgr;
    private IEventUiMgr eventUiMgr;
    private IServiceMgr serviceMgr;
    private IInstanceMgr instanceMgr;
    private IResourceMgr resourceMgr;
    private ITransferMgr transferMgr;
    private ICompareUiMgr compareUiMgr;
    private IConnectionMgr connectionMgr;
    private IResourceUiMgr resourceUiMgr;
    private IUserUiMgr userUiMgr;
    private IValidationMgr validationMgr;
    private IRepositoryUiMgr repositoryUiMgr;
    private IValidationUiMgr validationUiMgr;
    private IExecutionUnitMgr executionUnitMgr;
    private IExecutionUnitUiMgr executionUnitUiMgr;
    private IAuthUiMgr authUiMgr;
    private IBaseUiMgr baseUiMgr;
    private IAuthMgr authMgr;

    /**
     * Builds the agent's transfer object inside a transaction on the agent's connection. When a
     * parent cluster is given, that cluster is checked in the transfer object's cluster set before
     * it is returned. A null parent skips that step, and a null agent fails the assertion before
     * any transaction is opened.
     */
    @Override
    public AgentTransferObj getAgentTransferObject(ObjAgent agent, ObjAgentCluster parent) throws AgileException {
        Assert.isNotNull(agent);
        AgentTransferObj transferObject = null;
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agent);
            transferObject = getAgentUiMgr().getAgentTransferObj(agent);
            // The UI manager must return a transfer object; the assertion turns a null result into
            // an immediate failure rather than a later NullPointerException in the caller.
            Assert.isNotNull(transferObject);
            if (parent != null) {
                transferObject.getClusters().check(parent);
            }
            // The commit comes last in the try block. If anything above throws, the finally
            // block's rollbackTransactionIfRunning undoes the open transaction instead.
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        return transferObject;
    }

    /**
     * Writes an agent transfer object back. The agent's checkPersisted result picks the path:
     * merge for an agent already stored, persist for a new one. Both run in one transaction on the
     * agent's connection.
     */
    @Override
    public void save(AgentTransferObj transferObject) throws AgileException {
        Assert.isNotNull(transferObject);
        ObjAgent agent = transferObject.getObject();
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agent);
            if (agent.checkPersisted()) {
                getAgentUiMgr().merge(transferObject);
            } else {
                getAgentUiMgr().persist(transferObject);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Saves a user and adjusts role membership in one transaction: the user is validated, merged
     * or persisted, then each role in added gains the user and each role in removed loses it. The
     * added loop runs first, so a role listed in both collections ends without the user. Empty
     * collections leave roles untouched; a null collection makes the for-each throw a
     * NullPointerException, which rolls everything back.
     */
    @Override
    public void saveUser(User user, Collection<Role> added, Collection<Role> removed) throws AgileException {
        Assert.isNotNull(user);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(user);
            // Validation runs before any write, so a rejected user leaves the repository unchanged
            // once the finally block rolls back.
            getValidationUiMgr().validate(user);
            if (user.checkPersisted()) {
                getBaseMgr().merge(user);
            } else {
                getBaseMgr().persist(user);
            }
            for (Role role : added) {
                // Each role is reloaded by UUID inside this transaction, so addUser and the merge
                // act on the stored role rather than on the instance the UI passed in.
                role = getBaseMgr().findByUuid(role);
                role.addUser(user);
                getBaseMgr().merge(role);
            }
            for (Role role : removed) {
                role = getBaseMgr().findByUuid(role);
                role.removeUser(user);
                getBaseMgr().merge(role);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Saves a role through the auth UI manager, which receives the whole transfer object. Merge is
     * used when the role is already stored, persist otherwise.
     */
    @Override
    public void saveRole(RoleTransferObj transferObject) throws AgileException {
        Assert.isNotNull(transferObject);
        Role role = transferObject.getObject();
        ITransaction transaction = null;
        try {
            transaction = getTransaction(role);
            if (role.checkPersisted()) {
                getAuthUiMgr().merge(transferObject);
            } else {
                getAuthUiMgr().persist(transferObject);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Generic save for any Obj wrapped in an ObjTransferObj: validate, then merge or persist
     * through the base manager. The transfer object's collections are not written here; only the
     * wrapped object is.
     */
    @Override
    public <T extends Obj> void saveModel(ObjTransferObj<T> model) throws AgileException {
        Assert.isNotNull(model);
        T obj = model.getObject();
        ITransaction transaction = null;
        try {
            transaction = getTransaction(obj);
            getValidationUiMgr().validate(obj);
            if (obj.checkPersisted()) {
                getBaseMgr().merge(obj);
            } else {
                getBaseMgr().persist(obj);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }
    
    /**
     * Saves an object together with its permissions and deletes the permissions the user dropped.
     * For a stored object, its current permissions are saved first. Then toRemove is built as
     * permissionsInitial minus obj.getPermissions(), each of those is deleted, and the object is
     * merged. Example: initial {A, B, C} and current {B, C, D} leave toRemove = {A}, so only A is
     * deleted. For a new object the object is persisted before its permissions are saved, and
     * permissionsInitial is not consulted.
     */
    @Override
    public <T extends Obj> void saveModelDeleteUnusedPermissions(ObjTransferObj<T> model, Collection<Permission> permissionsInitial) throws AgileException {
        Assert.isNotNull(model);
        T obj = model.getObject();
        ITransaction transaction = null;
        try {
            transaction = getTransaction(obj);
            getValidationUiMgr().validate(obj);
            if (obj.checkPersisted()) {
                getAuthMgr().savePermissions(obj);
                // removeAll works on a copy, so the caller's permissionsInitial collection is not
                // modified; matching uses the permissions' equals.
                Collection<Permission> toRemove = new ArrayList<Permission>(permissionsInitial);
                toRemove.removeAll(obj.getPermissions());
                for (Permission removePerm : toRemove) {
                	getBaseMgr().delete(removePerm);
                }      
                getBaseMgr().merge(obj);
            } else {
                getBaseMgr().persist(obj);
                getAuthMgr().savePermissions(obj);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }    
    
    /**
     * Returns a transfer object wrapping the given object. A stored object is first reloaded by
     * UUID and fully initialized inside the transaction; a new object is wrapped as passed.
     */
    @Override
    public <T extends Obj> ObjTransferObj<T> getModel(T obj) throws AgileException {
        Assert.isNotNull(obj);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(obj);
            if (obj.checkPersisted()) {
                obj = getBaseMgr().findByUuid(obj);
                obj.initializeAll();
            }
            // The anonymous subclass adds no collections, so this model carries only the object
            // and none of the relationship collections that the typed transfer objects add.
            ObjTransferObj<T> model = new ObjTransferObj<T>(obj) {

                @Override
                protected void addCollections() {
                }
            };
            // The return sits inside the try block, so the finally block still runs after the
            // commit and logs the method end.
            transaction.commitTransaction();
            return model;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Builds a resource transfer object within a transaction on the resource's connection and
     * asserts that the UI manager produced one.
     */
    @Override
    public ResourceTransferObj getResourceTransferObject(ObjResource resource) throws AgileException {
        Assert.isNotNull(resource);
        ResourceTransferObj transferObject = null;
        ITransaction transaction = null;
        try {
            transaction = getTransaction(resource);
            transferObject = getResourceUiMgr().getResourceTransferObj(resource);
            Assert.isNotNull(transferObject);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        return transferObject;
    }

    /**
     * Writes a resource transfer object back through the resource UI manager, using merge for a
     * stored resource and persist for a new one.
     */
    @Override
    public void save(ResourceTransferObj transferObject) throws AgileException {
        Assert.isNotNull(transferObject);
        ObjResource resource = (ObjResource) transferObject.getObject();
        ITransaction transaction = null;
        try {
            transaction = getTransaction(resource);
            if (resource.checkPersisted()) {
                getResourceUiMgr().merge(transferObject);
            } else {
                getResourceUiMgr().persist(transferObject);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Builds the user transfer object through the user UI manager inside a transaction on the
     * user's connection.
     */
    @Override
    public UserTransferObj getUserTransferObject(User user) throws AgileException {
        Assert.isNotNull(user);
        UserTransferObj transferObject = null;
        ITransaction transaction = null;
        try {
            transaction = getTransaction(user);
            transferObject = getUserUiMgr().getUserTransferObj(user);
            Assert.isNotNull(transferObject);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        return transferObject;
    }

    /**
     * Saves a user transfer object, choosing merge or persist from the user's persisted state.
     * Unlike saveUser, no validation call and no role handling happen here.
     */
    @Override
    public void save(UserTransferObj transferObject) throws AgileException {
        Assert.isNotNull(transferObject);
        User user = transferObject.getObject();
        ITransaction transaction = null;
        try {
            transaction = getTransaction(user);
            if (user.checkPersisted()) {
                getUserUiMgr().merge(transferObject);
            } else {
                getUserUiMgr().persist(transferObject);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Builds the transfer object for an agent cluster through the agent UI manager, within a
     * transaction on the cluster's connection.
     */
    @Override
    public AgentClusterTransferObj<ObjAgentCluster> getAgentClusterTransferObject(ObjAgentCluster agentCluster) throws AgileException {
        Assert.isNotNull(agentCluster);
        AgentClusterTransferObj<ObjAgentCluster> transferObject = null;
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agentCluster);
            transferObject = getAgentUiMgr().getAgentClusterTransferObj(agentCluster);
            Assert.isNotNull(transferObject);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        return transferObject;
    }

    /**
     * Saves a cluster transfer object through the agent UI manager, using merge for a stored
     * cluster and persist for a new one.
     */
    @Override
    public void save(AgentClusterTransferObj<ObjAgentCluster> transferObject) throws AgileException {
        Assert.isNotNull(transferObject);
        ObjAgentCluster agentCluster = transferObject.getObject();
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agentCluster);
            if (agentCluster.checkPersisted()) {
                getAgentUiMgr().merge(transferObject);
            } else {
                getAgentUiMgr().persist(transferObject);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Builds the transfer object for a time event through the event UI manager.
     */
    @Override
    public EventTimeTransferObj<ObjEventTime> getEventTimeTransferObject(ObjEventTime eventTime) throws AgileException {
        Assert.isNotNull(eventTime);
        EventTimeTransferObj<ObjEventTime> transferObject = null;
        ITransaction transaction = null;
        try {
            transaction = getTransaction(eventTime);
            transferObject = getEventUiMgr().getEventTimeTransferObj(eventTime);
            Assert.isNotNull(transferObject);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        return transferObject;
    }

    /**
     * Saves a time event with the event UI manager's dedicated methods for this event type,
     * merging or persisting by checkPersisted.
     */
    @Override
    public void save(EventTimeTransferObj<ObjEventTime> transferObject) throws AgileException {
        Assert.isNotNull(transferObject);
        ObjEventTime eventTime = transferObject.getObject();
        ITransaction transaction = null;
        try {
            transaction = getTransaction(eventTime);
            if (eventTime.checkPersisted()) {
                getEventUiMgr().mergeEventTimeTransferObj(transferObject);
            } else {
                getEventUiMgr().persistEventTimeTransferObj(transferObject);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Builds the transfer object for a logic event through the event UI manager.
     */
    @Override
    public EventLogicTransferObj<ObjEventLogic> getEventLogicTransferObject(ObjEventLogic eventLogic) throws AgileException {
        Assert.isNotNull(eventLogic);
        EventLogicTransferObj<ObjEventLogic> transferObject = null;
        ITransaction transaction = null;
        try {
            transaction = getTransaction(eventLogic);
            transferObject = getEventUiMgr().getEventLogicTransferObj(eventLogic);
            Assert.isNotNull(transferObject);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        return transferObject;
    }

    /**
     * Saves a logic event with the event UI manager's logic-event merge or persist method.
     */
    @Override
    public void save(EventLogicTransferObj<ObjEventLogic> transferObject) throws AgileException {
        Assert.isNotNull(transferObject);
        ObjEventLogic eventLogic = transferObject.getObject();
        ITransaction transaction = null;
        try {
            transaction = getTransaction(eventLogic);
            if (eventLogic.checkPersisted()) {
                getEventUiMgr().mergeEventLogicTransferObj(transferObject);
            } else {
                getEventUiMgr().persistEventLogicTransferObj(transferObject);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Builds a task definition's transfer object. When a parent group is given, that group is
     * pre-checked in the transfer object's parent set; a null parent leaves the set as the UI
     * manager built it.
     */
    @Override
    public <T extends TaskImplementation> TaskDefinitionTransferObj<T> getTaskDefinitionTransferObject(
            ObjTaskDefinition<T> taskDefinition, ObjGroup parent) throws AgileException {
        Assert.isNotNull(taskDefinition);
        TaskDefinitionTransferObj<T> transferObject = null;
        ITransaction transaction = null;
        try {
            transaction = getTransaction(taskDefinition);
            transferObject = getExecutionUnitUiMgr().getTaskDefinitionTransferObj(taskDefinition);
            Assert.isNotNull(transferObject);
            if (parent != null) {
                transferObject.getParents().check(parent);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        return transferObject;
    }

    /**
     * Saves a task definition transfer object of any implementation type through the execution
     * unit UI manager, merging a stored definition and persisting a new one.
     */
    @Override
    public void save(TaskDefinitionTransferObj<? extends TaskImplementation> transferObject) throws AgileException {
        Assert.isNotNull(transferObject);
        ObjTaskDefinition<? extends TaskImplementation> taskDefinition = transferObject.getObject();
        ITransaction transaction = null;
        try {
            transaction = getTransaction(taskDefinition);
            if (taskDefinition.checkPersisted()) {
                getExecutionUnitUiMgr().mergeTaskDefinitionTransferObj(transferObject);
            } else {
                getExecutionUnitUiMgr().persistTaskDefinitionTransferObj(transferObject);
            }

            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Builds a group transfer object and, as with task definitions, checks the given parent group
     * in its parent set when one is supplied.
     */
    @Override
    public GroupTransferObj getGroupTransferObject(ObjGroup group, ObjGroup parent) throws AgileException {
        Assert.isNotNull(group);
        GroupTransferObj transferObject = null;
        ITransaction transaction = null;
        try {
            transaction = getTransaction(group);
            transferObject = getExecutionUnitUiMgr().getGroupTransferObj(group);
            Assert.isNotNull(transferObject);
            if (parent != null) {
                transferObject.getParents().check(parent);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        return transferObject;
    }

    /**
     * Saves a group transfer object by merge or persist through the execution unit UI manager.
     */
    @Override
    public void save(GroupTransferObj transferObject) throws AgileException {
        Assert.isNotNull(transferObject);
        ObjGroup group = transferObject.getObject();
        ITransaction transaction = null;
        // The transaction is obtained before the try block here. If getTransaction throws, the
        // finally block does not run for this call.
        transaction = getTransaction(group);
        try {
            if (group.checkPersisted()) {
                getExecutionUnitUiMgr().mergeGroupTransferObj(transferObject);
            } else {
                getExecutionUnitUiMgr().persistGroupTransferObj(transferObject);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Builds the transfer object for a repository connection directly, with no transaction and no
     * end-of-method logging; a null result fails the assertion.
     */
    @Override
    public RepositoryTransferObj<Connection> getRepositoryTransferObject(Connection connection)
            throws AgileException {
        Assert.isNotNull(connection);
        RepositoryTransferObj<Connection> transferObject = null;
        transferObject = getRepositoryUiMgr().getRepositoryTransferObj(connection);
        Assert.isNotNull(transferObject);
        return transferObject;
    }

    /**
     * Writes repository settings back with a merge only; no transaction is opened here and there
     * is no persist branch.
     */
    @Override
    public void save(RepositoryTransferObj<Connection> transferObject) throws AgileException {
        Assert.isNotNull(transferObject);
        getRepositoryUiMgr().mergeRepositoryTransferObj(transferObject);
    }

    /**
     * Builds a role's transfer object through the auth UI manager inside a transaction on the
     * role's connection.
     */
    @Override
    public RoleTransferObj getRoleTransferObj(Role role) throws AgileException {
        Assert.isNotNull(role);
        RoleTransferObj transferObject = null;
        ITransaction transaction = null;
        try {
            transaction = getTransaction(role);
            transferObject = getAuthUiMgr().getRoleTransferObj(role);
            Assert.isNotNull(transferObject);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        return transferObject;
    }

    /**
     * Reads the top-level agents of a repository. The transaction is taken straight from the given
     * connection, because there is no entity to resolve one from.
     */
    @Override
    public List<AbstractAgent> getAgentRoots(IConnection connection) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getConnectionMgr().getTransaction(connection);
            List<AbstractAgent> agents = getAgentMgr().getAgentRoots(connection);
            transaction.commitTransaction();
            return agents;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Returns the events generated by an execution unit. The unit is reloaded inside the
     * transaction and its generated events are copied into a new list. initialize is called on
     * each one before the commit, so every returned event has been initialized while the
     * transaction was open.
     */
    @Override
    public List<ObjEventExecutionUnit> getGeneratedEvents(ObjExecutionUnit unit) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(unit);
            unit = getBaseMgr().findByUuid(unit);
            List<ObjEventExecutionUnit> events = new ArrayList<>();
            events.addAll(getExecutionUnitMgr().getGeneratedEvents(unit));
            for (ObjEventExecutionUnit event : events) {
                event.initialize();
            }
            transaction.commitTransaction();
            return events;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Delegates straight to the connection manager, with no transaction and no logging.
     */
    @Override
    public void disconnect(IConnection repository) throws AgileException {
        getConnectionMgr().disconnect(repository);
    }

    /**
     * Lists the services an agent manages. The agent is initialized before the lookup, the
     * returned set is initialized as a whole, and the result is copied into a list. That list is
     * sorted with ObjNameComparator, so callers get a stable order rather than the set's iteration
     * order.
     */
    @Override
    public List<ObjService> getManagedServices(ObjAgent agent) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agent);
            List<ObjService> returnValue = new ArrayList<>();
            Set<ObjService> services = getAgentMgr().getManagedServices((ObjAgent) getBaseMgr().initialize(agent));
            services = getBaseMgr().initializeObjSet(services);
            returnValue.addAll(services);
            Collections.sort(returnValue, new ObjNameComparator());
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Reloads any entity by UUID inside a transaction on its connection and returns the stored
     * instance, not the argument.
     */
    @Override
    public AgileEntity findByUuid(AgileEntity agileEntity) throws AgileException {
        Assert.isNotNull(agileEntity, "Cannot have a null Obj as parameter");
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agileEntity);
            AgileEntity returnValue = getBaseMgr().findByUuid(agileEntity);
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Like findByUuid, but also calls initializeAll on the reloaded entity before the commit, so
     * the returned instance has its related data initialized.
     */
    @Override
    public AgileEntity initializeAll(AgileEntity agileEntity) throws AgileException {
        Assert.isNotNull(agileEntity, "Cannot have a null Obj as parameter");
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agileEntity);
            AgileEntity returnValue = getBaseMgr().findByUuid(agileEntity);
            returnValue.initializeAll();
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Runs without a transaction or logging; it only forwards to the event UI manager, so any
     * persistence context must come from the caller.
     */
    @Override
    public void addChildNotTransactional(ObjGroup parent, ObjEvent child) {
        getEventUiMgr().addChild(parent,child);
    }
    
    /**
     * Applies edits to variable entries. The given permissions are deleted first, then the entry
     * manager reconciles initial against current, all in one transaction. A failure in either step
     * rolls back both, including the permission deletions.
     */
    @Override
    public void updateEntries(IConnection connection, List<Entry> initial, List<Entry> current,Set<Permission> permissionsToDelete) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getConnectionMgr().getTransaction(connection);
            for (Permission permission : permissionsToDelete) {
            	getBaseMgr().delete(permission);
            }
            getEntryMgr().updateEntries(connection, initial, current);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }
    
    /**
     * Same shape as updateEntries but for categories: permissions are deleted first, then the base
     * manager reconciles the initial and current category collections.
     */
    @Override
    public void updateCategories(IConnection connection, Collection<ObjCategory> initial, Collection<ObjCategory> current, Collection<Permission> permissionsToDelete) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getConnectionMgr().getTransaction(connection);
            for (Permission permission : permissionsToDelete) {
            	getBaseMgr().delete(permission);
            }
            getBaseMgr().updateEntries(connection, initial, current);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Builds the transfer object for an external event through the event UI manager.
     */
    @Override
    public EventExternalTransferObj<ObjEventExternal> getEventExternalTransferObject(ObjEventExternal event) throws AgileException {
        Assert.isNotNull(event, "Cannot have a null Obj as parameter");
        EventExternalTransferObj<ObjEventExternal> transferObject = null;
        ITransaction transaction = null;
        try {
            transaction = getTransaction(event);
            transferObject = getEventUiMgr().getEventExternalTransferObj(event);
            Assert.isNotNull(transferObject);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        return transferObject;
    }

    /**
     * Builds the transfer object for a user-defined event through the event UI manager.
     */
    @Override
    public EventUDTransferObj<ObjUDEvent> getEventUDTransferObject(ObjUDEvent event) throws AgileException {
        Assert.isNotNull(event, "Cannot have a null Obj as parameter");
        EventUDTransferObj<ObjUDEvent> transferObject = null;
        ITransaction transaction = null;
        try {
            transaction = getTransaction(event);
            transferObject = getEventUiMgr().getEventUDTransferObj(event);
            Assert.isNotNull(transferObject);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        return transferObject;
    }

    /**
     * Saves an external event. It is validated before the try block, so a rejected event throws
     * before any transaction is opened and before the end-of-method log.
     */
    @Override
    public void save(EventExternalTransferObj<ObjEventExternal> transferObject) throws AgileException {
        Assert.isNotNull(transferObject, "Cannot have a null Obj as parameter");
        ObjEventExternal event = transferObject.getObject();
        ITransaction transaction = null;
        getValidationUiMgr().validate(event);
        try {
            transaction = getTransaction(event);
            if (event.checkPersisted()) {
                getEventUiMgr().mergeEventExternalTransferObj(transferObject);
            } else {
                getEventUiMgr().persistEventExternalTransferObj(transferObject);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Saves a user-defined event with the same order of steps: validation outside the transaction,
     * then merge or persist inside it.
     */
    @Override
    public void save(EventUDTransferObj<ObjUDEvent> transferObject) throws AgileException {
        Assert.isNotNull(transferObject, "Cannot have a null Obj as parameter");
        ObjUDEvent event = transferObject.getObject();
        ITransaction transaction = null;
        getValidationUiMgr().validate(event);
        try {
            transaction = getTransaction(event);
            if (event.checkPersisted()) {
                getEventUiMgr().mergeEventUDTransferObj(transferObject);
            } else {
                getEventUiMgr().persistEventUDTransferObj(transferObject);
            }
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Returns the agent's execution unit instances whose status matches any of the given statuses.
     * The varargs array is passed through unchanged, so calling with no statuses passes an empty
     * array.
     */
    @Override
    public List<ExecutionUnitInstance> getTaskInstancesWithAgentAndStatus(ObjAgent agent, EnmInstanceStatus... statuses) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agent);
            List<ExecutionUnitInstance> returnValue = getInstanceMgr().getTaskInstancesWithAgentAndStatus(agent, statuses);
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Returns the agent's usage map exactly as the agent UI manager builds it. getClusterStats
     * reads the entry stored under "Stats" from the same call.
     */
    @Override
    public Map<String, Object> getAgentStats(ObjAgent agent) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agent);
            Map<String, Object> returnValue = getAgentUiMgr().getCountUsedDefinedTasksOnServiceExecution(agent);
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Aggregates usage over a cluster's agents. Each agent's "Stats" list gives a used count at
     * index 0 and a defined value at index 1, whose part before "/" is taken. The result holds
     * "Agent" mapped to the reloaded cluster and "Stats" mapped to [used, defined, percent].
     * Example: agents reporting ("3", "8/10") and ("3", "8/10") give used 6 and defined 16; the
     * integer percentage is 6 * 100 / 16 = 37.
     */
    @Override
    public Map<String, Object> getClusterStats(ObjAgentCluster cluster) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(cluster);
            ObjAgentCluster refreshedCluster = getBaseMgr().findByUuid(cluster);
            int usedInt = 0;
            int definedMaxInt = 0;
            Map<String, Object> agentUsage = new HashMap<>();
            for (ObjAgent agent : refreshedCluster.getChildren()) {
                // agentUsage is reused across iterations; putAll overwrites the "Stats" entry each
                // time, so the lines below read only the current agent's figures.
                agentUsage.putAll(getAgentUiMgr().getCountUsedDefinedTasksOnServiceExecution(agent));
                // get all the used and the defined tasks and add them to the counters
                usedInt += Integer.parseInt(((List<String>) agentUsage.get("Stats")).get(0));
                // Only the text before the first "/" counts. For "8/10" split yields ["8", "10"]
                // and 8 is added; a value without "/" is parsed whole.
                definedMaxInt += Integer.parseInt((((List<String>) agentUsage.get("Stats")).get(1))
                        .split("/")[0]);
            }
            // Index 0 is the total used count and index 1 the total defined count, both stored as
            // strings like the per-agent stats they are summed from.
            List<String> statsValue = new ArrayList<>();
            statsValue.add(0, Integer.toString(usedInt));
            statsValue.add(1, Integer.toString(definedMaxInt));
            if (definedMaxInt > 0) { // store the result if the defined tasks are
                                     // more than 0
                statsValue.add(2, Integer.toString(usedInt * 100 / definedMaxInt));
            } else { // otherwise store 0 (to avoid a division by zero)
                statsValue.add(2, "0");
            }
            Map<String, Object> returnValue = new HashMap<>();
            returnValue.put("Agent", refreshedCluster);
            returnValue.put("Stats", statsValue);
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Reloads the group by UUID in this transaction and deletes it through the execution unit
     * manager; the cascade flag is passed through unchanged.
     */
    @Override
    public void deleteGroup(ObjGroup group, boolean cascade) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(group);
            ObjGroup groupRetrieved = getBaseMgr().findByUuid(group);
            getExecutionUnitMgr().deleteGroup(groupRetrieved, cascade);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Reloads the cluster through the agent manager and deletes it, passing the cascade flag
     * along.
     */
    @Override
    public void deleteCluster(ObjAgentCluster cluster, boolean cascade) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(cluster);
            ObjAgentCluster clusterRetrieved = getAgentMgr().findByUuid(cluster);
            getAgentMgr().deleteCluster(clusterRetrieved, cascade);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Reloads the task definition and follows last instance to last history entry to its start
     * time. A task whose last instance reference or history entry is null makes the chain throw a
     * NullPointerException, which rolls the transaction back.
     */
    @Override
    public Date getLastHistoryStartDateTime(ObjTaskDefinition<? extends TaskImplementation> task) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(task);
            ObjTaskDefinition<? extends TaskImplementation> refreshedTask = (ObjTaskDefinition<? extends TaskImplementation>) getBaseMgr()
                    .findByUuid(task);
            Date returnValue = refreshedTask.getLastInstanceRef().getLastHistoryEntry().getHistoryStartDateTime();
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Returns the execution units that the execution unit manager lists as children of the
     * reloaded group. It logs the group on entry as well as the method end.
     */
    @Override
    public Collection<ObjExecutionUnit> getAllExecutionUnitsForGroup(ObjGroup group) throws AgileException {
        fetchLogProvider().logBeginMethod(group);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(group);
            ObjGroup groupRetrieved = getExecutionUnitMgr().findByUuid(group);
            Set<ObjExecutionUnit> tasksSet = getExecutionUnitMgr().getChildren(groupRetrieved);
            transaction.commitTransaction();
            return tasksSet;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Looks up the refresh check-set provider registered for the loaded object and delegates to
     * the four-argument compare. When no provider is registered, the registry throws
     * AgileNoResultException, which is swallowed here, and the comparison runs with a null
     * provider, so no check-set refresh is applied.
     */
    @Override
    public ComparisonResult compare(ObjTransferObj loadTransferObject, ObjTransferObj editTransferObject, ObjTransferObj reloadTransferObject)
            throws AgileException {
        IRefreshCheckSetProvider refreshCheckSetProvider = null;
        try {
            Obj obj = loadTransferObject.getObject();
            refreshCheckSetProvider = UiPlugin.getRefreshCheckSetProviderRegistry().getRefreshCheckSetProviderForObject(obj);
        } catch (AgileNoResultException e) {
            // nothing to do
        }
        return compare(loadTransferObject, editTransferObject, reloadTransferObject, refreshCheckSetProvider);
    }

    /**
     * Compares the object as first loaded, as edited and as reloaded. The result holds the
     * property changes and warnings, plus a rebuilt edit transfer object. Because the local
     * editTransferObject may be replaced by the provider, callers must take the new edit state
     * from the result's edit transfer object rather than from the argument they passed. Nothing is
     * written: the transaction is rolled back explicitly at the end.
     */
    @Override
    public ComparisonResult compare(ObjTransferObj loadTransferObject, ObjTransferObj editTransferObject, ObjTransferObj reloadTransferObject,
            IRefreshCheckSetProvider refreshCheckSetProvider) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(reloadTransferObject.getObject());

            // get the comparison result properties changes and add collections
            // changes on top of that:
            ComparisonResult propertyChanges = getCompareUiMgr().comparePropertyChanges(loadTransferObject.getObject(), editTransferObject.getObject(),
                    reloadTransferObject.getObject());
            // Relationship collection changes are compared on the load's original collections
            // against the refreshed collections of edit and reload.
            List<String> collectionsChanges = getCompareUiMgr().compareRelationshipCollectionChanges(loadTransferObject.getCollections(),
                    editTransferObject.getCollectionsRefreshed(), reloadTransferObject.getCollectionsRefreshed());
            // Inserting at index 0 places the collection warnings before the property-change
            // warnings already in the result.
            propertyChanges.getWarnings().addAll(0, collectionsChanges);

            // the refreshed list is the new load list (what we had + persisted
            // changes)
            loadTransferObject.setObject(reloadTransferObject.getObject());
            // With a provider, the load transfer object is rebuilt from the reloaded object, so
            // its check sets reflect the current repository state. This rebuilt load is later
            // handed to applyCollections.
            if (refreshCheckSetProvider != null) {
                loadTransferObject = refreshCheckSetProvider.refreshCheckSet(loadTransferObject.getObject());
            }

            if (propertyChanges.isEmptyLoadEditPropertyChanges()) {
                /*
                 * If there were no changes to the object during the edit load
                 * our editTranferObject becomes the loadTransferObject which
                 * was refreshed from the database.
                 */
                editTransferObject.setObject(reloadTransferObject.getObject());
            } else {
                // copyChanges applies the user's property changes onto the reloaded object. Its
                // edit becomes the new edited object and its warnings are appended after the
                // existing ones.
                ComparisonResult wrapper = getCompareUiMgr().copyChanges(reloadTransferObject.getObject(), propertyChanges);
                editTransferObject.setObject(wrapper.getEdit());
                propertyChanges.getWarnings().addAll(wrapper.getWarnings());
            }

            // The edit transfer object is rebuilt from the new edited object, and a second rebuild
            // from the same object yields transferWithSelection. applyCollections then combines
            // the rebuilt load with that selection on the edit transfer object.
            if (refreshCheckSetProvider != null) {
                editTransferObject = refreshCheckSetProvider.refreshCheckSet(editTransferObject.getObject());
                ObjTransferObj transferWithSelection = refreshCheckSetProvider.refreshCheckSet(editTransferObject.getObject());
                editTransferObject.applyCollections(loadTransferObject, transferWithSelection);
            }

            // The new load is the reload's snapshot (its clone), not the reloaded object itself:
            // with no edit that object becomes the edited one, and a later edit would change both.
            editTransferObject.setLoad(reloadTransferObject.getLoad());
            propertyChanges.setEditTransferObject(editTransferObject);
            // An explicit rollback rather than a commit, because the comparison only reads; the
            // finally block then finds no active transaction to roll back.
            transaction.rollbackTransaction();
            return propertyChanges;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Collects the agent's managed task definitions that the execution unit manager reports as
     * being in forced execution. A HashSet removes duplicates, so the order of the result is not
     * defined. The transaction is ended only by the finally block.
     */
    @Override
    public Collection<ObjTaskDefinition<? extends TaskImplementation>> getForcedTasks(AbstractAgent agent) throws AgileException {
        Collection<ObjTaskDefinition<? extends TaskImplementation>> forcedTasks = new HashSet<>();
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agent);
            agent = getAgentMgr().initialize(agent);
            for (ObjTaskDefinition<? extends TaskImplementation> task : getAgentMgr().getManagedExecutionUnits(agent)) {
                if (getExecutionUnitMgr().isExecutionUnitInForcedExecution(task)) {
                    forcedTasks.add(task);
                }
            }
            return forcedTasks;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Counts the agent's forced tasks through the execution unit manager after initializing the
     * agent, and logs both the agent and the returned count.
     */
    @Override
    public int countForcedTasks(AbstractAgent agent) throws AgileException {
        fetchLogProvider().logBeginMethod(agent);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(agent);
            agent = getAgentMgr().initialize(agent);
            int returnValue = getExecutionUnitMgr().countForcedTasks(agent);
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnValue);
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Returns the unit's force code. The transaction is ended only by the finally block's
     * rollbackTransactionIfRunning.
     */
    @Override
    public EnmForceCode getForceCode(ObjExecutionUnit executionUnit) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(executionUnit);
            return getExecutionUnitMgr().getForceCode(executionUnit);
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Applies relationship edits to an event transfer object through the event UI manager and
     * returns its result. No commit happens; the finally block rolls back whatever is still
     * active, calling rollbackIfActive directly instead of through the helper.
     */
    @Override
    public <T extends EventTransferObj<? extends ObjEvent>> T applyRelationships(T transferObj) throws AgileException {
        ObjEvent event = transferObj.getObject();
        ITransaction transaction = null;
        try {
            transaction = getTransaction(event);
            return getEventUiMgr().applyRelationships(transferObj);
        } finally {
            if (transaction != null) {
                transaction.rollbackIfActive();
            }
            fetchLogProvider().logEndMethod();
        }

    }

    /**
     * Task-definition variant of applyRelationships: it delegates to the execution unit UI
     * manager, and the transaction is closed only by the finally block.
     */
    @Override
    public <T extends TaskImplementation> TaskDefinitionTransferObj<T> applyRelationships(TaskDefinitionTransferObj<T> transfer) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(transfer.getObject());
            return getExecutionUnitUiMgr().applyRelationships(transfer);
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Group variant of applyRelationships, following the same delegate-then-roll-back pattern.
     */
    @Override
    public GroupTransferObj applyRelationships(GroupTransferObj transfer) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(transfer.getObject());
            return getExecutionUnitUiMgr().applyRelationships(transfer);
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Agent and cluster variant of applyRelationships. The UI manager's result is cast back to the
     * caller's transfer type T without a check.
     */
    @Override
    public <T extends AbstractAgentTransferObj> T applyRelationships(T transfer) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(transfer.getObject());
            return (T) getAgentUiMgr().applyRelationships(transfer);
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    @Override
    public List<String> refreshObject(Obj load, Obj edit, Obj reload) throws AgileException {
        return null;
    }

    /**
     * Reloads the instance by UUID, takes the definition it was created from, and initializes that
     * definition before the commit, so the caller gets an initialized definition rather than the
     * instance itself.
     */
    @Override
    public ObjInstantiable getObjectDefinition(Instance instance) throws AgileException {
        ITransaction transaction = null;
        try {
            transaction = getTransaction(instance);
            ObjInstantiable returnValue = getInstanceMgr().findByUuid(instance).getObjectDefinition();
            returnValue = getBaseMgr().initialize(returnValue);
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Returns the tasks that the execution unit manager reports as waiting on this connection. For
     * each task its agent's name and every slot's percentage and resource name are read while the
     * transaction is open. The values from these getters are discarded; the calls are made only to
     * read the data before the commit.
     */
    @Override
    public List<ObjTaskDefinition<? extends TaskImplementation>> getWaitingTasks(IConnection connection) throws AgileException {
        fetchLogProvider().logBeginMethod(connection);
        ITransaction transaction = null;
        try {
            transaction = getConnectionMgr().getTransaction(connection);
            List<ObjTaskDefinition<? extends TaskImplementation>> returnValue = getExecutionUnitMgr().getWaitingTasks(connection);
            for (ObjTaskDefinition<? extends TaskImplementation> task : returnValue) {
                Set<ResourceSlot> slots = task.getSlots();
                task.getAbstractAgent().getName();
                for (ResourceSlot slot : slots) {
                    slot.getPercentage();
                    ObjResource resource = slot.getResource();
                    resource.getName();
                }
            }
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Returns the per-resource usage map from the resource manager for this connection, with begin
     * and end logging.
     */
    @Override
    public Map<ObjResource, Integer> getCurrentResourceUsage(IConnection connection) throws AgileException {
        fetchLogProvider().logBeginMethod(connection);
        ITransaction transaction = null;
        try {
            transaction = getConnectionMgr().getTransaction(connection);
            Map<ObjResource, Integer> returnValue = getResourceMgr().getCurrentResourceUsage(connection);
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * For each agent, maps it to [dispatched or running task count, maximum threads]. A cluster is
     * mapped to the sums over its member agents. Example: members at 2 of 4 and 3 of 6 give [5,
     * 10]. An object that is neither an agent nor a cluster is mapped to an empty list. An empty
     * input returns an empty map at once, without opening a transaction or logging the method
     * start.
     */
    @Override
    public Map<AbstractAgent, List<Integer>> getCountForDispatchedOrRunningTasks(List<AbstractAgent> agents) throws AgileException {
        Map<AbstractAgent, List<Integer>> returnValue = new HashMap<>();
        if (agents.isEmpty()) {
            return returnValue;
        }
        fetchLogProvider().logBeginMethod(agents);
        ITransaction transaction = null;
        try {
            // One transaction, taken from the first agent's connection, serves the whole list, so
            // every agent is expected to live in that repository.
            transaction = getTransaction(agents.get(0));
            for (AbstractAgent agent : agents) {
                AbstractAgent refreshedAgent = getBaseMgr().findByUuid(agent);
                List<Integer> usage = new ArrayList<>();
                if (Enms.AGENT.equals(refreshedAgent.getObjType())) {
                    ObjServiceExecution serviceExecution = ((ObjAgent) refreshedAgent).getServiceExecution();
                    usage.add(getExecutionUnitMgr().getCountForDispatchedOrRunningTasks((ObjAgent) refreshedAgent));
                    usage.add(serviceExecution.getMaxNumberOfThreads());
                } else if (Enms.CLUSTER.equals(refreshedAgent.getObjType())) {
                    int maxThreads = 0;
                    int usedThreads = 0;
                    for (ObjAgent agentInCluster : ((ObjAgentCluster) refreshedAgent).getChildren()) {
                        // refreshedAgent is reassigned to each member here; the result below is
                        // still keyed by the original agent from the input list, not by any
                        // reloaded instance.
                        refreshedAgent = (AbstractAgent) getBaseMgr().findByUuid(agentInCluster);
                        ObjServiceExecution serviceExecution = ((ObjAgent) refreshedAgent).getServiceExecution();
                        usedThreads += getExecutionUnitMgr().getCountForDispatchedOrRunningTasks((ObjAgent) refreshedAgent);
                        maxThreads += serviceExecution.getMaxNumberOfThreads();
                    }
                    usage.add(usedThreads);
                    usage.add(maxThreads);
                }
                // The key is the caller's agent object, so lookups in the returned map rely on
                // that object's equals and hashCode.
                returnValue.put(agent, usage);
            }
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Returns the task definitions that the resource manager reports as dispatched or running on
     * this resource. Each task's slots are read for their resource and percentage before the
     * commit; the results of these getters are discarded.
     */
    @Override
    public Collection<ObjTaskDefinition<? extends TaskImplementation>> getTasksDispatchedRunningOnResource(ObjResource resource)
            throws AgileException {
        fetchLogProvider().logBeginMethod(resource);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(resource);
            Collection<ObjTaskDefinition<? extends TaskImplementation>> returnValue = getResourceMgr().getTasksDispatchedRunningOnForResource(resource);
            for (ObjTaskDefinition<? extends TaskImplementation> task : returnValue) {
                Set<ResourceSlot> slots = task.getSlots();
                for (ResourceSlot slot : slots) {
                    slot.getResource();
                    slot.getPercentage();
                }
            }
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Returns the log entries for the given instance UUID. getLogText is read on every entry while
     * the transaction is open; the returned value is not used.
     */
    @Override
    public List<ObjLogEntry> getLogForInstanceUuid(IConnection connection, String instanceUuid) throws AgileException {
        fetchLogProvider().logBeginMethod(connection);
        ITransaction transaction = null;
        try {
            transaction = getConnectionMgr().getTransaction(connection);
            List<ObjLogEntry> returnValue = getLogMgr().getLogForInstanceUuid(connection, instanceUuid);
            for (ObjLogEntry logEntry : returnValue) {
                logEntry.getLogText();
            }
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Copies an instantiable and saves the copy. The source is reloaded and fully initialized,
     * together with its parent group, before duplicate is called, so the copy is made from the
     * stored state. saveDuplicate then writes the whole copied tree. For a group, the source's
     * relations map is used to relink triggers and participants between the copies.
     */
    @Override
    @SuppressWarnings({ "unchecked" })
    public <T extends ObjInstantiable> T duplicate(T selectedObject) throws AgileException {
        fetchLogProvider().logBeginMethod(selectedObject);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(selectedObject);
            T source = getBaseMgr().findByUuid(selectedObject);
            source.initializeAll();
            if (source.getGroup() != null) {
                // initialize the parent group of the source as well
                source.getGroup().initializeAll();
            }
            // The cast to T is unchecked; it holds only as long as duplicate returns an object of
            // the source's own type.
            T returnValue = (T) source.duplicate();
            saveDuplicate(returnValue);
            if (source instanceof ObjGroup) {
                rebuildRelations((ObjGroup) source, (ObjGroup) returnValue, ((ObjGroup) source).relations);
                // save again once the relations have been rebuilt
                saveDuplicate(returnValue);
            }
            transaction.commitTransaction();
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Fills a diagram with its root objects. A task diagram loads the roots for its selection and
     * sets the status list from the DAO; any other diagram loads the agent diagram roots. The
     * elapsed time is logged at debug level only after a successful load, because an exception
     * leaves the method before those lines.
     */
    @Override
    public void initDiagram(DiagramRoot diagram, boolean showStatus) throws AgileException {
        fetchLogProvider().logBeginMethod(diagram, showStatus);
        long before = System.currentTimeMillis();
        ITransaction transaction = null;
        try {
            IConnection connection = diagram.getConnection();
            transaction = getConnectionMgr().getTransaction(connection);
            // The core DAO is fetched from the factory for the diagram's own connection, so the
            // loads run against the same repository as the open transaction.
            ICoreDAO dao = DAOFactory.getDAOFactory(connection).getDAOService(ICoreDAO.class);
            Set<ObjDE> roots;
            if (diagram.isTaskDiagram()) {
                roots = dao.loadTaskDiagramRoots(diagram.getSelected());
                diagram.setStatuses(dao.loadStatus());
            } else {
                roots = dao.loadAgentDiagramRoots();
            }
            diagram.addRoots(roots);
            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        long after = System.currentTimeMillis();
        fetchLogProvider().debug("loading the diagram: ", after - before);
    }

    /**
     * Saves a diagram in one transaction and in a fixed order. Groups marked for cascade are
     * deleted with their contents. Cascaded clusters are deleted after their agents. Then each
     * object in deleted is removed, and finally every diagram root is merged. An object already
     * gone when it is looked up by UUID is skipped, so an item removed by an earlier cascade may
     * also appear in deleted. The elapsed time is logged only when the save completes.
     */
    @Override
    public void saveDiagram(DiagramRoot diagram, Collection<ObjDE> deleted, Collection<ObjGroup> cascadeGroups, Collection<ObjAgentCluster> cascadeClusters)
            throws AgileException {
        fetchLogProvider().logBeginMethod(diagram);
        long before = System.currentTimeMillis();
        ITransaction transaction = null;
        try {
            transaction = getConnectionMgr().getTransaction(diagram.getConnection());
            for (ObjGroup group : cascadeGroups) {
                deleteCascadeGroup(group);
            }
            for (ObjAgentCluster cluster : cascadeClusters) {
                try {
                    // A cluster that no longer exists is skipped instead of aborting the save.
                    cluster = getBaseMgr().findByUuid(cluster);
                } catch (AgileNoResultException e) {
                    continue;
                }
                for (ObjAgent agent : cluster.getChildren()) {
                    try {
                        agent = getBaseMgr().findByUuid(agent);
                    } catch (AgileNoResultException e) {
                        continue;
                    }
                    // Member agents are deleted one by one before the cluster itself, and the
                    // cluster is then deleted with cascade false because its agents are already
                    // gone.
                    getAgentMgr().deleteAgent(agent);
                }
                getAgentMgr().deleteCluster(cluster, false);
            }
            for (ObjDE obj : deleted) {
                try {
                    obj = getBaseMgr().findByUuid(obj);
                } catch (AgileNoResultException e) {
                    continue;
                }
                // Each visitor callback calls its super implementation first and then deletes
                // through the matching manager. Which callbacks run for a given object depends on
                // how its accept dispatches.
                obj.accept(new Visitor() {
                    @Override
                    public void visitAgent(ObjAgent agent) throws AgileException {
                        super.visitAgent(agent);
                        getBaseMgr().delete(agent);
                    }

                    @Override
                    public void visitCluster(ObjAgentCluster cluster) throws AgileException {
                        super.visitCluster(cluster);
                        getAgentMgr().deleteCluster(cluster, false);
                    }

                    @Override
                    public void visitExecutionUnit(ObjExecutionUnit executionUnit) throws AgileException {
                        super.visitExecutionUnit(executionUnit);
                        getExecutionUnitMgr().deleteExecutionUnit(executionUnit);
                    }

                    @Override
                    public void visitEvent(ObjEvent event) throws AgileException {
                        super.visitEvent(event);
                        getEventMgr().deleteEvent(event);
                    }

                    @Override
                    public void visitObj(Obj obj) throws AgileException {
                        // visitObj deletes every permission attached to the visited object; no
                        // checkPersisted test is made here.
                        super.visitObj(obj);
                        for (Permission permission : obj.getPermissions()) {
                        	getBaseMgr().delete(permission);
                        }
                    }
                });

            }
            // Roots are saved only after all deletions, so the merges below do not reach objects
            // this transaction has already removed.
            for (ObjDE root : diagram.getRoots()) {
                save(root);
            }

            transaction.commitTransaction();
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
        long after = System.currentTimeMillis();
        fetchLogProvider().debug("saving the diagram: ", after - before);
    }

    /**
     * Writes a duplicated tree recursively through a visitor. Groups and tasks are stored through
     * transfer objects the execution unit UI manager builds from them, using merge if already
     * stored and persist if new. A group then saves its execution units, events and generated
     * events; a task saves its generated events. Plain events are validated before a first
     * persist, while generated events are persisted or merged without validation. Null child
     * collections are skipped.
     */
    private void saveDuplicate(ObjInstantiable duplicate) throws AgileException {
        duplicate.accept(new Visitor() {
            @Override
            public void visitGroup(ObjGroup group) throws AgileException {
                if (group.checkPersisted()) {
                    getExecutionUnitUiMgr().mergeGroupTransferObj(getExecutionUnitUiMgr().getGroupTransferObj(group));
                } else {
                    getExecutionUnitUiMgr().persistGroupTransferObj(getExecutionUnitUiMgr().getGroupTransferObj(group));
                }
                if (group.getExecutionUnits() != null) {
                    for (ObjExecutionUnit unit : group.getExecutionUnits()) {
                        saveDuplicate(unit);
                    }
                }
                if (group.getEvents() != null) {
                    for (ObjEvent event : group.getEvents()) {
                        saveDuplicate(event);
                    }
                }
                if (group.getGeneratedEvents() != null) {
                    for (ObjEventExecutionUnit genEvent : group.getGeneratedEvents()) {
                        saveDuplicate(genEvent);
                    }
                }
            }

            @Override
            public void visitTask(ObjTaskDefinition<? extends TaskImplementation> task) throws AgileException {
                if (task.checkPersisted()) {
                    getExecutionUnitUiMgr().mergeTaskDefinitionTransferObj(getExecutionUnitUiMgr().getTaskDefinitionTransferObj(task));
                } else {
                    getExecutionUnitUiMgr().persistTaskDefinitionTransferObj(getExecutionUnitUiMgr().getTaskDefinitionTransferObj(task));
                }
                if (task.getGeneratedEvents() != null) {
                    for (ObjEventExecutionUnit genEvent : task.getGeneratedEvents()) {
                        saveDuplicate(genEvent);
                    }
                }
            }

            @Override
            public void visitEvent(ObjEvent event) throws AgileException {
                if (!event.checkPersisted()) {
                    getValidationUiMgr().validate(event);
                    getEventMgr().persist(event);
                } else {
                    getEventMgr().merge(event);
                }
            }

            @Override
            public void visitEventExecutionUnit(ObjEventExecutionUnit genEvent) throws AgileException {
                if (!genEvent.checkPersisted()) {
                    getEventMgr().persist(genEvent);
                } else {
                    getEventMgr().merge(genEvent);
                }
            }
        });
    }

    /**
     * Relinks relationships among duplicated objects. relations maps each source object's UUID to
     * its duplicate. For every trigger or participant whose UUID is in the map, the duplicates are
     * connected on both sides. Example: source event E triggers task T, and relations holds E to
     * E2 and T to T2; then T2 is added to E2's triggers and T2 gets E2 as its trigger. A trigger
     * whose UUID is not in the map, because it was not duplicated, is not linked.
     */
    private void rebuildRelations(ObjGroup source, ObjGroup duplicate, final Map<String, ObjInstantiable> relations) throws AgileException {
        if (source.getExecutionUnits() != null && !source.getExecutionUnits().isEmpty()) {
            for (ObjExecutionUnit unit : source.getExecutionUnits()) {
                for (ObjEventExecutionUnit genEvent : unit.getGeneratedEvents()) {
                    // Generated events are relinked here through the units that generate them. The
                    // events loop below skips ObjEventExecutionUnit instances for that reason.
                    final ObjEventExecutionUnit dupGenEvent = (ObjEventExecutionUnit) relations.get(genEvent.getUuid());
                    for (ObjExecutionUnit trigger : genEvent.getTriggers()) {
                        if (relations.containsKey(trigger.getUuid())) {
                            ObjExecutionUnit dup = (ObjExecutionUnit) relations.get(trigger.getUuid());
                            dupGenEvent.getTriggers().add(dup);
                            dup.setTriggeredBy(dupGenEvent);
                        }
                    }
                }

                // A unit that is itself a group is walked by a recursive call with its own
                // duplicate, so nested groups are relinked at every depth using the same relations
                // map.
                unit.accept(new Visitor() {
                    @Override
                    public void visitGroup(ObjGroup group) throws AgileException {
                        rebuildRelations(group, (ObjGroup) relations.get(group.getUuid()), relations);
                    }

                });
            }
        }
        // relink the duplicated events
        if (source.getEvents() != null && !source.getEvents().isEmpty()) {
            for (final ObjEvent event : source.getEvents()) {
                if (event instanceof ObjEventExecutionUnit) {
                    continue;
                }
                ObjEvent dupEvent = (ObjEvent) relations.get(event.getUuid());
                // set the triggers to point to each other
                for (ObjExecutionUnit trigger : event.getTriggers()) {
                    if (relations.containsKey(trigger.getUuid())) {
                        ObjExecutionUnit dup = (ObjExecutionUnit) relations.get(trigger.getUuid());
                        dupEvent.getTriggers().add(dup);
                        dup.setTriggeredBy(dupEvent);
                    }
                }
                // set the participants
                for (ObjEventLogic logic : event.getParticipations()) {
                    if (relations.containsKey(logic.getUuid())) {
                        ObjEventLogic dupLogic = (ObjEventLogic) relations.get(logic.getUuid());
                        for (ObjEvent participant : logic.getParticipants()) {
                            ObjEvent dupParticipant = (ObjEvent) relations.get(participant.getUuid());
                            dupParticipant.getParticipations().add(dupLogic);
                            dupLogic.getParticipants().add(dupParticipant);
                        }
                    }
                }
            }
        }
        // relink the duplicated generated events with the triggers they reference
        if (source.getGeneratedEvents() != null && !source.getGeneratedEvents().isEmpty()) {
            for (ObjEventExecutionUnit genEvent : source.getGeneratedEvents()) {
                ObjEventExecutionUnit dupGenEvent = (ObjEventExecutionUnit) relations.get(genEvent.getUuid());
                for (ObjExecutionUnit trigger : genEvent.getTriggers()) {
                    if (relations.containsKey(trigger.getUuid())) {
                        ObjExecutionUnit dup = (ObjExecutionUnit) relations.get(trigger.getUuid());
                        dupGenEvent.getTriggers().add(dup);
                        dup.setTriggeredBy(dupGenEvent);
                    }
                }
            }
        }
    }

    /**
     * Deletes a group and everything below it, children before the parent. Events are deleted
     * first, then execution units: tasks directly, and nested groups through a recursive call.
     * Last comes the group itself. Events and tasks that are already gone are skipped. The group
     * is reloaded without such a catch, so a missing group raises AgileNoResultException to the
     * caller.
     */
    private void deleteCascadeGroup(ObjGroup group) throws AgileException {
        for (ObjEvent event : group.getEvents()) {
            try {
                event = getBaseMgr().findByUuid(event);
            } catch (AgileNoResultException e) {
                continue;
            }
            getEventMgr().deleteEvent(event);
        }
        for (ObjExecutionUnit unit : group.getExecutionUnits()) {
            unit.accept(new Visitor() {
                @Override
                public void visitTask(ObjTaskDefinition<? extends TaskImplementation> task) throws AgileException {
                    super.visitTask(task);
                    try {
                        task = (ObjTaskDefinition<? extends TaskImplementation>) getBaseMgr().findByUuid(task);
                    } catch (AgileNoResultException e) {
                        return;
                    }
                    getExecutionUnitMgr().deleteExecutionUnit(task);
                }

                @Override
                public void visitGroup(ObjGroup group) throws AgileException {
                    super.visitGroup(group);
                    deleteCascadeGroup(group);
                }
            });
        }
        group = getBaseMgr().findByUuid(group);
        getExecutionUnitMgr().deleteExecutionUnit(group);
    }

    /**
     * Merges a diagram object and its contents through the base DAO obtained for the object's own
     * connection. Each ObjDE is validated and merged. Groups also save their execution units and
     * events, and clusters also save their agents, by recursive calls. For an instantiable that
     * has no group, the stored permissions are deleted and the permission set is cleared.
     */
    private void save(ObjDE obj) throws AgileException {
        IConnection connection = getConnectionMgr().getConnection(obj);
        final IBaseDao dao = DAOFactory.getDAOFactory(connection).getDAOService(IBaseDao.class);
        obj.accept(new Visitor() {
            @Override
            public void visitObjDE(ObjDE objDE) throws AgileException {
                super.visitObjDE(objDE);
                // Validation runs before the merge, so an object that fails validation stops the
                // save and the caller's transaction is rolled back.
                getValidationMgr().validateObject(7, objDE);
                dao.merge(objDE);
            }

            @Override
            public void visitGroup(ObjGroup group) throws AgileException {
                super.visitGroup(group);
                for (ObjExecutionUnit unit : group.getExecutionUnits()) {
                    save(unit);
                }
                for (ObjEvent event : group.getEvents()) {
                    save(event);
                }
            }

            @Override
            public void visitCluster(ObjAgentCluster cluster) throws AgileException {
                super.visitCluster(cluster);
                for (ObjAgent agent : cluster.getChildren()) {
                    save(agent);
                }
            }

            @Override
            public void visitInstantiable(ObjInstantiable instantiable) throws AgileException {
                super.visitInstantiable(instantiable);
                // The instantiable is reloaded so the permission cleanup below acts on the stored
                // instance rather than the diagram's copy.
                instantiable = getBaseMgr().findByUuid(instantiable);
                // size() is called only to read the permission collection now; its value is
                // discarded.
                instantiable.getPermissions().size();
                // instantiables without a group drop all their permissions
                if (instantiable.getGroup() == null) {
                    for (Permission permission : instantiable.getPermissions()) {
                        // Only permissions already stored are deleted; unsaved ones are simply
                        // dropped by removePermissions.
                        if (permission.checkPersisted()) {
                            getBaseMgr().delete(permission);
                        }
                    }
                    instantiable.removePermissions();
                }
            }
        });
    }

    /**
     * Loads the static entries of a repository through the entry manager and logs the returned
     * list.
     */
    @Override
    public List<StaticEntry> loadStaticEntries(IConnection connection) throws AgileException {
        fetchLogProvider().logBeginMethod(connection);
        ITransaction transaction = null;
        try {
            transaction = getConnectionMgr().getTransaction(connection);
            List<StaticEntry> staticEntries = getEntryMgr().loadStaticEntries(connection);
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(staticEntries);
            return staticEntries;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }
    
    /**
     * Returns the permission change sets that the base UI manager computes for the object, keyed
     * by string, and logs the map.
     */
    @Override
    public Map<String, Collection<Permission>> changeSetPermissionsForObj(Obj obj) throws AgileException {
        fetchLogProvider().logBeginMethod(obj);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(obj);
            Map<String, Collection<Permission>> returnValue = getBaseUiMgr().changeSetPermissionsForObj(obj);
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnValue);
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }
    
    /**
     * Checks the given permission for the object through AuthUtil inside a transaction on the
     * object's connection; checkFor is passed through unchanged.
     */
    @Override
    public boolean checkPermission(Obj obj, int checkFor) throws AgileException {
        fetchLogProvider().logBeginMethod(obj);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(obj);
            boolean returnValue = AuthUtil.checkPermission(obj, checkFor);
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnValue);
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }
    
    /**
     * Checks whether entities of the given class may be persisted on this connection, using
     * AuthUtil within a transaction on that connection.
     */
    @Override
    public boolean checkPermissionPersist(Class<? extends AgileEntity> entityClass, IConnection connection) throws AgileException {
        fetchLogProvider().logBeginMethod(entityClass, connection);
        ITransaction transaction = null;
        try {
            transaction = getConnectionMgr().getTransaction(connection);
            boolean returnValue = AuthUtil.checkPermissionPersist(entityClass, connection);
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnValue);
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }    
    
    /**
     * Builds warnings for variable entries removed in the UI and changes currentEntries in place.
     * For a stored entry missing from currentEntries, the first group found referencing it yields
     * one warning line; with no referencing group the entry is appended back to currentEntries. An
     * unstored entry is appended to currentEntries. Example: initial [A stored, B new], current
     * [], and group G referencing A give one warning naming A and G, and current becomes [B]. Any
     * exception is wrapped in AgileException.
     */
    @Override
    public String validateDeletedEntries(IConnection connection, List<Entry> initialEntries, List<Entry> currentEntries) throws AgileException {
        assert (connection != null);
        StringBuilder warnings = new StringBuilder();
        ITransaction transaction = getConnectionMgr().getTransaction(connection);
        try {
            for (Entry entry : initialEntries) {
                boolean found = false;
                if (!currentEntries.contains(entry) && entry.checkPersisted()) {
                    // The group list is fetched again for every removed stored entry, through the
                    // executionUnitMgr field directly rather than its getter.
                    Collection<ObjGroup> groups = executionUnitMgr.getAllGroups(connection);
                    for (ObjGroup group : groups) {
                        if (group.getEntries().contains(entry)) {
                            found = true;
                            // Each warning ends with "\n", so the returned string holds one
                            // warning per line and is empty when nothing is referenced.
                            warnings.append(String.format("Variable '%s' is referenced by group '%s' and will not be deleted.\n", entry.getName(), group.getName()));
                            break;
                        }
                    }
                    if(!found){
                        currentEntries.add(entry);
                    }
                } else {
                    if (!entry.checkPersisted()) {
                        currentEntries.add(entry);
                    }
                }
            }
            transaction.commitTransaction();
            return warnings.toString();
        } catch (Exception e) {
            throw new AgileException(e);
        } finally {
            rollbackTransactionIfRunning(transaction);
        }
    }
    
    /**
     * Builds warnings for categories removed in the UI. A stored category missing from
     * currentCategories that still has objects yields one warning naming the first object returned
     * by its iterator; a category with no objects is appended back to currentCategories. Unlike
     * validateDeletedEntries, unstored categories are not appended. Any exception is wrapped in
     * AgileException.
     */
    @Override
    public String validateDeletedCategories(IConnection connection, List<ObjCategory> initialCategories, List<ObjCategory> currentCategories) throws AgileException {
        assert (connection != null);
        StringBuilder warnings = new StringBuilder();
        ITransaction transaction = getConnectionMgr().getTransaction(connection);
        try {
            for (ObjCategory category : initialCategories) {
                boolean found = false;
                if (!currentCategories.contains(category) && category.checkPersisted()) {
                    Collection<Obj> objs = category.getObjects();
                    // The break after the first element means at most one warning per category,
                    // however many objects reference it.
                    for(Iterator iterator = objs.iterator(); iterator.hasNext();){
                        Obj obj = (Obj) iterator.next();
                        warnings.append(String.format("Category '%s' is referenced by Object '%s' and will not be deleted.\n", category.getName(), obj.getName()));
                        found = true;  
                        break;
                    }
                    if(!found){
                        currentCategories.add(category);
                    }
                }
            }
            transaction.commitTransaction();
            return warnings.toString();
        } catch (Exception e) {
            throw new AgileException(e);
        } finally {
            rollbackTransactionIfRunning(transaction);
        }
    }    
    
    /**
     * Returns every category of the repository, with each category's object collection read inside
     * the transaction by the otherwise unused size() call.
     */
    @Override
    public Collection<ObjCategory> findAndInitializeCategories(IConnection connection) throws AgileException {
        fetchLogProvider().logBeginMethod(connection);
        ITransaction transaction = null;
        try {
            transaction = getConnectionMgr().getTransaction(connection);
            Collection<ObjCategory> returnValue = getBaseMgr().findByClass(connection, ObjCategory.class);
            for (ObjCategory category : returnValue) {
                category.getObjects().size();
            }
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(returnValue);
            return returnValue;
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }
    
    /**
     * Merges the category and then the object in one transaction, so both changes are committed or
     * rolled back together. The merged instances are assigned only to the local parameters and
     * logged; the caller's references are not replaced.
     */
    @Override
    public void updateCategoryWithObj(ObjCategory category, Obj obj) throws AgileException {
        fetchLogProvider().logBeginMethod(category, obj);
        ITransaction transaction = null;
        try {
            transaction = getTransaction(category);
            category = getBaseMgr().merge(category);
            obj = getBaseMgr().merge(obj);
            transaction.commitTransaction();
            fetchLogProvider().logReturnValue(category, obj);
        } finally {
            rollbackTransactionIfRunning(transaction);
            fetchLogProvider().logEndMethod();
        }
    }

    /**
     * Refreshes the about-to-expire notice for the repository of the first selected tree node. The
     * selection is cast to IStructuredSelection. A node that is not an AbstractTreeNode leaves the
     * connection null, which yields empty license info and removes the notice. Without a status
     * line manager the method returns after the license check.
     */
    @Override
    public void checkLicenseForAboutToExpire(TreeViewer viewer, IViewSite viewSite) throws AgileException {
        ISelection selection = viewer.getSelection();
        ITreeNode node = (ITreeNode) ((IStructuredSelection) selection).getFirstElement();
        IConnection connection = null;
        if (node instanceof AbstractTreeNode) {
            connection = ((AbstractTreeNode) node).getConnection();
        }
        String infosAboutToExpire = checkLicenseKeys(connection);

        IStatusLineManager statusLineManager = getStatusLineManager(viewSite);
        if (statusLineManager == null) {
            return;
        }

        if (!StringUtil.isStringEmptyOrNull(infosAboutToExpire)) {
            activateStatusMessageForAboutToExpire(statusLineManager, infosAboutToExpire);
        } else {
            deactivateStatusMessageForAboutToExpire(statusLineManager);
        }
    }

    /**
     * Collects the about-to-expire message of every license key in a connected repository. Each
     * non-empty message is followed by "\n\r"; for example two messages m1 and m2 give
     * "m1\n\rm2\n\r". A null or disconnected connection, or no key with a message, yields the
     * empty string.
     */
    @Override
    public String checkLicenseKeys(IConnection connection) throws AgileException, AgileLicenseException {
        String infosAboutToExpire = "";
        if (connection != null && App.getBusinessLogic().isConnected(connection)) {
            Collection<Key> keys = App.getBusinessLogic().findByClass(connection, Key.class);
            for (Key key : keys) {
                String infoAboutToExpire = KeyUtil.validateInfoAboutToExpire(key.getInfo());
                if (!StringUtil.isStringEmptyOrNull(infoAboutToExpire)) {
                    infosAboutToExpire += infoAboutToExpire + "\n\r";
                }
            }
            return infosAboutToExpire;
        }
        return infosAboutToExpire;
    }

    /**
     * Shows the about-to-expire text on the status line. Every existing item of that type gets the
     * text, whether it sits directly on the status line or inside a SubContributionItem, and a
     * wrapping SubContributionItem is also made visible. Only when no such item exists is a new
     * one appended to the "BEGIN_GROUP" group. update(true) then refreshes the status line.
     */
    @Override
    public void activateStatusMessageForAboutToExpire(IStatusLineManager statusLineManager, String infosAboutToExpire) {
        if (statusLineManager == null) {
            return;
        }
        IContributionItem[] contributionItems = statusLineManager.getItems();
        boolean isAnyAboutToExpireContributionItem = false;
        for (IContributionItem item : contributionItems) {
            if (item instanceof AboutToExpireControlContribution) {
                AboutToExpireControlContribution aboutToExpireItem = (AboutToExpireControlContribution) item;
                aboutToExpireItem.setAdditionalText(infosAboutToExpire);
                isAnyAboutToExpireContributionItem = true;
            }
            if (item instanceof SubContributionItem && ((SubContributionItem)item).getInnerItem() instanceof AboutToExpireControlContribution) {
                SubContributionItem subItem = (SubContributionItem)item;
                subItem.setVisible(true);
                AboutToExpireControlContribution aboutToExpireItem = (AboutToExpireControlContribution)subItem.getInnerItem();
                aboutToExpireItem.setAdditionalText(infosAboutToExpire);
                isAnyAboutToExpireContributionItem = true;
            }
        }
        if (!isAnyAboutToExpireContributionItem) {
            AboutToExpireControlContribution conributionItem = new AboutToExpireControlContribution();
            conributionItem.setAdditionalText(infosAboutToExpire);
            statusLineManager.appendToGroup("BEGIN_GROUP", conributionItem);
        }
        statusLineManager.update(true);
    }

    /**
     * Removes only items that are themselves AboutToExpireControlContribution; a
     * SubContributionItem wrapping one is not matched here. No null check is made, so callers must
     * pass a status line manager, as checkLicenseForAboutToExpire does.
     */
    @Override
    public void deactivateStatusMessageForAboutToExpire(IStatusLineManager statusLineManager) {
        IContributionItem[] contributionItems = statusLineManager.getItems();
        for (IContributionItem item : contributionItems) {
            if (item instanceof AboutToExpireControlContribution) {
                statusLineManager.remove(item);
            }
        }
    }

    /**
     * Returns null when the view site has no action bars or no status line manager, so callers
     * need only a single null check.
     */
    private IStatusLineManager getStatusLineManager(IViewSite viewSite) {
        IActionBars actionBars = viewSite.getActionBars();
        if (actionBars == null) {
            return null;
        }
        IStatusLineManager statusLineManager = actionBars.getStatusLineManager();
        if (statusLineManager == null) {
            return null;
        }
        return statusLineManager;
    }

    /**
     * Resolves the connection the entity belongs to and opens a transaction on it. A null entity
     * fails the assertion before the connection manager is consulted.
     */
    private ITransaction getTransaction(AgileEntity entity) throws AgileDaoException {
        Assert.isNotNull(entity, "Cannot have a null Obj as parameter");
        IConnection connection = getConnectionMgr().getConnection(entity);
        return getConnectionMgr().getTransaction(connection);
    }

    /**
     * tx is null when getTransaction threw before the assignment in a try block; in that case
     * there is nothing to roll back. Otherwise the rollback happens only if the transaction is
     * still active, so it has no effect after a commit.
     */
    private void rollbackTransactionIfRunning(ITransaction tx) throws AgileDaoException {
        if (tx == null) {
            return;
        }
        tx.rollbackIfActive();
    }

    public IRepositoryUiMgr getRepositoryUiMgr() {
        return repositoryUiMgr;
    }

    public void setRepositoryUiMgr(IRepositoryUiMgr repositoryUiMgr) {
        this.repositoryUiMgr = repositoryUiMgr;
    }

    public IConnectionMgr getConnectionMgr() {
        return connectionMgr;
    }

    public void setConnectionMgr(IConnectionMgr connectionMgr) {
        this.connectionMgr = connectionMgr;
    }

    public IAgentMgr getAgentMgr() {
        return agentMgr;
    }

    public void setAgentMgr(IAgentMgr agentMgr) {
        this.agentMgr = agentMgr;
    }

    public IBaseMgr getBaseMgr() {
        return baseMgr;
    }

    public void setBaseMgr(IBaseMgr baseMgr) {
        this.baseMgr = baseMgr;
    }

    public IEventUiMgr getEventUiMgr() {
        return eventUiMgr;
    }

    public void setEventUiMgr(IEventUiMgr eventUiMgr) {
        this.eventUiMgr = eventUiMgr;
    }

    public IEventMgr getEventMgr() {
        return eventMgr;
    }

    public void setEventMgr(IEventMgr eventMgr) {
        this.eventMgr = eventMgr;
    }

    public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
        return executionUnitUiMgr;
    }

    public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
        this.executionUnitUiMgr = executionUnitUiMgr;
    }

    public IServiceMgr getServiceMgr() {
        return serviceMgr;
    }

    public void setServiceMgr(IServiceMgr serviceMgr) {
        this.serviceMgr = serviceMgr;
    }

    public ITransferMgr getTransferMgr() {
        return transferMgr;
    }

    public void setTransferMgr(ITransferMgr transferMgr) {
        this.transferMgr = transferMgr;
    }

    public IValidationUiMgr getValidationUiMgr() {
        return validationUiMgr;
    }

    public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
        this.validationUiMgr = validationUiMgr;
    }

    public IExecutionUnitMgr getExecutionUnitMgr() {
        return executionUnitMgr;
    }

    public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
        this.executionUnitMgr = executionUnitMgr;
    }

    public IEntryMgr getEntryMgr() {
        return entryMgr;
    }

    public void setEntryMgr(IEntryMgr entryMgr) {
        this.entryMgr = entryMgr;
    }

    public IInstanceMgr getInstanceMgr() {
        return instanceMgr;
    }

    public void setInstanceMgr(IInstanceMgr instanceMgr) {
        this.instanceMgr = instanceMgr;
    }

    public ICompareUiMgr getCompareUiMgr() {
        return compareUiMgr;
    }

    public void setCompareUiMgr(ICompareUiMgr compareUiMgr) {
        this.compareUiMgr = compareUiMgr;
    }

    public void setResourceUiMgr(IResourceUiMgr resourceUiMgr) {
        this.resourceUiMgr = resourceUiMgr;
    }

    public IResourceUiMgr getResourceUiMgr() {
        return resourceUiMgr;
    }

    public void setUserUiMgr(IUserUiMgr userUiMgr) {
        this.userUiMgr = userUiMgr;
    }

    public IUserUiMgr getUserUiMgr() {
        return userUiMgr;
    }

    public IAgentUiMgr getAgentUiMgr() {
        return agentUiMgr;
    }

    public void setAgentUiMgr(IAgentUiMgr agentUiMgr) {
        this.agentUiMgr = agentUiMgr;
    }

    public IResourceMgr getResourceMgr() {
        return resourceMgr;
    }

    public void setResourceMgr(IResourceMgr resourceMgr) {
        this.resourceMgr = resourceMgr;
    }

    public ILogMgr getLogMgr() {
        return logMgr;
    }

    public void setLogMgr(ILogMgr logMgr) {
        this.logMgr = logMgr;
    }

    public void setValidationMgr(IValidationMgr validationMgr) {
        this.validationMgr = validationMgr;
    }

    public IValidationMgr getValidationMgr() {
        return validationMgr;
    }

    public IAuthUiMgr getAuthUiMgr() {
        return authUiMgr;
    }

    public void setAuthUiMgr(IAuthUiMgr authUiMgr) {
        this.authUiMgr = authUiMgr;
    }
    
    /**
     * The provider is looked up through LogUtil on every call rather than kept in a field; every
     * method in this class logs through this one provider.
     */
    public ILogProvider fetchLogProvider() {
        return LogUtil.getLogProvider(BusinessLogicUi.class);
    }

    public IBaseUiMgr getBaseUiMgr() {
        return baseUiMgr;
    }

    public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
        this.baseUiMgr = baseUiMgr;
    }

    public IAuthMgr getAuthMgr() {
        return authMgr;
    }

    public void setAuthMgr(IAuthMgr authMgr) {
        this.authMgr = authMgr;
    }
}
