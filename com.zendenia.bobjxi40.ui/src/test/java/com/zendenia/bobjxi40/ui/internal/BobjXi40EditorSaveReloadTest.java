/*
 * Tests the XI 4.0 business logic and prompt dialog against a repository from
 * TestRepository.create(), after logging in before each test. Each save test follows the same
 * path: get a transfer object, edit it, save it, then load it again by UUID and compare fields.
 * configuration() stores the server settings that two tests use. prompts() builds one "Region"
 * prompt wrapper with the given values, and values() turns wrappers back into plain value strings
 * for assertions.
 */
package com.zendenia.bobjxi40.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendenia.bobjxi40.bo.SAPPrompt;
import com.zendenia.bobjxi40.bo.SAPPromptValue;
import com.zendenia.bobjxi40.bo.SAPPromptWrapper;
import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.enumeration.EnmReportFormat;
import com.zendenia.bobjxi40.factory.ObjFactoryBobjXi40;
import com.zendenia.bobjxi40.ui.app.AppBobjXi40Ui;
import com.zendenia.bobjxi40.ui.editor.widget.custom.PromptDialog;
import com.zendenia.bobjxi40.ui.editor.widget.custom.PromptValueWrapper;
import com.zendenia.bobjxi40.ui.internal.transferobj.ConfigurationBobjXi40TransferObj;
import com.zendenia.bobjxi40.ui.internal.transferobj.TaskBobjXi40TransferObj;
import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.Variable;
import com.zendenia.util.DataEncrypter;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The XI 4.0 editors' save path as the editors run it: a transfer object from
 * IBusinessLogicBobjXi40Ui, the edits the sections make on it, save, and the reload the editor
 * takes as its new input.
 */
public class BobjXi40EditorSaveReloadTest {

	private IBusinessLogicBobjXi40Ui blUi;
	private IBusinessLogicInternal bli;
	private IConnection connection;

	/**
	 * Each test gets its own repository and login, so no state carries over from another test.
	 */
	@BeforeEach
	public void connect() throws Exception {
		blUi = AppBobjXi40Ui.getBusinessLogicBobjXi40Ui();
		bli = App.getBusinessLogicInternal();
		connection = TestRepository.create();
		App.getLoginMgr().login(connection, "administrator", "administrator");
	}

	/** The configuration keeps its server, port, timeout and encrypted password. */
	@Test
	public void configurationKeepsItsServer() throws Exception {
		// The reload goes through findByUuid, so these fields are read back from stored data
		// rather than from the object that configuration() still holds.
		ObjConfigurationBobjXi40 reloaded = (ObjConfigurationBobjXi40) blUi.getConfigurationBobjXi40TransferObject(bli.findByUuid(configuration()))
				.getObject();

		assertEquals("administrator", reloaded.getUsername());
		// The stored password is the encrypted string, so it is decrypted before it is compared
		// with the plain text.
		assertEquals("secret", DataEncrypter.getInstance().decryptString(reloaded.getPassword()));
		assertEquals("localhost", reloaded.getCmsName());
		assertEquals("21811", reloaded.getPort());
		assertEquals(30000, reloaded.getTimeout());
	}

	/** A new task keeps its configuration, document, formats and prompt values; a second save replaces the values. */
	@Test
	public void taskKeepsItsDocumentFormatsAndPrompts() throws Exception {
		ObjConfigurationBobjXi40 config = configuration();
		ObjTaskDefinition<TaskBobjXi40> task = ObjFactoryBobjXi40.createTaskBobjXi40("sales", connection);
		TaskBobjXi40TransferObj to = blUi.getTaskBobjXi40TransferObject(task, null);
		// This links the configuration found by UUID, which is why the check at 624 compares UUIDs
		// and not instances.
		to.getConfigurations().updateSelection(bli.findByUuid(config));
		TaskBobjXi40 report = to.getObject().getTaskImplementation();
		report.setPath(new Variable("/Reports/Sales by Region"));
		report.setDocumentKind(EnmReportFormat.WEBI);
		report.setInstanceFormat(EnmReportFormat.PDF);
		// Export paths are kept per format; this one is read back through getExportFormatMap under
		// EXCEL.
		report.setPath(EnmReportFormat.EXCEL, new Variable("/tmp/sales.xls"));
		// Prompt values go on the transfer object, not on the report implementation, so they are
		// saved through that object.
		to.setPromptWrappers(prompts("APAC", "AMER"));
		blUi.save(to);

		TaskBobjXi40TransferObj reloaded = blUi.getTaskBobjXi40TransferObject(bli.findByUuid(task), null);
		TaskBobjXi40 stored = reloaded.getObject().getTaskImplementation();
		assertEquals(config.getUuid(), stored.getConfiguration().getUuid());
		assertEquals("/Reports/Sales by Region", stored.getPath().getValue());
		assertEquals(EnmReportFormat.PDF, stored.getInstanceFormat());
		assertEquals("/tmp/sales.xls", stored.getExportFormatMap().get(EnmReportFormat.EXCEL).getValue());
		// The expected set of sets holds exactly one inner set. Set equality ignores order, so
		// {APAC, AMER} matches in either order.
		assertEquals(Collections.singleton(Set.of("APAC", "AMER")), values(reloaded.getPromptWrappers()));

		// Saving the reloaded object again must leave only EMEA, which shows that values are
		// replaced rather than appended.
		reloaded.setPromptWrappers(prompts("EMEA"));
		blUi.save(reloaded);
		assertEquals(Collections.singleton(Set.of("EMEA")), values(blUi.getTaskBobjXi40TransferObject(bli.findByUuid(task), null).getPromptWrappers()));
	}

