package com.zendenia.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmEventTimeType;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.list.CountGenerator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.AgentPropertiesBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.ListGeneratorSelectionBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.builders.ServicesManagedByAgentBuilder;
import com.zendenia.ui.editor.builders.UserRolesBuilder;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.gef.commands.MoveResizeCommand;
import com.zendenia.ui.internal.transferobj.AgentTransferObj;
import com.zendenia.ui.internal.transferobj.EventTimeTransferObj;
import com.zendenia.ui.internal.transferobj.GroupTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.RoleTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.ui.internal.transferobj.UserTransferObj;
import com.zendenia.ui.test.SwtTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The object editors' save path as the editors run it: a transfer object from
 * IBusinessLogicUi.get…TransferObject, the edits the sections make on it, save, and the reload the
 * editor takes as its new input.
 */
public class EditorSaveReloadTest {

	private IBusinessLogicUi blUi;
	private IBusinessLogicInternal bli;
	private IConnection connection;
	private ObjAgent agent;

	@BeforeEach
	public void connect() throws Exception {
		blUi = UiApp.getBusinessLogicUi();
		bli = App.getBusinessLogicInternal();
		connection = TestRepository.create();
		agent = TestRepository.createAgent(connection);
		App.getLoginMgr().login(connection, "administrator", "administrator");
	}

	/** A new group is persisted, then edited and saved again (merge), as GroupEditor does. */
	@Test
	public void groupIsCreatedThenRenamed() throws Exception {
		ObjGroup group = ObjFactory.createGroup("nightly", connection);
		GroupTransferObj to = blUi.getGroupTransferObject(group, null);
		to.getObject().setDescription("runs at night");
		blUi.save(to);

		GroupTransferObj reloaded = blUi.getGroupTransferObject(bli.findByUuid(group), null);
		assertEquals("runs at night", reloaded.getObject().getDescription());
		reloaded.getObject().setName("nightly batch");
		blUi.save(reloaded);

		ObjGroup stored = bli.findByUuid(group);
		assertEquals("nightly batch", stored.getName());
		assertEquals("runs at night", stored.getDescription());
	}

	/**
	 * Variables added with Add Static in the group editor's Variables section are stored with the
	 * group, new (persist) or saved before (merge).
	 */
	@Test
	public void groupKeepsTheStaticVariablesAddedInItsEditor() throws Exception {
		ObjGroup group = ObjFactory.createGroup("with variables", connection);
		GroupTransferObj to = blUi.getGroupTransferObject(group, null);
		to.getEntriesCategorizer().categorize(Arrays.asList(staticEntry("first", "1", group)));
		blUi.save(to);

		GroupTransferObj reloaded = blUi.getGroupTransferObject(bli.findByUuid(group), null);
		List<StaticEntry> entries = new ArrayList<StaticEntry>(reloaded.getEntriesCategorizer().getInitial());
		entries.add(staticEntry("second", "2", reloaded.getObject()));
		reloaded.getEntriesCategorizer().categorize(entries);
		blUi.save(reloaded);

		TreeSet<String> stored = new TreeSet<String>();
		for (StaticEntry entry : blUi.getGroupTransferObject(bli.findByUuid(group), null).getEntriesCategorizer().getInitial()) {
			stored.add(entry.getName() + "=" + entry.getValue());
		}
		assertEquals("[first=1, second=2]", stored.toString());
	}

	/** A static entry as the Add Static dialog makes it, in the editor's unit. */
	private StaticEntry staticEntry(String name, String value, ObjGroup context) {
		StaticEntry entry = new StaticEntry(name, value, connection);
		entry.setContext(context);
		return entry;
	}

	/** Children: an event unticked among the group's children leaves the group once the group is saved. */
	@Test
	public void eventUntickedAmongTheChildrenLeavesTheGroup() throws Exception {
		ObjGroup group = ObjFactory.createGroup("group", connection);
		blUi.save(blUi.getGroupTransferObject(group, null));
		ObjEventExternal event = ObjFactory.createEventExternal("start", connection);
		event.setGroup(bli.findByUuid(group));
		bli.persist(event);

		GroupTransferObj to = blUi.getGroupTransferObject(bli.findByUuid(group), null);
		to.getChildren().uncheck(event);
		blUi.save(to);
		assertNull(bli.findByUuid(event).getGroup());
	}

