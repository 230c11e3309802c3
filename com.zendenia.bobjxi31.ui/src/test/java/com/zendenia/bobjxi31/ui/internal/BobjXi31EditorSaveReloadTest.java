/*
 * Integration tests that log into a repository from TestRepository.create() before each test, save
 * XI 3.1 configurations and tasks through the UI business logic, and read them back by UUID to
 * compare fields. The configuration() helper stores a configuration that the task test then links
 * to its task. prompts() turns region strings into the prompt wrappers a task transfer object
 * carries, and values() turns them back into strings for comparison. The last test builds the
 * prompt dialog on a real shell.
 */
package com.zendenia.bobjxi31.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendenia.bobjxi31.bo.LOVInformation;
import com.zendenia.bobjxi31.bo.ObjPromptBobjXi31;
import com.zendenia.bobjxi31.bo.ObjPromptValueBobjXi31;
import com.zendenia.bobjxi31.bo.PromptWrapper;
import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.enumeration.EnmBobjXi31Format;
import com.zendenia.bobjxi31.factory.ObjFactoryBobjXi31;
import com.zendenia.bobjxi31.ui.app.AppBobjXi31Ui;
import com.zendenia.bobjxi31.ui.editor.widget.custom.PromptDialog;
import com.zendenia.bobjxi31.ui.editor.widget.custom.PromptValueWrapper;
import com.zendenia.bobjxi31.ui.internal.transferobj.ConfigurationBobjXi31TransferObj;
import com.zendenia.bobjxi31.ui.internal.transferobj.TaskBobjXi31TransferObj;
import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.Variable;
import com.zendenia.ui.editor.widget.custom.VariableCombo;
import com.zendenia.util.DataEncrypter;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The XI 3.1 editors' save path as the editors run it: a transfer object from
 * IBusinessLogicBobjXi31Ui, the edits the sections make on it, save, and the reload the editor
 * takes as its new input.
 */
public class BobjXi31EditorSaveReloadTest {

	/**
	 * Reassigned by connect() before every test, together with bli and connection.
	 */
	private IBusinessLogicBobjXi31Ui blUi;
	private IBusinessLogicInternal bli;
	private IConnection connection;

	@BeforeEach
	public void connect() throws Exception {
		blUi = AppBobjXi31Ui.getBusinessLogicBobjXi31Ui();
		bli = App.getBusinessLogicInternal();
		connection = TestRepository.create();
		// Logs in on the new connection before any business-logic call a test makes.
		App.getLoginMgr().login(connection, "administrator", "administrator");
	}

	/** The configuration keeps its server and encrypted password. */
	@Test
	public void configurationKeepsItsServer() throws Exception {
		// Reloads the saved configuration by UUID and reads it through a new transfer object, so
		// the assertions see what findByUuid returns after the save.
		ObjConfigurationBobjXi31 reloaded = (ObjConfigurationBobjXi31) blUi.getConfigurationBobjXi31TransferObject(bli.findByUuid(configuration()))
				.getObject();

		assertEquals("administrator", reloaded.getUsername());
		// The password is stored encrypted, so it is decrypted before being compared with the
		// plain text.
		assertEquals("secret", DataEncrypter.getInstance().decryptString(reloaded.getPassword()));
		assertEquals("localhost:21810", reloaded.getCmsName());
	}

	/** A new task keeps its configuration, report, formats and prompt values; a second save replaces the values. */
	@Test
	public void taskKeepsItsReportFormatsAndPrompts() throws Exception {
		ObjConfigurationBobjXi31 config = configuration();
		ObjTaskDefinition<TaskBobjXi31> task = ObjFactoryBobjXi31.createTaskBobjXi31("sales", connection);
		TaskBobjXi31TransferObj to = blUi.getTaskBobjXi31TransferObject(task, null);
		// Selects the saved configuration in the transfer object's configurations check set, using
		// the object findByUuid returns for it.
		to.getConfigurations().updateSelection(bli.findByUuid(config));
		// The edits below go to the task implementation held by the transfer object, and save(to)
		// stores them.
		TaskBobjXi31 report = to.getObject().getTaskImplementation();
		report.setPath(new Variable("/Reports/Sales by Region"));
		report.setFormatOnBobj(EnmBobjXi31Format.WEBI);
		report.setScheduleFormat(EnmBobjXi31Format.PDF);
		report.setPath(EnmBobjXi31Format.EXCEL, new Variable("/tmp/sales.xls"));
		// One Region prompt with two values, APAC and AMER.
		to.setPromptWrappers(prompts("APAC", "AMER"));
		blUi.save(to);

		// Reloads the task by UUID so the assertions check the saved state.
		TaskBobjXi31TransferObj reloaded = blUi.getTaskBobjXi31TransferObject(bli.findByUuid(task), null);
		TaskBobjXi31 stored = reloaded.getObject().getTaskImplementation();
		// Compares UUIDs rather than references, because the reloaded configuration may be a
		// different object.
		assertEquals(config.getUuid(), stored.getConfiguration().getUuid());
		assertEquals("/Reports/Sales by Region", stored.getPath().getValue());
		assertEquals(EnmBobjXi31Format.PDF, stored.getScheduleFormat());
		assertEquals("/tmp/sales.xls", stored.getExportFormatMap().get(EnmBobjXi31Format.EXCEL).getValue());
		// values() yields one string set per wrapper, so one Region wrapper holding APAC and AMER
		// gives {{APAC, AMER}}; set equality ignores order.
		assertEquals(Collections.singleton(Set.of("APAC", "AMER")), values(reloaded.getPromptWrappers()));

		// A second save with only EMEA must replace the earlier values, so the expected result is
		// {{EMEA}} with no APAC or AMER left.
		reloaded.setPromptWrappers(prompts("EMEA"));
		blUi.save(reloaded);
		assertEquals(Collections.singleton(Set.of("EMEA")), values(blUi.getTaskBobjXi31TransferObject(bli.findByUuid(task), null).getPromptWrappers()));
	}

