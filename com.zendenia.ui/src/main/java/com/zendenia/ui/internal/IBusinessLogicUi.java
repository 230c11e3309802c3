/*
 * Declares the operations the UI layer calls on the business layer. Each editable kind of object
 * (agents, clusters, events, task definitions, groups, resources, users, roles, repository
 * connections) has a getter that wraps it into a transfer object, and most have a save that takes
 * one back. It also declares queries, deletions, three-way comparison, diagram handling,
 * permission checks and license checks. Most methods take an IConnection or a domain object and
 * declare AgileException. Only addChildNotTransactional and the two status-line methods declare no
 * checked exception.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.enumeration.EnmForceCode;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.event.bo.ObjUDEvent;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileLicenseException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.internal.compare.ComparisonResult;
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

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IViewSite;

public interface IBusinessLogicUi {

	/**
	 * Each transfer-object getter below has a save overload taking the same transfer type, so an
	 * object read through one can be written back through the other. This getter takes the cluster
	 * as a separate argument next to the agent.
	 */
	AgentTransferObj getAgentTransferObject(ObjAgent agent, ObjAgentCluster cluster) throws AgileException;

	/**
	 * The save overloads are chosen from the argument's compile-time type, not its runtime class.
	 * A transfer object held in a variable of a broader type will not match one of these without a
	 * cast.
	 */
	void save(AgentTransferObj agentTransferObj) throws AgileException;

	/**
	 * Takes the roles to add and the roles to remove as two separate collections rather than a
	 * final role list. A role in neither collection is passed in neither.
	 */
	void saveUser(User user, Collection<Role> addedRoles, Collection<Role> removedRoles) throws AgileException;

	<T extends Obj> void saveModel(ObjTransferObj<T> resourceTransferObj) throws AgileException;
	
	<T extends Obj> void saveModelDeleteUnusedPermissions(ObjTransferObj<T> resourceTransferObj, Collection<Permission> permissionsToBeRemoved) throws AgileException;
	
	<T extends Obj> ObjTransferObj<T> getModel(T model) throws AgileException;
	
	ResourceTransferObj getResourceTransferObject(ObjResource resource) throws AgileException;

	void save(ResourceTransferObj resourceTransferObj) throws AgileException;

	UserTransferObj getUserTransferObject(User user) throws AgileException;
	
	void save(UserTransferObj userTransferObj) throws AgileException;

	AgentClusterTransferObj<ObjAgentCluster> getAgentClusterTransferObject(ObjAgentCluster cluster) throws AgileException;

	void save(AgentClusterTransferObj<ObjAgentCluster> agentClusterTransferObj) throws AgileException;

	EventTimeTransferObj<ObjEventTime> getEventTimeTransferObject(ObjEventTime event) throws AgileException;

	void save(EventTimeTransferObj<ObjEventTime> eventTimeTransferObj) throws AgileException;

	EventLogicTransferObj<ObjEventLogic> getEventLogicTransferObject(ObjEventLogic event) throws AgileException;

	void save(EventLogicTransferObj<ObjEventLogic> eventLogicTransferObj) throws AgileException;

	<T extends TaskImplementation> TaskDefinitionTransferObj<T> getTaskDefinitionTransferObject(ObjTaskDefinition<T> taskDefinition, ObjGroup parent) throws AgileException;

	/**
	 * Takes a task definition transfer object of any implementation type through the wildcard,
	 * while its getter keeps the implementation type T in its result.
	 */
	void save(TaskDefinitionTransferObj<? extends TaskImplementation> taskDefinitionTransferObj) throws AgileException;

	/**
	 * Like the task definition getter, this takes the parent group as a second argument next to
	 * the object itself.
	 */
	GroupTransferObj getGroupTransferObject(ObjGroup group, ObjGroup parent) throws AgileException;

	void save(GroupTransferObj groupTransferObj) throws AgileException;

	RepositoryTransferObj<Connection> getRepositoryTransferObject(Connection connection) throws AgileException;

	void save(RepositoryTransferObj<Connection> repositoryTransferObj) throws AgileException;

	List<AbstractAgent> getAgentRoots(IConnection connection) throws AgileException;

	List<ObjEventExecutionUnit> getGeneratedEvents(ObjExecutionUnit executionUnit) throws AgileException;

	void disconnect(IConnection connection) throws AgileException;

	List<ObjService> getManagedServices(ObjAgent agent) throws AgileException;

	/**
	 * Both lookups take and return the general AgileEntity type, so a caller that needs the
	 * specific type it passed in must cast the result back.
	 */
	AgileEntity findByUuid(AgileEntity object) throws AgileException;

	AgileEntity initializeAll(AgileEntity object) throws AgileException;

	void deleteGroup(ObjGroup group, boolean deleteAvailable) throws AgileException;

	void deleteCluster(ObjAgentCluster objAgentcluster, boolean deleteAvailable) throws AgileException;

	/**
	 * Declares no checked exception, unlike the methods around it, so callers need no try block
	 * for it.
	 */
	void addChildNotTransactional(ObjGroup parentRef, ObjEvent objEvent);

	/**
	 * Takes the entry list before and after editing, plus a set of permissions to clean up, rather
	 * than only the final list.
	 */
	void updateEntries(IConnection connection, List<Entry> oldEntries, List<Entry> entriesToSave, Set<Permission> permissionsCleanUp) throws AgileException;
	
	void updateCategories(IConnection connection, Collection<ObjCategory> category, Collection<ObjCategory> newCategories, Collection<Permission> unusedPermissions) throws AgileException;
	
	/**
	 * Both validators compare an original list with a modified list over a connection and return
	 * their outcome as a String. They still declare AgileException as well.
	 */
	String validateDeletedEntries(IConnection connection, List<Entry> originalEntryList, List<Entry> modifiedEntryList) throws AgileException;
	
	String validateDeletedCategories(IConnection connection, List<ObjCategory> originalCategoryList, List<ObjCategory> modifiedCategoryList) throws AgileException;
	
	EventExternalTransferObj<ObjEventExternal> getEventExternalTransferObject(ObjEventExternal event) throws AgileException;

	EventUDTransferObj<ObjUDEvent> getEventUDTransferObject(ObjUDEvent event) throws AgileException;
	
	void save(EventExternalTransferObj<ObjEventExternal> eventExternalTransferObj) throws AgileException;
	
	void save(EventUDTransferObj<ObjUDEvent> eventUDTransferObj) throws AgileException;

	/**
	 * Statuses are varargs, so a caller may pass any number of them, including none, and they
	 * arrive as an array.
	 */
	List<ExecutionUnitInstance> getTaskInstancesWithAgentAndStatus(ObjAgent agent, EnmInstanceStatus... statuses) throws AgileException;
	
	/**
	 * Agent and cluster stats come back as a map from String names to Object values, so each value
	 * must be cast by whoever reads it.
	 */
	Map<String, Object> getAgentStats(ObjAgent agent) throws AgileException;
	
	Map<String, Object> getClusterStats(ObjAgentCluster cluster) throws AgileException;

	List<String> refreshObject(Obj obj, Obj parent, Obj gparent) throws AgileException;

	/**
	 * Returns a Date, and declares AgileDaoException in addition to AgileException.
	 */
	Date getLastHistoryStartDateTime(ObjTaskDefinition<? extends TaskImplementation> objTaskDefinition) throws AgileDaoException, AgileException;

	Collection<ObjExecutionUnit> getAllExecutionUnitsForGroup(ObjGroup objGroup) throws AgileException;

	/**
	 * creating a new comparison result that stores objects/collections of objects that are to be replaced in 
	 * the classes using the 3 objects.
	 * 
	 * @param original object
	 * @param modified object in the gui
	 * @param target object
	 * @return comparisonResult that stores objects/collections of objects to be replaced.
	 */
	ComparisonResult compare(ObjTransferObj<?> original, ObjTransferObj<?> modified, ObjTransferObj<?> target) throws AgileException;

	/**
	 * Same three-way comparison as the overload above, with an IRefreshCheckSetProvider passed in
	 * alongside the original, modified and target transfer objects.
	 */
	ComparisonResult compare(ObjTransferObj<?> original, ObjTransferObj<?> modified, ObjTransferObj<?> target, IRefreshCheckSetProvider connecionUiMgr) throws AgileException;

	Collection<ObjTaskDefinition<? extends TaskImplementation>> getForcedTasks(AbstractAgent abstractAgent) throws AgileException;

	/**
	 * Returns a plain int for the same AbstractAgent argument that getForcedTasks returns a
	 * collection for.
	 */
	int countForcedTasks(AbstractAgent abstractAgent) throws AgileException;

	EnmForceCode getForceCode(ObjExecutionUnit executionUnit) throws AgileException;

	<T extends EventTransferObj<? extends ObjEvent>> T applyRelationships(T eventTo) throws AgileException;

	<T extends AbstractAgentTransferObj> T applyRelationships(T agentTo) throws AgileException;

	<T extends TaskImplementation> TaskDefinitionTransferObj<T> applyRelationships(TaskDefinitionTransferObj<T> taskDefTo) throws AgileException;

	/**
	 * Each applyRelationships overload returns an object of the type it is given, and the result
	 * may be a different instance. Callers should carry on with the returned value.
	 */
	GroupTransferObj applyRelationships(GroupTransferObj groupTo) throws AgileException;

	ObjInstantiable getObjectDefinition(Instance instance) throws AgileException;

	List<ObjTaskDefinition<? extends TaskImplementation>> getWaitingTasks(IConnection connection) throws AgileException;

	/**
	 * Returns a map from each resource to an Integer, for the resources reached through the given
	 * connection.
	 */
	Map<ObjResource, Integer> getCurrentResourceUsage(IConnection connection) throws AgileException;

	/**
	 * Each agent maps to a List of Integers rather than a single number, so a reader must know
	 * which index holds which figure.
	 */
	Map<AbstractAgent, List<Integer>> getCountForDispatchedOrRunningTasks(List<AbstractAgent> agents) throws AgileException;
	
	Collection<ObjTaskDefinition<? extends TaskImplementation>> getTasksDispatchedRunningOnResource(ObjResource resource) throws AgileException;

	/**
	 * Log entries are looked up by the instance UUID given as a String, over the stated
	 * connection.
	 */
	List<ObjLogEntry> getLogForInstanceUuid(IConnection connection, String instanceUuid) throws AgileException;

	<T extends ObjInstantiable> T duplicate(T objInstantiable) throws AgileException;

	/**
	 * The diagram is saved together with three collections the caller supplies: dependencies,
	 * groups and agent clusters.
	 */
	void saveDiagram(DiagramRoot diagramRoot, Collection<ObjDE> dependencies, Collection<ObjGroup> groups, Collection<ObjAgentCluster> agentClusters) throws AgileException;

	List<StaticEntry> loadStaticEntries(IConnection connection) throws AgileException;

	void initDiagram(DiagramRoot diagramRoot, boolean isForRollback) throws AgileException;

	RoleTransferObj getRoleTransferObj(Role role) throws AgileException;

	void saveRole(RoleTransferObj roleTo) throws AgileException;

	/**
	 * Returns permissions grouped under String keys, with one collection per key.
	 */
	Map<String, Collection<Permission>> changeSetPermissionsForObj(Obj object) throws AgileException;

	/**
	 * The permission action is a plain int rather than an enum, so callers must pass a value the
	 * implementation recognises. The answer is a boolean.
	 */
	boolean checkPermission(Obj object, int permissionAction) throws AgileException;
	
	/**
	 * Checks against a class and a connection rather than an object instance, so it can be asked
	 * before any object of that class exists.
	 */
	boolean checkPermissionPersist(Class<? extends AgileEntity> clazz, IConnection connection) throws AgileException;

	Collection<ObjCategory> findAndInitializeCategories(IConnection connection) throws AgileException;

	void updateCategoryWithObj(ObjCategory category, Obj obj) throws AgileException;

	/**
	 * Takes Eclipse UI parts, a TreeViewer and an IViewSite, so this license check needs a live
	 * viewer and view site rather than only a connection.
	 */
	void checkLicenseForAboutToExpire(TreeViewer treeViewer, IViewSite viewSite) throws AgileException;
	
	/**
	 * Returns a String for the given connection, and declares AgileLicenseException besides
	 * AgileException.
	 */
	String checkLicenseKeys(IConnection connection) throws AgileException, AgileLicenseException;

	/**
	 * Neither status-line method declares a checked exception. Activate takes the text to show,
	 * while deactivate takes only the IStatusLineManager.
	 */
	void activateStatusMessageForAboutToExpire(IStatusLineManager statusLineManager, String message);

	void deactivateStatusMessageForAboutToExpire(IStatusLineManager statusLineManager);
}
