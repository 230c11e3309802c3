/*
 * Each test logs into a test repository as administrator and refills an in-memory HSQLDB table,
 * sales, with two rows. It then drives the business logic the SQL editors call, in their order:
 * create through a UI provider, build a transfer object, edit the object it holds, save, and
 * reload by UUID. The configuration helper stores a connection to that same database, so tasks,
 * events and the list generator all query those two rows. Widget tests build only the section
 * under test, in a plain shell.
 */
package com.zendenia.sql.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.runtime.EventSQLInjector;
import com.zendenia.sql.ui.app.AppSQLUi;
import com.zendenia.sql.ui.editor.builders.TaskConfigurationSQLBuilder;
import com.zendenia.sql.ui.internal.transferobj.ConfigurationSQLTransferObj;
import com.zendenia.sql.ui.internal.transferobj.EventSQLTransferObj;
import com.zendenia.sql.ui.internal.transferobj.TaskSQLTransferObj;
import com.zendenia.sql.ui.provider.UiProviderConfigurationSQL;
import com.zendenia.sql.ui.provider.UiProviderEventSQL;
import com.zendenia.sql.ui.provider.UiProviderSQLGenerator;
import com.zendenia.sql.ui.provider.UiProviderTaskSQL;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.DataEncrypter;
import com.zendenia.util.JavascriptUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The SQL editors' paths as they run them, on HSQLDB: the object the New entry creates, its
 * transfer object, the edits the sections make, save and the reload the editor takes as its new
 * input; Test Configuration, Evaluate and the list generator's preview on an in-memory database.
 */
public class SQLEditorSaveReloadTest {

	/**
	 * The same URL is used by the JDBC connection here and by every stored configuration, so
	 * queries run through a configuration see the rows connect inserts.
	 */
	private static final String URL = "jdbc:hsqldb:mem:sales";

	private IBusinessLogicSQLUi blSQL;
	private IBusinessLogicInternal bli;
	private IConnection connection;
	private Driver hsql;
	/** Keeps the in-memory database open. */
	private Connection db;

	@BeforeEach
	public void connect() throws Exception {
		blSQL = AppSQLUi.getBusinessLogicSQLUi();
		bli = App.getBusinessLogicInternal();
		connection = TestRepository.create();
		// The login comes before any provider creates an object on this connection.
		App.getLoginMgr().login(connection, "administrator", "administrator");
		hsql = App.getConnectionMgr().getDriverById("hsql");
		db = DriverManager.getConnection(URL, "SA", "");
		// Create-if-missing followed by delete leaves exactly two rows, however many tests have
		// used the named database before: id 1 north and id 2 south.
		db.createStatement().execute("create table if not exists sales (id int, region varchar(10))");
		db.createStatement().execute("delete from sales");
		db.createStatement().execute("insert into sales values (1, 'north'), (2, 'south')");
	}

	/** The driver chosen in the combo and the encrypted password are stored; Test Configuration takes the typed password. */
	@Test
	public void configurationKeepsItsDriverAndPasswordAndTestsItsConnection() throws Exception {
		ObjConfigurationSQL stored = configuration();

		// The driver id is filled from the selection that configuration() made with
		// updateSelection, not from a setter on the object.
		assertEquals("hsql", stored.getDriverId());
		ConfigurationSQLTransferObj<?> reloaded = blSQL.getConfigurationSQLTransferObject(stored);
		// The reloaded drivers collection has just the stored driver selected.
		assertEquals(Collections.singleton(hsql), reloaded.getDrivers().filterSelectedObjects());
		// Decrypting the stored password gives back what configuration() encrypted.
		assertEquals("", DataEncrypter.getInstance().decryptString(reloaded.getObject().getPassword()));

		// The typed credentials are tested directly, not the stored configuration; a wrong
		// password is refused with a message built from the URL.
		App.getConnectionMgr().testSQLConnection(hsql, URL, "SA", "");
		AgileException refused = assertThrows(AgileException.class, () -> App.getConnectionMgr().testSQLConnection(hsql, URL, "SA", "wrong"));
		assertEquals("Could not connect to " + URL, refused.getMessage());
	}

