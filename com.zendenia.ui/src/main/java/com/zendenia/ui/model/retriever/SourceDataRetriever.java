/*
 * Builds the same kinds of explorer tree nodes as a repository-backed retriever, but from objects
 * held in one Workflow, filtering its in-memory lists instead of querying. Parent-child links are
 * found by scanning: agents are matched to clusters by getParent(), execution units to groups by
 * getGroup(), and static entries to units by getContext(). The type filters compare exact runtime
 * classes, so instances of a subclass of the requested class are left out. There is no connection
 * here, so getConnection() returns null and the connection node has no children.
 */
package com.zendenia.ui.model.retriever;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.Workflow;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.interfaces.model.IDataRetriever;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.NodeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Retrieves Information from a workflow.
 */
public class SourceDataRetriever implements IDataRetriever {

	/**
	 * The only data source; each call rescans its lists, so the nodes reflect the workflow's state
	 * at the time of the call.
	 */
	private Workflow workflow;

	public SourceDataRetriever(Workflow workflow) {
		this.workflow = workflow;
	}

	@Override
	public Collection<ITreeNode> getAgentRoots(ITreeNode parent) throws AgileException {
		List<AbstractAgent> objs = new ArrayList<AbstractAgent>();
		// Every cluster is a root, but only agents without a parent cluster are; clustered agents
		// appear under their cluster through getAgents. Example: cluster C, agent A1 with parent
		// C, agent A2 with none gives roots [C, A2].
		objs.addAll(workflow.getClusters());
		for (ObjAgent agent : workflow.getAgents()) {
			if (agent.getParent() == null) {
				objs.add(agent);
			}
		}
		return NodeUtil.adaptToTreeNode(objs, parent);
	}

	@Override
	public Collection<ITreeNode> getAgents(ITreeNode parent, ObjAgentCluster cluster) throws AgileException {
		List<AbstractAgent> objs = new ArrayList<AbstractAgent>();
		for (ObjAgent agent : workflow.getAgents()) {
			// Calling equals on the cluster lets agents with a null parent be skipped without a
			// null check; the cluster argument itself must not be null.
			if (cluster.equals(agent.getParent())) {
				objs.add(agent);
			}
		}
		return NodeUtil.adaptToTreeNode(objs, parent);
	}

	@Override
	public int countAgents(ITreeNode parent, ObjAgentCluster cluster) throws AgileException {
		// The count is the size of the full node list, so the same scan and node creation as
		// getAgents run on each call.
		return getAgents(parent, cluster).size();
	}

	@Override
	public Collection<ITreeNode> getConfigurationOfType(ITreeNode parent, Class<? extends AbstractConfiguration> clazz)
			throws AgileException {
		List<AbstractConfiguration> configs = new ArrayList<AbstractConfiguration>();
		for (AbstractConfiguration config : workflow.getConfigurations()) {
			// Exact class equality: a configuration whose class is a subclass of clazz is not
			// matched. The event and list-generator filters below work the same way.
			if (clazz.equals(config.getClass())) {
				configs.add(config);
			}
		}
		return NodeUtil.adaptToTreeNode(configs, parent);

	}

	@Override
	public Collection<ITreeNode> getConnectionChildren(ITreeNode parent) throws AgileException {
		// no children
		return Collections.emptyList();
	}

	@Override
	public Collection<ITreeNode> getEventsOfType(ITreeNode parent, Class<? extends ObjEvent> clazz)
			throws AgileException {
		List<ObjEvent> events = new ArrayList<ObjEvent>();
		for (ObjEvent event : workflow.getEvents()) {
			if (clazz.equals(event.getClass())) {
				events.add(event);
			}
		}
		return NodeUtil.adaptToTreeNode(events, parent);
	}

	@Override
	public Collection<ITreeNode> getListGeneratorsOfType(ITreeNode parent, Class<? extends ListGenerator> clazz)
			throws AgileException {
		List<ListGenerator> lgs = new ArrayList<ListGenerator>();
		for (ListGenerator lg : workflow.getListGenerators()) {
			if (clazz.equals(lg.getClass())) {
				lgs.add(lg);
			}
		}
		return NodeUtil.adaptToTreeNode(lgs, parent);
	}

