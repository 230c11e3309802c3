/*
 * Checks the Repository Explorer's tree for one logged-in connection without a display, by
 * building the nodes through NodeUtil and walking their children by name. The test first persists
 * a resource, a role and a calendar so that their folders have known contents. It then disconnects
 * and builds a fresh ConnectionNode to check that a closed repository has no folders.
 */
package com.zendenia.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.retriever.RepositoryExplorerDataRetriever;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The Repository Explorer's tree of a connection, built by its retriever without a display. */
public class RepositoryTreeTest {

	@Test
	public void connectionShowsItsFoldersAndTheirObjects() throws Exception {
		// The administrator login must come before the nodes are built, because the root's name
		// includes the user who is logged in.
		IConnection connection = TestRepository.create();
		App.getLoginMgr().login(connection, "administrator", "administrator");
		App.getBusinessLogicInternal().persist(ObjFactory.createResource("printer", connection),
				ObjFactory.createRole("operators", connection), ObjFactory.createCalendar("holidays", connection));

		// Builds the nodes for every known connection and keeps this test's connection; get()
		// throws if no node matches it.
		ConnectionNode root = NodeUtil.createConnectionNodes(App.getBusinessLogic().getConnections()).stream()
				.filter(n -> n.getConnection().equals(connection)).findFirst().get();
		assertEquals(connection.getName() + " [administrator]", root.getName());
		// The folders are compared as an ordered list, so this also checks the explorer's folder
		// order.
		assertEquals(List.of("Execution Unit", "Event", "Diagram", "Agent", "Configuration", "Variable", "Calendar",
				"Resource", "List Generator", "Security", "Category"), names(root.getChildren()));

		ITreeNode resources = child(root, "Resource");
		// Comparing with an exact list means the Resource folder must hold only the persisted
		// printer.
		assertEquals(List.of("printer"), names(resources.getChildren()));
		assertTrue(resources.getChildren().iterator().next() instanceof ResourceNode);
		// Uses contains, so other calendars in the folder do not fail the check.
		assertTrue(names(child(root, "Calendar").getChildren()).contains("holidays"));
		// Roles sits one level down, under the Security folder.
		ITreeNode roles = child(child(root, "Security"), "Roles");
		assertTrue(names(roles.getChildren()).contains("operators"));
		assertTrue(roles.getChildren().stream().allMatch(n -> n instanceof RoleNode));

		// a disconnected repository shows no folders
		App.getBusinessLogic().disconnect(connection);
		// Built by hand with a new retriever after the disconnect, so the nodes made while
		// connected play no part; the cast needs the concrete Connection class.
		ConnectionNode closed = new ConnectionNode((Connection) connection, new RepositoryExplorerDataRetriever(connection));
		assertTrue(closed.getChildren().isEmpty());
	}

	/**
	 * Returns the first child with exactly this name; get() throws NoSuchElementException when
	 * there is none.
	 */
	private static ITreeNode child(ITreeNode parent, String name) throws Exception {
		return parent.getChildren().stream().filter(n -> name.equals(n.getName())).findFirst().get();
	}

	/**
	 * Keeps the iteration order of the nodes, which the ordered assertions depend on.
	 */
	private static List<String> names(Iterable<ITreeNode> nodes) {
		List<String> names = new ArrayList<>();
		nodes.forEach(n -> names.add(n.getName()));
		return names;
	}
}
