/*
 * Dialog asking for a variable's name and value. Its title reads "Add" or "Edit" depending on
 * setAction. The name and value are kept in plain fields, seeded by the setters before opening and
 * copied from the text boxes on OK. That way the caller can read them after the widgets are gone.
 * Cancel leaves the fields as they were.
 */
package com.zendenia.bobjdi.ui.editor.widget;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the name and the value of a global variable ("Add" or "Edit" in its title). The values
 * stay readable after the dialog is closed.
 */
public class GlobalVariableDialog extends Dialog {

	/**
	 * The widgets exist only while the dialog is open. The String fields below hold the values
	 * before and after.
	 */
	private Text nameText;
	private Text valueText;
	private String action = "Add";
	private String name = "";
	private String value = "";

	public GlobalVariableDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The children are added in the order label, text, label, text, so the value box is the
		// fourth child of this container.
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));
		new Label(container, SWT.NONE).setText("Name");
		nameText = new Text(container, SWT.BORDER);
		// Both boxes are 250 pixels wide, with the default height.
		nameText.setLayoutData(new GridData(250, SWT.DEFAULT));
		nameText.setText(name);
		new Label(container, SWT.NONE).setText("Value");
		valueText = new Text(container, SWT.BORDER);
		valueText.setLayoutData(new GridData(250, SWT.DEFAULT));
		valueText.setText(value);
		return container;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// configureShell runs when the shell is created, so setAction must be called before open
		// to change the title.
		newShell.setText(action + " Global Variable");
	}

	@Override
	protected void okPressed() {
		// The text is read before super.okPressed closes the dialog and disposes the boxes.
		name = nameText.getText();
		value = valueText.getText();
		super.okPressed();
	}

	/**
	 * Clears the values so a reused dialog opens empty for the next Add.
	 */
	public void resetBoxes() {
		name = "";
		value = "";
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// A null name becomes "", so the text box can be seeded with it and getName never returns
		// null after this call.
		this.name = name == null ? "" : name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}
}
