/*
 * Checks that built-in entity kinds made in one fresh repository come back equal after exportToXML
 * writes that repository to a temporary workflow.xml and importFromXML reads it into a second
 * fresh repository. Tasks, configurations, events and a static entry are built in memory, gathered
 * in one list and persisted in a single call. After the import, the target's full workflow is
 * indexed by UUID without its metadata, and each original is looked up by its own UUID and
 * compared through diff. A second test duplicates a persisted variable event and checks that both
 * events still hold exactly one condition.
 */
package com.zendenia.base.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.enumeration.EnmEventFileSourceType;
import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.transfer.Workflow;
import com.zendenia.core.variable.Variable;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.event.variable.bo.EventVariableValue;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.transferfile.enumeration.EnmOperationType;
import com.zendenia.transferfile.enumeration.EnmOptionType;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The built-in types stored in a repository, exported to workflow.xml and imported into another, come back as they were made. */
public class BuiltInTypesTransferTest {

	/**
	 * Used for export, import, lookups and single persists; the batch persists go through the
	 * internal business logic.
	 */
	private final IBusinessLogic bl = App.getBusinessLogic();

	@Test
	public void builtInTypesSurviveAnXmlExportAndImport() throws Exception {
		// Objects are made here, and the import goes to a second, separate repository, so every
		// lookup after the import can only find the imported copies.
		IConnection source = TestRepository.create();
		List<AgileEntity> entities = new ArrayList<AgileEntity>();

		// Each implementation gets field values, so that a value lost or changed by the round trip
		// shows up in diff.
		TaskOS os = new TaskOS();
		os.setCommandLine(new Variable("run.sh"));
		os.setUsername("someone");
		os.setPassword("secret");
		os.setDomain(new Variable("."));
		TaskUD ud = new TaskUD();
		ud.setCode("return true;");
		TaskFileManipulation fm = new TaskFileManipulation();
		fm.setOperation(EnmOperationType.ZIP);
		fm.addOption(EnmOptionType.OVERWRITE);
		fm.setSource(new Variable("/in"));
		fm.setDestination(new Variable("/out"));
		// The external event is the trigger's target, so the reference from one entity to another
		// must survive the round trip too.
		ObjEventExternal external = ObjFactory.createEventExternal("external", source);
		TaskTrigger trigger = new TaskTrigger();
		trigger.setTarget(external);
		trigger.setStatus(TaskTrigger.FORCE_FALSE);
		FileNotification file = new FileNotification();
		file.setFileName(new Variable("/flag"));
		ObjConfigurationSmtp smtp = new ObjConfigurationSmtp("smtp", source);
		smtp.setServerAddress("mail");
		smtp.setServerPort(2525);
		EmailNotification email = new EmailNotification();
		email.setSubject(new Variable("report"));
		email.setHtmlFormat(true);
		// The email task hangs under the SMTP configuration, and the FTP task and file event hang
		// under the FTP configuration; these links are part of what is compared.
		smtp.addTask(email);
		ObjConfigurationTransferFtp ftpConfiguration = new ObjConfigurationTransferFtp("ftp", source);
		ftpConfiguration.setHost("files");
		ftpConfiguration.setPort(2121);
		ftpConfiguration.setRemoteDir("/pub/");
		TaskFtpFile ftp = new TaskFtpFile();
		ftp.setSending(true);
		ftp.setSource(new Variable("local"));
		ftp.setDestination(new Variable("remote"));
		ftpConfiguration.addTask(ftp);
		ObjEventFile fileEvent = new ObjEventFile("file", source);
		fileEvent.setFileName(new Variable("remote"));
		fileEvent.setSourceType(EnmEventFileSourceType.FTP);
		fileEvent.setDeleteIndicator(true);
		ftpConfiguration.addEvent(fileEvent);
		StaticEntry level = new StaticEntry("LEVEL", "5", source);
		ObjEventVariable variableEvent = new ObjEventVariable("variable", source);
		// Cleared first, so the event holds just the two conditions added below, whatever the
		// constructor put in the list.
		variableEvent.getVariablesValues().clear();
		// Only the first condition carries the fourth argument, which joins it to the next one;
		// the last condition has nothing after it.
		variableEvent.addVariableValue(new EventVariableValue(level, 3, "3", 2));
		variableEvent.addVariableValue(new EventVariableValue(level, 6, "9"));
		for (AgileEntity entity : new AgileEntity[] { smtp, ftpConfiguration, external, fileEvent, level, variableEvent }) {
			entities.add(entity);
		}
		// Each implementation is wrapped in a task definition named after its object type; the
		// definition, not the bare implementation, is what gets persisted and compared.
		for (TaskImplementation implementation : new TaskImplementation[] { os, ud, fm, trigger, file, email, ftp }) {
			entities.add(ObjFactory.createTask(implementation.getObjType().getName(), source, implementation));
		}
		// One call persists the whole list.
		App.getBusinessLogicInternal().persist(entities.toArray(new AgileEntity[entities.size()]));

		IConnection target = TestRepository.create();
		File xml = Files.createTempFile("workflow", ".xml").toFile();
		bl.exportToXML(source, xml.getAbsolutePath(), null);
		bl.importFromXML(xml.getAbsolutePath(), null, target, null);

		// Lookups go by UUID, so the imported copy must keep the UUID of its original.
		Map<String, AgileEntity> actual = byUuid(bl.loadFullWorkflow(target));
		for (AgileEntity entity : entities) {
			// If the import lost an entity, copy is null and getClass throws, which fails the test
			// just as the assertion would.
			AgileEntity copy = actual.get(entity.getUuid());
			assertEquals(entity.getClass(), copy.getClass());
			Map<String, Diff> diffs = new LinkedHashMap<String, Diff>();
			// diff fills the map with each difference it finds; the assertion message prints them,
			// and an empty map means the copy matches.
			copy.diff(entity, null, diffs);
			assertTrue(diffs.isEmpty(), entity + " differs: " + diffs.values());
		}
	}

