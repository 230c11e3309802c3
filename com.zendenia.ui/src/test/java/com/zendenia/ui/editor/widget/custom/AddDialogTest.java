package com.zendenia.ui.editor.widget.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.test.SwtTestSupport;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Add links of the category and variable editors (needs DISPLAY): the dialog opens with an
 * empty name, and OK with the name left empty adds the object with an empty name; and the
 * variables' Refresh.
 */
public class AddDialogTest {

	private Display display;
	private IConnection connection;
	private Shell shell;

	@BeforeEach
	public void connect() throws Exception {
		display = SwtTestSupport.init();
		connection = TestRepository.create();
		App.getLoginMgr().login(connection, "administrator", "administrator");
		shell = new Shell(display);
	}

	/**
	 * The editor's tree of the repository's objects needs the platform's extension registry, which
	 * the tests do not have: its error is only recorded, as Util does when asked to.
	 */
	@Test
	public void categoryDialogStartsEmptyEachTime() {
		Util.showErrorMessagesInUI = true;
		Util.setTrapMessages(false);
		try {
			CategoryTableViewer viewer = new CategoryTableViewer(shell, SWT.NONE, SWT.NONE);
			viewer.setConnection(connection);
			viewer.setContent(new ArrayList<ObjCategory>());

			assertEquals("", add(viewer, "Add", ""));
			assertEquals("", add(viewer, "Add", "cat1"));
			assertEquals("", add(viewer, "Add", "cat2"));
			List<ObjCategory> added = viewer.getContent();
			assertEquals("", added.get(0).getName());
			assertEquals("cat2", added.get(2).getName());
		} finally {
			Util.showErrorMessagesInUI = false;
			Util.setTrapMessages(true);
		}
	}

	@Test
	public void variableDialogAddsAStaticEntryWithAnEmptyName() {
		EntryTableViewer viewer = new EntryTableViewer(shell, SWT.NONE, connection, SWT.NONE);
		viewer.setContent(new ArrayList<Entry>());

		assertEquals("", add(viewer, "Add Static", ""));
		assertEquals("", viewer.getContent().get(0).getName());
	}

	/** Refresh in the Variables section of a group not yet saved shows the group's stored variables: none. */
	@Test
	public void variableRefreshForAGroupNotYetSavedShowsNone() {
		EntryTableViewer viewer = new EntryTableViewer(shell, SWT.NONE, connection, SWT.NONE);
		viewer.setPredefinedContext(ObjFactory.createGroup("new", connection));
		viewer.setContent(new ArrayList<Entry>(Arrays.asList(new StaticEntry("typed", "1", connection))));

		find(viewer, ImageHyperlink.class, "Refresh").notifyListeners(SWT.MouseDown, new Event());
		assertEquals(0, viewer.getContent().size());
	}

	/**
	 * Clicks the link, then types the name in the dialog's name box (an empty name: leaves the box
	 * untouched) and presses OK. Returns what the name box held when the dialog opened.
	 */
	private String add(Composite viewer, String link, String name) {
		StringBuilder shown = new StringBuilder();
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells()) {
					if (dialog.isVisible() && dialog.getText().startsWith("Add")) {
						Text nameBox = SwtTestSupport.texts(dialog).get(0);
						shown.append(nameBox.getText());
						if (!name.isEmpty()) {
							nameBox.setText(name);
						}
						find(dialog, Button.class, "OK").notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
		find(viewer, ImageHyperlink.class, link).notifyListeners(SWT.MouseDown, new Event());
		return shown.toString();
	}

	private static <T extends Control> T find(Control control, Class<T> type, String text) {
		if (type.isInstance(control) && text.equals(control instanceof Button ? ((Button) control).getText()
				: ((ImageHyperlink) control).getText())) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
