/*
 * Specializes PermissionTable for role permissions by supplying a label provider that reads each
 * row as a Permission. Column 0 shows the name of the permission's object. The read, write and
 * execute columns show a checked or unchecked image taken from the matching flag.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.base.bo.Permission;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class RolePermissionTable extends PermissionTable {
	
	public RolePermissionTable(Composite parent, int style, String label, int dialogStyle, String objectToShow, boolean splitButtons) {
		super(parent, style, label, dialogStyle, objectToShow, splitButtons);
	}

	@Override
	protected ITableLabelProvider getTableLabelProvider() {
		return new TableLabelProvider();
	}
	
	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

		public String getColumnText(Object element, int columnIndex) {
			// Every element is cast to Permission, so the content must hold only Permission
			// objects; columns other than 0 get no text.
			Permission permission = (Permission)element;
			if (columnIndex == 0){
				return permission.getObj().getName();	
			}
			return null;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			Permission permission = (Permission)element;
			if (columnIndex == PermissionTable.COLUMN_READ_ID){
				if (permission.isPermsRead()){
					return getCheckboxImage(true);
				}
				return getCheckboxImage(false);
			}
			if (columnIndex == PermissionTable.COLUMN_WRITE_ID){
				if (permission.isPermsWrite()){
					return getCheckboxImage(true);
				}
				return getCheckboxImage(false);
			}
			if (columnIndex == PermissionTable.COLUMN_EXECUTE_ID){
				if (permission.isPermsExecute()){
					return getCheckboxImage(true);
				}
				return getCheckboxImage(false);
			}
			return null;
		}
		
		/**
		 * Maps a flag to the CHECKED or UNCHECKED image inherited from PermissionTable.
		 */
		private Image getCheckboxImage(boolean checked){
			Image image;
			if (checked){
				image = CHECKED;	
			} else {
				image = UNCHECKED;	
			}
			return image;
		}
	}
}
