/*
 * Runs SQL tasks, an SQL event and an SQL list generator through the agent, all against one
 * in-memory HSQLDB database that the persisted configuration shop points at. createDatabases opens
 * a direct JDBC connection to the same database name. The helpers sql and column use that
 * connection to prepare tables and to read results without going through the agent. The agent,
 * shop and the database are static, so every test shares one repository and the same tables, and
 * their order is not fixed. For that reason, row checks select by value rather than counting a
 * whole table.
 */
package com.zendenia.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.AgentRun;
import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.variable.Variable;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.util.DataEncrypter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SQL task, event and list generator run by the agent through the job registry, on a database
 * of HSQLDB (in memory) that an SQL configuration names.
 */
public class SQLRunTest {

	private static AgentRun agent;
	private static ObjConfigurationSQL shop;
	/** Keeps the in-memory database open. */
	private static Connection db;

	/**
	 * A new temporary folder per test, for statement files.
	 */
	@TempDir
	Path folder;

	@BeforeAll
	public static void createDatabases() throws Exception {
		agent = new AgentRun();
		db = DriverManager.getConnection("jdbc:hsqldb:mem:shop", "SA", "");
		// Seeds three orders, which the select output and the generator test both rely on, and
		// empty alerts and visits tables.
		sql("create table orders (id int, customer varchar(20))", "insert into orders values (1, 'alice'), (2, 'bob'), (3, 'carol')",
				"create table alerts (id int)", "create table visits (customer varchar(20))");
		shop = new ObjConfigurationSQL(agent.connection);
		shop.setName("shop");
		shop.setUrl("jdbc:hsqldb:mem:shop");
		shop.setDriverId("hsql");
		shop.setUsername("SA");
		// Same user and password as the direct connection above; the configuration holds the
		// password only in the encrypted form DataEncrypter produces.
		shop.setPassword(DataEncrypter.getInstance().encryptString(""));
		App.getBusinessLogicInternal().persist(shop);
	}

	/** A select writes its rows to the output, an update (here read from a file) its count; an SQL error fails with its message. */
	@Test
	public void taskRunsItsStatementOnTheConfigurationsDatabase() throws Exception {
		ObjTaskDefinition<TaskSQL> select = agent.task("list orders", task("select id, customer from orders order by id", false));
		Path file = Files.write(folder.resolve("visit.sql"), "insert into visits values ('from file')".getBytes());
		// An empty statement with a file path set, so the SQL comes from visit.sql; the task is an
		// update, which logs a row count instead of rows.
		TaskSQL fromFile = task("", true);
		fromFile.setFilePath(new Variable(file.toString()));
		ObjTaskDefinition<TaskSQL> update = agent.task("record visit", fromFile);
		ObjTaskDefinition<TaskSQL> wrong = agent.task("wrong", task("select * from missing", false));

		agent.run();

		assertEquals(EnmInstanceStatus.SUCCESS, agent.bl.getStatus(select));
		// A header line of column names, then one line per row, each value followed by a bar.
		assertEquals(Arrays.asList("ID|CUSTOMER|\n1|alice|\n2|bob|\n3|carol|\n"), agent.logs(select, EnmLogType.STDOUTPUT));
		assertEquals(EnmInstanceStatus.SUCCESS, agent.bl.getStatus(update));
		assertEquals(Arrays.asList("1 rows affected\n"), agent.logs(update, EnmLogType.STDOUTPUT));
		// Confirms the file's insert reached the database, not just that the task reported one
		// row.
		assertEquals(Arrays.asList("from file"), column("select customer from visits where customer = 'from file'"));
		assertEquals(EnmInstanceStatus.FAILURE, agent.bl.getStatus(wrong));
		String errors = agent.logs(wrong, EnmLogType.ERROR).get(0);
		// The task prefixes its own text to the database's error message.
		assertTrue(errors.contains("Error executing Task SQL: user lacks privilege or object not found: MISSING"), errors);
	}

