/*
 * Copies a filled repository into fresh ones through workflow.xml, through an archive, and
 * directly between repositories, then checks that the target holds the same objects. The helpers
 * follow the import/export wizard's steps. exportArchive selects the objects, adds the source's
 * Info, saves the workflow and the history, and zips the folder. mergeArchive loads the unzipped
 * folder, checks the Info's version, compares the objects with the target and merges them. diff
 * builds the WorkflowDiff that the merge uses. assertSameObjects compares both repositories by
 * UUID, class and each object's own diff, with metadata left out by byUuid.
 */
package com.zendenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.Info;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileLicenseException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.transfer.TransferMgr;
import com.zendenia.core.transfer.Workflow;
import com.zendenia.core.transfer.WorkflowDiff;
import com.zendenia.core.variable.bo.DynamicEntry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.taskdelay.bo.TaskDelay;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** A repository copied through workflow.xml, and through an archive as the import/export wizard does it, holds the same objects. */
public class ImportExportTest {

	private final IBusinessLogic bl = App.getBusinessLogic();
	private final IBusinessLogicInternal bli = App.getBusinessLogicInternal();

	@Test
	public void xmlExportImportedIntoAnEmptyRepositoryGivesTheSameObjects() throws Exception {
		IConnection source = createFilledRepository();
		IConnection target = TestRepository.create();
		File xml = Files.createTempFile("workflow", ".xml").toFile();

		bl.exportToXML(source, xml.getAbsolutePath(), null);
		bl.importFromXML(xml.getAbsolutePath(), null, target, null);

		assertSameObjects(source, target);
		ObjTaskDefinition<TaskDelay> task = bl.findUniqueByName("wait", ObjTaskDefinition.class, target);
		assertEquals(3, task.getTaskImplementation().getTimeToSleep());
		// Exactly one Info object exists in the target after the import.
		assertEquals(1, bli.getObjectsOfClass(target, Info.class).size());
	}

	@Test
	public void xmlImportWithAnInvalidKeyIsRefused() throws Exception {
		IConnection source = createFilledRepository();
		IConnection target = TestRepository.create();
		File xml = Files.createTempFile("workflow", ".xml").toFile();
		bl.exportToXML(source, xml.getAbsolutePath(), null);

		// An invalid key is refused with AgileLicenseException, and the event "at six" is missing
		// from the target, so nothing was imported.
		assertThrows(AgileLicenseException.class, () -> bl.importFromXML(xml.getAbsolutePath(), "not a key", target, null));
		assertTrue(bl.findEventByName("at six", target).isEmpty());
	}

	/** The wizard's two jobs: repository to archive (with history), then archive to another repository. */
	@Test
	public void archiveRoundTripGivesTheSameObjectsAndHistory() throws Exception {
		IConnection source = createFilledRepository();
		ObjTaskDefinition<TaskDelay> task = bl.findUniqueByName("wait", ObjTaskDefinition.class, source);
		// A run with a RUNNING history entry gives the history export something to carry across.
		ExecutionUnitInstance run = new ExecutionUnitInstance(task);
		History started = new History(source);
		started.setStatus(EnmInstanceStatus.RUNNING);
		started.setInstance(run);
		run.setLastHistoryEntry(started);
		bli.persist(run, started);

		IConnection target = TestRepository.create();
		// The objects are merged first and the history is imported afterwards from the same
		// unzipped folder, the order the wizard uses.
		File unzipped = TransferMgr.unzipArchive(exportArchive(source));
		mergeArchive(unzipped, target);
		bl.importEHistory(target, unzipped, null);

		assertSameObjects(source, target);
		Instance imported = bli.findByUuid(run);
		assertEquals(task.getUuid(), imported.getObjectDefinition().getUuid());
		assertEquals(EnmInstanceStatus.RUNNING, imported.getLastHistoryEntry().getStatus());
	}

