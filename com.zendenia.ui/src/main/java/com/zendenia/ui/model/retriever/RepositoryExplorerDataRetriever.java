/*
 * Builds explorer tree nodes by querying a repository connection through the core business-logic
 * facade and a UI facade, then handing the domain objects to NodeUtil to wrap under the given
 * parent node. Each method fills one branch of the tree. Group and task branches reuse
 * getUnitChildren, so a group's subtree lists its execution units followed by the group's own
 * generated events and context-bound static entries. Variables and categories are not queried
 * here; each returns a single root node instead. The connection is fixed at construction and
 * passed to every facade call that takes one.
 */
package com.zendenia.ui.model.retriever;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.interfaces.model.IDataRetriever;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.IBusinessLogicUi;
import com.zendenia.ui.model.NodeUtil;
import com.zendenia.ui.model.ResourceSlotNode;
import com.zendenia.ui.model.RootCategoryNode;
import com.zendenia.ui.model.RootVariableNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Retrieves Information from connection and creates TreeNodes.
 */
public class RepositoryExplorerDataRetriever implements IDataRetriever {

	private IConnection connection;
	/**
	 * Both facades are read from static accessors once, when the retriever is created, and kept
	 * for its lifetime.
	 */
	private IBusinessLogic facade = App.getBusinessLogic();
	private IBusinessLogicUi facadeUi = UiApp.getBusinessLogicUi();

	public RepositoryExplorerDataRetriever(IConnection connection) {
		this.connection = connection;
	}

	@Override
	public Collection<ITreeNode> getUsers(ITreeNode parent) throws AgileException {
		// Users and roles read the connection field directly, while the other queries go through
		// getConnection(), so a subclass overriding getConnection() would not change which
		// connection these two use.
		Collection<User> objs = facade.findByClass(connection, User.class);
		return NodeUtil.createUserNodes(objs, parent);
	}

	@Override
	public Collection<ITreeNode> getRoles(ITreeNode parent) throws AgileException {
		Collection<Role> objs = facade.findByClass(connection, Role.class);
		return NodeUtil.createRoleNodes(objs, parent);
	}

	@Override
	public Collection<ITreeNode> getTopGroups(ITreeNode parent) throws AgileException {
		List<ObjGroup> returnList = facade.getTopGroups(getConnection());
		return NodeUtil.adaptToTreeNode(returnList, parent);
	}

	@Override
	public Collection<ITreeNode> getAgentRoots(ITreeNode parent) throws AgileException {
		List<AbstractAgent> agents = facadeUi.getAgentRoots(getConnection());
		return NodeUtil.adaptToTreeNode(agents, parent);
	}

	@Override
	public Collection<ITreeNode> getVariables(ITreeNode parent) throws AgileException {
		Collection<ITreeNode> nodes = new ArrayList<>();
		// The result is always a one-element list holding a RootVariableNode under parent; no
		// repository query is made here.
		nodes.add(new RootVariableNode(parent));
		return nodes;
	}

	@Override
	public Collection<ITreeNode> getConfigurationOfType(ITreeNode parent, Class<? extends AbstractConfiguration> clazz)
			throws AgileException {
		Collection<? extends AbstractConfiguration> objects = facade.findByClass(getConnection(), clazz);
		return NodeUtil.adaptToTreeNode(objects, parent);
	}

	@Override
	public Collection<ITreeNode> getConnectionChildren(ITreeNode parent) throws AgileException {
		// A disconnected connection shows no children and makes no further calls, instead of
		// listing the type nodes.
		if (!facade.isConnected(getConnection())) {
			return Collections.emptyList();
		}
		return NodeUtil.createTypeNodes(parent);
	}

	@Override
	public Collection<ITreeNode> getEventsOfType(ITreeNode parent, Class<? extends ObjEvent> clazz)
			throws AgileException {
		Collection<? extends ObjEvent> objects = facade.findByClass(getConnection(), clazz);
		return NodeUtil.adaptToTreeNode(objects, parent);
	}

	@Override
	public Collection<ITreeNode> getListGeneratorsOfType(ITreeNode parent, Class<? extends ListGenerator> clazz)
			throws AgileException {
		Collection<? extends ListGenerator> objects = facade.findByClass(getConnection(), clazz);
		return NodeUtil.adaptToTreeNode(objects, parent);
	}

	@Override
	public Collection<ITreeNode> getGroupChildren(ITreeNode parent, ObjGroup group) throws AgileException {
		Collection<ITreeNode> nodes = new ArrayList<>();
		// The group's execution units come first, then the group's own events and entries from
		// getUnitChildren, all attached to the same parent.
		nodes.addAll(NodeUtil.adaptToTreeNode(facadeUi.getAllExecutionUnitsForGroup(group), parent));
		nodes.addAll(getUnitChildren(parent, group));
		return nodes;
	}

	@Override
	public boolean hasGroupChildren(ITreeNode parent, ObjGroup group) throws AgileException {
		// The facade count is only queried when the group does not already flag children as
		// present. Example: flag false and count 0 gives false; flag false and count 3 gives true;
		// flag true gives true without the query.
		if (!group.isChildrenPresent() && facade.countChildren(group) <= 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public Collection<ITreeNode> getAgents(ITreeNode parent, ObjAgentCluster cluster) throws AgileException {
		return NodeUtil.adaptToTreeNode(facade.getAgents(cluster), parent);
	}

	@Override
	public int countAgents(ITreeNode parent, ObjAgentCluster cluster) throws AgileException {
		return facade.countAgents(cluster);
	}

	@Override
	public Collection<ITreeNode> getCalendars(ITreeNode parent) throws AgileException {
		return NodeUtil.createCalendarNodes(facade.findByClass(getConnection(), ObjCalendar.class), parent);

	}

	/**
	 * A task's children are the same as any unit's: its generated events followed by the static
	 * entries bound to it.
	 */
	public Collection<ITreeNode> getTaskChildren(ITreeNode parent, ObjTaskDefinition<?> task) throws AgileException {
		return getUnitChildren(parent, task);
	}

	@Override
	public Collection<ITreeNode> getResources(ITreeNode parent) throws AgileException {
		return NodeUtil.createResourceNodes(facade.getResources(getConnection()), parent);
	}

	@Override
	public Collection<ITreeNode> getUnitChildren(ITreeNode parent, ObjExecutionUnit unit) throws AgileException {
		Collection<ITreeNode> returnValue = new ArrayList<>();
		// Generated events are added before the unit's context-bound static entries, which fixes
		// their order in the tree.
		returnValue.addAll(NodeUtil.adaptToTreeNode(facadeUi.getGeneratedEvents(unit), parent));
		returnValue.addAll(NodeUtil.adaptToTreeNode(facade.getStaticEntriesWithContext(unit), parent));
		return returnValue;
	}

	public Collection<ResourceSlotNode> getSlots(ITreeNode parent, ObjTaskDefinition<?> task) throws AgileException {
		// Always an empty list; no slot nodes are produced by this retriever.
		return Collections.emptyList();
	}

	@Override
	public Collection<ITreeNode> getCategories(ITreeNode parent) throws AgileException {
		Collection<ITreeNode> nodes = new ArrayList<>();
		// Like getVariables, this always returns one root node and runs no query.
		nodes.add(new RootCategoryNode(parent));
		return nodes;
	}

	@Override
	public IConnection getConnection() {
		return connection;
	}

}