	/** A task needs a configuration; its statement (longer than one stored chunk) and update flag come back as saved. */
	@SuppressWarnings("unchecked")
	@Test
	public void taskKeepsItsConfigurationAndStatement() throws Exception {
		ObjConfigurationSQL sales = configuration();
		ObjTaskDefinition<TaskSQL> task = (ObjTaskDefinition<TaskSQL>) new UiProviderTaskSQL().createNew(connection);
		TaskSQLTransferObj to = blSQL.getTaskSQLTransferObject(task, null);
		// The transfer object offers the configuration saved just above as a choice, before the
		// task has one.
		assertEquals(1, to.getConfigurations().getAllObjects().size());
		// 27 characters of prefix, 2500 x's and a closing quote make 2528 characters, enough for
		// two stored chunks as asserted below.
		String statement = "update sales set region = '" + String.join("", Collections.nCopies(2500, "x")) + "'";
		task.getTaskImplementation().setStatement(statement);
		task.getTaskImplementation().setSelect(false);
		task.getTaskImplementation().setUpdate(true);
		// With no configuration set, save is refused; the same transfer object is saved once the
		// configuration is added.
		assertThrows(AgileValidationException.class, () -> blSQL.save(to));

		task.getTaskImplementation().setConfiguration(sales);
		blSQL.save(to);

		// Reloaded by UUID, so the values come from the repository, not from the objects still
		// held in memory.
		TaskSQLTransferObj reloaded = blSQL.getTaskSQLTransferObject((ObjTaskDefinition<TaskSQL>) bli.findByUuid(task), null);
		TaskSQL stored = reloaded.getObject().getTaskImplementation();
		assertEquals(statement, stored.getStatement());
		assertEquals(2, stored.getStatementList().size());
		assertTrue(stored.isUpdate());
		assertFalse(stored.isSelect());
		assertEquals(sales.getUuid(), stored.getConfiguration().getUuid());
		// Checked twice: on the task implementation and as the selected entry of the reloaded
		// configurations collection.
		assertEquals(sales.getUuid(), ((ObjConfigurationSQL) reloaded.getConfigurations().filterSelectedObjects().iterator().next()).getUuid());
	}

	/** Refresh keeps an unsaved statement: the editor's load snapshot has chunks of its own. */
	@SuppressWarnings("unchecked")
	@Test
	public void taskRefreshKeepsAnUnsavedStatement() throws Exception {
		ObjTaskDefinition<TaskSQL> task = (ObjTaskDefinition<TaskSQL>) new UiProviderTaskSQL().createNew(connection);
		task.getTaskImplementation().setConfiguration(configuration());
		task.getTaskImplementation().setStatement("select id from sales");
		blSQL.save(blSQL.getTaskSQLTransferObject(task, null));
		// Built from the reloaded task, so its load snapshot holds the saved statement, while the
		// next line changes only the live object.
		TaskSQLTransferObj to = blSQL.getTaskSQLTransferObject((ObjTaskDefinition<TaskSQL>) bli.findByUuid(task), null);
		to.getObject().getTaskImplementation().setStatement("select region from sales");

		// TaskSQLEditorRefreshAction's comparison
		TaskSQLTransferObj load = new TaskSQLTransferObj(to.getLoad());
		// load is rebuilt from the snapshot and its collections, edit is the live transfer object
		// with relationships applied, and reload is read again from the task; compare merges the
		// three.
		load.setCollections(to.getLoadCollections());
		TaskSQLTransferObj edit = blSQL.applyRelationships(to);
		TaskSQLTransferObj reload = blSQL.getTaskSQLTransferObject(to.getObject(), null);
		ComparisonResult result = UiApp.getBusinessLogicUi().compare(load, edit, reload, AppSQLUi.getSQLUiMgr());
		TaskSQL refreshed = ((TaskSQLTransferObj) result.getEditTransferObject()).getObject().getTaskImplementation();
		// The merged edit keeps the unsaved select region, not the saved select id.
		assertEquals("select region from sales", refreshed.getStatement());
	}

