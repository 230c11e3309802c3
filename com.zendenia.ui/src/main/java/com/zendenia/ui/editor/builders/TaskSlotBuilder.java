/*
 * Builds the editor section that lists a resource's slots, each pairing a task with a percentage,
 * in a table with add, edit, remove and undo buttons. refreshWidgetContent loads the slots from
 * the transfer object's slot categorizer, the tasks offered in the dialog and the owning resource.
 * The button listeners then change the viewer's content in memory and announce each change through
 * fireStructureChange, and fillObject hands the final content back to the categorizer.
 * buildContent must run before every other method because they all use the viewer it creates, and
 * refreshWidgetContent must run before an add so the dialog has choices and the new slot has a
 * resource.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.widget.custom.PropertyTableViewer;
import com.zendenia.ui.editor.widget.custom.dialog.PropertyDialog;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.ResourceTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TaskSlotBuilder extends SectionBuilder {

	/**
	 * Event names passed to fireStructureChange so property change listeners can tell which kind
	 * of edit changed the table.
	 */
	public static final String ADD_ELEMENT = "Add element";
	public static final String EDIT_ELEMENT = "Edit element";
	public static final String REMOVE_ELEMENT = "Remove element";
	public static final String RELOAD_ELEMENT = "Reload element";

	/**
	 * Created in buildContent; holds the working set of ResourceSlot objects that the buttons
	 * edit.
	 */
	private PropertyTableViewer viewer;
	/**
	 * Owner given to every slot created by the add button; set by refreshWidgetContent.
	 */
	private ObjResource resource;

	/**
	 * Tasks offered in the combo of both the add and edit dialogs; set by refreshWidgetContent.
	 */
	private Collection<? extends Obj> dialogContents;
	private boolean isDisposed;

	@Override
	public List<IEntityBuilder> getEntityBuilders(
			final IBaseTransferObj transferObject) {
		// One section titled Slots with a single row: the table as content and its buttons in the
		// margin.
		return Arrays.asList(new IEntityBuilder[] { new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Slots";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				return Arrays.asList(new IEntityBuilderRow[] {
						new IEntityBuilderRow() {
							@Override
							public void buildContent(Composite body,
									FormToolkit toolkit) {
								viewer = new PropertyTableViewer(body, SWT.NONE,
										SWT.BORDER | SWT.MULTI,
										new TableLabelProvider());
								viewer.setLayoutData(new GridData(GridData.FILL,
										   GridData.CENTER, true, false));

								toolkit.adapt(viewer);
							}

							@Override
							public void buildMargin(Composite body,
									FormToolkit toolkit) {
								// The buttons must exist before createListeners attaches mouse
								// listeners to them, so this order is required.
								viewer.createButtons(toolkit, body);
								createListeners();

							}

							private void createListeners() {
								viewer.getAdd().addMouseListener(
										new MouseAdapter() {

											@Override
											public void mouseDown(
													MouseEvent e) {
												PropertyDialog dialog = new PropertyDialog(
														viewer.getShell(),
														"Add Resource Slot",
														"Task",
														SWT.NONE);
												// The dialog is created before its combo is filled
												// with the task choices.
												dialog.create();
												dialog.setComboContents(dialogContents);

												if (dialog.open() == Window.OK) {
													ObjTaskDefinition task = (ObjTaskDefinition) dialog.getComboSelection();
													// Uniqueness is checked before the percentage is
													// parsed, so a duplicate task is reported even when
													// the percentage is invalid.
													if (validateTaskUnique(task)) {
														ResourceSlot slot = new ResourceSlot();
														slot.setResource(resource);
														try {
															// A value that is not a plain integer, such as "50%"
															// or an empty field, makes parseInt throw, and the
															// add is dropped with no message and nothing added.
															slot.setPercentage(Integer
																	.parseInt(dialog
																			.getPropertyText()));
														} catch (NumberFormatException e1) {
															return;
														}
														if (dialog.getComboSelection() == null) {
															return;
														}
														slot.setTask(task);
														// The slot records the connection the chosen task
														// belongs to.
														final IConnection connection = App.getConnectionMgr().getConnection((ObjTaskDefinition) dialog.getComboSelection());
														slot.setRepository(connection);
														// The slot is added to the content first so
														// listeners notified by the event see it in the
														// table.
														viewer.addToContent(slot);
														viewer.fireStructureChange(
																ADD_ELEMENT,
																slot);
													} else {
														Util.showErrorMessage("A task can not be associated more than once to the same resource.");
														return;
													}
												}
											}

											/**
											 * Checks whether the task has been already associated to this
											 * resource.
											 *  
											 * @param task to check
											 * @return true if the task is unique, false otherwise
											 */
											private boolean validateTaskUnique(ObjTaskDefinition task) {
												// Tasks are compared with equals, so an existing
												// slot holding the same task with another percentage
												// still makes the choice not unique.
												Set<ResourceSlot> slots = (Set<ResourceSlot>) viewer.getContent();
												for (ResourceSlot slot : slots) {
													if (slot.getTask().equals(task)) {
														return false;
													}
												}
												return true;
											}
										});

								viewer.getEdit().addMouseListener(
										new MouseAdapter() {

											@Override
											public void mouseDown(
													MouseEvent e) {

												// With nothing selected the button does nothing.
												if (viewer
														.getCurrentSelection().size() <= 0) {
													return;
												}
												PropertyDialog dialog = new PropertyDialog(
														viewer.getShell(),
														"Edit Resource Slot",
														"Task",
														SWT.NONE);
												dialog.create();
												// Only the first selected slot is edited, even when
												// several rows are selected.
												ResourceSlot slot = (ResourceSlot) viewer
														.getCurrentSelection()
														.get(0);
												dialog.setPropertyText(Integer
														.toString(slot
																.getPercentage()));
												dialog.setComboContents(dialogContents);
												dialog.setComboSelection(slot
														.getTask());

												if (dialog.open() == Window.OK) {
													// Other slots are skipped by identity, so keeping
													// this slot's own task is allowed while choosing a
													// task held by another slot is refused before any
													// field changes.
													for (ResourceSlot other : (Set<ResourceSlot>) viewer.getContent()) {
														if (other != slot && other.getTask().equals(dialog.getComboSelection())) {
															Util.showErrorMessage("A task can not be associated more than once to the same resource.");
															return;
														}
													}
													try {
														slot.setPercentage(Integer
																.parseInt(dialog
																		.getPropertyText()));
													} catch (NumberFormatException e1) {
														return;
													}
													if (dialog.getComboSelection() == null) {
														return;
													}
													slot.setTask((ObjTaskDefinition) dialog
															.getComboSelection());
													// The slot object was changed in place, so only its
													// row needs redrawing.
													viewer.refresh(slot);
													viewer.fireStructureChange(
															EDIT_ELEMENT,
															slot);

												}
											}
										});
								viewer.getRemove().addMouseListener(
										new MouseAdapter() {
											@Override
											public void mouseDown(
													MouseEvent e) {
												if (viewer
														.getCurrentSelection().size() <= 0) {
													return;
												}
												// Only the first selected slot is removed, even when
												// several rows are selected.
												ResourceSlot slot = (ResourceSlot) viewer
														.getCurrentSelection()
														.get(0);
												viewer.removeFromContent(slot);
												viewer.fireStructureChange(
														REMOVE_ELEMENT,
														null);

											}
										});

								viewer.getUndo().addMouseListener(
										new MouseAdapter() {
											@Override
											public void mouseDown(
													MouseEvent e) {

												// resetContent reports whether the content changed;
												// the reload event fires only then.
												if (viewer.resetContent()) {
													viewer.fireStructureChange(
															RELOAD_ELEMENT,
															null);
												}
											}
										});

							}

						} });
			}

		} });
	}

	@Override
	public void refreshWidgetContent(
			IBaseTransferObj<? extends AgileEntity> transferObject) {
		Assert.isNotNull(transferObject);
		ResourceTransferObj resourceTransferObj = (ResourceTransferObj) transferObject;
		// The table starts from the categorizer's initial slots, which fillObject later compares
		// through categorize.
		this.viewer.setContent(resourceTransferObj.getSlotCategorizer()
				.getInitial());
		this.dialogContents = resourceTransferObj.getTasks();
		resource = (ObjResource) resourceTransferObj.getObject();
	}

	@Override
	protected List<Widget> getListOfWidgets() {

		List<Widget> list = new ArrayList<Widget>();
		list.add(this.viewer);

		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model)
			throws AgileException {
		ResourceTransferObj resourceTransferObj = (ResourceTransferObj) model;
		// Passes the edited slots back so the categorizer can work out which were added, changed
		// or removed.
		resourceTransferObj.getSlotCategorizer().categorize((Collection<ResourceSlot>) viewer.getContent());
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		viewer.addPropertyChangeListener(listener);
	}

	@Override
	public boolean isDisposed() {
		return this.isDisposed;
	}

	@Override
	public void dispose() {
		this.isDisposed = true;
	}

	/**
	 * Column 0 shows the task type's icon, column 1 the task name and column 2 the percentage,
	 * e.g. 25 becomes "25 %".
	 */
	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

		@Override
		public String getColumnText(Object element, int columnIndex) {

			ResourceSlot slot = (ResourceSlot) element;

			switch (columnIndex) {
			case 1:
				return slot.getTask().getName();
			case 2:
				return Integer.toString(slot.getPercentage()) + " %";
			default:
				return null;
			}

		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {

			if (columnIndex == 0) {
				ResourceSlot slot = (ResourceSlot) element;
				// The icon is looked up from the UI provider registered for the task's object
				// type; with no provider the cell has no image.
				IUiProvider uiProvider = UiPlugin.getUiProviderRegistry()
						.getUiProviderInstanceForTypeId(
								slot.getTask().getObjType());
				if (uiProvider == null) {
					return null;
				}
				return uiProvider.getImage(slot, false);
			}

			return null;
		}

	}

}