	/** A deleted configuration leaves its task (as other configurations do), which then fails for want of one. */
	@Test
	public void taskOfADeletedConfigurationFails() throws Exception {
		// A second configuration on the same database, used only to be deleted once a task
		// references it.
		ObjConfigurationSQL old = new ObjConfigurationSQL(agent.connection);
		old.setName("old");
		old.setUrl("jdbc:hsqldb:mem:shop");
		old.setDriverId("hsql");
		App.getBusinessLogicInternal().persist(old);
		TaskSQL orphan = task("select id from orders", false);
		orphan.setConfiguration(old);
		ObjTaskDefinition<TaskSQL> task = agent.task("orphan", orphan);

		// Deleted before the run, so at run time the task no longer has a configuration.
		agent.bl.delete(old);
		agent.run();

		assertEquals(EnmInstanceStatus.FAILURE, agent.bl.getStatus(task));
		String errors = agent.logs(task, EnmLogType.ERROR).get(0);
		assertTrue(errors.contains("No SQL configuration is set"), errors);
	}

	/** The event's code sees the rows of its query: false while there is none, then true, which starts its group. */
	@Test
	public void eventBecomesTrueWhenItsQueryFindsARowAndStartsItsGroup() throws Exception {
		ObjEventSQL alert = new ObjEventSQL("new alert", agent.connection);
		alert.setConfiguration(shop);
		alert.setQuery("select id from alerts");
		alert.setCode("return rows.size() > 0;");
		agent.bl.persist(alert);
		// Puts the event under the agent's control so that run evaluates it.
		agent.bl.addControlOnAndMerge(agent.agent, alert);
		ObjTaskDefinition<TaskDelay> onAlert = ObjFactory.createTask("on alert", agent.connection, new TaskDelay());
		onAlert.setGroup(agent.group("alerting", alert));
		agent.bl.persist(onAlert);

		agent.run();
		assertEquals(EnmInstanceStatus.FALSE, agent.bl.getStatus(alert));
		// Null because the group was never started, so the task has no instance yet.
		assertEquals(null, agent.bl.getStatus(onAlert));

		// Inserted through the direct connection, so the next evaluation's query returns one row
		// and the code returns true.
		sql("insert into alerts values (1)");
		agent.run();
		assertEquals(EnmInstanceStatus.TRUE, agent.bl.getStatus(alert));
		assertEquals(EnmInstanceStatus.SUCCESS, agent.bl.getStatus(onAlert));
	}

	/** A group runs once per row of its SQL list generator, the row's column in the group's entry. */
	@Test
	public void groupRunsOncePerRowOfItsGenerator() throws Exception {
		SQLGenerator orders = new SQLGenerator("orders", agent.connection);
		orders.setConfiguration(shop);
		orders.setStatement("select customer from orders order by id");
		App.getBusinessLogicInternal().persist(orders);
		// The token names the group "per order" and its entry CUSTOMER, which is why the group is
		// renamed and given that entry below.
		ObjTaskDefinition<TaskSQL> visit = agent.task("visit", task("insert into visits values ('{per order:CUSTOMER}')", true));
		ObjGroup group = App.getBusinessLogicInternal().findByUuid(visit.getGroup());
		group.setName("per order");
		// Starts empty; each generator row supplies the value the group run sees.
		StaticEntry customer = new StaticEntry("CUSTOMER", "", agent.connection);
		customer.setContext(group);
		App.getBusinessLogicInternal().persist(customer);
		group.addEntry(customer);
		orders.addGroup(group);
		agent.bl.merge(group);

		// The statement selects one column, which feeds the single entry.
		assertEquals(1, orders.getListProcessor().getActualColumnNumber());
		agent.run();

		// Three orders give three runs of the group, each leaving one instance of visit.
		assertEquals(3, agent.bl.getInstanceEntries(visit, 10, 0).size());
		// Excludes the row the file-based update writes, since the visits table is shared and that
		// test may have run first.
		assertEquals(Arrays.asList("alice", "bob", "carol"), column("select customer from visits where customer <> 'from file' order by customer"));
	}

	/**
	 * select and update are set as opposites, so each task is exactly one of the two kinds.
	 */
	private TaskSQL task(String statement, boolean update) {
		TaskSQL task = new TaskSQL();
		task.setConfiguration(shop);
		task.setStatement(statement);
		task.setUpdate(update);
		task.setSelect(!update);
		return task;
	}

	private static void sql(String... statements) throws Exception {
		for (String statement : statements) {
			db.createStatement().execute(statement);
		}
	}

	/**
	 * Collects the first column of every row, in the order the query returns them.
	 */
	private static List<String> column(String query) throws Exception {
		List<String> values = new ArrayList<String>();
		ResultSet result = db.createStatement().executeQuery(query);
		while (result.next()) {
			values.add(result.getString(1));
		}
		return values;
	}
}