	@Test
	public void archiveMergedIntoRepositoryHoldingTheObjectsUpdatesThem() throws Exception {
		IConnection source = createFilledRepository();
		IConnection target = TestRepository.create();
		mergeArchive(TransferMgr.unzipArchive(exportArchive(source)), target);
		ObjTaskDefinition<TaskDelay> task = bl.findUniqueByName("wait", ObjTaskDefinition.class, source);
		// The changes are a new sleep time, a move from "load" to "nightly", and the category link
		// removed on both sides. The task and the category are persisted together.
		task.getTaskImplementation().setTimeToSleep(7);
		task.setGroup(bl.findUniqueByName("nightly", ObjGroup.class, source));
		ObjCategory daily = bl.findUniqueByName("daily", ObjCategory.class, source);
		daily.removeObject(task);
		task.removeCategory(daily);
		bli.persist(task, daily);

		// The second merge goes into a target that already holds every object, so the diff records
		// updates instead of new entities.
		mergeArchive(TransferMgr.unzipArchive(exportArchive(source)), target);

		assertSameObjects(source, target);
		ObjTaskDefinition<TaskDelay> updated = bl.findUniqueByName("wait", ObjTaskDefinition.class, target);
		assertEquals(7, updated.getTaskImplementation().getTimeToSleep());
		assertEquals("nightly", bl.getParent(updated).getName());
	}

	/** The wizard's repository to repository job: the objects read from the source, which have run there, merged as they are. */
	@Test
	public void repositoryMergedIntoAnotherRepositoryGivesTheSameObjects() throws Exception {
		IConnection source = createFilledRepository();
		ObjTaskDefinition<TaskDelay> task = bl.findUniqueByName("wait", ObjTaskDefinition.class, source);
		ExecutionUnitInstance run = new ExecutionUnitInstance(task);
		// The task points to a run as its last instance, so it is merged as it stands after
		// running in the source.
		task.setLastInstanceRef(run);
		bli.persist(run, task);
		Workflow selected = new Workflow();
		// Going through byUuid leaves the metadata out, so the selection holds only the objects.
		for (AgileEntity entity : byUuid(bl.loadBaseWorkflow(source)).values()) {
			selected.add(entity);
		}

		IConnection target = TestRepository.create();
		bl.mergeWorkflow(diff(selected, target), target, null);

		assertSameObjects(source, target);
		WorkflowDiff again = diff(bl.loadBaseWorkflow(source), target);
		// Comparing the source with the target again finds nothing new and nothing to update.
		assertTrue(again.getNewEntities().isEmpty() && again.getUpdates().isEmpty());
	}

	/** Repository to archive, as the wizard does it: every object selected, the Info added, the history exported, the folder zipped. */
	private String exportArchive(IConnection source) throws Exception {
		Workflow selected = bl.loadBaseWorkflow(source);
		Collection<AgileEntity> chosen = new ArrayList<AgileEntity>(selected.getWorklowObjects());
		// The metadata is taken out of the selection. The source's first metadata object is added
		// back to the built workflow afterwards, as the archive's Info.
		chosen.removeAll(selected.getMetadata());
		File folder = TransferMgr.createArchiveDir();
		Workflow workflow = bl.addAllToWorkflow(source, chosen, null);
		workflow.getMetadata().add(selected.getMetadata().get(0));
		bl.saveWorkflow(workflow, folder, null);
		// The history is written into the same folder before it is zipped.
		bl.exportEHistory(source, folder, null, null, null);
		File zip = Files.createTempFile("archive", ".zip").toFile();
		TransferMgr.zipArchive(folder, zip.getAbsolutePath());
		return zip.getAbsolutePath();
	}

	/** Unzipped archive to repository, as the wizard does it: loaded, version checked, compared, merged. */
	private void mergeArchive(File unzipped, IConnection target) throws AgileException {
		Workflow loaded = bl.loadWorkflow(unzipped);
		((Info) loaded.getMetadata().get(0)).checkCurrentVersion();
		bl.mergeWorkflow(diff(loaded, target), target, null);
	}

