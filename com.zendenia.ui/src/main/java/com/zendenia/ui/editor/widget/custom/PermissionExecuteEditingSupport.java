/*
 * Cell editing support for the execute flag of a Permission row: it reads the flag as a Boolean
 * and writes edits back.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.base.bo.Permission;

import org.eclipse.jface.viewers.TableViewer;

public class PermissionExecuteEditingSupport extends AbstractPermissionEditingSupport {

	public PermissionExecuteEditingSupport(TableViewer viewer) {
		super(viewer);
		this.viewer = viewer;
	}

	@Override
	protected Object getValue(Object element) {
		Permission perm = (Permission) element;
		return perm.isPermsExecute();
	}

	/**
	 * Writes the flag, redraws that row, and marks the editor dirty.
	 */
	@Override
	protected void setValue(Object element, Object value) {
		Permission perm = (Permission) element;
		perm.setPermsExecute((Boolean) value);
		viewer.update(element, null);
		setDirty(true);
	}

}
