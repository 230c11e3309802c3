/*
 * Runs the editors' save path against a fresh test repository: a configuration is built, saved,
 * reloaded and edited, then a task that uses it is given global variables. Those variables are
 * edited, removed and added through the builder's widgets, and each save is checked by reloading
 * by uuid. Each reload goes through IBusinessLogicBobj40DsUi the same way an editor takes its new
 * input.
 */
package com.zendenia.bobj40ds.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendenia.bobj40ds.Bobj40DsApiFactory;
import com.zendenia.bobj40ds.bo.ObjGlobalVarBobj40Ds;
import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobj40ds.factory.ObjFactoryBobj40ds;
import com.zendenia.bobj40ds.ui.app.AppBobj40DsUi;
import com.zendenia.bobj40ds.ui.editor.builders.Bobj40DsBuilder;
import com.zendenia.bobj40ds.ui.internal.transferobj.ConfigurationBobj40DsTransferObj;
import com.zendenia.bobj40ds.ui.internal.transferobj.TaskBobj40DsTransferObj;
import com.zendenia.bobj40ds.ui.provider.UiProviderConfigurationBobj40Ds;
import com.zendenia.bobjdi.bo.ObjGlobalVarBobjDi;
import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.Variable;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.util.DataEncrypter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Data Services 4.x editors' save path as the editors run it: the transfer object from
 * IBusinessLogicBobj40DsUi, the edits their sections make on it, save, and the reload the editor
 * takes as its new input.
 */
public class Bobj40DsEditorSaveReloadTest {

	private IBusinessLogicBobj40DsUi blUi;
	private IBusinessLogicInternal bli;
	private IConnection connection;

	/**
	 * Runs before each test, so each test gets its own repository and a logged-in session.
	 */
	@BeforeEach
	public void connect() throws Exception {
		blUi = AppBobj40DsUi.getBusinessLogicBobj40DsUi();
		bli = App.getBusinessLogicInternal();
		connection = TestRepository.create();
		App.getLoginMgr().login(connection, "administrator", "administrator");
	}

	/** A new configuration from the tree's New entry is saved, reopened, edited and saved again. */
	@Test
	public void configurationIsSavedReopenedAndEdited() throws Exception {
		ObjConfigurationBobj40Ds config = configuration();

		// The configuration is looked up again by uuid, so the assertions read what was stored,
		// not the local object.
		ConfigurationBobj40DsTransferObj<?> reloaded = blUi.getConfigurationBobj40DsTransferObject(bli.findByUuid(config));
		ObjConfigurationBobj40Ds stored = reloaded.getObject();
		assertEquals("127.0.0.1:21700", stored.getJobServerName());
		// The password is stored encrypted, so it is compared after decrypting.
		assertEquals("secret", DataEncrypter.getInstance().decryptString(stored.getPassword()));
		assertEquals(Bobj40DsApiFactory.DS_40_SP3, stored.getDsVersion());
		stored.setConsoleUrl("http://127.0.0.1:21701/DataServices");
		// The configuration is already stored, so this second save takes the merge branch.
		blUi.save(reloaded);

		// The console URL is read from a fresh lookup, so it proves the merge was written.
		assertEquals("http://127.0.0.1:21701/DataServices", ((ObjConfigurationBobj40Ds) bli.findByUuid(config)).getConsoleUrl());
	}

