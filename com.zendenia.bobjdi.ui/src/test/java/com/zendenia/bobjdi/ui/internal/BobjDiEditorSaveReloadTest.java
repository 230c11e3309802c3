/*
 * Drives the Data Integrator editors' save path. A configuration is saved and reloaded, then a
 * task under a stored group is saved with that configuration and two global variables. It is
 * reopened and saved again with one variable edited and the other left out. A second test opens
 * the global variables table's Edit dialog, changes a value, and checks that Undo restores it.
 */
package com.zendenia.bobjdi.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendenia.bobjdi.bo.ObjGlobalVarBobjDi;
import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.factory.ObjFactoryBobjDi;
import com.zendenia.bobjdi.ui.app.AppBobjDiUi;
import com.zendenia.bobjdi.ui.editor.widget.GlobalVariablesTableViewer;
import com.zendenia.bobjdi.ui.internal.transferobj.ConfigurationBobjDiTransferObj;
import com.zendenia.bobjdi.ui.internal.transferobj.TaskBobjDiTransferObj;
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

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.junit.jupiter.api.Test;

/**
 * The Data Integrator editors' save path: a configuration, then a task that uses it with global
 * variables, saved and reopened; a variable edited and one removed, saved and reopened again.
 */
public class BobjDiEditorSaveReloadTest {

	@Test
	public void configurationAndTaskWithGlobalVariablesAreSavedAndReopened() throws Exception {
		// Each run creates its own repository and logs in, so no state carries over from another
		// test.
		IConnection connection = TestRepository.create();
		App.getLoginMgr().login(connection, "administrator", "administrator");
		IBusinessLogicBobjDiUi bl = AppBobjDiUi.getBusinessLogicBobjDiUi();
		IBusinessLogicInternal bli = App.getBusinessLogicInternal();

		ObjConfigurationBobjDi config = new ObjConfigurationBobjDi("loopback", connection);
		config.setJobServerName("127.0.0.1");
		config.setUsername("di");
		config.setPassword(DataEncrypter.getInstance().encryptString("secret"));
		config.setConsoleUrl("http://127.0.0.1/dimc");
		// The configuration is new, so this save persists it.
		bl.save(bl.getConfigurationBobjDiTransferObject(config));
		config = bli.findByUuid(config);
		// A fresh transfer object is built from the stored configuration, and its password
		// decrypts back to "secret".
		assertEquals("secret", DataEncrypter.getInstance().decryptString(
				((ObjConfigurationBobjDi) bl.getConfigurationBobjDiTransferObject(config).getObject()).getPassword()));

		ObjGroup group = ObjFactory.createGroup("group", connection);
		// The group is persisted first so the task can be given a stored parent.
		bli.persist(group);
		ObjTaskDefinition<TaskBobjDi> task = ObjFactoryBobjDi.createTaskBobjDi("load", connection);
		TaskBobjDiTransferObj to = bl.getTaskBobjDiTransferObject(task, bli.findByUuid(group));
		to.getConfigurations().updateSelection(config);
		task.getTaskImplementation().setJobName(new Variable("LoadSales"));
		Set<ObjGlobalVarBobjDi> vars = new HashSet<ObjGlobalVarBobjDi>();
		vars.add(new ObjGlobalVarBobjDi("$Region", "EMEA"));
		vars.add(new ObjGlobalVarBobjDi("$Year", "2026"));
		// Unlike the Data Services test, the variables are passed as a new set through
		// setGlobalVariables.
		to.setGlobalVariables(vars);
		bl.save(to);

		// The task is reopened with a null parent.
		TaskBobjDiTransferObj reopened = bl.getTaskBobjDiTransferObject(bli.findByUuid(task), null);
		assertEquals(config.getUuid(), ((ObjConfigurationBobjDi) reopened.getConfigurations().filterSelectedObjects().iterator().next()).getUuid());
		assertEquals("LoadSales", reopened.getObject().getTaskImplementation().getJobName().getValue());
		// text sorts the entries, so the expected string does not depend on set order.
		assertEquals("$Region=EMEA $Year=2026", text(reopened.getGlobalVariables()));

		vars = new HashSet<ObjGlobalVarBobjDi>();
		for (ObjGlobalVarBobjDi var : reopened.getGlobalVariables()) {
			if (var.getName().equals("$Year")) {
				var.setValue("2025");
				// Only $Year goes into the new set, with its value changed, so $Region is dropped
				// when this set is saved.
				vars.add(var);
			}
		}
		reopened.setGlobalVariables(vars);
		bl.save(reopened);

		// Only the edited $Year remains after the reload.
		assertEquals("$Year=2025", text(bl.getTaskBobjDiTransferObject(bli.findByUuid(task), null).getGlobalVariables()));
	}

	/** In the task's editor (needs DISPLAY), Undo after a global variable is edited brings its old value back. */
	@Test
	public void undoBringsBackAnEditedGlobalVariable() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		GlobalVariablesTableViewer viewer = new GlobalVariablesTableViewer(shell, SWT.NONE, SWT.NONE, null);
		viewer.addButtons(new FormToolkit(display), shell);
		// The viewer starts with one variable, and row 0 is selected so Edit acts on it.
		viewer.setContent(new HashSet<ObjGlobalVarBobjDi>(Set.of(new ObjGlobalVarBobjDi("$Year", "2026"))), true);
		viewer.getTableViewer().getTable().select(0);

		// The Edit dialog is modal and blocks the Edit call until it closes. This timer therefore
		// runs inside the dialog's event loop and polls every 100 ms until the dialog shows.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells()) {
					// The title matches GlobalVariableDialog with action "Edit". Child index 3 of
					// its dialog area is the value box, after a label, the name box and a label.
					if (dialog.isVisible() && dialog.getText().equals("Edit Global Variable")) {
						((Text) ((Composite) ((Composite) dialog.getChildren()[0]).getChildren()[0]).getChildren()[3]).setText("2025");
						// Pressing the default button runs okPressed, which copies the typed value
						// before the dialog closes.
						dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event()); // OK
						return;
					}
				}
				// The dialog is not open yet, so the timer checks again 100 ms later.
				display.timerExec(100, this);
			}
		});
		link(shell, "Edit").notifyListeners(SWT.MouseDown, new Event());
		// The Edit call has returned after the dialog closed, so the viewer already holds the new
		// value.
		assertEquals("$Year=2025", text(viewer.getContent()));
		link(shell, "Undo").notifyListeners(SWT.MouseDown, new Event());
		assertEquals("$Year=2026", text(viewer.getContent()));
		shell.dispose();
	}

	/**
	 * Only the shell's direct children are searched, where addButtons put the links. null is
	 * returned if no link has that text.
	 */
	private static ImageHyperlink link(Shell shell, String text) {
		for (Control child : shell.getChildren()) {
			if (child instanceof ImageHyperlink && ((ImageHyperlink) child).getText().equals(text)) {
				return (ImageHyperlink) child;
			}
		}
		return null;
	}

	private static String text(Set<ObjGlobalVarBobjDi> vars) {
		return vars.stream().map(v -> v.getName() + "=" + v.getValue()).sorted().collect(Collectors.joining(" "));
	}
}
