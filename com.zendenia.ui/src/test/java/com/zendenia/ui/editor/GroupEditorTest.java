package com.zendenia.ui.editor;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.test.SwtTestSupport;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The group editor's reaction to a choice in its combos (needs DISPLAY). */
public class GroupEditorTest {

	/** Only the Parent combo carries "MyData"; a choice in "Triggered by" leaves the permissions alone. */
	@Test
	public void choosingTheTriggerIsNoParentChange() {
		BaseComboViewer triggeredBy = new BaseComboViewer(new Shell(SwtTestSupport.init()), SWT.NONE);
		assertDoesNotThrow(() -> new GroupEditor().propertyChangeNotification(null,
				new PropertyChangeEvent(triggeredBy, BaseComboViewer.BCV_SELECTION, null, "start")));
	}
}