	/** The prompt dialog (needs DISPLAY) opens on a range prompt holding one value, which then bounds the range at both ends. */
	@Test
	public void rangePromptWithOneValueOpensInThePromptDialog() throws Exception {
		TaskBobjXi40TransferObj to = blUi.getTaskBobjXi40TransferObject(ObjFactoryBobjXi40.createTaskBobjXi40("sales", connection), null);
		PromptValueWrapper stored = prompts("APAC").get(0);
		SAPPromptWrapper range = new SAPPromptWrapper();
		// range shares the SAPPrompt of stored, so setPromptValues also changes the prompt inside
		// stored.
		range.setPrompt(stored.getPrompt());
		range.getPrompt().setPromptValues(stored.getPromptValues());
		range.setHasRangeValue(true);
		Shell shell = new Shell(Display.getDefault());
		PromptDialog dialog = new PromptDialog(shell, to);
		dialog.setContent(range);
		dialog.setCurrentSelection(range);
		dialog.addModifyListener(e -> { });
		// create() builds the dialog shell without opening it, so the test can press the default
		// button without blocking.
		dialog.create();

		// Sending a Selection event to the default button stands for the user pressing OK.
		dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event()); // OK
		shell.dispose();
		// The list holds two equal strings, so the prompt now has two separate value objects after
		// OK.
		assertEquals(List.of("APAC", "APAC"),
				range.getPrompt().getPromptValues().stream().map(v -> v.getPromptValue().getValue()).collect(Collectors.toList()));
	}

	private ObjConfigurationBobjXi40 configuration() throws Exception {
		ObjConfigurationBobjXi40 config = new ObjConfigurationBobjXi40(connection);
		config.setName("cms");
		// The transfer object is built before the fields are set, and save(to) is the step that
		// stores them.
		ConfigurationBobjXi40TransferObj to = blUi.getConfigurationBobjXi40TransferObject(config);
		config.setUsername("administrator");
		config.setPassword(DataEncrypter.getInstance().encryptString("secret"));
		config.setCmsName("localhost");
		config.setPort("21811");
		config.setTimeout(30000);
		blUi.save(to);
		return config;
	}

	/** The Region prompt with the values, as the report section hands it on. */
	private List<PromptValueWrapper> prompts(String... regions) {
		// A LinkedHashSet keeps the regions in the order they were passed, and repeated regions
		// would still be separate value objects.
		Set<SAPPromptValue> values = new LinkedHashSet<SAPPromptValue>();
		for (String region : regions) {
			SAPPromptValue value = new SAPPromptValue();
			value.setRepository(connection);
			value.setPromptValue(new Variable(region));
			values.add(value);
		}
		// Each call makes a new prompt named "Region", and that name is what values() asserts.
		SAPPrompt prompt = new SAPPrompt("Region");
		prompt.setRepository(connection);
		return Collections.singletonList(new PromptValueWrapper(prompt, values));
	}

	/**
	 * Every wrapper must be named "Region"; each wrapper's values become one inner set of strings.
	 */
	private static Set<Set<String>> values(List<PromptValueWrapper> wrappers) {
		Set<Set<String>> values = new LinkedHashSet<Set<String>>();
		for (PromptValueWrapper wrapper : wrappers) {
			assertEquals("Region", wrapper.getPrompt().getName());
			Set<String> texts = new LinkedHashSet<String>();
			for (SAPPromptValue value : wrapper.getPromptValues()) {
				texts.add(value.getPromptValue().getValue());
			}
			values.add(texts);
		}
		return values;
	}
}
