package com.zendenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.bo.DynamicEntry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.util.VariableUtil;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Variables are expanded through the business logic as the task editors and the task runs ask for them. */
public class VariableExpansionTest {

	private static final String TEXT = "copy {load:PATH} to {GLOBAL:HOST}/{TODAY}";

	private static IBusinessLogicInternal bl;
	private static IConnection connection;
	private static ObjTaskDefinition<TaskDelay> extract;
	private static ObjTaskDefinition<TaskDelay> report;

	@BeforeAll
	public static void createRepository() throws Exception {
		bl = App.getBusinessLogicInternal();
		connection = TestRepository.create();
		ObjGroup load = ObjFactory.createGroup("load", connection);
		ObjGroup other = ObjFactory.createGroup("other", connection);
		extract = ObjFactory.createTask("extract", connection, new TaskDelay());
		report = ObjFactory.createTask("report", connection, new TaskDelay());
		extract.setGroup(load);
		report.setGroup(other);
		bl.persist(load);
		bl.persist(other);
		bl.persist(extract);
		bl.persist(report);

		StaticEntry path = new StaticEntry("PATH", "/data/in", connection);
		load.addContextEntry(path);
		bl.persist(path);
		bl.persist(new StaticEntry("HOST", "db1", connection));
		bl.persist(new DynamicEntry("TODAY", "x = 'to' + 'day';", connection));
	}

	/** A task run expands its variables as seen from its unit: the context entry only inside that context. */
	@Test
	public void contextEntryExpandsOnlyInItsContext() throws Exception {
		TaskOS command = new TaskOS(connection);
		command.setCommandLine(VariableUtil.createVariable(TEXT));
		bl.expand(command, extract);
		assertEquals("copy /data/in to db1/today", command.getCommandLine().expand());

		bl.expand(command, report);
		assertEquals("copy {load:PATH} to db1/today", command.getCommandLine().expand());
	}

	/** The editors' expand toggle: tasks inside the group (saved or new) see its entries, the group's own tokens are left when unknown. */
	@Test
	public void editorExpandsTextOfSavedAndNewTasks() throws Exception {
		assertEquals("copy /data/in to db1/today", bl.expand(TEXT, extract, false));
		assertEquals("{other:PATH} <b>db1</b>", bl.expand("{other:PATH} {GLOBAL:HOST}", report, true));

		ObjTaskDefinition<TaskDelay> unsaved = ObjFactory.createTask("new", connection, new TaskDelay());
		unsaved.setGroup(extract.getGroup());
		assertEquals("copy /data/in to db1/today", bl.expand(TEXT, unsaved, false));
	}
}
