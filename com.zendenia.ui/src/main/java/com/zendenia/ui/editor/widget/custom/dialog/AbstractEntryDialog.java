/*
 * Base dialog for entering a name and a value with permissions. It holds the entered strings, the
 * text boxes, a permission table and the initial and full permission sets for subclasses to fill.
 * It adds OK and Cancel and titles the shell from dialogCaptionAction and variableType. The
 * caption action must be set before the shell is configured, because configureShell reads it at
 * that point.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import com.zendenia.core.base.bo.Permission;
import com.zendenia.ui.editor.widget.custom.PermissionTable;

import java.util.Collection;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractEntryDialog extends Dialog {

	protected Text nameBox;
	protected Text valueBox;
	protected String name;
	protected String value;
	/**
	 * Second half of the shell title; there is no setter for it here, so subclasses assign it.
	 */
	protected String variableType;
	protected String dialogCaptionAction;
	
	protected PermissionTable permissionTable;
	protected Set<Permission> initialPermissions;
	protected Collection<Permission> allPermissions;


	public AbstractEntryDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * Clears only the stored strings, not the text boxes or the permissions.
	 */
	public void resetBoxes(){
		this.name = null;
		this.value = null;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public PermissionTable getPermissionTable() {
		return permissionTable;
	}

	public Set<Permission> getInitialPermissions() {
		return initialPermissions;
	}

	public void setInitialPermissions(Set<Permission> permissions) {
		this.initialPermissions = permissions;
	}
	
	public void setDialogCaptionAction(String action){
		this.dialogCaptionAction = action;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Joins the action and the type with a space, e.g. "Edit" and "Variable" give "Edit
		// Variable"; a null in either part appears as the word null.
		newShell.setText(new StringBuilder(String.valueOf(dialogCaptionAction))
			.append(" ")
			.append(variableType)
			.toString());
	}

	public Collection<Permission> getAllPermissions() {
		return allPermissions;
	}

	public void setAllPermissions(Collection<Permission> allPermissions) {
		this.allPermissions = allPermissions;
	}

}