	private ObjConfigurationBobjXi31 configuration() throws Exception {
		ObjConfigurationBobjXi31 config = new ObjConfigurationBobjXi31(connection);
		config.setName("cms");
		// The transfer object is built from config before its fields are set, and the transfer
		// object is what gets saved; configurationKeepsItsServer reads these three fields back.
		ConfigurationBobjXi31TransferObj to = blUi.getConfigurationBobjXi31TransferObject(config);
		config.setUsername("administrator");
		config.setPassword(DataEncrypter.getInstance().encryptString("secret"));
		config.setCmsName("localhost:21810");
		blUi.save(to);
		// Returns the in-memory object; callers reload it through findByUuid.
		return config;
	}

	/** The Region prompt with the values, as the report section hands it on. */
	private List<PromptValueWrapper> prompts(String... regions) {
		// A LinkedHashSet keeps the regions in the order given.
		Set<ObjPromptValueBobjXi31> values = new LinkedHashSet<ObjPromptValueBobjXi31>();
		for (String region : regions) {
			ObjPromptValueBobjXi31 value = new ObjPromptValueBobjXi31();
			value.setRepository(connection);
			value.setPromptValue(new Variable(region));
			values.add(value);
		}
		// A single Region prompt holds all the values, so the list always has exactly one wrapper.
		ObjPromptBobjXi31 prompt = new ObjPromptBobjXi31("Region");
		prompt.setRepository(connection);
		return Collections.singletonList(new PromptValueWrapper(prompt, values));
	}


	/** The prompt dialog (needs DISPLAY) opens on a single-value list prompt with no default, with nothing chosen, and OK closes it. */
	@Test
	public void singleValueListPromptWithoutDefaultOpensInThePromptDialog() throws Exception {
		TaskBobjXi31TransferObj to = blUi.getTaskBobjXi31TransferObject(ObjFactoryBobjXi31.createTaskBobjXi31("sales", connection), null);
		// A list-of-values prompt with one row whose only entry is APAC, and no default value set.
		PromptWrapper region = new PromptWrapper("Region");
		region.setLovPresent(true);
		LOVInformation apac = new LOVInformation();
		apac.add("APAC");
		region.getLOVInformation().add(apac);
		Shell shell = new Shell(Display.getDefault());
		PromptDialog dialog = new PromptDialog(shell, to);
		dialog.setContent(region);
		dialog.addModifyListener(e -> { });
		// create() builds the dialog's shell and contents without opening it, so the test can
		// inspect the widgets.
		dialog.create();

		// Assumes the first widget the dialog lists is the combo for this prompt.
		Combo combo = ((VariableCombo) dialog.getListOfWidgets().get(0)).getCombo();
		assertEquals(Arrays.asList("APAC"), Arrays.asList(combo.getItems()));
		// -1 means no item is selected.
		assertEquals(-1, combo.getSelectionIndex());
		dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event()); // OK
		assertEquals(Window.OK, dialog.getReturnCode());
		// Disposing the parent shell also disposes the dialog's shell, which is its child.
		shell.dispose();
	}
	/**
	 * Turns each wrapper into the set of its value strings; equal sets collapse, so two wrappers
	 * that both hold only APAC give a single {APAC} entry.
	 */
	private static Set<Set<String>> values(List<PromptValueWrapper> wrappers) {
		Set<Set<String>> values = new LinkedHashSet<Set<String>>();
		for (PromptValueWrapper wrapper : wrappers) {
			assertEquals("Region", wrapper.getPrompt().getName());
			Set<String> texts = new LinkedHashSet<String>();
			for (ObjPromptValueBobjXi31 value : wrapper.getPromptValues()) {
				texts.add(value.getPromptValue().getValue());
			}
			values.add(texts);
		}
		return values;
	}
}
