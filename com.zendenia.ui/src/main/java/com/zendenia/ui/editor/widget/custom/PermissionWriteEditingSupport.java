/*
 * Edits the write flag of a Permission row: getValue reads it as a Boolean, while setValue stores
 * the new value, redraws that row in the viewer and marks the column dirty.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.base.bo.Permission;

import org.eclipse.jface.viewers.TableViewer;

public class PermissionWriteEditingSupport extends AbstractPermissionEditingSupport {

	public PermissionWriteEditingSupport(TableViewer viewer) {
		super(viewer);
		this.viewer = viewer;
	}

	protected Object getValue(Object element) {
		Permission perm = (Permission)element;
		return perm.isPermsWrite();
	}

	protected void setValue(Object element, Object value) {
		Permission perm = (Permission)element;
		perm.setPermsWrite(((Boolean) value).booleanValue());
		viewer.update(element, null);
		setDirty(true);
	}

}
