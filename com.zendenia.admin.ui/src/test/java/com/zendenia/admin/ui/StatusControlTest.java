/*
 * Each test gets a fresh repository and workflow from createWorkflow and disconnects it
 * afterwards, so the fields describe only the current test. Console objects are driven as the
 * workbench would drive them: actions through run, command enablement through menu, and command
 * execution through selection. The dispatcher never runs on its own here. Each test calls
 * stepDispatch for exactly one pass, so a status read right after that pass shows what the pass
 * did. Display and plugin setup happens once per class, before any test builds a widget.
 */
package com.zendenia.admin.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.admin.ui.actions.EventControlAction;
import com.zendenia.admin.ui.actions.ForceTrueAction;
import com.zendenia.admin.ui.actions.ToggleAction;
import com.zendenia.admin.ui.actions.TrueAction;
import com.zendenia.admin.ui.commands.DisplaySelectedCommand;
import com.zendenia.admin.ui.commands.PauseCommand;
import com.zendenia.admin.ui.commands.ResumeCommand;
import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.parts.GroupEditPart;
import com.zendenia.ui.model.ConnectionNode;
import com.zendenia.ui.model.EventNode;
import com.zendenia.ui.model.GroupNode;
import com.zendenia.ui.model.retriever.RepositoryExplorerDataRetriever;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewinstance.model.ExecutionUnitInstanceTreeItem;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The entries that change what the dispatcher runs next, as the console runs them (DISPLAY must
 * name an X server): the event control actions on an external event of the explorer, the
 * business logic of the diagram's Set Status, and the pause, resume and display handlers on a
 * group. The external event "start" starts the group of the task "first"; "go", in the group,
 * starts its task "second".
 */
public class StatusControlTest {

	/**
	 * Taken from App once per test instance. Every call below goes through it against the
	 * connection that createWorkflow opened.
	 */
	private final IBusinessLogicInternal bl = App.getBusinessLogicInternal();
	private IConnection connection;
	private ConnectionNode root;
	private ObjEventExternal start;
	private ObjEventExternal go;
	private ObjGroup group;
	private ObjTaskDefinition<TaskDelay> first;
	private ObjTaskDefinition<TaskDelay> second;

	@BeforeAll
	public static void ui() {
		// Makes the default Display on the test thread, so the Tree and Shell built later have a
		// display to belong to.
		Display.getDefault();
		new UiPlugin();
		// The flag is static, so switching it off here holds for every test in the class.
		Util.showErrorMessagesInUI = false;
	}

	@BeforeEach
	public void createWorkflow() throws AgileException {
		// A new repository per test, so instance counts and statuses start empty.
		connection = TestRepository.create();
		root = new ConnectionNode((Connection) connection, new RepositoryExplorerDataRetriever(connection));
		ObjAgent agent = TestRepository.createAgent(connection);
		// With a null group, "start" sits outside any group and can trigger the group from
		// outside.
		start = event("start", null);
		group = ObjFactory.createGroup("group", connection);
		// The group is persisted before addTriggerTo links "start" to it.
		bl.persist(group);
		bl.addTriggerTo(start, group);
		// task reads the group field, so the group must be assigned before first and second are
		// created.
		first = task("first", agent);
		// Unlike "start", "go" lives inside the group and triggers only "second".
		go = event("go", group);
		second = task("second", agent);
		bl.addTriggerTo(go, second);
	}

	@AfterEach
	public void disconnect() throws AgileException {
		// Closes the connection opened for this test.
		bl.disconnect(connection);
	}

