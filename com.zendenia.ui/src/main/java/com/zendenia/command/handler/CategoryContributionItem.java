/*
 * Builds a menu of check items, one per category of the connection behind the current selection,
 * and lets a click add the selected object to that category or remove it. fill takes the
 * connection and object from the first selected element, which is either an object-tree node or a
 * diagram edit part. It then loads the categories and marks those that already hold the object.
 * Each item's shown state lives in its SELECTED data flag and checkbox image, both set through
 * checkMenuItem, and a click flips them and persists the changed link.
 */
package com.zendenia.command.handler;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.ISharedImages;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.gef.parts.ObjWithPermissionEditPart;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.util.Util;

import java.util.Collection;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CategoryContributionItem extends ContributionItem {
	/**
	 * These fields are overwritten only when the first selected element is a tree node or an edit
	 * part; otherwise the values from the previous fill remain.
	 */
	private IConnection connection;
	private Obj obj;
	/**
	 * Data key under which each menu item keeps its own checked flag as a Boolean.
	 */
	private String SELECTED = "Selected";

	/**
	 * Returning true marks the item dynamic, so fill runs again whenever the menu is rebuilt and
	 * the list follows the current selection.
	 */
	public boolean isDynamic() {
		return true;
	}

	public void fill(Menu menu, int index) {
		// pick proper target part from currently selected item
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		ISelection selection = window.getActivePage().getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection iss = (IStructuredSelection) selection;
			// Object tree selection
			if (iss.getFirstElement() instanceof AbstractTreeNode) {

				AbstractTreeNode node = (AbstractTreeNode) iss.getFirstElement();
				this.connection = node.getConnection();
				Object object = node.getNodeObject();
				// A node whose object is no Obj still yields a connection, so its categories are
				// listed with none checked.
				this.obj = object instanceof Obj ? (Obj) object : null;

				// Diagram selection
			} else if (iss.getFirstElement() instanceof ObjWithPermissionEditPart) {

				ObjWithPermissionEditPart editPart = (ObjWithPermissionEditPart) iss.getFirstElement();
				this.connection = App.getConnectionMgr().getConnection((Obj) editPart.getModel());
				Object object = editPart.getModel();
				if (object instanceof Obj)
					this.obj = (Obj) object;
			}

		}

		// No target taken yet (a diagram selection that is no object): nothing to list.
		if (connection == null) {
			return;
		}

		try {

			Collection<ObjCategory> categories = UiApp.getBusinessLogicUi().findAndInitializeCategories(
					connection);
			// The object is replaced by its initialized form before the contains checks below
			// compare it with each category's objects.
			this.obj = (Obj) UiApp.getBusinessLogicUi().initializeAll(obj);

			// Items are inserted at positions 0, 1, 2 in collection order, so three categories
			// take the first three menu slots.
			int i = 0;
			for (final ObjCategory category : categories) {
				final MenuItem menuItem = new MenuItem(menu, SWT.CHECK, i);
				menuItem.setText(category.getName());
				// The native check mark stays off; the checked state is shown only by the image
				// and kept in the SELECTED data.
				menuItem.setSelection(false);

				if (obj != null && category.getObjects().contains(obj)) {
					checkMenuItem(menuItem, true);
				} else {
					checkMenuItem(menuItem, false);
				}

				menuItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						try {

							// The stored flag decides the direction, not the widget's selection: a
							// checked item is removed, an unchecked one added. obj is read from
							// the field at click time.
							if ((Boolean) menuItem.getData(SELECTED)) {
								checkMenuItem(menuItem, false);
								// object removed from category
								category.removeObject(obj);
								// Both sides of the link change in memory before the category is
								// persisted; if that throws, the image and the memory changes stay
								// and the error is shown.
								obj.removeCategory(category);
										
										UiApp.getBusinessLogicUi()
									.updateCategoryWithObj(category, obj);

								
							} else {
								checkMenuItem(menuItem, true);
								// object added to category
								category.addObject(obj);
								obj.addCategory(category);
								UiApp.getBusinessLogicUi()
										.updateCategoryWithObj(category, obj);
							}
						} catch (AgileException ae) {
							Util
							.showErrorWithException("Error: ",
									"Error showing Category in menu: ", ae,
									true);
						}
					}
				});
				i++;
			}
		} catch (AgileException e) {
			// If the categories fail to load, only the items created so far stay in the menu, and
			// the failure is shown to the user.
			Util.showErrorWithException("Error: ",
					"Error loading categories for menu: ", e, true);
		}
	}

	/**
	 * Every item passes through here before its listener can run, so the Boolean read on click is
	 * always set.
	 */
	private void checkMenuItem(MenuItem menuItem, boolean isChecked) {
		if (isChecked) {
			menuItem.setData(SELECTED, true);
			menuItem.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(),
					ISharedImages.IMG_CHECKBOX_CHECKED));

		} else {

			menuItem.setData(SELECTED, false);
			menuItem.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(),
					ISharedImages.IMG_CHECKBOX_UNCHECKED));
		}
	}

}
