/*
 * Answers the tree's data queries from a WorkflowDiff instead of from a connection. The
 * constructor gathers every updated entity, resolved by UUID on the diff's source side, and every
 * new entity, and add sorts each into one per-kind list. The getters filter those lists by parent,
 * group, class or context and mostly pass the resulting nodes through makeDiffNodes, which wraps
 * each in a DiffNode tagged NEW, SAME or UPDATE. The lists are filled once in the constructor and
 * only read afterwards.
 */
package com.zendenia.ui.model.retriever;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.transfer.WorkflowDiff;
import com.zendenia.core.variable.bo.DynamicEntry;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.interfaces.model.IDataRetriever;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.NodeUtil;
import com.zendenia.ui.wizard.importexport.model.DiffNode;
import com.zendenia.ui.wizard.importexport.model.Operation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DiffDataRetriever implements IDataRetriever {

    /**
     * The diff whose updated and new entities feed every list below, and whose per-entity change
     * maps decide each node's operation.
     */
    private WorkflowDiff wd;

    /**
     * Variable entries are split by context. DynamicEntry and context-free StaticEntry go to the
     * first list, which getVariables serves. StaticEntry with a context goes to the second list
     * and appears under the unit it belongs to.
     */
    private List<Entry> entriesWithNoContext;
    private List<StaticEntry> entriesWithContext;

    private List<ObjAgent> agents;

    private List<ObjEvent> events;

    private List<ObjCalendar> calendars;

    private List<ObjResource> resources;

    private List<ResourceSlot> slots;

    private List<ObjAgentCluster> clusters;

    private List<ObjExecutionUnit> executionUnits;
    private List<AbstractConfiguration> configurations;

    private List<ListGenerator> listGenerators;

    private List<User> users;
    private List<Role> roles;

    private List<ObjCategory> categories;

    public DiffDataRetriever(final WorkflowDiff wd) {
        this.wd = wd;
        clusters = new ArrayList<ObjAgentCluster>();
        agents = new ArrayList<ObjAgent>();
        configurations = new ArrayList<AbstractConfiguration>();
        events = new ArrayList<ObjEvent>();
        executionUnits = new ArrayList<ObjExecutionUnit>();
        calendars = new ArrayList<ObjCalendar>();
        entriesWithNoContext = new ArrayList<Entry>();
        entriesWithContext = new ArrayList<StaticEntry>();
        resources = new ArrayList<ObjResource>();
        slots = new ArrayList<ResourceSlot>();
        listGenerators = new ArrayList<ListGenerator>();
        users = new ArrayList<User>();
        roles = new ArrayList<Role>();
        categories = new ArrayList<ObjCategory>();
        // Updates are held as UUIDs, so each is resolved to its source-side entity before sorting;
        // new entities are already objects. An entity in neither collection is never listed and so
        // never shown.
        for (String uuid : wd.getUpdates()) {
            add(wd.getSourceEntity(uuid));
        }
        for (AgileEntity entity : wd.getNewEntities()) {
            add(entity);
        }
    }

    /**
     * Puts the entity into the first list whose type test it passes, so it lands in at most one
     * list. An entity matching no branch is dropped silently. Because the checks run in order, a
     * type passing an earlier test never reaches a later one.
     */
    private void add(final AgileEntity entity) {
        if (entity instanceof ObjAgentCluster) {
            clusters.add((ObjAgentCluster) entity);
        } else if (entity instanceof ObjAgent) {
            agents.add((ObjAgent) entity);
        } else if (entity instanceof AbstractConfiguration) {
            configurations.add((AbstractConfiguration) entity);
        } else if (entity instanceof ObjEvent) {
            events.add((ObjEvent) entity);
        } else if (entity instanceof ObjExecutionUnit) {
            executionUnits.add((ObjExecutionUnit) entity);
        } else if (entity instanceof ObjCalendar) {
            calendars.add((ObjCalendar) entity);
        } else if (entity instanceof Entry &&
                (entity instanceof DynamicEntry || entity instanceof StaticEntry
                        && ((StaticEntry) entity).getContext() == null)) {
            // Since && binds tighter than ||, the test reads Entry and (DynamicEntry or
            // StaticEntry with null context). A StaticEntry with a context fails it and is caught
            // by the next branch.
            entriesWithNoContext.add((Entry) entity);
        } else if (entity instanceof StaticEntry && ((StaticEntry) entity).getContext() != null) {
            entriesWithContext.add((StaticEntry) entity);
        } else if (entity instanceof ObjResource) {
            resources.add((ObjResource) entity);
        } else if (entity instanceof ResourceSlot) {
            slots.add((ResourceSlot) entity);
        } else if (entity instanceof ListGenerator) {
            listGenerators.add((ListGenerator) entity);
        } else if (entity instanceof User) {
            users.add((User) entity);
        } else if (entity instanceof Role) {
            roles.add((Role) entity);
        } else if (entity instanceof ObjCategory) {
            categories.add((ObjCategory) entity);
        }
    }

    @Override
    public Collection<ITreeNode> getAgentRoots(final ITreeNode parent) throws AgileException {
        // Roots are every cluster plus only the agents with no parent; agents inside a cluster are
        // listed instead by getAgents for that cluster.
        List<AbstractAgent> agentRoots = new ArrayList<AbstractAgent>();
        agentRoots.addAll(clusters);
        for (ObjAgent agent : agents) {
            if (agent.getParent() == null) {
                agentRoots.add(agent);
            }
        }
        return makeDiffNodes(NodeUtil.adaptToTreeNode(agentRoots, parent));
    }

    @Override
    public Collection<ITreeNode> getAgents(final ITreeNode parent, final ObjAgentCluster cluster) throws AgileException {
        List<AbstractAgent> children = new ArrayList<AbstractAgent>();
        for (ObjAgent agent : agents) {
            // Calling equals on the cluster means an agent with a null parent simply fails the
            // match.
            if (cluster.equals(agent.getParent())) {
                children.add(agent);
            }
        }
        return makeDiffNodes(NodeUtil.adaptToTreeNode(children, parent));
    }

    @Override
    public int countAgents(final ITreeNode parent, final ObjAgentCluster cluster) throws AgileException {
        // The count is the size of the full node list, so every child is built and diff-tagged
        // just to be counted.
        return getAgents(parent, cluster).size();
    }

    @Override
    public Collection<ITreeNode> getConfigurationOfType(final ITreeNode parent,
            final Class<? extends AbstractConfiguration> clazz) throws AgileException {
        List<AbstractConfiguration> configsOfType = new ArrayList<AbstractConfiguration>();
        for (AbstractConfiguration config : configurations) {
            // Matching is on the exact runtime class, so an instance of a subclass of clazz is not
            // returned.
            if (clazz.equals(config.getClass())) {
                configsOfType.add(config);
            }
        }
        return makeDiffNodes(NodeUtil.adaptToTreeNode(configsOfType, parent));
    }

    @Override
    public Collection<ITreeNode> getListGeneratorsOfType(final ITreeNode parent, final Class<? extends ListGenerator> clazz) throws AgileException {
        List<ListGenerator> lgs = new ArrayList<ListGenerator>();
        for (ListGenerator lg : listGenerators) {
            // Same exact-class rule as for configurations.
            if (clazz.equals(lg.getClass())) {
                lgs.add(lg);
            }
        }
        return makeDiffNodes(NodeUtil.adaptToTreeNode(lgs, parent));
    }

    @Override
    public Collection<ITreeNode> getConnectionChildren(final ITreeNode parent) throws AgileException {
        // A diff has no connection, so there are no connection children.
        return Collections.EMPTY_LIST;
    }

    @Override
    public Collection<ITreeNode> getEventsOfType(final ITreeNode parent, final Class<? extends ObjEvent> clazz)
            throws AgileException {
        List<ObjEvent> eventsOfType = new ArrayList<ObjEvent>();
        for (ObjEvent event : events) {
            if (event.getClass().equals(clazz)) {
                eventsOfType.add(event);
            }
        }
        return makeDiffNodes(NodeUtil.adaptToTreeNode(eventsOfType, parent));
    }

    @Override
    public Collection<ITreeNode> getTopGroups(final ITreeNode parent) throws AgileException {
        List<ObjExecutionUnit> topGroups = new ArrayList<ObjExecutionUnit>();
        for (ObjExecutionUnit unit : executionUnits) {
            // Units with no group form the top level; grouped units appear under their group
            // through getGroupChildren.
            if (unit.getGroup() == null) {
                topGroups.add(unit);
            }
        }
        return makeDiffNodes(NodeUtil.adaptToTreeNode(topGroups, parent));
    }

    @Override
    public Collection<ITreeNode> getGroupChildren(final ITreeNode parent, final ObjGroup group) throws AgileException {
        List<ObjExecutionUnit> units = new ArrayList<ObjExecutionUnit>();
        for (ObjExecutionUnit unit : executionUnits) {
            if (unit.getGroup() != null && (group.equals(unit.getGroup()))) {
                units.add(unit);
            }
        }
        // The group's generated events and context-bound static entries come first, then its
        // member units. getUnitChildren returns a fresh ArrayList, which is why addAll on it is
        // allowed. Only the member units are wrapped as diff nodes.
        Collection<ITreeNode> nodes = getUnitChildren(parent, group);
        nodes.addAll(makeDiffNodes(NodeUtil.adaptToTreeNode(units, parent)));
        return nodes;
    }

    @Override
    public boolean hasGroupChildren(final ITreeNode node, final ObjGroup group) throws AgileException {
        // Answers from the group object itself rather than from the diff lists. The result is
        // false only when the group reports no children present and its execution-unit collection
        // is empty.
        if (!group.isChildrenPresent() && group.getExecutionUnits().size() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public Collection<ITreeNode> getCalendars(final ITreeNode parent) throws AgileException {
        // The calendar, user, role, variable and category getters hand their whole list to
        // NodeUtil's builder for that kind, with no filtering by parent.
        return makeDiffNodes(NodeUtil.createCalendarNodes(calendars, parent));
    }

    @Override
    public Collection<ITreeNode> getUsers(final ITreeNode parent) throws AgileException {
        return makeDiffNodes(NodeUtil.createUserNodes(users, parent));
    }

    @Override
    public Collection<ITreeNode> getRoles(final ITreeNode parent) throws AgileException {
        return makeDiffNodes(NodeUtil.createRoleNodes(roles, parent));
    }

    @Override
    public Collection<ITreeNode> getVariables(final ITreeNode parent) throws AgileException {
        // please note this is DynamicEntry/StaticEntry with no context...
        return makeDiffNodes(NodeUtil.createEntryVariableNodes(entriesWithNoContext, parent));
    }

    @Override
    public Collection<ITreeNode> getCategories(final ITreeNode parent) throws AgileException {
        return makeDiffNodes(NodeUtil.createCategoryNodes(categories, parent));
    }

    public Collection<ITreeNode> getTaskChildren(final ITreeNode parent, final ObjTaskDefinition<?> task) throws AgileException {
        // Gives a task the same children as any other unit.
        return getUnitChildren(parent, task);
    }

    @Override
    public Collection<ITreeNode> getResources(final ITreeNode parent) throws AgileException {
        return makeDiffNodes(NodeUtil.adaptToTreeNode(resources, parent));
    }

    @Override
    public Collection<ITreeNode> getUnitChildren(final ITreeNode parent, final ObjExecutionUnit unit) throws AgileException {
        Collection<ITreeNode> returnValue = new ArrayList<ITreeNode>();
        // Generated events are read from the unit object, not from the diff. Neither they nor the
        // context entries below go through makeDiffNodes, so they appear as plain nodes without an
        // operation tag.
        returnValue.addAll(NodeUtil.adaptToTreeNode(unit.getGeneratedEvents(), parent));

        List<StaticEntry> entriesWithThisContext = new ArrayList<StaticEntry>();
        for (StaticEntry staticEntry : entriesWithContext) {
            // For example, a StaticEntry whose context is unit U is listed only when U's children
            // are requested.
            if (unit.equals(staticEntry.getContext())) {
                entriesWithThisContext.add(staticEntry);
            }
        }

        returnValue.addAll(NodeUtil.adaptToTreeNode(entriesWithThisContext, parent));
        return returnValue;
    }

    @Override
    public IConnection getConnection() {
        // There is no connection behind a diff, so callers such as VariableNode.getConnection
        // receive null.
        return null;
    }

    /**
     * Each node's object must be an AgileEntity for the cast to hold. Membership in the diff's new
     * entities is checked first and gives NEW with no change map. Otherwise the diff is looked up
     * by the entity's UUID: a missing or empty map gives SAME, and a non-empty one gives UPDATE
     * carrying that map. Each DiffNode keeps the original node's parent and wraps the original
     * node.
     */
    private Collection<ITreeNode> makeDiffNodes(final Collection<ITreeNode> nodes) throws AgileException {
        Collection<ITreeNode> dNodes = new ArrayList<ITreeNode>();
        for (ITreeNode node : nodes) {
            AgileEntity entity = (AgileEntity) node.getNodeObject();
            if (wd.getNewEntities().contains(entity)) {
                dNodes.add(new DiffNode(node.getParent(), Operation.NEW, null, node));
                continue;
            }
            Map<String, Diff> diff = wd.getDiff(entity.getUuid());
            if (diff == null || diff.size() == 0) {
                dNodes.add(new DiffNode(node.getParent(), Operation.SAME, null, node));
            } else {
                dNodes.add(new DiffNode(node.getParent(), Operation.UPDATE, diff, node));
            }
        }

        return dNodes;
    }

}