	/** Loop Iterator: taking the generator off a group in its editor keeps "Stop on failure" ticked. */
	@Test
	public void groupKeepsStopOnFailureWhenItsGeneratorChanges() throws Exception {
		CountGenerator generator = ObjFactory.createListCountGenerator("count", connection);
		bli.persist(generator);
		ObjGroup group = ObjFactory.createGroup("loop", connection);
		group.setListGenerator(bli.findByUuid(generator));
		group.setStopOnFailure(true);
		blUi.save(blUi.getGroupTransferObject(group, null));

		GroupTransferObj to = blUi.getGroupTransferObject(bli.findByUuid(group), null);
		ListGeneratorSelectionBuilder builder = new ListGeneratorSelectionBuilder();
		Shell shell = build(builder, to);
		CCombo combo = (CCombo) builder.getListGenerator().getChildren()[0];
		combo.select(0); // the empty entry
		combo.notifyListeners(SWT.Selection, new Event());
		builder.fillObject(to);
		blUi.save(to);
		shell.dispose();

		ObjGroup stored = bli.findByUuid(group);
		assertNull(stored.getListGenerator());
		assertTrue(stored.isStopOnFailure());
	}

	/** The section's rows built in a Shell, as the editor page builds them, and loaded with to. */
	private static Shell build(SectionBuilder builder, IBaseTransferObj to) {
		Shell shell = new Shell(SwtTestSupport.init());
		FormToolkit toolkit = new FormToolkit(shell.getDisplay());
		for (IEntityBuilder section : builder.getEntityBuilders(to)) {
			for (IEntityBuilderRow row : section.getRows()) {
				row.buildContent(shell, toolkit);
				row.buildMargin(shell, toolkit);
			}
		}
		builder.refreshWidgetContent(to);
		return shell;
	}

	/**
	 * The objects ticked for a category in the category editor are stored when the editor saves
	 * its categories (CategoryPage.doSave), for a new category and for one saved before; a
	 * variable deleted in the variables editor leaves the category.
	 */
	@Test
	public void categoryKeepsTheObjectsTickedInItsEditor() throws Exception {
		StaticEntry variable = new StaticEntry("home", "/srv", connection);
		blUi.updateEntries(connection, new ArrayList<Entry>(), new ArrayList<Entry>(Arrays.asList(variable)), new HashSet<Permission>());
		ObjCategory category = ObjFactory.createCategory("nightly", connection);
		tick(category, agent, true);
		blUi.updateCategories(connection, new ArrayList<ObjCategory>(), Arrays.asList(category), new HashSet<Permission>());
		assertEquals("[sandbox]", objectsOfTheStoredCategory());

		Collection<ObjCategory> categories = App.getBusinessLogic().findByClass(connection, ObjCategory.class, true);
		ObjCategory stored = categories.iterator().next();
		tick(stored, stored.getObjects().iterator().next(), false);
		tick(stored, bli.findByUuid(variable), true);
		blUi.updateCategories(connection, categories, new ArrayList<ObjCategory>(categories), new HashSet<Permission>());
		assertEquals("[home]", objectsOfTheStoredCategory());

		blUi.updateEntries(connection, App.getBusinessLogic().loadEntries(connection), new ArrayList<Entry>(), new HashSet<Permission>());
		assertEquals("[]", objectsOfTheStoredCategory());
	}

	/** What the objects tree's check listener does when an object is ticked or unticked. */
	private static void tick(ObjCategory category, Obj obj, boolean checked) {
		if (checked) {
			category.addObject(obj);
			obj.addCategory(category);
		} else {
			category.removeObject(obj);
			obj.removeCategory(category);
		}
	}

	/** The names of the objects of the one category, as the category editor reloads it. */
	private String objectsOfTheStoredCategory() throws Exception {
		ObjCategory category = App.getBusinessLogic().findByClass(connection, ObjCategory.class, true).iterator().next();
		return names(category.getObjects());
	}

