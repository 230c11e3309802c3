/*
 * Builds the trigger-task editor section: a "Control Event" group of five radio buttons that
 * choose the task's status, and a "Trigger Event" combo that lists the possible events.
 * getEntityBuilders only declares the rows. The widgets and the controlEvtButtons list exist only
 * once each row's buildContent has run, and refreshWidgetContent, getListOfWidgets, isDisposed and
 * dispose all rely on that. refreshWidgetContent copies the transfer object's status and events
 * into the widgets, and the button listeners keep the status field current. fillObject then writes
 * the status and the combo selection back into the transfer object.
 */
package com.zendenia.tasktrigger.ui.editor.widget;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.tasktrigger.ui.internal.transferobj.TaskTriggerTransferObj;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TaskTriggerBuilder extends SectionBuilder {

	/**
	 * Set by refreshWidgetContent from the loaded task and by each button's listener; fillObject
	 * reads it.
	 */
	private int status; // selected default status
	private Button statusTrueButton, statusFalseButton, statusToggleButton, forceTrueButton, forceFalseButton; // tasks
																												// status
	private List<Button> controlEvtButtons; // control events = status
	private BaseComboViewer eventTriggeredCombo;

	/**
	 * Returns two groups, each a list of rows whose buildContent creates the widgets and stores
	 * them in this builder's fields; the transfer object argument is not read.
	 */
	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<>();

		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Control Event";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<>();
				// the status passed to each listener is the button's index in controlEvtButtons
				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						statusTrueButton = toolkit.createButton(body, "Set to status True", SWT.RADIO);
						statusTrueButton.setLayoutData(new GridData());
						statusTrueButton.addSelectionListener(new SelectListener(TaskTrigger.STATUS_TRUE));
					}
				});

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						statusFalseButton = toolkit.createButton(body, "Set to status False", SWT.RADIO);
						statusFalseButton.setLayoutData(new GridData());
						statusFalseButton.addSelectionListener(new SelectListener(TaskTrigger.STATUS_FALSE));
					}
				});

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						statusToggleButton = toolkit.createButton(body, "Toggle status", SWT.RADIO);
						statusToggleButton.setLayoutData(new GridData());
						statusToggleButton.addSelectionListener(new SelectListener(TaskTrigger.STATUS_TOGGLE));
					}
				});

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						forceTrueButton = toolkit.createButton(body, "Force True", SWT.RADIO);
						forceTrueButton.setLayoutData(new GridData());
						forceTrueButton.addSelectionListener(new SelectListener(TaskTrigger.FORCE_TRUE));
					}
				});

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						forceFalseButton = toolkit.createButton(body, "Force False", SWT.RADIO);
						forceFalseButton.setLayoutData(new GridData());
						forceFalseButton.addSelectionListener(new SelectListener(TaskTrigger.FORCE_FALSE));

						// The list is built here, in the last row, and holds whatever the five
						// button fields reference at this point, so the four earlier rows must
						// have been built first.
						controlEvtButtons = new ArrayList<>();
						controlEvtButtons.add(statusTrueButton);
						controlEvtButtons.add(statusFalseButton);
						controlEvtButtons.add(statusToggleButton);
						controlEvtButtons.add(forceTrueButton);
						controlEvtButtons.add(forceFalseButton);

					}
				});

				return rows;
			}
		});

		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Trigger Event *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<>();

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// SWT.NULL is zero, so the combo gets no extra style bits; adapt then
						// gives it the toolkit's form appearance.
						eventTriggeredCombo = new BaseComboViewer(body, SWT.NULL);
						GridData gd_event = new GridData(SWT.FILL, SWT.CENTER, true, false);
						eventTriggeredCombo.setLayoutData(gd_event);
						toolkit.adapt(eventTriggeredCombo);
					}
				});

				return rows;
			}

		});

		return builders;
	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObject) {
		Assert.isNotNull(transferObject, "Cannot have a null Obj as parameter");
		TaskTriggerTransferObj tt = (TaskTriggerTransferObj) transferObject;
		TaskTrigger taskTrigger = tt.getObject().getTaskImplementation();

		// Deactivation of all button
		for (Button currentButton : controlEvtButtons) {
			currentButton.setSelection(false);
		}
		// Activation of the default status
		controlEvtButtons.get(taskTrigger.getStatus()).setSelection(true);
		// The same status picks the selected button and becomes the value fillObject writes back,
		// so saving without a click keeps the stored status. A status outside 0 to 4 has no
		// button, and get throws IndexOutOfBoundsException.
		status = taskTrigger.getStatus();

		TaskTriggerTransferObj taskTriggerTransferObj = (TaskTriggerTransferObj) transferObject;

		// The combo is filled with all possible events before its selection is set from the subset
		// marked as selected.
		eventTriggeredCombo.setContent(taskTriggerTransferObj.getPossibleEvents().getAllObjects(), true);

		eventTriggeredCombo.setCurrentSelection(taskTriggerTransferObj.getPossibleEvents().filterSelectedObjects());
	}

	/**
	 * Get the list of widgets of this section
	 */
	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<>();

		// Buttons come first, then the combo; the raw List cast lets the combo be added to a
		// List<Widget> without a compile-time type check.
		list.addAll(controlEvtButtons);
		((List) list).add(eventTriggeredCombo);

		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		Assert.isNotNull(model);
		// Any other transfer object type is rejected with the unchecked AgileRuntimeException
		// rather than the declared AgileException.
		if (!(model instanceof TaskTriggerTransferObj)) {
			throw new AgileRuntimeException("Not the good class");
		}

		TaskTriggerTransferObj to = (TaskTriggerTransferObj) model;
		ObjTaskDefinition<TaskTrigger> taskTrigger = to.getObject();
		// The saved status is the last button clicked or, without a click, the value loaded by
		// refreshWidgetContent.
		taskTrigger.getTaskImplementation().setStatus(getStatus());

		Object eventTriggered = getEventTriggeredCombo().getCurrentSelection();
		// The combo's current selection is passed to the possible-events set, which is the same
		// set refreshWidgetContent filled the combo from.
		to.getPossibleEvents().updateSelection(eventTriggered);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public BaseComboViewer getEventTriggeredCombo() {
		return eventTriggeredCombo;
	}

	/**
	 * Each radio button gets its own listener with a fixed status. Selecting the button stores
	 * that status in the builder and clears every other button, so one button stays selected.
	 */
	private class SelectListener implements SelectionListener {
		private int status;

		public SelectListener(int status) {
			this.status = status;
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			// A default selection, such as pressing Enter on the button, is handled exactly like a
			// plain selection.
			widgetSelected(e);
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			TaskTriggerBuilder.this.status = status;
			for (Button button : controlEvtButtons) {
				// The comparison is by reference, so only the button at the listener's own index
				// keeps its selection.
				if (button != controlEvtButtons.get(status)) {
					button.setSelection(false);
				}
			}
		}
	}

	@Override
	public boolean isDisposed() {
		// Reports disposed only when every button and the combo are disposed; one live button is
		// enough to return false.
		for (Button button : controlEvtButtons) {
			if (!button.isDisposed()) {
				return false;
			}
		}
		return eventTriggeredCombo.isDisposed();
	}

	@Override
	public void dispose() {
		for (Button button : controlEvtButtons) {
			button.dispose();
		}
		eventTriggeredCombo.dispose();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Only combo changes reach the listener; clicking a status button fires no property change
		// here.
		getEventTriggeredCombo().addPropertyChangeListener(listener);
	}
}
