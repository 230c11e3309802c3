/*
 * Runs the whole round trip against a new test repository, with every save going through the
 * business-logic interface. Each reopen loads the stored entity by uuid and asks for a new
 * transfer object, so the assertions see stored state rather than the objects still in memory. The
 * last checks cover the variable values and whether the edited variable keeps its uuid.
 */
package com.zendenia.bobj31ds.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendenia.bobj31ds.bo.ObjGlobalVarBobj31Ds;
import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobj31ds.factory.ObjFactoryBobj31ds;
import com.zendenia.bobj31ds.ui.app.AppBobj31DsUi;
import com.zendenia.bobj31ds.ui.editor.builders.Bobj31DsBuilder;
import com.zendenia.bobj31ds.ui.internal.transferobj.ConfigurationBobj31DsTransferObj;
import com.zendenia.bobj31ds.ui.internal.transferobj.TaskBobj31DsTransferObj;
import com.zendenia.bobjdi.bo.ObjGlobalVarBobjDi;
import com.zendenia.bobjdi.ui.editor.widget.GlobalVariablesTableViewer;
import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.Variable;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.util.DataEncrypter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.jupiter.api.Test;

/**
 * The Data Services 3.1 editors' save path: a configuration, then a task that uses it with global
 * variables, saved and reopened; in the task section's table (needs DISPLAY) a variable edited, one
 * removed and one added, saved and reopened again.
 */
public class Bobj31DsEditorSaveReloadTest {

	@Test
	public void configurationAndTaskWithGlobalVariablesAreSavedAndReopened() throws Exception {
		// A new repository and a login come first; every business-logic call below works on that
		// connection.
		IConnection connection = TestRepository.create();
		App.getLoginMgr().login(connection, "administrator", "administrator");
		IBusinessLogicBobj31DsUi bl = AppBobj31DsUi.getBusinessLogicBobj31DsUi();
		IBusinessLogicInternal bli = App.getBusinessLogicInternal();

		ObjConfigurationBobj31Ds config = new ObjConfigurationBobj31Ds("loopback", connection);
		config.setJobServerName("127.0.0.1");
		config.setUsername("ds");
		// The configuration stores the password encrypted, as fillConfiguration does in the
		// editor.
		config.setPassword(DataEncrypter.getInstance().encryptString("secret"));
		config.setConsoleUrl("http://127.0.0.1/dsmc");
		bl.save(bl.getConfigurationBobj31DsTransferObject(config));
		// Reloading by uuid replaces the in-memory object, so the password check reads the stored
		// value, decrypted after passing through a new transfer object.
		config = bli.findByUuid(config);
		assertEquals("secret", DataEncrypter.getInstance().decryptString(
				((ObjConfigurationBobj31Ds) bl.getConfigurationBobj31DsTransferObject(config).getObject()).getPassword()));

		ObjGroup group = ObjFactory.createGroup("group", connection);
		bli.persist(group);
		ObjTaskDefinition<TaskBobj31Ds> task = ObjFactoryBobj31ds.createTaskBobj31Ds("load", connection);
		// A new task gets the stored group as its parent, and its transfer object offers the saved
		// configuration among the selectable ones.
		TaskBobj31DsTransferObj to = bl.getTaskBobj31DsTransferObject(task, bli.findByUuid(group));
		// The configuration is selected through the transfer object's check set, not on the task,
		// and that selection is what the reopen finds again.
		to.getConfigurations().updateSelection(config);
		task.getTaskImplementation().setJobName(new Variable("LoadSales"));
		Set<ObjGlobalVarBobj31Ds> vars = new HashSet<ObjGlobalVarBobj31Ds>();
		vars.add(new ObjGlobalVarBobj31Ds("$Region", "EMEA"));
		vars.add(new ObjGlobalVarBobj31Ds("$Year", "2026"));
		// setGlobalVariables copies into the transfer object's own set, so later changes to vars
		// would not reach it.
		to.setGlobalVariables(vars);
		bl.save(to);

		// Reopening a stored task passes null as the parent group.
		TaskBobj31DsTransferObj reopened = bl.getTaskBobj31DsTransferObject(bli.findByUuid(task), null);
		// Only the first selected object is compared, and it must be the saved configuration.
		assertEquals(config.getUuid(), ((ObjConfigurationBobj31Ds) reopened.getConfigurations().filterSelectedObjects().iterator().next()).getUuid());
		assertEquals("LoadSales", reopened.getObject().getTaskImplementation().getJobName().getValue());
		// text sorts the name=value pairs, so set order does not matter: $Region=EMEA sorts before
		// $Year=2026.
		assertEquals("$Region=EMEA $Year=2026", text(reopened.getGlobalVariables()));

		// The uuid of $Year is kept to check at the end that editing its value updated the stored
		// variable instead of creating a new one.
		String year = reopened.getGlobalVariables().stream().filter(v -> v.getName().equals("$Year")).findFirst().get().getUuid();
		// Building widgets needs a real display, hence the DISPLAY requirement.
		Shell shell = new Shell(Display.getDefault());
		Bobj31DsBuilder builder = new Bobj31DsBuilder();
		// Every row's buildContent runs directly on the shell and buildMargin is never called, so
		// each widget becomes a direct child of the shell; a new toolkit is made for each row.
		for (IEntityBuilder section : builder.getEntityBuilders(reopened)) {
			for (IEntityBuilderRow row : section.getRows()) {
				row.buildContent(shell, new FormToolkit(shell.getDisplay()));
			}
		}
		// Loading the reopened transfer object fills the table with $Region and $Year.
		builder.refreshWidgetContent(reopened);
		// The table is the shell's first GlobalVariablesTableViewer child; get fails the test if
		// there is none.
		GlobalVariablesTableViewer table = (GlobalVariablesTableViewer) Arrays.stream(shell.getChildren())
				.filter(GlobalVariablesTableViewer.class::isInstance).findFirst().get();
		// as the table's Edit, Remove and Add change its rows
		Set<ObjGlobalVarBobjDi> rows = new HashSet<ObjGlobalVarBobjDi>(table.getContent());
		rows.removeIf(row -> row.getName().equals("$Region"));
		// With $Region removed only $Year is left, so the first element is $Year and its value
		// becomes 2025.
		rows.iterator().next().setValue("2025");
		// The new $Mode row carries no uuid from the stored task.
		rows.add(new ObjGlobalVarBobjDi("$Mode", "full"));
		// The edited set becomes the table's content, which fillObject reads next.
		table.setContent(rows);
		// fillObject copies the widgets, table rows included, into the reopened transfer object,
		// which is then saved.
		builder.fillObject(reopened);
		bl.save(reopened);
		// The shell is disposed only after fillObject, because fillObject reads the widgets.
		shell.dispose();

		Set<ObjGlobalVarBobj31Ds> saved = bl.getTaskBobj31DsTransferObject(bli.findByUuid(task), null).getGlobalVariables();
		// $Region is gone, $Mode was added and $Year now holds 2025; sorting puts $Mode before
		// $Year.
		assertEquals("$Mode=full $Year=2025", text(saved));
		assertEquals(year, saved.stream().filter(v -> v.getName().equals("$Year")).findFirst().get().getUuid());
	}

	private static String text(Set<ObjGlobalVarBobj31Ds> vars) {
		// Joins the sorted name=value pairs with single spaces, giving one string to compare.
		return vars.stream().map(v -> v.getName() + "=" + v.getValue()).sorted().collect(Collectors.joining(" "));
	}
}