	/** The objects' names, sorted. */
	private static String names(Collection<? extends Obj> objs) {
		TreeSet<String> names = new TreeSet<String>();
		for (Obj obj : objs) {
			names.add(obj.getName());
		}
		return names.toString();
	}

	/** The editor's name check refuses a blank name, and nothing is stored. */
	@Test
	public void groupWithBlankNameIsRefused() throws Exception {
		ObjGroup group = ObjFactory.createGroup(" ", connection);
		GroupTransferObj to = blUi.getGroupTransferObject(group, null);
		assertThrows(AgileValidationException.class, () -> blUi.save(to));
		assertThrows(AgileNoResultException.class, () -> bli.findByUuid(group));
	}

	/**
	 * New Role: the editor's view of a role not stored yet offers the top objects, and the role is
	 * saved with the permission picked among them.
	 */
	@Test
	public void newRoleIsSavedWithAPermissionOnTheAgent() throws Exception {
		Role role = ObjFactory.createRole("operators", connection);
		RoleTransferObj to = blUi.getRoleTransferObj(role);
		assertTrue(to.getPermissions().isEmpty());
		Permission onAgent = null;
		for (Permission permission : to.getAllPermissions()) {
			if (agent.equals(permission.getObj())) {
				onAgent = permission;
			}
		}
		to.setPermissions(new ArrayList<Permission>(Arrays.asList(onAgent)));
		blUi.saveRole(to);

		RoleTransferObj reloaded = blUi.getRoleTransferObj(bli.findByUuid(role));
		assertEquals(1, reloaded.getPermissions().size());
		assertEquals(agent.getUuid(), reloaded.getPermissions().iterator().next().getObj().getUuid());
	}

	/** New User: the role added with Roles › Add is saved with the user on its first save. */
	@Test
	public void newUserIsSavedWithItsRole() throws Exception {
		Role role = ObjFactory.createRole("operators", connection);
		blUi.saveRole(blUi.getRoleTransferObj(role));
		User user = ObjFactory.createUser("alice", connection);
		UserTransferObj to = blUi.getUserTransferObject(user);
		to.getRoleCategorizer().categorize(Arrays.asList(bli.findByUuid(role)));
		blUi.save(to);

		UserTransferObj reloaded = blUi.getUserTransferObject(bli.findByUuid(user));
		assertEquals("[operators]", names(reloaded.getRoleCategorizer().getInitial()));
	}

	/** Refresh in the user editor after the user lost its roles elsewhere: the next save writes none back. */
	@Test
	public void userRefreshedAfterItsRolesWereRemovedIsSavedWithoutThem() throws Exception {
		Role role = ObjFactory.createRole("operators", connection);
		blUi.saveRole(blUi.getRoleTransferObj(role));
		User user = ObjFactory.createUser("alice", connection);
		UserTransferObj to = blUi.getUserTransferObject(user);
		to.getRoleCategorizer().categorize(Arrays.asList(bli.findByUuid(role)));
		blUi.save(to);
		UserRolesBuilder builder = new UserRolesBuilder();
		Shell shell = build(builder, blUi.getUserTransferObject(bli.findByUuid(user)));
		UserTransferObj elsewhere = blUi.getUserTransferObject(bli.findByUuid(user));
		elsewhere.getRoleCategorizer().categorize(new ArrayList<Role>());
		blUi.save(elsewhere);

		UserTransferObj refreshed = blUi.getUserTransferObject(bli.findByUuid(user));
		builder.refreshWidgetContent(refreshed);
		builder.fillObject(refreshed);
		blUi.save(refreshed);
		shell.dispose();
		assertEquals("[]", names(blUi.getUserTransferObject(bli.findByUuid(user)).getRoleCategorizer().getInitial()));
	}

