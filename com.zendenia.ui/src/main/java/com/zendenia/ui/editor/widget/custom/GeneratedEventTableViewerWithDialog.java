/*
 * Table-with-dialog widget for generated events. The Add link opens a selection dialog and merges
 * the chosen events into the table unless any of them shares a name with an event already shown,
 * then trims the dialog's list by what the table now holds. Undo restores the inherited initial
 * input, and no Remove link is created. The dialog field is set only by createDialog, so
 * setExecutionUnit and the Add handler need that method to have run first.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.widget.custom.dialog.AbstractBaseDialog;
import com.zendenia.ui.editor.widget.custom.dialog.AddRemoveGeneratedEventDialog;
import com.swtdesigner.ResourceManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class GeneratedEventTableViewerWithDialog extends BaseTableViewerWithDialog {


	private AddRemoveGeneratedEventDialog dialog;

	public GeneratedEventTableViewerWithDialog(Composite parent, int style,
			String title, int dialogFlags) {
		super(parent, style, title, dialogFlags);
	}

	@Override
	protected AbstractBaseDialog createDialog(String title, int dialogFlags) {
		dialog = new AddRemoveGeneratedEventDialog(this.getShell(), title, 
				dialogFlags);
		return dialog;
	}

	/**
	 * Forwards to the dialog built in createDialog, so createDialog must have run before this is
	 * called.
	 */
	public void setExecutionUnit(ObjExecutionUnit executionUnit) {
		dialog.setExecutionUnit(executionUnit);
	}
	
	@Override
	protected void addUndoButton(FormToolkit toolkit, Composite composite) {
		undo = toolkit.createImageHyperlink(composite, SWT.NONE);
		undo.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// The comparison is made before setContent so the change event fires only when
				// undo actually altered the content.
				boolean dirty = !initialInput.equals(
						GeneratedEventTableViewerWithDialog.this.getContent());
				GeneratedEventTableViewerWithDialog.this.setContent(initialInput);
				if (dirty) {
					fireStructureChange("Reload element", null);
				}
			}
		});
		undo.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_undo.gif"));
		undo.setText("Undo");
		undo.setData("name", undo.getText());
	}

	/**
	 *  Overrides the default add button behaviour, so that the same generated event can not 
	 *  be duplicated. 
	 */
	@Override
	protected void addAddButton(FormToolkit toolkit, Composite composite) {
		add = toolkit.createImageHyperlink(composite, SWT.NONE);
		add.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if (dialog.open() == Window.OK) {
					boolean dirty = false;
					// The content is copied into a HashSet so an event already in the content is
					// not listed twice.
					Set<Object> newViewerInput = new HashSet<Object>(getContent()); 
					// This is all or nothing: if even one selected event matches an existing one
					// by name, none of the selection is added and dirty stays false. For example,
					// content {A} with selection {A2 named like A, B} adds neither event.
					if (!selectionContainsSameGeneratedEvent(dialog.getSelection())) {
						newViewerInput.addAll(dialog.getSelection());
						setContent(newViewerInput);
						dirty = dialog.getSelection().size() > 0;
						
					} 
					// Adjust the dialog's displayed elements by the elements 
					// selected on the dialog (selectionTable)
					Set<Object> newDialogInput = new HashSet<Object>(dialog.getContent());
					// Removing whatever getContent returns now keeps the dialog from offering
					// entries the table already holds, whether or not this click added anything.
					newDialogInput.removeAll(getContent());
					dialog.setContent(newDialogInput);
					if (dirty) {
						fireStructureChange("Add element", dialog.getSelection());
					}
				}
			}
		});
		add.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_add.gif"));
		add.setText("Add");
		add.setData("name", add.getText());

	}

	/**
	 *  Generated events can not be removed, so no remove button is added.
	 */
	@Override
	protected void addRemoveButton(FormToolkit toolkit, Composite composite) {
		
	}

	/**
	 * Returns true as soon as a content element and a selected element are both
	 * ObjEventExecutionUnit with equal names. Other types never match, and an empty content or an
	 * empty selection gives false.
	 */
	private boolean selectionContainsSameGeneratedEvent(Collection<?> selection) {
		for (Object element : getContent()) {
			for (Object selected : selection) {
				if (element instanceof ObjEventExecutionUnit 
						&& selected instanceof ObjEventExecutionUnit) {
					if (((ObjEventExecutionUnit) element).getName().
							equals(((ObjEventExecutionUnit) selected).getName())) {
						return true;
					}
				}
			}
		}
		
		return false;
	}

}
