/*
 * Builds one repository holding a DI configuration, a 3.1 DS configuration and a grouped task
 * whose TaskBobjDi is filled in. It selects the DI tasks by objType and hands them, with a map
 * from the DI configuration to the DS configuration, to migrateBobjDItoDS. Then it reloads the
 * task and checks that its type, configuration, job name, sample rate and global variable were
 * carried over and that no TaskBobjDi is left.
 */
package com.zendenia.admin.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.admin.ui.app.AppAdminUi;
import com.zendenia.bobj31ds.bo.ObjGlobalVarBobj31Ds;
import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobjdi.bo.ObjGlobalVarBobjDi;
import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.enumeration.Enms;
import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The migration wizard's finish: the Data Integrator tasks its task page lists are moved to Data
 * Services 3.1 with the configuration chosen on its configuration page.
 */
public class DIDSMigrationTest {

	@Test
	@SuppressWarnings("rawtypes")
	public void aDataIntegratorTaskBecomesADataServicesTask() throws Exception {
		IConnection connection = TestRepository.create();
		IBusinessLogicInternal bli = App.getBusinessLogicInternal();
		// Both configurations are persisted first, so their uuids exist for the mapping and the
		// checks below.
		ObjConfigurationBobjDi di = new ObjConfigurationBobjDi("di", connection);
		bli.persist(di);
		ObjConfigurationBobj31Ds ds = new ObjConfigurationBobj31Ds("ds", connection);
		bli.persist(ds);
		ObjGroup group = ObjFactory.createGroup("group", connection);
		bli.persist(group);
		TaskBobjDi diTask = new TaskBobjDi(connection);
		diTask.setJobName(new Variable("LoadSales"));
		diTask.setMonitorSampleRate(500);
		diTask.addGlobalVar(new ObjGlobalVarBobjDi("$Region", "EMEA", connection));
		// Adding the task to the DI configuration ties it to the configuration that the migration
		// map keys on.
		di.addTask(diTask);
		ObjTaskDefinition<TaskBobjDi> task = ObjFactory.createTask("load", connection, diTask);
		task.setGroup(group);
		bli.persist(task);

		// Selection by objType picks only the DI tasks, the way the wizard's task page lists them.
		List<ObjTaskDefinition> selected = new ArrayList<ObjTaskDefinition>(
				App.getBusinessLogic().getObjectsByType(connection, "objType", Enms.TASK_BOBJ_DI, ObjTaskDefinition.class));
		assertEquals(1, selected.size());
		// The map's key and value are reloaded by uuid, so the migration gets stored objects and
		// not the in-memory ones built above.
		AppAdminUi.getBusinessLogicAdminUi().migrateBobjDItoDS(connection, selected, Collections.singletonMap(bli.findByUuid(di), bli.findByUuid(ds)));

		// Reloads the task by uuid, and initializeAll loads it fully before its implementation is
		// read.
		ObjTaskDefinition<?> migrated = bli.findByUuid(task);
		bli.initializeAll(migrated);
		assertEquals(com.zendenia.bobj31ds.enumeration.Enms.TASK_BOBJ_31DS, migrated.getObjType());
		TaskBobj31Ds dsTask = (TaskBobj31Ds) migrated.getTaskImplementation();
		assertEquals(ds.getUuid(), dsTask.getConfiguration().getUuid());
		assertEquals("LoadSales", dsTask.getJobName().getValue());
		assertEquals(500, dsTask.getMonitorSampleRate());
		ObjGlobalVarBobj31Ds var = dsTask.getGlobalVars().iterator().next();
		assertEquals("$Region=EMEA", var.getName() + "=" + var.getValue());
		// After migration no TaskBobjDi is stored, so the old implementation was removed, not kept
		// next to the new one.
		assertTrue(bli.findByClass(connection, TaskBobjDi.class).isEmpty());
	}
}
