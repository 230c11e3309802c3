/*
 * Adds a parent combo, a trigger table and a logic-event table after the inherited general
 * information sections, and moves selections between these widgets and an EventTransferObj. Each
 * of the transfer object's three groups supplies all objects, the selected ones and the
 * not-selected ones. refreshWidgetContent shows the selected objects in the tables and offers the
 * rest in the add dialogs. fillObject writes the combo's selection and the tables' contents back.
 * Both methods call the superclass first, and each table row needs buildContent before
 * buildMargin, because buildMargin uses the viewer that buildContent creates.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.editor.widget.custom.BaseTableViewerWithDialog;
import com.zendenia.ui.internal.transferobj.EventTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class GeneralEventBuilder extends GeneralInformationBuilder {

	private BaseTableViewerWithDialog triggersViewer;

	private BaseTableViewerWithDialog participationsViewer;

	private BaseComboViewer parentsViewer;

	/**
	 * Name data tags set on the add, remove and undo buttons of the logic-event table in its
	 * buildMargin.
	 */
	public static final String REMOVE_PARTICIPATION = "RemoveParticipation";

	public static final String ADD_PARTICIPATION = "AddParticipation";

	public static final String UNDO_PARTICIPATION = "UndoParticipation";

	/**
	 * Name data tags set on the add, remove and undo buttons of the trigger table in its
	 * buildMargin.
	 */
	public static final String REMOVE_TRIGGER = "RemoveTrigger";

	public static final String ADD_TRIGGER = "AddTrigger";

	public static final String UNDO_TRIGGER = "UndoTrigger";

	
	@Override
	public List<IEntityBuilder> getEntityBuilders(
			final IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

		// Inherited sections come first, so parent, triggers and logic events are listed after
		// them.
		builders.addAll(super.getEntityBuilders(transferObject));

		builders.add(new IEntityBuilder() {
			
			public String getTitle() {
				return "Parent";
			}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				// Construct row
				rows.add(new IEntityBuilderRow() {

					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					public void buildContent(final Composite body,
							FormToolkit toolkit) {
						// Combo that holds one parent. refreshWidgetContent fills it, and
						// fillObject reads its current selection back.
						parentsViewer = new BaseComboViewer(body, SWT.NONE);
						parentsViewer.setLayoutData(new GridData(SWT.FILL,
								GridData.CENTER, true, false));
						toolkit.adapt(parentsViewer);

					}
				});

				return rows;
			}
		});

		builders.add(new IEntityBuilder() {

			public String getTitle() {
				return "Select Triggers";
			}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {

					public void buildMargin(Composite body, FormToolkit toolkit) {

						// Uses triggersViewer, which only exists once this row's buildContent has
						// run; the buttons are added to the margin area and tagged with the
						// trigger constants.
						triggersViewer.addButtons(toolkit, body);
						triggersViewer.setNameDataForAdd(ADD_TRIGGER);
						triggersViewer.setNameDataForRemove(REMOVE_TRIGGER);
						triggersViewer.setNameDataForUndo(UNDO_TRIGGER);
					}

					public void buildContent(final Composite body,
							FormToolkit toolkit) {
						// Bordered table with the multi-selection style, holding the selected
						// triggers; its add dialog offers the rest.
						triggersViewer = new BaseTableViewerWithDialog(body,
								SWT.NONE, "",
								SWT.BORDER | SWT.MULTI);

						triggersViewer.setLayoutData(new GridData(SWT.FILL,
								GridData.CENTER, true, false));
						toolkit.adapt(triggersViewer);
					}
				});

				return rows;
			}
		});

		builders.add(new IEntityBuilder() {
			
			public String getTitle() {
				return "Select Logic Events";
			}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {

					public void buildMargin(Composite body, FormToolkit toolkit) {
						
						// Same pattern as the trigger row: the viewer from buildContent must
						// already exist before its buttons are added and tagged.
						participationsViewer.addButtons(toolkit, body);
						participationsViewer.setNameDataForAdd(ADD_PARTICIPATION);
						participationsViewer
								.setNameDataForRemove(REMOVE_PARTICIPATION);
						participationsViewer.setNameDataForUndo(UNDO_PARTICIPATION);
					}

					public void buildContent(final Composite body,
							FormToolkit toolkit) {
						participationsViewer = new BaseTableViewerWithDialog(
								body, SWT.NONE, "", SWT.BORDER
										| SWT.MULTI);

						participationsViewer.setLayoutData(new GridData(
								SWT.FILL, GridData.CENTER, true, false));

						toolkit.adapt(participationsViewer);
					}
				});

				return rows;
			}
		});

		return builders;
	}

	public void refreshWidgetContent(IBaseTransferObj transferObj) {

		// Inherited widgets are loaded first.
		super.refreshWidgetContent(transferObj);

		// Unchecked cast: the transfer object must be an EventTransferObj.
		EventTransferObj eventTransferObj = (EventTransferObj) transferObj;

		// Initialize combo list
		parentsViewer.setContent(eventTransferObj.getParents().getAllObjects(),
				true);
		// Called after setContent, so the combo already holds every parent when the selected one
		// is set.
		parentsViewer.setCurrentSelection(eventTransferObj.getParents()
				.filterSelectedObjects());

		// Selected objects go into the table and the not-selected ones into the add dialog; the
		// same split is used for logic events below.
		triggersViewer.setContent(eventTransferObj.getTriggers()
				.filterSelectedObjects());
		triggersViewer.setDialogContent(eventTransferObj.getTriggers()
				.filterNotSelectedObjects());

		participationsViewer.setContent(eventTransferObj.getParticipations()
				.filterSelectedObjects());
		participationsViewer.setDialogContent(eventTransferObj
				.getParticipations().filterNotSelectedObjects());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<Widget> getListOfWidgets() {
		// Appends to the list the superclass returns, so that list must accept additions.
		List<Widget> list = super.getListOfWidgets();
		list.add(parentsViewer);
		list.add(triggersViewer);
		list.add(participationsViewer);
		return list;
	}

	@SuppressWarnings("unchecked")
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model)
			throws AgileException {
		// The superclass fills the inherited fields before the event-specific groups are updated.
		super.fillObject(model);
		EventTransferObj eventTransferObj = (EventTransferObj) model;
		
		// The combo's selection replaces the parent group's selection. The table contents, after
		// any adds, removes or undos, become the new trigger and participation selections through
		// updateSelectionWithSet.
		Object parent = this.getParentsViewer().getCurrentSelection();
		eventTransferObj.getParents().updateSelection(parent);

		Set<?> triggers = this.getTriggersViewer().getContent();
		eventTransferObj.getTriggers().updateSelectionWithSet(triggers);
		
		Set<?> participations = this.getParticipationsViewer().getContent();
		eventTransferObj.getParticipations().updateSelectionWithSet(participations);
	}


	public BaseComboViewer getParentsViewer() {
		return parentsViewer;
	}

	public BaseTableViewerWithDialog getTriggersViewer() {
		return triggersViewer;
	}

	public BaseTableViewerWithDialog getParticipationsViewer() {
		return participationsViewer;
	}

	public boolean isDisposed() {
		// Returns true only when all three viewers are disposed.
		if (this.parentsViewer.isDisposed()
				&& this.triggersViewer.isDisposed()
				&& this.participationsViewer.isDisposed())
			return true;
		else
			return false;
	}

	public void dispose() {
		// Disposes the three viewers created by this class.
		this.parentsViewer.dispose();
		this.triggersViewer.dispose();
		this.participationsViewer.dispose();
	}

	/**
	 * add property listener to all the bound widgets such as tables
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Registers the listener only on the three viewers created here, so every row's
		// buildContent must already have run.
		this.parentsViewer.addPropertyChangeListener(listener);
		this.triggersViewer.addPropertyChangeListener(listener);
		this.participationsViewer.addPropertyChangeListener(listener);
	}
}