	@Test
	public void trueStartsTheGroupAndLogsTheChangeFromTheConsole() throws Exception {
		// The action sees the event as an explorer EventNode selection, not as a direct call on
		// the business logic.
		run(new TrueAction(), start);

		assertEquals(EnmInstanceStatus.TRUE, bl.getStatus(start));
		String log = "";
		// The text of all entries of the last instance is joined, so the contains check does not
		// depend on how the text is split across entries.
		for (ObjLogEntry entry : bl.findLogEntriesByInstanceReference(bl.getLastInstance(start))) {
			log += entry.getLogText();
		}
		assertTrue(log.contains("Source: GUI\nAction: True\nForced: false"), log);
		// One dispatcher pass: "start" is TRUE, so the group starts and "first" becomes
		// DISPATCHED.
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(first));
	}

	@Test
	public void forceTrueStartsANewRunOfATrueEventAndToggleFlipsIt() throws Exception {
		run(new TrueAction(), start);
		run(new ForceTrueAction(), start);
		// The first run came from TrueAction and the second from ForceTrueAction, so there are 2
		// instances; the limit of 10 is above that.
		assertEquals(2, bl.getInstanceEntries(start, 10).size());
		assertEquals(EnmInstanceStatus.TRUE, bl.getStatus(start));

		// Toggle turns TRUE into FALSE, and a second toggle turns it back to TRUE.
		run(new ToggleAction(), start);
		assertEquals(EnmInstanceStatus.FALSE, bl.getStatus(start));
		run(new ToggleAction(), start);
		assertEquals(EnmInstanceStatus.TRUE, bl.getStatus(start));
	}

	/** UpdateStatusAction: an event moves to one of its valid statuses; a task refuses one the status machine does not allow. */
	@Test
	public void setStatusTakesAValidStatusAndRefusesAnother() throws Exception {
		// Starting from FALSE makes TRUE a valid next status, which the next line checks.
		bl.setStatus(start, EnmInstanceStatus.FALSE);
		assertTrue(bl.getValidStatuses(start, bl.getStatus(start)).contains(EnmInstanceStatus.TRUE));
		bl.setStatus(start, EnmInstanceStatus.TRUE);
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(first));

		assertFalse(bl.getValidStatuses(first, EnmInstanceStatus.DISPATCHED).contains(EnmInstanceStatus.SUCCESS));
		// Going from DISPATCHED to SUCCESS is not in the valid set, so updateUnitStatus throws;
		// the exception's message names the task and both statuses.
		AgileException refused = assertThrows(AgileException.class, () -> bl.updateUnitStatus(first, EnmInstanceStatus.SUCCESS, 0));
		assertEquals("first cannot go from Dispatched to Success", refused.getMessage());
		// The refused change leaves the stored status as it was.
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(first));
	}

	@Test
	public void pausedGroupDispatchesNothingUntilResumed() throws Exception {
		bl.setStatus(start, EnmInstanceStatus.TRUE);
		// The group must be running before PauseCommand enables; before that pass it has no
		// status.
		bl.stepDispatch(connection);
		GroupEditPart part = new GroupEditPart();
		part.setModel(group);
		PauseCommand pause = new PauseCommand();
		ResumeCommand resume = new ResumeCommand();
		// Enablement is read from the activeMenuSelection variable. A running group enables pause
		// but not resume.
		pause.setEnabled(menu(part));
		resume.setEnabled(menu(part));
		assertTrue(pause.isEnabled());
		assertFalse(resume.isEnabled());

		// execute reads the selection variable of the application context, which is why it takes a
		// different context than setEnabled.
		pause.execute(new ExecutionEvent(null, java.util.Map.of(), null, selection(part)));
		assertEquals(EnmInstanceStatus.PAUSED, bl.getStatus(group));
		resume.setEnabled(menu(part));
		assertTrue(resume.isEnabled());
		bl.setStatus(go, EnmInstanceStatus.TRUE);
		bl.stepDispatch(connection);
		// While the group is paused, the pass creates no instance of "second", so its status stays
		// null.
		assertNull(bl.getStatus(second));

		resume.execute(new ExecutionEvent(null, java.util.Map.of(), null, selection(part)));
		// After resume, one pass is enough to dispatch "second" from the "go" that was already
		// TRUE.
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(second));
	}

	/** DisplaySelectedCommand finds a group behind a group node or a group's instance, and nothing behind an event. */
	@Test
	public void displaySelectedIsEnabledForAGroupOnly() throws Exception {
		DisplaySelectedCommand display = new DisplaySelectedCommand();
		display.setEnabled(menu(new GroupNode(root, group)));
		assertTrue(display.isEnabled());
		display.setEnabled(menu(new EventNode(root, start, null)));
		// An EventNode carries no group, so the command disables.
		assertFalse(display.isEnabled());

		bl.setStatus(start, EnmInstanceStatus.TRUE);
		// This pass creates the group instance that the tree item below wraps.
		bl.stepDispatch(connection);
		// A Tree needs a Shell. The shell is disposed at the end so the widgets do not outlive the
		// test.
		Tree tree = new Tree(new Shell(Display.getDefault()), SWT.NONE);
		// The group's last instance is fully initialized before it is wrapped in the tree item the
		// command inspects.
		display.setEnabled(menu(new ExecutionUnitInstanceTreeItem(tree, SWT.NONE, bl.initializeAll(bl.getLastInstance(group)))));
		assertTrue(display.isEnabled());
		tree.getShell().dispose();
	}

	/** As the explorer's context menu runs an action: the selection first, then run. */
	private void run(EventControlAction action, ObjEventExternal event) {
		// An empty anonymous Action is the IAction argument that selectionChanged and run expect.
		Action proxy = new Action() {
		};
		action.selectionChanged(proxy, new StructuredSelection(new EventNode(root, event, null)));
		action.run(proxy);
	}

	private static EvaluationContext menu(Object selected) {
		// The selected object is also the default variable. Enablement looks it up as
		// activeMenuSelection.
		EvaluationContext context = new EvaluationContext(null, selected);
		context.addVariable("activeMenuSelection", new StructuredSelection(selected));
		return context;
	}

	private static EvaluationContext selection(Object selected) {
		// Same shape as menu, but under the variable name that handler execution reads.
		EvaluationContext context = new EvaluationContext(null, selected);
		context.addVariable("selection", new StructuredSelection(selected));
		return context;
	}

	private ObjEventExternal event(String name, ObjGroup in) throws AgileException {
		ObjEventExternal event = ObjFactory.createEventExternal(name, connection);
		// A null group leaves the event at the top level.
		event.setGroup(in);
		bl.persist(event);
		return event;
	}

	private ObjTaskDefinition<TaskDelay> task(String name, ObjAgent agent) throws AgileException {
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask(name, connection, new TaskDelay());
		task.setAbstractAgent(agent);
		// Always the test's group, so every task made here belongs to it and starts with it.
		task.setGroup(group);
		bl.persist(task);
		return task;
	}
}