	@Test
	public void aDuplicatedVariableEventHasConditionsOfItsOwn() throws Exception {
		IConnection connection = TestRepository.create();
		StaticEntry level = new StaticEntry("LEVEL", "5", connection);
		ObjEventVariable event = new ObjEventVariable("variable", connection);
		event.getVariablesValues().clear();
		event.addVariableValue(new EventVariableValue(level, 3, "3"));
		App.getBusinessLogicInternal().persist(level, event);

		// The event is reloaded and then duplicated, and the copy gets a new name so that
		// findEventByName can tell the two apart.
		ObjEventVariable copy = ((ObjEventVariable) bl.findEventByName("variable", connection).get(0)).duplicate();
		copy.setName("copy");
		copy.setRepository(connection);
		bl.persist(copy);

		// Exactly one LEVEL condition on each event shows that persisting the copy neither took
		// the original's condition nor doubled it.
		for (String name : new String[] { "variable", "copy" }) {
			List<EventVariableValue> conditions = ((ObjEventVariable) bl.findEventByName(name, connection).get(0)).getVariablesValues();
			assertEquals(1, conditions.size(), name);
			assertEquals("LEVEL", conditions.get(0).getEntry().getName());
		}
	}

	/**
	 * Metadata objects are skipped. Because HashMap.put replaces, a UUID seen twice keeps only the
	 * later entity.
	 */
	private static Map<String, AgileEntity> byUuid(Workflow workflow) {
		Map<String, AgileEntity> entities = new HashMap<String, AgileEntity>();
		for (AgileEntity entity : workflow.getWorklowObjects()) {
			if (!workflow.getMetadata().contains(entity)) {
				entities.put(entity.getUuid(), entity);
			}
		}
		return entities;
	}
}