	/** After its configuration is deleted, the task's configuration section (needs DISPLAY) refreshed and filled leaves it with none. */
	@SuppressWarnings("unchecked")
	@Test
	public void taskConfigurationSectionDropsADeletedConfiguration() throws Exception {
		ObjConfigurationSQL sales = configuration();
		ObjTaskDefinition<TaskSQL> task = (ObjTaskDefinition<TaskSQL>) new UiProviderTaskSQL().createNew(connection);
		task.getTaskImplementation().setConfiguration(sales);
		task.getTaskImplementation().setStatement("select id from sales");
		blSQL.save(blSQL.getTaskSQLTransferObject(task, null));
		Shell shell = new Shell(Display.getDefault());
		TaskConfigurationSQLBuilder builder = new TaskConfigurationSQLBuilder();
		// Builds widgets for the first row of the first entity builder, with null passed to
		// getEntityBuilders, before any refresh.
		builder.getEntityBuilders(null).get(0).getRows().get(0).buildContent(shell, new FormToolkit(shell.getDisplay()));
		// The first refresh shows the task while its configuration still exists.
		builder.refreshWidgetContent(blSQL.getTaskSQLTransferObject((ObjTaskDefinition<TaskSQL>) bli.findByUuid(task), null));

		App.getBusinessLogic().delete(sales);
		TaskSQLTransferObj reloaded = blSQL.getTaskSQLTransferObject((ObjTaskDefinition<TaskSQL>) bli.findByUuid(task), null);
		// The second refresh and fillObject run on a task reloaded after the delete; the assertion
		// reads the object fillObject wrote to.
		builder.refreshWidgetContent(reloaded);
		builder.fillObject(reloaded);
		// The shell is disposed before the assertion, which reads the transfer object, not a
		// widget.
		shell.dispose();
		assertNull(reloaded.getObject().getTaskImplementation().getConfiguration());
	}

	/** The event's query and code are stored; Evaluate runs the code on the rows of the query typed in the editor. */
	@Test
	public void eventKeepsItsQueryAndCodeAndEvaluatesThem() throws Exception {
		ObjConfigurationSQL sales = configuration();
		ObjEventSQL event = (ObjEventSQL) new UiProviderEventSQL().createNew(connection);
		EventSQLTransferObj to = blSQL.getEventSQLTransferObject(event);
		// As for tasks, the saved configuration is offered before the event has one.
		assertEquals(1, to.getConfigs().getAllObjects().size());
		event.setConfiguration(sales);
		event.setQuery("select id from sales where region = 'north'");
		event.setCode("return rows.size() > 0;");
		blSQL.save(to);

		ObjEventSQL stored = blSQL.getEventSQLTransferObject(bli.findByUuid(event)).getObject();
		assertEquals("select id from sales where region = 'north'", stored.getQuery());
		assertEquals("return rows.size() > 0;", stored.getCode());
		assertEquals(sales.getUuid(), stored.getConfiguration().getUuid());

		// The stored query matches id 1 (north), so rows.size() > 0 is true; region east matches
		// neither row, so the same code gives false.
		assertTrue(evaluate(stored.getCode(), sales, stored.getQuery()));
		assertFalse(evaluate(stored.getCode(), sales, "select id from sales where region = 'east'"));
	}

