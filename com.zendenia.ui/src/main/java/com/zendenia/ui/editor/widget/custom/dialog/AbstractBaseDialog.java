/*
 * Base JFace dialog with OK and Cancel buttons and a resizable, maximizable shell titled from the
 * constructor argument, opening at 368 by 315. Subclasses supply the content and read back the
 * selection, and they may use the nested sorter, which orders Obj elements by name and
 * AgileEnumeration elements by their own compareTo.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.enumeration.AgileEnumeration;

import java.util.Collection;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractBaseDialog extends Dialog {

	protected String title = "Select....";
	/**
	 * The constructor overwrites this with its style argument, and the field is kept here for
	 * subclasses.
	 */
	protected int dialogStyle = SWT.MULTI | SWT.BORDER;
	
	public AbstractBaseDialog(Shell parentShell, String title, int style) {
		super(parentShell);
		this.title = title;
		this.dialogStyle = style;
		setShellStyle(SWT.BORDER | SWT.MAX | SWT.CLOSE | SWT.TITLE | SWT.RESIZE | getDefaultOrientation());
	}

	public abstract void setContent(Collection<?>... content);
	
	public abstract Collection<?> getContent();
	
	public abstract Collection<?> getSelection();
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(368, 315);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}
	
	/**
	 * reversed swaps the two operands before comparing, which inverts the order without a separate
	 * code path.
	 */
	class BaseDialogSorter extends ViewerSorter{
		
		private boolean reversed;

		public BaseDialogSorter(){
		}
		
		public BaseDialogSorter(boolean reversed){
			this();
			this.reversed = reversed;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			Object e1Inside = e1;
			Object e2Inside = e2;
			if (reversed){
				Object e = e1Inside;
				e1Inside = e2;
				e2Inside = e;
			}
			
			// Both elements are cast to the first element's type, so a viewer must hold one kind
			// of element; any other kind compares as equal.
			if (e1Inside instanceof Obj){
				Obj item1 = (Obj)e1Inside;
				Obj item2 = (Obj)e2Inside;
				
				// A null name sorts before any named item, and two null names are equal; e.g.
				// null, "b", "a" sorts to null, "a", "b", and reversed to "b", "a", null.
				if (item1.getName() == null) {
					return item2.getName() == null ? 0 : -1;
				}
				if (item2.getName() == null) {
					return 1;
				}
				
				return item1.getName().compareTo(item2.getName());
			} else if (e1Inside instanceof AgileEnumeration) {
				AgileEnumeration item1 = (AgileEnumeration)e1Inside;
				AgileEnumeration item2 = (AgileEnumeration)e2Inside;
				return item1.compareTo(item2);
			} 
			
			return 0;
		}

		public boolean isReversed() {
			return reversed;
		}
		
		public void setReversed(boolean reversed) {
			this.reversed = reversed;
		}
	}
	
}
