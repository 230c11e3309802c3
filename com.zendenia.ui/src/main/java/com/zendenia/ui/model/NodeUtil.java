/*
 * Builds UI tree nodes for the repository and import/export views, and sets check states on them
 * in a CheckboxTreeViewer. Each entity collection becomes nodes that share one parent, either
 * through the UI provider registered for the object's type or through a specific node class.
 * Connection and input nodes each get their own data retriever. The check helpers walk parents,
 * direct children or whole subtrees through getParent and getChildren.
 */
package com.zendenia.ui.model;

import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.model.retriever.DiffDataRetriever;
import com.zendenia.ui.model.retriever.RepositoryExplorerDataRetriever;
import com.zendenia.ui.model.retriever.SourceDataRetriever;
import com.zendenia.ui.wizard.importexport.model.Input;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.CheckboxTreeViewer;

public class NodeUtil {

	/**
	 * Shared immutable empty list returned by nodes that have no children where they sit; callers
	 * must not add to it, since Collections.emptyList rejects changes.
	 */
	public final static Collection<ITreeNode> NO_CHILDREN = Collections.<ITreeNode>emptyList();

	/**
	 * Looks up the UI provider by the object's type id and lets it build the node. The object must
	 * be an AgileEntity or the cast fails, and both the provider and the node are asserted
	 * non-null.
	 */
	private static ITreeNode createNodeFromProvider(Object object, ITreeNode parent) throws AgileException {
		IUiProvider uiProvider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(((AgileEntity)object).getObjType());
		Assert.isNotNull(uiProvider, "Unable to create provider for object: " + object);
		ITreeNode node = uiProvider.getNode(parent, object);
		Assert.isNotNull(node);
		return node;
	}
	/**
	 * Keeps input order; an empty collection gives an empty list.
	 */
	public static Collection<ITreeNode> adaptToTreeNode(Collection<?> objs, ITreeNode parent) throws AgileException {
		Collection<ITreeNode> nodes = new ArrayList<>(objs.size());
		for (Object obj : objs) {
			nodes.add(createNodeFromProvider(obj, parent));
		}
		return nodes;
	}

	/**
	 * Each element must be a Connection because of the cast, and each node gets its own retriever
	 * bound to that connection.
	 */
	public static Collection<ConnectionNode> createConnectionNodes(Collection<IConnection> objs) {
		Collection<ConnectionNode> nodes = new ArrayList<>(objs.size());
		for (IConnection obj : objs) {
			nodes.add(new ConnectionNode((Connection)obj, new RepositoryExplorerDataRetriever(obj)));
		}
		return nodes;
	}

	/**
	 * Insertion order is the display order of the eleven roots. The unit, event, diagram, agent,
	 * configuration, calendar, resource, generator and security roots produce children only under
	 * a ConnectionNode or InputTreeNode parent, and the category root only under an InputTreeNode.
	 */
	public static Collection<ITreeNode> createTypeNodes(ITreeNode parent) {
		Collection<ITreeNode> nodes = new ArrayList<>();
		nodes.add(new RootUnitNode(parent));
		nodes.add(new RootEventNode(parent));
		nodes.add(new RootDiagramNode(parent));
		nodes.add(new RootAgentNode(parent));
		nodes.add(new RootConfigurationNode(parent));
		nodes.add(new RootVariableNode(parent));
		nodes.add(new RootCalendarNode(parent));
		nodes.add(new RootResourceNode(parent));
		nodes.add(new RootGeneratorNode(parent));
		nodes.add(new RootSecurityNode(parent));
		nodes.add(new RootCategoryNode(parent));
		return nodes;
	}

	public static Collection<ITreeNode> createCalendarNodes(Collection<ObjCalendar> objs, ITreeNode parent) {
		Collection<ITreeNode> nodes = new ArrayList<>(objs.size());
		for (ObjCalendar obj : objs) {
			nodes.add(new CalendarNode(parent, obj));
		}
		return nodes;
	}

	public static Collection<ITreeNode> createEntryVariableNodes(Collection<Entry> objs, ITreeNode parent) {
		Collection<ITreeNode> nodes = new ArrayList<>(objs.size());
		for (Entry obj : objs) {
			nodes.add(new VariableEntryNode(parent, obj));
		}
		return nodes;
	}