	/**
	 * A task keeps its configuration, job name and global variables as they are added, edited and
	 * removed in the task section's table (needs DISPLAY).
	 */
	@Test
	public void taskKeepsItsConfigurationAndGlobalVariables() throws Exception {
		// The task is given the stored configuration, not the unsaved local instance that
		// configuration() returns.
		ObjConfigurationBobj40Ds config = bli.findByUuid(configuration());
		ObjTaskDefinition<TaskBobj40Ds> task = ObjFactoryBobj40ds.createTaskBobj40Ds("load", connection);
		TaskBobj40DsTransferObj to = blUi.getTaskBobj40DsTransferObject(task, null);
		to.getConfigurations().updateSelection(config);
		// The job name is set on the task implementation itself, not through the transfer object.
		task.getTaskImplementation().setJobName(new Variable("LoadSales"));
		// Adding to the returned set works because the transfer object never replaces that set.
		// setGlobalVariables only refills it.
		to.getGlobalVariables().add(new ObjGlobalVarBobj40Ds("$Region", "EMEA", connection));
		to.getGlobalVariables().add(new ObjGlobalVarBobj40Ds("$Year", "2024", connection));
		// The task is new, so this save takes the persist branch.
		blUi.save(to);

		TaskBobj40DsTransferObj reloaded = blUi.getTaskBobj40DsTransferObject(bli.findByUuid(task), null);
		// Exactly one configuration was selected, so the first selected object is the one to
		// check.
		assertEquals(config.getUuid(), ((ObjConfigurationBobj40Ds) reloaded.getConfigurations().filterSelectedObjects().iterator().next()).getUuid());
		assertEquals("LoadSales", reloaded.getObject().getTaskImplementation().getJobName().getValue());
		// values builds a sorted map, and map equality compares only the entries, so order does
		// not matter.
		assertEquals(Map.of("$Region", "EMEA", "$Year", "2024"), values(reloaded.getGlobalVariables()));

		// The uuid of $Region is kept so the last assertion can show an edit updates the stored
		// variable rather than replacing it.
		String region = reloaded.getGlobalVariables().stream().filter(var -> var.getName().equals("$Region")).findFirst().get().getUuid();
		Shell shell = new Shell(Display.getDefault());
		Bobj40DsBuilder builder = new Bobj40DsBuilder();
		// Every row of every section is built in a hidden shell so the builder has live widgets,
		// including its table viewer.
		for (IEntityBuilder section : builder.getEntityBuilders(reloaded)) {
			for (IEntityBuilderRow row : section.getRows()) {
				row.buildContent(shell, new FormToolkit(shell.getDisplay()));
			}
		}
		// This loads the reloaded transfer object into those widgets.
		builder.refreshWidgetContent(reloaded);
		// as the table's Edit, Remove and Add change its rows
		Set<ObjGlobalVarBobjDi> rows = new HashSet<ObjGlobalVarBobjDi>(builder.getTableViewer().getContent());
		for (ObjGlobalVarBobjDi row : rows) {
			// Every row is set to APJ, including $Year, which is removed next, so only $Region's
			// new value is checked.
			row.setValue("APJ");
		}
		rows.removeIf(row -> row.getName().equals("$Year"));
		rows.add(new ObjGlobalVarBobjDi("$Mode", "full"));
		builder.getTableViewer().setContent(rows);
		// fillObject writes the table's rows back into the transfer object before it is saved.
		builder.fillObject(reloaded);
		blUi.save(reloaded);
		shell.dispose();

		TaskBobj40DsTransferObj again = blUi.getTaskBobj40DsTransferObject(bli.findByUuid(task), null);
		// $Year is gone, $Region carries its edited value and $Mode was added.
		assertEquals(Map.of("$Region", "APJ", "$Mode", "full"), values(again.getGlobalVariables()));
		assertEquals(region, again.getGlobalVariables().stream().filter(var -> var.getName().equals("$Region")).findFirst().get().getUuid());
	}

	/**
	 * Fields are set after the transfer object is taken and before save, so save is what stores
	 * them. The unsaved local instance is returned, and callers look it up by uuid.
	 */
	private ObjConfigurationBobj40Ds configuration() throws Exception {
		ObjConfigurationBobj40Ds config = (ObjConfigurationBobj40Ds) new UiProviderConfigurationBobj40Ds().createNew(connection);
		ConfigurationBobj40DsTransferObj<?> to = blUi.getConfigurationBobj40DsTransferObject(config);
		config.setCmsName("127.0.0.1:21700");
		config.setJobServerName("127.0.0.1:21700");
		config.setUsername("administrator");
		config.setPassword(DataEncrypter.getInstance().encryptString("secret"));
		config.setDbName("DS_REPO");
		config.setDsVersion(Bobj40DsApiFactory.DS_40_SP3);
		blUi.save(to);
		return config;
	}

	private static Map<String, String> values(Set<ObjGlobalVarBobj40Ds> vars) {
		// With a TreeMap the entries come out sorted by name. If two variables share a name, the
		// later one's value wins.
		Map<String, String> values = new TreeMap<String, String>();
		for (ObjGlobalVarBobj40Ds var : vars) {
			values.put(var.getName(), var.getValue());
		}
		return values;
	}
}
