/*
 * Builds a "Participants" section with three parts: a table of selected participants whose add
 * dialog offers the remaining ones, AND/OR/NOT radio buttons for the operand, and a short-circuit
 * checkbox. refreshWidgetContent splits the transfer object's participants into selected ones (the
 * table) and unselected ones (the dialog), then sets the radio and checkbox from the
 * ObjEventLogic. fillObject reverses this: the table content becomes the participant selection,
 * the selected radio sets the operand, and the checkbox sets short-circuiting. Every method after
 * getRows relies on all three rows having been built.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.enumeration.EnmEventLogicType;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.BaseTableViewerWithDialog;
import com.zendenia.ui.internal.transferobj.EventLogicTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class EventLogicParticipantsBuilder extends SectionBuilder {

	private Button andOp;
	private Button orOp;
	private Button notOp;
	private Button shortCircuit;
	private BaseTableViewerWithDialog participantsViewer;

	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

		IEntityBuilder builder = new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Participants";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				// First row - Table viewer with its buttons
				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
						// participantsViewer is created in this row's buildContent, so content
						// must be built before the margin.
						participantsViewer.addButtons(toolkit, body);

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						participantsViewer = new BaseTableViewerWithDialog(body, SWT.NONE, "Select participants...",
								SWT.BORDER | SWT.MULTI);

						participantsViewer.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

						toolkit.adapt(participantsViewer);
					}
				});

				// Second row - Operand radio buttons
				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						Composite composite_1 = toolkit.createComposite(body, SWT.NONE);
						GridLayout gridLayout_1 = new GridLayout();
						gridLayout_1.makeColumnsEqualWidth = true;
						// Three equal columns, one per operand radio button; sharing one parent
						// makes SWT treat them as a single radio group.
						gridLayout_1.numColumns = 3;
						gridLayout_1.marginLeft = 0;
						gridLayout_1.marginWidth = 0;
						composite_1.setLayout(gridLayout_1);
						GridData gd_composite_1 = new GridData(SWT.LEFT, SWT.CENTER, true, false);
						composite_1.setLayoutData(gd_composite_1);
						toolkit.paintBordersFor(composite_1);

						// Button labels come from the enum's toString(), independent of how
						// getOperand values are stored.
						andOp = toolkit.createButton(composite_1, EnmEventLogicType.LOGICAL_AND.toString(), SWT.RADIO);
						orOp = toolkit.createButton(composite_1, EnmEventLogicType.LOGICAL_OR.toString(), SWT.RADIO);
						notOp = toolkit.createButton(composite_1, EnmEventLogicType.LOGICAL_NOT.toString(), SWT.RADIO);
					}
				});

				// Third row - Short-circuit check
				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						shortCircuit = toolkit.createButton(body, "Short-circuiting", SWT.CHECK);
					}
				});

				return rows;
			}
		};

		builders.add(builder);
		return builders;

	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObj) {
		Assert.isNotNull(transferObj);

		EventLogicTransferObj<ObjEventLogic> eventLogicTransferObj = (EventLogicTransferObj) transferObj;
		ObjEventLogic eventLogic = eventLogicTransferObj.getObject();

		participantsViewer.setContent(eventLogicTransferObj.getParticipants().filterSelectedObjects());
		participantsViewer.setDialogContent(eventLogicTransferObj.getParticipants().filterNotSelectedObjects());

		// Operand
		if (EnmEventLogicType.LOGICAL_AND.equals(eventLogic.getOperand())) {
			andOp.setSelection(true);
			orOp.setSelection(false);
			notOp.setSelection(false);
		}
		if (EnmEventLogicType.LOGICAL_OR.equals(eventLogic.getOperand())) {
			andOp.setSelection(false);
			orOp.setSelection(true);
			notOp.setSelection(false);
		}
		if (EnmEventLogicType.LOGICAL_NOT.equals(eventLogic.getOperand())) {
			andOp.setSelection(false);
			orOp.setSelection(false);
			notOp.setSelection(true);
		}
		if (eventLogic.isShortCircuit()) {
			shortCircuit.setSelection(true);
		} else {
			shortCircuit.setSelection(false);
		}
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<>();

		list.add(andOp);
		list.add(orOp);
		list.add(notOp);
		list.add(shortCircuit);
		list.add(participantsViewer);
		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		super.fillObject(model);

		@SuppressWarnings("unchecked")
		EventLogicTransferObj<ObjEventLogic> to = (EventLogicTransferObj<ObjEventLogic>) model;
		ObjEventLogic event = to.getObject();

		// Participants
		to.getParticipants().updateSelectionWithSet(participantsViewer.getContent());

		// Operand
		if (andOp.getSelection()) {
			event.setOperand(EnmEventLogicType.LOGICAL_AND);
		} else if (orOp.getSelection()) {
			event.setOperand(EnmEventLogicType.LOGICAL_OR);
		} else if (notOp.getSelection()) {
			event.setOperand(EnmEventLogicType.LOGICAL_NOT);
		}

		// Short circuit
		event.setShortCircuit(shortCircuit.getSelection());
	}

	@Override
	public boolean isDisposed() {

		// Reports disposed only when every one of the five widgets is disposed.
		if (andOp.isDisposed() && orOp.isDisposed() && notOp.isDisposed() && shortCircuit.isDisposed()
				&& participantsViewer.isDisposed()) {
			return true;
		}

		return false;
	}

	@Override
	public void dispose() {
		andOp.dispose();
		orOp.dispose();
		notOp.dispose();
		shortCircuit.dispose();
		participantsViewer.dispose();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Only the participants table is wired to the listener; the radio and checkbox changes are
		// not reported through it.
		participantsViewer.addPropertyChangeListener(listener);
	}
}
