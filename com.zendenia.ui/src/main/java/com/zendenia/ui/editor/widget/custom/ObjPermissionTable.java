/*
 * Permission table variant whose label provider shows each Permission's role name in column 0. In
 * the read, write and execute columns defined by PermissionTable it shows the inherited CHECKED or
 * UNCHECKED image for the matching flag. Both constructors pass their arguments straight to
 * PermissionTable.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.base.bo.Permission;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ObjPermissionTable extends PermissionTable {

	public ObjPermissionTable(Composite parent, int style, String title,
			int dialogFlags, String objectToShow) {
		super(parent, style, title, dialogFlags, objectToShow);
	}

	public ObjPermissionTable(Composite parent, int style, String title,
			int dialogFlags, String objectToShow, boolean addEditionButtons) {
		super(parent, style, title, dialogFlags, objectToShow, addEditionButtons);
	}

	@Override
	protected ITableLabelProvider getTableLabelProvider() {
		return new TableLabelProvider();
	}

	private class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		public String getColumnText(Object element, int columnIndex) {
			Permission permission = (Permission) element;

			// Only the role column has text; every other column, including the flag columns,
			// returns null text.
			if (columnIndex == 0)
				return permission.getRole().getName();
			else
				return null;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			Permission permission = (Permission) element;

			if (columnIndex == PermissionTable.COLUMN_READ_ID) { // READ
				if (permission.isPermsRead())
					return getCheckboxImage(true);
				else
					return getCheckboxImage(false);
			} else if (columnIndex == PermissionTable.COLUMN_WRITE_ID) { // WRITE
				if (permission.isPermsWrite())
					return getCheckboxImage(true);
				else
					return getCheckboxImage(false);
			} else if (columnIndex == PermissionTable.COLUMN_EXECUTE_ID) { // EXECUTE
				if (permission.isPermsExecute())
					return getCheckboxImage(true);
				else
					return getCheckboxImage(false);
			}

			// Columns other than read, write and execute get no image.
			return null;
		}

		private Image getCheckboxImage(boolean checked) {
			return checked ? CHECKED : UNCHECKED;
		}
	}	
}