	/**
	 * Delete on a user that has a role, then on a role that has an access entry on a group: each
	 * goes with its links, and the role and the group stay.
	 */
	@Test
	public void userAndRoleAreDeletedWithTheirLinks() throws Exception {
		Role role = ObjFactory.createRole("operators", connection);
		ObjGroup group = ObjFactory.createGroup("group", connection);
		blUi.save(blUi.getGroupTransferObject(group, null));
		RoleTransferObj roleTo = blUi.getRoleTransferObj(role);
		for (Permission permission : roleTo.getAllPermissions()) {
			if (group.equals(permission.getObj())) {
				roleTo.setPermissions(new ArrayList<Permission>(Arrays.asList(permission)));
			}
		}
		blUi.saveRole(roleTo);
		User user = ObjFactory.createUser("alice", connection);
		Role stored = bli.findByUuid(role);
		stored.addUser(user);
		bli.persist(user);
		bli.merge(stored);

		App.getBusinessLogic().delete(bli.findByUuid(user));
		assertTrue(bli.findByUuid(role).getUsers().isEmpty());
		App.getBusinessLogic().delete(bli.findByUuid(role));
		assertThrows(AgileNoResultException.class, () -> bli.findByUuid(role));
		assertTrue(bli.findByUuid(group).getPermissions().isEmpty());
	}

	/** Variable › Edit lists every variable: a group's variable removed there is gone once saved, the others stay. */
	@Test
	public void removedGlobalVariableIsGone() throws Exception {
		ObjGroup group = ObjFactory.createGroup("group", connection);
		GroupTransferObj groupTo = blUi.getGroupTransferObject(group, null);
		groupTo.getEntriesCategorizer().categorize(Arrays.asList(staticEntry("tmp", "/tmp", group)));
		blUi.save(groupTo);
		StaticEntry home = new StaticEntry("home", "/srv", connection);
		blUi.updateEntries(connection, new ArrayList<Entry>(), new ArrayList<Entry>(Arrays.asList(home)), new HashSet<Permission>());
		List<Entry> initial = App.getBusinessLogic().loadEntries(connection);
		List<Entry> current = new ArrayList<Entry>(initial);
		current.removeIf(entry -> entry.getName().equals("tmp"));
		blUi.updateEntries(connection, initial, current, new HashSet<Permission>());

		assertEquals("[home]", names(App.getBusinessLogic().loadEntries(connection)));
	}

	/** A task made under a group and assigned to an agent keeps both once saved and reloaded. */
	@Test
	public void taskKeepsItsGroupAndAgent() throws Exception {
		ObjGroup group = ObjFactory.createGroup("group", connection);
		blUi.save(blUi.getGroupTransferObject(group, null));
		group = bli.findByUuid(group);

		ObjTaskDefinition<TestTask> task = ObjFactory.createTask("task", connection, new TestTask());
		TaskDefinitionTransferObj<TestTask> to = blUi.getTaskDefinitionTransferObject(task, group);
		to.getAgents().check(agent);
		blUi.save(to);

		ObjTaskDefinition<TestTask> stored = bli.findByUuid(task);
		assertEquals(group.getUuid(), App.getBusinessLogic().getParent(stored).getUuid());
		TaskDefinitionTransferObj<TestTask> reloaded = blUi.getTaskDefinitionTransferObject(stored, null);
		assertEquals(1, reloaded.getAgents().filterSelectedObjects().size());
		assertEquals(agent.getUuid(), ((ObjAgent) reloaded.getAgents().filterSelectedObjects().iterator().next()).getUuid());
		assertTrue(reloaded.getParents().filterSelectedObjects().contains(group));
	}

	/**
	 * A task made from the diagram's palette is saved in its own editor into a group, triggered by
	 * an event, while the diagram holds both with an unsaved move: the diagram still saves, and
	 * the task keeps its group and its event.
	 */
	@Test
	public void diagramSavesAfterATaskJoinsItsGroupAndEvent() throws Exception {
		ObjGroup group = ObjFactory.createGroup("group", connection);
		blUi.save(blUi.getGroupTransferObject(group, null));
		ObjEventExternal event = ObjFactory.createEventExternal("start", connection);
		bli.persist(event);
		DiagramRoot diagram = new DiagramRoot(connection, true, null);
		blUi.initDiagram(diagram, false);
		ObjDE shown = null;
		for (ObjDE root : diagram.getRoots()) {
			shown = root.equals(group) ? root : shown;
		}
		new MoveResizeCommand(shown, new Rectangle(40, 30, 300, 200)).execute();

		ObjTaskDefinition<TestTask> task = ObjFactory.createTask("task", connection, new TestTask());
		TaskDefinitionTransferObj<TestTask> to = blUi.getTaskDefinitionTransferObject(task, (ObjGroup) shown);
		to.getEventsTriggerExecutionUnit().check(event);
		blUi.save(to);
		blUi.saveDiagram(diagram, new ArrayList<ObjDE>(), new ArrayList<ObjGroup>(), new ArrayList<ObjAgentCluster>());

		assertEquals(40, bli.findByUuid(group).getPositionX());
		ObjTaskDefinition<TestTask> stored = bli.findByUuid(task);
		assertEquals(group.getUuid(), stored.getGroup().getUuid());
		assertEquals(event.getUuid(), stored.getTriggeredBy().getUuid());
	}