	@Override
	public Collection<ITreeNode> getTopGroups(ITreeNode parent) throws AgileException {
		List<ObjExecutionUnit> topGroups = new ArrayList<ObjExecutionUnit>();
		for (ObjExecutionUnit unit : workflow.getExecutionUnits()) {
			// Any execution unit with no enclosing group is top level, not only units that are
			// groups themselves.
			if (unit.getGroup() == null) {
				topGroups.add(unit);
			}
		}
		return NodeUtil.adaptToTreeNode(topGroups, parent);
	}

	@Override
	public Collection<ITreeNode> getGroupChildren(ITreeNode parent, ObjGroup group) throws AgileException {
		List<ObjExecutionUnit> units = new ArrayList<ObjExecutionUnit>();
		for (ObjExecutionUnit unit : workflow.getExecutionUnits()) {
			// Only the group's direct members are collected; the group's own events and entries
			// are appended after them.
			if (unit.getGroup() != null && group.equals(unit.getGroup())) {
				units.add(unit);
			}
		}
		Collection<ITreeNode> nodes = new ArrayList<>();
		nodes.addAll(NodeUtil.adaptToTreeNode(units, parent));
		nodes.addAll(getUnitChildren(parent, group));
		return nodes;
	}

	@Override
	public boolean hasGroupChildren(ITreeNode node, ObjGroup group) throws AgileException {
		// The fallback reads the group's own execution-unit list rather than scanning the
		// workflow, and the node argument is unused. Example: flag false and an empty list gives
		// false.
		if (!group.isChildrenPresent() && group.getExecutionUnits().size() <= 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public Collection<ITreeNode> getUsers(ITreeNode parent) throws AgileException {
		return NodeUtil.createUserNodes(workflow.getUsers(), parent);
	}

	@Override
	public Collection<ITreeNode> getRoles(ITreeNode parent) throws AgileException {
		return NodeUtil.createRoleNodes(workflow.getRoles(), parent);
	}

	@Override
	public Collection<ITreeNode> getCalendars(ITreeNode parent) {
		return NodeUtil.createCalendarNodes(workflow.getCalendars(), parent);
	}

	@Override
	public Collection<ITreeNode> getVariables(ITreeNode parent) throws AgileException {
		// Only entries without a context appear as variables; entries bound to a unit appear under
		// that unit through getUnitChildren.
		return NodeUtil.createEntryVariableNodes(workflow.getEntriesWithoutContext(), parent);
	}

	@Override
	public Collection<ITreeNode> getResources(ITreeNode parent) throws AgileException {
		return NodeUtil.createResourceNodes(workflow.getResources(), parent);
	}

	@Override
	public Collection<ITreeNode> getUnitChildren(ITreeNode parent, ObjExecutionUnit unit) throws AgileException {
		Collection<ITreeNode> returnValue = new ArrayList<>();
		// events
		returnValue.addAll(NodeUtil.adaptToTreeNode(unit.getGeneratedEvents(), parent));
		// entries
		List<StaticEntry> entriesWithContext = workflow.getEntriesWithContext();
		// Keeps the workflow's context-bound entries whose context equals this unit, in workflow
		// order, after the unit's generated events.
		List<StaticEntry> entriesWithThisContext = new ArrayList<>();
		for (StaticEntry staticEntry : entriesWithContext) {
			if (unit.equals(staticEntry.getContext())) {
				entriesWithThisContext.add(staticEntry);
			}
		}
		returnValue.addAll(NodeUtil.adaptToTreeNode(entriesWithThisContext, parent));
		return returnValue;
	}

	@Override
	public Collection<ITreeNode> getCategories(ITreeNode parent) throws AgileException {
		return NodeUtil.createCategoryNodes(workflow.getCategories(), parent);
	}

	@Override
	public IConnection getConnection() {
		// Callers must handle a null connection when the tree is built from a workflow.
		return null; // no connection here
	}

}
