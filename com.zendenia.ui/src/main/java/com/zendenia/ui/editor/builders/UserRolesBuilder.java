/*
 * Builds the Roles section of a user editor: a table of the user's roles with add, remove and undo
 * buttons. refreshWidgetContent copies the user's roles into a snapshot and into the table, and
 * the listeners change the table in memory and announce each change through fireStructureChange.
 * The add button loads every role on the connection into a selection dialog on each click, remove
 * drops all selected rows, and undo restores the snapshot. fillObject hands the table's content to
 * the transfer object's role categorizer. buildContent must run before the other methods, since
 * they use the dialog and viewer it creates.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.RoleTableViewer;
import com.zendenia.ui.editor.widget.custom.dialog.BaseDialog;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.UserTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class UserRolesBuilder extends SectionBuilder {

	public static final String ADD_ELEMENT = "Add element";
	public static final String REMOVE_ELEMENT = "Remove element";
	public static final String RELOAD_ELEMENT = "Reload element";
	/**
	 * Roles as loaded by refreshWidgetContent; undo restores the table to this set.
	 */
	private Set<Role> initialInput;
	private RoleTableViewer viewer;
	/**
	 * Created once in buildContent and reused for every add, with its content replaced on each
	 * click.
	 */
	private BaseDialog dialog;
	private boolean isDisposed;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IEntityBuilder> getEntityBuilders(
			final IBaseTransferObj transferObject) {
		return Arrays.asList(new IEntityBuilder[] { new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Roles";
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public List<IEntityBuilderRow> getRows() {
				return Arrays.asList(new IEntityBuilderRow[] {

				// TABLE
				new IEntityBuilderRow() {

					/**
					 * {@inheritDoc}
					 */
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						dialog = new BaseDialog(body.getShell(),"Select roles...", SWT.BORDER | SWT.MULTI);
					
						body.setLayoutData(new GridData(GridData.FILL,GridData.FILL, 
								   true,false));
						
						/*
						 * Viewer
						 */
						viewer=new RoleTableViewer(body,toolkit,SWT.NONE);
						viewer.setLayoutData(new GridData(GridData.FILL,GridData.FILL, 
								   true,false));
						
					}

					/**
					 * {@inheritDoc}
					 */
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

						// The buttons must exist before createListeners attaches mouse listeners
						// to them.
						viewer.createButtons(body, toolkit);
						
						createListeners();
					}

					/**
					 * Sets up all the listeners needed for this SectionBuilder.
					 */
					private void createListeners() {

						// add listener
						viewer.getAdd().addMouseListener(
								new MouseAdapter() {

									@Override
									public void mouseDown(final MouseEvent e) {
										try {
											// Roles are reloaded from the connection on every
											// click; if loading fails the error is shown and the
											// dialog is not opened.
											dialog.setContent(getValues(getConnection()));
										} catch (AgileException e1) {
											Util.showErrorWithException("Error",
													"Unable to load objects",
													e1, true);
											return;
										}
										// get the return values and fill the
										// model;
										if (dialog.open() == Window.OK) {
											// The dialog's selection is copied into a new HashSet
											// before it is added, and the table is redrawn before
											// listeners are told.
											viewer.addToContent(new HashSet<Role>((Collection<Role>) dialog.getSelection())); 
											viewer.refreshTable();
											viewer.fireStructureChange(ADD_ELEMENT, dialog.getSelection());
										}
									}
								});

						// remove listener
						viewer.getRemove().addMouseListener(
								new MouseAdapter() {
									@SuppressWarnings("unchecked")
									@Override
									public void mouseDown(MouseEvent e) {
										TableItem items[] = viewer
												.getCurrentSelection();
										// With no rows selected the button does nothing.
										if (items == null || items.length == 0) {
											return;
										}
										// remove table items & model
										for (TableItem item : items) {
											Role obj = (Role) item
													.getData();
											viewer.removeFromContent(obj);
										}
										viewer.refreshTable();
										viewer.fireStructureChange(REMOVE_ELEMENT, null);

									}
								});

						viewer.getUndo().addMouseListener(
								new MouseAdapter() {
									@SuppressWarnings("unchecked")
									@Override
									public void mouseDown(MouseEvent e) {

										Collection<Role> current = viewer.getContent();
										// When the table already equals the snapshot nothing is
										// reset and no event fires.
										if (current.equals(initialInput)) {
											return;
										}
										// A copy is set so later edits to the table leave the
										// snapshot unchanged.
										viewer.setContent(new HashSet<Role>(initialInput));
										viewer.refreshTable();
										viewer.fireStructureChange(
												RELOAD_ELEMENT, null);
									}
								});

					}

				} });
			}

		} });
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> model) {
		Assert.isNotNull(model);
		User user = (User) model.getObject();
		Collection<Role> current = user.getRoles();
		// The snapshot is a copy, so edits made in the table do not alter it through the user's
		// own collection.
		initialInput = new HashSet<Role>(current);
		// With no roles the table is set to a fresh empty set and redrawn, and the method returns
		// early.
		if (current.isEmpty()) {
			viewer.setContent(new HashSet<Role>());
			viewer.refreshTable();
			return;
		}
		viewer.setContent(new HashSet<Role>(initialInput));
		viewer.refreshTable();

	}

	/**
	 * Loads all the roles available on the given connection.
	 */
	public Collection<Role> getValues(IConnection connection)
			throws AgileException {

		return App.getBusinessLogic().findByClass(connection, Role.class, true);

	}

	@Override
	protected List<Widget> getListOfWidgets() {

		List<Widget> list = new ArrayList<Widget>();
		list.add(viewer);
		return list;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model)
			throws AgileException {
		UserTransferObj transferObj = (UserTransferObj) model;
		// Passes the final roles so the categorizer can work out which were added or removed
		// against the user's current roles.
		transferObj.getRoleCategorizer().categorize(viewer.getContent());

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		viewer.addPropertyChangeListener(listener);
		
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDisposed() {
		return this.isDisposed;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		// Marks the builder disposed so isDisposed reports true; the widgets are left to their
		// parent.
		this.isDisposed = true;
	}
	
	
}
