/*
 * Runs one delay task through an agent, reads its last instance, and gives it to each section in
 * the view's call order: createControls, then setInstanceDetail, then refreshWidgets. Each section
 * gets its own composite in one shell, so a search under that composite finds only that section's
 * controls, and the font passed is null. Widgets are located by walking the control tree with
 * find, and their cell texts are read back with rows. The shell and toolkit are fields, so each
 * test gets its own pair, and close disposes both after the test.
 */
package com.zendenia.instance.ui.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.AgentRun;
import com.zendenia.core.App;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.taskdelay.bo.TaskDelay;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The three sections of the instance view, given the last instance of a task the agent has run
 * (DISPLAY must name an X server): its detail rows, its log per try with the type filters, and
 * its status history sorted by the clicked column.
 */
public class InstanceSectionsTest {

	/**
	 * Built when the test class is instantiated, so a display must be available before any test
	 * method runs.
	 */
	private final Shell shell = new Shell(Display.getDefault());
	private final FormToolkit toolkit = new FormToolkit(shell.getDisplay());

	@AfterEach
	public void close() {
		// The toolkit goes first, then the shell and with it every section's controls.
		toolkit.dispose();
		shell.dispose();
	}

	@Test
	public void sectionsShowTheLastRunOfATask() throws Exception {
		AgentRun run = new AgentRun();
		ObjTaskDefinition<TaskDelay> task = run.task("wait", new TaskDelay());
		// run() executes before getLastInstance, so the instance read already has a status, a log
		// and a history to assert on.
		run.run();
		Instance instance = App.getBusinessLogic().getLastInstance(task);
		shell.setLayout(new GridLayout());

		Composite detail = toolkit.createComposite(shell);
		DetailSection detailSection = new DetailSection();
		detailSection.createControls(detail, toolkit, null);
		detailSection.setInstanceDetail(instance);
		detailSection.refreshWidgets();
		// Column 0 of the first table under the detail composite holds the labels, in the order
		// asserted.
		List<String> rows = rows(find(detail, Table.class).get(0), 0);
		assertEquals(List.of("Start Time", "End Time", "Status", "Execution Time", "Wait Time", "Agent", "Retry", "Loop #"), rows);
		// Column 1 holds the values; blankTimes empties the four time cells, so Status, Agent,
		// Retry and Loop # are compared exactly.
		assertEquals(List.of("", "", "Success", "", "", "sandbox", "0", "1"), blankTimes(rows(find(detail, Table.class).get(0), 1)));

		Composite log = toolkit.createComposite(shell);
		LogSection logSection = new LogSection();
		logSection.createControls(log, toolkit, null);
		logSection.setInstanceDetail(instance);
		logSection.refreshWidgets();
		assertEquals("1 of 1", find(log, ToolBar.class).get(0).getItem(0).getText());
		Text text = find(log, Text.class).get(0);
		assertTrue(text.getText().contains(":\nTask wait ended with status Success\n"), text.getText());
		Button info = find(log, Button.class).get(0);
		// setSelection alone sends no event in SWT, so notifyListeners delivers the Selection the
		// section reacts to; with that filter off, the log text is empty.
		info.setSelection(false);
		info.notifyListeners(SWT.Selection, null);
		assertEquals("", text.getText());

		Composite history = toolkit.createComposite(shell);
		HistorySection historySection = new HistorySection();
		historySection.createControls(history, toolkit, null);
		historySection.setInstanceDetail(instance);
		historySection.refreshWidgets();
		Table table = find(history, Table.class).get(0);
		assertEquals(List.of("Dispatched", "Running", "Success"), rows(table, 0));
		// Two clicks on the Status column; after the second, the rows are the reverse of the order
		// first shown.
		table.getColumn(HistorySection.HISTORY_COLUMN_STATUS).notifyListeners(SWT.Selection, null);
		table.getColumn(HistorySection.HISTORY_COLUMN_STATUS).notifyListeners(SWT.Selection, null);
		assertEquals(List.of("Success", "Running", "Dispatched"), rows(table, 0));
	}

	/** The time cells vary from run to run: only whether they are filled is compared. */
	private static List<String> blankTimes(List<String> values) {
		// Indexes 0, 1, 3 and 4 are Start Time, End Time, Execution Time and Wait Time in the
		// label column asserted above.
		for (int row : new int[] { 0, 1, 3, 4 }) {
			// Each cell must be non-empty before it is cleared; the list is changed in place and
			// returned.
			assertTrue(!values.get(row).isEmpty(), values.toString());
			values.set(row, "");
		}
		return values;
	}

	private static List<String> rows(Table table, int column) {
		List<String> rows = new ArrayList<String>();
		// One entry per item in display order, so a sort shows up as a reordered list.
		for (TableItem item : table.getItems()) {
			rows.add(item.getText(column));
		}
		return rows;
	}

	/** The controls of that class under control, in creation order. */
	private static <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Pre-order: a control comes before its children, so get(0) is the first matching control
		// created under that composite.
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}
}