	/**
	 * Two tasks of a group, the second triggered by the Success event that the first one's editor
	 * made (Generated Events › Add): the second's editor offers the event, and shows it as chosen
	 * once saved and reopened.
	 */
	@Test
	public void taskKeepsTheGeneratedEventOfItsSiblingAsTrigger() throws Exception {
		ObjGroup group = ObjFactory.createGroup("group", connection);
		blUi.save(blUi.getGroupTransferObject(group, null));
		group = bli.findByUuid(group);
		ObjTaskDefinition<TestTask> first = ObjFactory.createTask("first", connection, new TestTask());
		TaskDefinitionTransferObj<TestTask> firstTo = blUi.getTaskDefinitionTransferObject(first, group);
		firstTo.getGeneratedEventsCategorizer().categorize(Arrays.asList(ObjFactory.createGeneratedEvent(first, EnmInstanceStatus.SUCCESS)));
		blUi.save(firstTo);
		ObjTaskDefinition<TestTask> second = ObjFactory.createTask("second", connection, new TestTask());
		blUi.save(blUi.getTaskDefinitionTransferObject(second, group));

		ObjEvent success = bli.findByUuid(first).getGeneratedEvents().iterator().next();
		TaskDefinitionTransferObj<TestTask> to = blUi.getTaskDefinitionTransferObject(bli.findByUuid(second), null);
		assertTrue(to.getEventsTriggerExecutionUnit().getAllObjects().contains(success));
		to.getEventsTriggerExecutionUnit().check(success);
		blUi.save(to);

		TaskDefinitionTransferObj<TestTask> reloaded = blUi.getTaskDefinitionTransferObject(bli.findByUuid(second), null);
		assertEquals(Collections.singleton(success), reloaded.getEventsTriggerExecutionUnit().filterSelectedObjects());
	}

	/** Two editors on one group: the older copy's save is refused with the code's exception, which the editors show. */
	@Test
	public void staleGroupIsRefusedWithTheCodesException() throws Exception {
		ObjGroup group = ObjFactory.createGroup("group", connection);
		blUi.save(blUi.getGroupTransferObject(group, null));
		GroupTransferObj first = blUi.getGroupTransferObject(bli.findByUuid(group), null);
		GroupTransferObj second = blUi.getGroupTransferObject(bli.findByUuid(group), null);
		first.getObject().setDescription("first");
		blUi.save(first);
		second.getObject().setDescription("second");
		assertThrows(AgileException.class, () -> blUi.save(second));
	}

	/** The frequency chosen in the time-event editor is the one stored. */
	@Test
	public void timeEventKeepsItsFrequency() throws Exception {
		ObjEventTime event = ObjFactory.createEventTime("every day", connection);
		EventTimeTransferObj<ObjEventTime> to = blUi.getEventTimeTransferObject(event);
		to.getFrequencies().updateSelection(EnmEventTimeType.DAILY);
		to.getObject().setNumberOfCycle(2);
		blUi.save(to);

		EventTimeTransferObj<ObjEventTime> reloaded = blUi.getEventTimeTransferObject(bli.findByUuid(event));
		assertEquals(EnmEventTimeType.DAILY, reloaded.getObject().getFrequency());
		assertEquals(2, reloaded.getObject().getNumberOfCycle().intValue());
		assertEquals(EnmEventTimeType.DAILY, reloaded.getFrequencies().filterSelectedObjects().iterator().next());
	}