	/** What the wizard's difference page records: each object of the archive is new in the target, or compared with the target's. */
	private static WorkflowDiff diff(Workflow loaded, IConnection target) throws AgileException {
		// An object whose UUID is missing from the target is recorded as new. Otherwise the
		// target's object is compared with it, and the filled map of differences is recorded.
		WorkflowDiff diff = new WorkflowDiff(loaded);
		Map<String, AgileEntity> existing = byUuid(App.getBusinessLogic().loadFullWorkflow(target));
		for (AgileEntity entity : byUuid(loaded).values()) {
			AgileEntity current = existing.get(entity.getUuid());
			if (current == null) {
				diff.addNewEntity(entity);
			} else {
				Map<String, Diff> diffs = new LinkedHashMap<String, Diff>();
				current.diff(entity, null, diffs);
				diff.putDiff(entity, current, diffs);
			}
		}
		return diff;
	}

	/** Groups, a delay task in a category, events (time with a calendar, generated), an agent, a calendar, entries. */
	private IConnection createFilledRepository() throws AgileException {
		IConnection connection = TestRepository.create();
		ObjAgent agent = TestRepository.createAgent(connection);
		ObjGroup top = ObjFactory.createGroup("nightly", connection);
		ObjGroup load = ObjFactory.createGroup("load", connection);
		load.setGroup(top);
		TaskDelay delay = new TaskDelay();
		delay.setTimeToSleep(3);
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask("wait", connection, delay);
		task.setGroup(load);
		task.setAbstractAgent(agent);
		ObjCalendar holidays = ObjFactory.createCalendar("holidays", connection);
		ObjDateCalendar day = new ObjDateCalendar(connection);
		day.setDate(new Date(1735084800000L));
		holidays.addExcludedDate(day);
		ObjEventTime atSix = ObjFactory.createEventTime("at six", connection);
		atSix.setGroup(top);
		atSix.setCalendar(holidays);
		StaticEntry home = new StaticEntry("home", "/srv", connection);
		// The value refers to the global entry "home", and its context is the "load" group, so the
		// copy must keep both.
		StaticEntry dir = new StaticEntry("dir", "{GLOBAL:home}/in", connection);
		dir.setContext(load);
		DynamicEntry today = new DynamicEntry();
		today.setName("today");
		today.setValue("date");
		today.setRepository(connection);
		ObjCategory daily = ObjFactory.createCategory("daily", connection);
		daily.addObject(task);
		task.addCategory(daily);
		// Everything is persisted in one call. The generated event and the trigger are added after
		// the task and the group exist.
		bli.persist(top, load, task, holidays, atSix, home, dir, today, daily);
		bli.persist(ObjFactory.createGeneratedEvent(task, EnmInstanceStatus.SUCCESS));
		bl.addTriggerTo(atSix, load);
		return connection;
	}

	/**
	 * Metadata such as Info is left out, so the comparisons cover the workflow objects only.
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

	/**
	 * The key sets must match. Each copy must then have its original's class and show no
	 * difference from it under its own diff.
	 */
	private void assertSameObjects(IConnection source, IConnection target) throws AgileException {
		Map<String, AgileEntity> expected = byUuid(bl.loadFullWorkflow(source));
		Map<String, AgileEntity> actual = byUuid(bl.loadFullWorkflow(target));
		assertEquals(expected.keySet(), actual.keySet());
		for (AgileEntity entity : expected.values()) {
			AgileEntity copy = actual.get(entity.getUuid());
			assertEquals(entity.getClass(), copy.getClass());
			Map<String, Diff> diffs = new LinkedHashMap<String, Diff>();
			copy.diff(entity, null, diffs);
			assertTrue(diffs.isEmpty(), entity + " differs: " + diffs.values());
		}
	}
}
