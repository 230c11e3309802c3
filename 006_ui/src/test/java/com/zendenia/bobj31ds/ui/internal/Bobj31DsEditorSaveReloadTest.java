package com.zendenia.bobj31ds.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendenia.bobj31ds.bo.ObjGlobalVarBobj31Ds;
import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobj31ds.factory.ObjFactoryBobj31ds;
import com.zendenia.bobj31ds.ui.app.AppBobj31DsUi;
import com.zendenia.bobj31ds.ui.internal.transferobj.ConfigurationBobj31DsTransferObj;
import com.zendenia.bobj31ds.ui.internal.transferobj.TaskBobj31DsTransferObj;
import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.Variable;
import com.zendenia.util.DataEncrypter;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The Data Services 3.1 editors' save path: a configuration, then a task that uses it with global
 * variables, saved and reopened; a variable edited and one removed, saved and reopened again.
 */
public class Bobj31DsEditorSaveReloadTest {

	@Test
	public void configurationAndTaskWithGlobalVariablesAreSavedAndReopened() throws Exception {
		IConnection connection = TestRepository.create();
		App.getLoginMgr().login(connection, "administrator", "administrator");
		IBusinessLogicBobj31DsUi bl = AppBobj31DsUi.getBusinessLogicBobj31DsUi();
		IBusinessLogicInternal bli = App.getBusinessLogicInternal();

		ObjConfigurationBobj31Ds config = new ObjConfigurationBobj31Ds("loopback", connection);
		config.setJobServerName("127.0.0.1");
		config.setUsername("ds");
		config.setPassword(DataEncrypter.getInstance().encryptString("secret"));
		config.setConsoleUrl("http://127.0.0.1/dsmc");
		bl.save(bl.getConfigurationBobj31DsTransferObject(config));
		config = bli.findByUuid(config);
		assertEquals("secret", DataEncrypter.getInstance().decryptString(
				((ObjConfigurationBobj31Ds) bl.getConfigurationBobj31DsTransferObject(config).getObject()).getPassword()));

		ObjGroup group = ObjFactory.createGroup("group", connection);
		bli.persist(group);
		ObjTaskDefinition<TaskBobj31Ds> task = ObjFactoryBobj31ds.createTaskBobj31Ds("load", connection);
		TaskBobj31DsTransferObj to = bl.getTaskBobj31DsTransferObject(task, bli.findByUuid(group));
		to.getConfigurations().updateSelection(config);
		task.getTaskImplementation().setJobName(new Variable("LoadSales"));
		Set<ObjGlobalVarBobj31Ds> vars = new HashSet<ObjGlobalVarBobj31Ds>();
		vars.add(new ObjGlobalVarBobj31Ds("$Region", "EMEA"));
		vars.add(new ObjGlobalVarBobj31Ds("$Year", "2026"));
		to.setGlobalVariables(vars);
		bl.save(to);

		TaskBobj31DsTransferObj reopened = bl.getTaskBobj31DsTransferObject(bli.findByUuid(task), null);
		assertEquals(config.getUuid(), ((ObjConfigurationBobj31Ds) reopened.getConfigurations().filterSelectedObjects().iterator().next()).getUuid());
		assertEquals("LoadSales", reopened.getObject().getTaskImplementation().getJobName().getValue());
		assertEquals("$Region=EMEA $Year=2026", text(reopened.getGlobalVariables()));

		vars = new HashSet<ObjGlobalVarBobj31Ds>();
		for (ObjGlobalVarBobj31Ds var : reopened.getGlobalVariables()) {
			if (var.getName().equals("$Year")) {
				var.setValue("2025");
				vars.add(var);
			}
		}
		reopened.setGlobalVariables(vars);
		bl.save(reopened);

		assertEquals("$Year=2025", text(bl.getTaskBobj31DsTransferObject(bli.findByUuid(task), null).getGlobalVariables()));
	}

	private static String text(Set<ObjGlobalVarBobj31Ds> vars) {
		return vars.stream().map(v -> v.getName() + "=" + v.getValue()).sorted().collect(Collectors.joining(" "));
	}
}