	/** An agent's properties and its cluster, set in the agent editor, are stored. */
	@Test
	public void agentJoinsClusterAndKeepsItsSleepTime() throws Exception {
		ObjAgentCluster cluster = ObjFactory.createCluster("cluster", connection);
		bli.persist(cluster);

		AgentTransferObj to = blUi.getAgentTransferObject(bli.findByUuid(agent), null);
		to.getObject().setSleepTime(1500);
		to.getClusters().updateSelection(bli.findByUuid(cluster));
		blUi.save(to);

		AgentTransferObj reloaded = blUi.getAgentTransferObject(bli.findByUuid(agent), null);
		assertEquals(1500, reloaded.getObject().getSleepTime());
		assertEquals(cluster.getUuid(), reloaded.getObject().getParent().getUuid());
		assertEquals(cluster.getUuid(), ((ObjAgentCluster) reloaded.getClusters().filterSelectedObjects().iterator().next()).getUuid());
	}

	/** In the agent editor (needs DISPLAY), the agent's sleep time goes no lower than a second, its services' no lower than five. */
	@Test
	public void sleepTimesKeepTheirMinimum() throws Exception {
		AgentTransferObj to = blUi.getAgentTransferObject(bli.findByUuid(agent), null);
		List<Integer> lowest = new ArrayList<Integer>();
		for (SectionBuilder builder : Arrays.asList(new AgentPropertiesBuilder(), new ServicesManagedByAgentBuilder())) {
			Shell shell = build(builder, to);
			for (Control control : shell.getChildren()) {
				collectLowestSleepTimes(control, lowest);
			}
			shell.dispose();
		}
		assertEquals(1000, lowest.get(0).intValue());
		assertEquals(Collections.nCopies(lowest.size() - 1, 5000), lowest.subList(1, lowest.size()));
	}

	/** Sets each sleep time spinner under control as low as it goes, and keeps what it shows. */
	private static void collectLowestSleepTimes(Control control, List<Integer> lowest) {
		if (control instanceof Spinner && ((Spinner) control).getMaximum() == 3600000) {
			((Spinner) control).setSelection(0);
			lowest.add(((Spinner) control).getSelection());
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collectLowestSleepTimes(child, lowest);
			}
		}
	}

	/**
	 * With the agent running, the agent editor saves a copy opened before the agent's last beat,
	 * and the agent stays Started with that beat.
	 */
	@Test
	public void agentEditorSavesWhileTheAgentRuns() throws Exception {
		App.getBusinessLogic().setStatus(agent, EnmAgentStatus.STARTED);
		AgentTransferObj to = blUi.getAgentTransferObject(bli.findByUuid(agent), null);
		Date beat = App.getBusinessLogic().updateTimestamp(agent).getLastAliveDate();
		to.getObject().getServiceReport().setPortNumber(8181);
		blUi.save(to);

		ObjAgent stored = bli.findByUuid(agent);
		assertEquals(8181, stored.getServiceReport().getPortNumber());
		assertEquals(EnmAgentStatus.STARTED, stored.getStatus());
		assertEquals(beat.getTime(), stored.getLastAliveDate().getTime());
	}

	/** A task's editor opened before its run saves after it, and the task keeps the run as its last instance. */
	@Test
	public void taskSavedAfterItsRunKeepsItsLastInstance() throws Exception {
		ObjTaskDefinition<TestTask> task = ObjFactory.createTask("task", connection, new TestTask());
		blUi.save(blUi.getTaskDefinitionTransferObject(task, null));
		TaskDefinitionTransferObj<TestTask> to = blUi.getTaskDefinitionTransferObject(bli.findByUuid(task), null);
		App.getBusinessLogic().setStatus(bli.findByUuid(task), EnmInstanceStatus.READY);
		String run = App.getBusinessLogic().getLastInstance(bli.findByUuid(task)).getUuid();
		to.getObject().setDescription("changed after the run");
		blUi.save(to);

		assertEquals(run, App.getBusinessLogic().getLastInstance(bli.findByUuid(task)).getUuid());
	}
}
