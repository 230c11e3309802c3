package com.zendenia.admin.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.AgentRun;
import com.zendenia.core.App;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.enumeration.EnmForceCode;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.executionUnit.list.StaticGenerator;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.runtime.ForcedExecution;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.ui.viewagent.model.ForcedTaskTreeItem;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The administration entries that need no status machine, each through the business logic its
 * action calls once confirmed: clear logs, clear instances, show and clear the forced execution
 * queue (on a repository whose agent has run a task, and as the Agent view shows it), and the list generator preview.
 */
public class RepositoryAdministrationTest {

	private final IBusinessLogic bl = App.getBusinessLogic();
	private final IBusinessLogicInternal bli = App.getBusinessLogicInternal();
	private AgentRun run;
	private ObjTaskDefinition<TaskDelay> task;

	@BeforeEach
	public void runATask() throws Exception {
		run = new AgentRun();
		task = run.task("wait", new TaskDelay());
		run.run();
	}

	/** ClearLogsDelegate. */
	@Test
	public void clearLogsEmptiesTheLogOfTheTaskRun() throws Exception {
		Instance last = bl.getLastInstance(task);
		assertFalse(bli.findLogEntriesByInstanceReference(last).isEmpty());

		bl.clearAllEntityLogDetails(run.connection);

		assertTrue(bli.findLogEntriesByInstanceReference(last).isEmpty());
	}

	/** ClearInstancesAction. */
	@Test
	public void clearInstancesLeavesTheTaskWithoutRunOrStatus() throws Exception {
		bl.deleteAllInstancesAndHistoryEntries(run.connection);

		assertTrue(bl.getInstanceEntries(task, 10, 0).isEmpty());
		assertNull(bl.getStatus(task));
	}

	/** ShowFEQueueAction lists the queue by the names it finds for its uuids; ClearFEQueueAction empties it. */
	@Test
	public void forcedExecutionQueueListsTheForcedTaskUntilCleared() throws Exception {
		bl.forceExecutionUnitExecutionSingle(task);

		List<ForcedExecution> queue = List.copyOf(bli.findByClass(run.connection, ForcedExecution.class));
		assertEquals(1, queue.size());
		assertEquals(EnmForceCode.SINGLE.getName(), queue.get(0).getForceCode().getName());
		ObjExecutionUnit unit = new ObjExecutionUnit(run.connection);
		unit.setUuid(queue.get(0).getExecutionUnitUuid());
		assertEquals("wait", bli.findByUuid(unit).getName());
		unit.setUuid(queue.get(0).getTopGroupUuid());
		assertEquals("wait group", bli.findByUuid(unit).getName());
		// the Agent view's row for it, on its first display
		assertEquals(EnmForceCode.SINGLE.toString(), new ForcedTaskTreeItem(null, false, SWT.NONE, task).getColumn(2));

		assertEquals(1, bl.clearForcedExecutionsQueue(run.connection));
		assertTrue(bli.findByClass(run.connection, ForcedExecution.class).isEmpty());
	}

	/** PreviewListAction: the generator initialized and expanded gives its rows. */
	@Test
	public void previewGivesTheRowsOfAStaticListGenerator() throws Exception {
		StaticGenerator colors = ObjFactory.createListStaticGenerator("colors", run.connection);
		colors.setValues(Arrays.asList("red;1", "green;2"));
		bli.persist(colors);

		ListGenerator generator = bli.initializeAll(bli.findByUuid((ListGenerator) colors));
		bli.expand(generator, null);

		assertEquals(Arrays.asList(Arrays.asList("red", "1"), Arrays.asList("green", "2")), generator.getListProcessor().getList());
	}
}
