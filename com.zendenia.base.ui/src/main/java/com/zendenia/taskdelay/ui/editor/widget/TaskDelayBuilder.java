/*
 * Builds the delay-task editor section with two widgets: a combo for the expected status and a
 * spinner for the sleep time in milliseconds. getEntityBuilders only describes the rows. The
 * widget fields are assigned when each row's buildContent runs, so refreshWidgetContent,
 * fillObject, getListOfWidgets, isDisposed and dispose depend on that having happened.
 * refreshWidgetContent fills the combo from the transfer object's possible statuses and the
 * spinner from the task implementation. fillObject writes the combo selection back into those
 * statuses and the spinner value into the task implementation.
 */
package com.zendenia.taskdelay.ui.editor.widget;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.taskdelay.ui.internal.transferobj.TaskDelayTransferObj;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TaskDelayBuilder extends SectionBuilder {

	/**************************************************************************
	 * Data Members
	 **************************************************************************/

	private Spinner sleeptime;
	/**
	 * Both widget fields stay null until the row builders' buildContent runs.
	 */
	private BaseComboViewer expectedStatus;

	@Override
	public List<IEntityBuilder> getEntityBuilders(
			IBaseTransferObj transferObject) {

		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

		// Expected Status
		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {

				return "Expected Status"; //$NON-NLS-1$

			}

			@Override
			public List<IEntityBuilderRow> getRows() {

				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {

						expectedStatus = new BaseComboViewer(body, SWT.NONE);
						// Fills the row horizontally and spans two columns of the body grid.
						expectedStatus.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
						toolkit.adapt(expectedStatus);

					}

				});

				return rows;

			}

		});

		// Delay
		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {

				return "Delay"; //$NON-NLS-1$

			}

			@Override
			public List<IEntityBuilderRow> getRows() {

				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {

						// Create the Composite
						Composite row = toolkit.createComposite(body, SWT.NONE);
						// Two columns hold the spinner and its unit label, and zero margin width
						// keeps the row flush with the body.
						GridLayout layout = new GridLayout(2, false);
						layout.marginWidth = 0;
						row.setLayout(layout);
						row.setLayoutData(new GridData(SWT.LEFT,
								SWT.CENTER, false, false));

						// Sleeptime, at most one day
						sleeptime = new Spinner(row, SWT.BORDER);
						toolkit.adapt(sleeptime, true, true);
						// The spinner value is a count of milliseconds, stored as-is by
						// fillObject.
						sleeptime.setMinimum(0);
						// With an increment of 1000, each arrow step moves the value by one
						// second.
						sleeptime.setIncrement(1000);
						// 1000 * 60 * 60 * 24 = 86,400,000 ms, which is one day and the largest
						// value the spinner accepts.
						sleeptime.setMaximum(1000 * 60 * 60 * 24);
						// Width hint of 90 pixels with default height.
						sleeptime.setLayoutData(new GridData(90, SWT.DEFAULT));

						// Unit label
						final Label ms = toolkit.createLabel(row,
								"milliseconds", SWT.NONE); //$NON-NLS-1$
						ms.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
								false, false));

					}

				});

				return rows;

			}

		});

		return builders;

	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObject) {

		Assert.isNotNull(transferObject);

		@SuppressWarnings("unchecked")
		TaskDefinitionTransferObj<TaskDelay> tt = (TaskDefinitionTransferObj<TaskDelay>) transferObject;
		TaskDelay taskDelay = tt.getObject().getTaskImplementation();
		// The same object is cast twice, so it must be a TaskDelayTransferObj or a
		// ClassCastException is thrown.
		TaskDelayTransferObj taskDelayTransferObj = (TaskDelayTransferObj) transferObject;

		// The combo content is set before the selection so the selection refers to items already
		// in the combo.
		expectedStatus.setContent(taskDelayTransferObj.getPossibleStatuses()
				.getAllObjects(), false);

		expectedStatus.setCurrentSelection(taskDelayTransferObj
				.getPossibleStatuses().filterSelectedObjects());

		// The stored time to sleep, in milliseconds, is shown as-is; a value outside 0 to
		// 86,400,000 is limited by the spinner's range.
		sleeptime.setSelection(taskDelay.getTimeToSleep());

	}

	@Override
	protected List<Widget> getListOfWidgets() {

		List<Widget> list = new ArrayList<Widget>();

		list.add(expectedStatus);

		list.add(sleeptime);

		return list;

	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model)
			throws AgileException {

		Assert.isNotNull(model);

		// The explicit check turns a wrong transfer type into an AgileRuntimeException with a
		// message, before any cast.
		if (!(model instanceof TaskDelayTransferObj)) {

			throw new AgileRuntimeException("Not the good class");

		}

		TaskDelayTransferObj to = (TaskDelayTransferObj) model;

		ObjTaskDefinition<TaskDelay> taskDelay = to.getObject();

		// The combo's current selection is handed back to the possible-statuses collection, which
		// records it as the chosen status.
		Object expectedStatus = getExpectedStatusViewer().getCurrentSelection();

		to.getPossibleStatuses().updateSelection(expectedStatus);

		// Stores the spinner's value on the task implementation, so the editor's save persists it
		// through the business logic.
		taskDelay.getTaskImplementation().setTimeToSleep(getSleeptime());

	}

	public BaseComboViewer getExpectedStatusViewer() {

		return expectedStatus;

	}

	public int getSleeptime() {

		return sleeptime.getSelection();

	}

	@Override
	public boolean isDisposed() {

		// Reports disposed only when both widgets are disposed; one live widget makes it return
		// false.
		if (expectedStatus.isDisposed() && sleeptime.isDisposed()) {

			return true;

		}

		return false;

	}

	@Override
	public void dispose() {

		// Both widgets must have been built, otherwise these calls throw NullPointerException.
		expectedStatus.dispose();
		sleeptime.dispose();

	}

}