	public static Collection<ITreeNode> createResourceNodes(Collection<ObjResource> objs, ITreeNode parent) {
		Collection<ITreeNode> nodes = new ArrayList<>(objs.size());
		for (ObjResource obj : objs) {
			nodes.add(new ResourceNode(parent, obj));
		}
		return nodes;
	}

	public static Collection<ITreeNode> createUserNodes(Collection<User> objs, ITreeNode parent) {
		Collection<ITreeNode> nodes = new ArrayList<>(objs.size());
		for (User obj : objs) {
			nodes.add(new UserNode(parent, obj));
		}
		return nodes;
	}

	public static Collection<ITreeNode> createRoleNodes(Collection<Role> objs, ITreeNode parent) {
		Collection<ITreeNode> nodes = new ArrayList<>(objs.size());
		for (Role obj : objs) {
			nodes.add(new RoleNode(parent, obj));
		}
		return nodes;
	}

	/**
	 * This retriever reads the input's workflow, while createDiffNode builds one over the input's
	 * workflow diff.
	 */
	public static InputTreeNode createSourceNode(Input input) {
		return new InputTreeNode(input, new SourceDataRetriever(input.getWorkflow()));
	}

	public static InputTreeNode createDiffNode(Input input) {
		return new InputTreeNode(input, new DiffDataRetriever(input.getWorkflowDiff()));
	}
	/**
	 * Sets one state on every listed node and leaves their children and parents alone.
	 */
	public static void checkNodes(CheckboxTreeViewer treeViewer, Collection<ITreeNode> nodes, boolean isChecked) {
		for(ITreeNode node : nodes) {
			treeViewer.setChecked(node, isChecked);
		}
	}

	/**
	 * Sets the given check state on the node and every ancestor up to the root.
	 */
	public static void checkNodeAndItsParents(CheckboxTreeViewer treeViewer, ITreeNode node, boolean isChecked) {
		treeViewer.setChecked(node, isChecked);
		// getParents excludes the node itself, so its state is set on the line above.
		checkNodes(treeViewer, getParents(node), isChecked);
	}

	/**
	 * Goes one level down only, so grandchildren keep their state. Each node is set before its
	 * children load, so it stays changed even when loading fails.
	 */
	public static void checkNodesAndTheirChildren(CheckboxTreeViewer treeViewer, Collection<AbstractTreeNode> nodes, boolean isChecked) {
		for(AbstractTreeNode node : nodes) {
			treeViewer.setChecked(node, isChecked);
			try {
				for(ITreeNode child : node.getChildren()) {
					treeViewer.setChecked(child, isChecked);
				}
			}catch (AgileException e) {
				// children that cannot be loaded are left unchanged
			}
		}
	}

	/**
	 * Returns ancestors nearest first, without the node itself, and an empty list for a root.
	 * Example: with root R, child A and grandchild B, getParents(B) gives [A, R].
	 */
	public static List<ITreeNode> getParents(ITreeNode node) {
		List<ITreeNode> parents = new ArrayList<>();
		while(node.getParent() != null) {
			node = node.getParent();
			parents.add(node);
		}
		return parents;
	}

	public static Collection<ITreeNode> createCategoryNodes(Collection<ObjCategory> categories, ITreeNode parent) {
		Collection<ITreeNode> nodes = new ArrayList<>(categories.size());
		for (ObjCategory obj : categories) {
			nodes.add(new CategoryNode(parent, obj));
		}
		return nodes;
	}

	/**
	 * Collects the element and its whole subtree depth first, parent before children: A with
	 * children B (holding D) and C gives [A, B, D, C]. A non-ITreeNode element gives an empty
	 * list, and an AgileException from loading children propagates.
	 */
	public static List<ITreeNode> getSelectedAndChildrenNodes(Object element) throws AgileException {
		List<ITreeNode> returnValue = new ArrayList<>();
		if(element instanceof ITreeNode){
			ITreeNode node = ((ITreeNode)element);
			returnValue.add(node);
			for(ITreeNode child : node.getChildren()) {
				returnValue.addAll(getSelectedAndChildrenNodes(child));
			}
		}

		return returnValue;

	}
}