	/** Opening an event by double-click, which gives no group, leaves the event in its group. */
	@Test
	public void eventOpenedByDoubleClickKeepsItsGroup() throws Exception {
		ObjGroup nightly = ObjFactory.createGroup("nightly", connection);
		// Persisted before the event is saved, so setGroup refers to a stored group.
		bli.persist(nightly);
		ObjEventSQL event = (ObjEventSQL) new UiProviderEventSQL().createNew(connection);
		EventSQLTransferObj to = blSQL.getEventSQLTransferObject(event);
		event.setConfiguration(configuration());
		event.setQuery("select id from sales");
		event.setCode("return rows.size() > 0;");
		event.setGroup(nightly);
		blSQL.save(to);
		ObjEventSQL stored = bli.findByUuid(event);

		// With no workbench page here, the editor itself cannot open.
		assertThrows(NullPointerException.class, () -> new UiProviderEventSQL().processDoubleClick(stored));
		// Read from the same stored instance after the call threw.
		assertEquals(nightly, stored.getGroup());
	}

	/** The list generator is saved as SQLGeneratorEditor saves it; the preview lists the rows of its query. */
	@Test
	public void listGeneratorIsSavedAndPreviewsItsRows() throws Exception {
		ObjConfigurationSQL sales = configuration();
		SQLGenerator generator = (SQLGenerator) new UiProviderSQLGenerator().createNew(connection);
		// The model wraps generator, so the fields set below are the ones
		// saveModelDeleteUnusedPermissions stores.
		ObjTransferObj<SQLGenerator> model = UiApp.getBusinessLogicUi().getModel(generator);
		generator.setConfiguration(sales);
		generator.setStatement("select id, region from sales order by id");
		generator.setNumberOfColumns(2);
		// expand runs the statement against sales; with two columns selected, the list processor
		// reports two.
		bli.expand(generator, null);
		assertEquals(2, generator.getListProcessor().getActualColumnNumber());
		UiApp.getBusinessLogicUi().saveModelDeleteUnusedPermissions(model, Collections.emptyList());

		SQLGenerator stored = UiApp.getBusinessLogicUi().getModel((SQLGenerator) bli.findByUuid(generator)).getObject();
		assertEquals("select id, region from sales order by id", stored.getStatement());
		// The stored generator is initialized and expanded again, so the preview comes from a new
		// query: each id as a string, in id order, paired with its region.
		SQLGenerator preview = bli.initializeAll(stored);
		bli.expand(preview, null);
		assertEquals(Arrays.asList(Arrays.asList("1", "north"), Arrays.asList("2", "south")), preview.getListProcessor().getList());
	}

	/** A configuration saved through ConfigurationSQLEditor's path, with HSQL chosen in the driver combo. */
	private ObjConfigurationSQL configuration() throws Exception {
		// The editor's order: create, build the transfer object, set fields, choose the driver,
		// save, then reload by UUID so callers get the stored instance.
		ObjConfigurationSQL configuration = (ObjConfigurationSQL) new UiProviderConfigurationSQL().createNew(connection);
		ConfigurationSQLTransferObj<?> to = blSQL.getConfigurationSQLTransferObject(configuration);
		configuration.setUrl(URL);
		configuration.setUsername("SA");
		// The object holds the encrypted form of the password.
		configuration.setPassword(DataEncrypter.getInstance().encryptString(""));
		to.getDrivers().updateSelection(hsql);
		blSQL.save(to);
		return bli.findByUuid(configuration);
	}

	/** What the event editor's Evaluate button runs (CustomSQLCodeBuilder). */
	private boolean evaluate(String code, ObjConfigurationSQL configuration, String query) throws Exception {
		// A transient event, never saved, that carries only the configuration, query and
		// repository for expand.
		ObjEventSQL event = new ObjEventSQL();
		event.setConfiguration(configuration);
		event.setQuery(query);
		event.setRepository(connection);
		bli.expand(event, null);
		// expand fills the event from the query, and the injection map built from it is what the
		// code sees as rows.
		return JavascriptUtil.evaluateAsBoolean(code, EventSQLInjector.createInjectionMap(event));
	}
}
