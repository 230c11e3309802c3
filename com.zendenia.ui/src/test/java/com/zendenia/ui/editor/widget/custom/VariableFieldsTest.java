package com.zendenia.ui.editor.widget.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.Variable;
import com.zendenia.ui.test.SwtTestSupport;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The variable combo of the prompt dialogs (needs DISPLAY): a value and its expansion, and the
 * dialog's listener, which hears each edit of the value. (The text fields' expand links need the
 * plug-in's images, which the tests do not have.)
 */
public class VariableFieldsTest {

	private int edits;

	/** Back on the value, after a variable is set over the expansion or after an expansion fails, edits are heard again. */
	@Test
	public void comboEditsAreHeardAfterTheExpansion() throws Exception {
		Shell shell = new Shell(SwtTestSupport.init());
		IConnection connection = TestRepository.create();
		App.getLoginMgr().login(connection, "administrator", "administrator");
		ObjGroup group = ObjFactory.createGroup("group", connection);
		App.getBusinessLogicInternal().persist(group);

		VariableCombo combo = combo(shell);
		combo.setAgileEntity(group);
		expand(combo);
		combo.setVariable(new Variable("second"));
		assertEdited(combo);

		Util.showErrorMessagesInUI = true;
		Util.setTrapMessages(false);
		try {
			combo = combo(shell); // no entity to expand with
			expand(combo);
			assertEdited(combo);
		} finally {
			Util.showErrorMessagesInUI = false;
			Util.setTrapMessages(true);
			shell.dispose();
		}
	}

	/** A combo holding "first", with the dialog's listener, as PromptDialog makes it. */
	private VariableCombo combo(Shell shell) {
		VariableCombo combo = new VariableCombo(shell, SWT.NONE);
		ModifyListener dialog = e -> edits++;
		combo.getCombo().addModifyListener(dialog);
		combo.setModifyListener(dialog);
		combo.setVariable(new Variable("first"));
		return combo;
	}

	/** Presses the combo's expand button. */
	private static void expand(VariableCombo combo) {
		combo.getChildren()[1].notifyListeners(SWT.Selection, new Event());
	}

	private void assertEdited(VariableCombo combo) {
		edits = 0;
		combo.getCombo().setText("typed");
		assertEquals(1, edits);
	}
}
