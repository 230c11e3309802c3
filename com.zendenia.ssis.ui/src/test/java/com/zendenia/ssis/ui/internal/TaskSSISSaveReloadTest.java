/*
 * Each test logs into a test repository, creates SSIS tasks through the UI provider, and works on
 * the business-logic transfer object the editor edits. Saved values are checked by reloading the
 * task by UUID into a new transfer object; the first test's second save reuses the reloaded one.
 * The section test builds every row of every SSISBuilder section in a shell, refreshes the builder
 * with two tasks in turn, and reads back what fillObject writes.
 */
package com.zendenia.ssis.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.Variable;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ssis.enumeration.EnmSSISType;
import com.zendenia.ssis.ui.app.AppSSISUi;
import com.zendenia.ssis.ui.editor.SSISBuilder;
import com.zendenia.ssis.ui.internal.transferobj.TaskSSISTransferObj;
import com.zendenia.ssis.ui.provider.UiProviderTaskSSIS;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The SSIS task editor's save path: the New action's task, its transfer object, the fields the
 * SSIS section sets, save, and the reload the editor takes as its new input.
 */
public class TaskSSISSaveReloadTest {

	private IBusinessLogicSSISUi blSSIS;
	private IConnection connection;

	@BeforeEach
	public void connect() throws Exception {
		blSSIS = AppSSISUi.getBusinessLogicSSISUi();
		connection = TestRepository.create();
		App.getLoginMgr().login(connection, "administrator", "administrator");
	}

	@SuppressWarnings("unchecked")
	private ObjTaskDefinition<TaskSSIS> newTask() {
		// Each call makes a new, unsaved task on the current connection; nothing is stored until
		// save succeeds.
		return (ObjTaskDefinition<TaskSSIS>) new UiProviderTaskSSIS().createNew(connection);
	}

	/** Every field set in the editor is stored, and a second save merges the changes. */
	@Test
	public void ssisTaskKeepsItsFieldsWhenSavedAndReopened() throws Exception {
		ObjTaskDefinition<TaskSSIS> task = newTask();
		TaskSSISTransferObj to = blSSIS.getTaskSSISTransferObject(task, null);
		TaskSSIS ssis = to.getObject().getTaskImplementation();
		// Every field the section edits is given a value here, so each one can be checked after
		// the reload.
		ssis.setPackageSource(EnmSSISType.TYPE_SQL_SERVER);
		ssis.setPath(new Variable("\\nightly\\load"));
		ssis.setServer(new Variable("dbhost"));
		ssis.setReportingEvents("EWI");
		ssis.setReportingLogging("NMT");
		ssis.setMaxconcurrent(4);
		ssis.setFailOnValidationWarnings(true);
		blSSIS.save(to);

		TaskSSISTransferObj reloaded = blSSIS.getTaskSSISTransferObject(App.getBusinessLogicInternal().findByUuid(task), null);
		ssis = reloaded.getObject().getTaskImplementation();
		// The name comes from the provider's New action; nothing here sets it.
		assertEquals("New SSIS Task", reloaded.getObject().getName());
		assertEquals(EnmSSISType.TYPE_SQL_SERVER, ssis.getPackageSource());
		assertEquals("\\nightly\\load", ssis.getPath().getValue());
		assertEquals("dbhost", ssis.getServer().getValue());
		assertEquals("EWI", ssis.getReportingEvents());
		assertEquals("NMT", ssis.getReportingLogging());
		assertEquals(4, ssis.getMaxconcurrent());
		assertTrue(ssis.isFailOnValidationWarnings());
		// Changes on the reloaded transfer object are saved over the stored task and read back by
		// a third load.
		ssis.setPackageSource(EnmSSISType.TYPE_FILE_SYSTEM);
		ssis.setValidateWithoutExecuting(true);
		blSSIS.save(reloaded);

		ssis = blSSIS.getTaskSSISTransferObject(App.getBusinessLogicInternal().findByUuid(task), null).getObject().getTaskImplementation();
		assertEquals(EnmSSISType.TYPE_FILE_SYSTEM, ssis.getPackageSource());
		assertTrue(ssis.isValidateWithoutExecuting());
	}

	/** The package, the server of a package on a server, and a console event are required; nothing is stored without them. */
	@Test
	public void requiredFieldLeftEmptyIsRefused() throws Exception {
		ObjTaskDefinition<TaskSSIS> task = newTask();
		TaskSSISTransferObj to = blSSIS.getTaskSSISTransferObject(task, null);
		TaskSSIS ssis = to.getObject().getTaskImplementation();
		// A new task fails first on the empty package path; each change below brings up the next
		// required field.
		assertEquals("'Package' field cannot be empty.", assertThrows(AgileValidationException.class, () -> blSSIS.save(to)).getMessage());
		ssis.setPath(new Variable("C:\\packages\\load.dtsx"));
		ssis.setPackageSource(EnmSSISType.TYPE_PACKAGE_STORE);
		// A package store source needs a server; startsWith is used because the message goes on
		// past this prefix.
		assertTrue(assertThrows(AgileValidationException.class, () -> blSSIS.save(to)).getMessage().startsWith("'Server' field cannot be empty"));
		ssis.setPackageSource(EnmSSISType.TYPE_FILE_SYSTEM);
		// With a file-system source the server is no longer required, so the empty events string
		// alone is refused.
		ssis.setReportingEvents("");
		assertThrows(AgileValidationException.class, () -> blSSIS.save(to));
		// No save succeeded, so the task's UUID is not found in the repository.
		assertThrows(AgileNoResultException.class, () -> App.getBusinessLogicInternal().findByUuid(task));
	}

	/** Refreshed with a second task, the SSIS section (needs DISPLAY) fills in that task's package source, events and logging alone. */
	@Test
	public void sectionRefreshedWithAnotherTaskFillsInThatTasksChoices() throws Exception {
		// Neither task is saved; the builder works on transfer objects alone.
		TaskSSISTransferObj first = blSSIS.getTaskSSISTransferObject(newTask(), null);
		first.getObject().getTaskImplementation().setPackageSource(EnmSSISType.TYPE_SQL_SERVER);
		first.getObject().getTaskImplementation().setReportingEvents("EW");
		first.getObject().getTaskImplementation().setReportingLogging("NMT");
		TaskSSISTransferObj second = blSSIS.getTaskSSISTransferObject(newTask(), null);
		TaskSSIS ssis = second.getObject().getTaskImplementation();
		ssis.setPackageSource(EnmSSISType.TYPE_FILE_SYSTEM);
		ssis.setReportingEvents("N");
		ssis.setReportingLogging("C");
		Shell shell = new Shell(Display.getDefault());
		SSISBuilder builder = new SSISBuilder();
		// Widgets are built from the first task's sections, and the second task reuses them.
		for (IEntityBuilder section : builder.getEntityBuilders(first)) {
			for (IEntityBuilderRow row : section.getRows()) {
				row.buildContent(shell, new FormToolkit(shell.getDisplay()));
			}
		}
		builder.refreshWidgetContent(first);

		// Refreshed with second after first, so a choice left over from first would show in
		// fillObject's result; the assertions expect only second's values.
		builder.refreshWidgetContent(second);
		builder.fillObject(second);
		// Disposed before the assertions, which read the task object, not the widgets.
		shell.dispose();
		assertEquals(EnmSSISType.TYPE_FILE_SYSTEM, ssis.getPackageSource());
		assertEquals("N", ssis.getReportingEvents());
		assertEquals("C", ssis.getReportingLogging());
	}
}
