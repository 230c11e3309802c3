/*
 * Builds four form sections (time restriction, max duration, priority, retry), fills their widgets
 * from an execution unit and writes the values back into a task definition. The widgets are
 * created inside the rows' buildContent and kept in fields, so every row must be built before
 * refreshWidgetContent, fillObject, dispose, isDisposed or getListOfWidgets run.
 * refreshWidgetContent sets each widget from the unit and disables those that do not apply to it.
 * fillObject copies values back only when the model holds an ObjTaskDefinition. The "Active"
 * checkbox ties the sections together: it enables the date pickers, shows or hides them in the
 * layout, and decides whether the dates are saved or cleared.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.internal.transferobj.ExecutionUnitTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Section builder for the execution settings of an execution unit: time
 * restriction, max duration, priority and retry.
 */
public class ExecutionBuilder extends SectionBuilder {

	/**
	 * Checkbox for the time restriction; its selection decides in fillObject whether both dates
	 * are stored or cleared.
	 */
	Button activeButton;

	CDateTime timeRestrictFrom, timeRestrictTo;

	private Spinner priority;

	private Spinner maxDuration;

	private Spinner retry;

	/**
	 * Layout data of the composite that holds both date pickers; the checkbox listener flips its
	 * exclude flag to hide or show that composite.
	 */
	GridData gridData;

	@Override
	public List<IEntityBuilder> getEntityBuilders(
			final IBaseTransferObj transferObject) {
		// Sections appear in the order they are added: time restriction, max duration, priority,
		// retry.
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

		builders.add(new IEntityBuilder() {

			public String getTitle() {
				return "Time Restriction";
			}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				// Construct row
				rows.add(new IEntityBuilderRow() {

					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					public void buildContent(final Composite body,
							FormToolkit toolkit) {

						Composite content = toolkit.createComposite(body);
						content.setLayout(new GridLayout(1, false));
						content.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
								true, true));

						activeButton = new Button(content, SWT.CHECK);
						// When checked, enables both pickers and includes their composite in the
						// layout; when unchecked, disables and excludes it. refreshWidgetContent
						// fires this listener by hand.
						activeButton.addSelectionListener(new SelectionAdapter() {

							public void widgetSelected(SelectionEvent e) {
								if (activeButton.getSelection()) {
									timeRestrictFrom.setEnabled(true);
									timeRestrictTo.setEnabled(true);
									gridData.exclude = false;
								} else {
									timeRestrictFrom.setEnabled(false);
									timeRestrictTo.setEnabled(false);
									gridData.exclude = true;
								}
								// GridData.exclude only takes effect on the next layout, so the
								// content is reflowed after the flag changes.
								reflow(content);
							}
						});

						toolkit.adapt(activeButton, true, true);
						activeButton.setText("Active");
						activeButton.setData("name", "time restriction active");

						activeButton.setLayoutData(new GridData(SWT.FILL,
								SWT.FILL, false, false));

						Composite splittedComposite = toolkit
								.createComposite(content);
						splittedComposite.setLayout(new GridLayout(2, false));
						gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
						// Starts excluded, so the date pickers stay hidden until the checkbox is
						// selected by the user or by refreshWidgetContent.
						gridData.exclude = true;
						splittedComposite.setLayoutData(gridData);

						Label timeRestrictionFrom = toolkit.createLabel(
								splittedComposite, "Time Restrict From",
								SWT.NONE);
						GridData fillData = new GridData(SWT.FILL, SWT.CENTER,
								false, false);
						timeRestrictionFrom.setLayoutData(fillData);

						timeRestrictFrom = new CDateTime(splittedComposite,
								16777219);
						timeRestrictFrom.setLayoutData(new GridData(SWT.FILL,
								SWT.CENTER, true, false));
						toolkit.adapt(timeRestrictFrom);
						timeRestrictFrom.setData("name",
								"time restriction from");

						Label timeRestrictionTo = toolkit.createLabel(
								splittedComposite, "Time Restrict To", SWT.NONE);
						fillData = new GridData(SWT.FILL, SWT.CENTER, false,
								false);
						timeRestrictionTo.setLayoutData(fillData);

						timeRestrictTo = new CDateTime(splittedComposite,
								16777219);
						timeRestrictTo.setLayoutData(new GridData(SWT.FILL,
								SWT.CENTER, true, false));
						toolkit.adapt(timeRestrictTo);
						timeRestrictTo.setData("name", "time restriction to");
					}
				});

				return rows;
			}
		});

		builders.add(new IEntityBuilder() {

			public String getTitle() {
				return "Max Duration";
			}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {

					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					public void buildContent(final Composite body,
							FormToolkit toolkit) {
						Composite row = toolkit.createComposite(body, SWT.NONE);
						GridLayout layout = new GridLayout(2, false);
						layout.marginWidth = 0;
						row.setLayout(layout);
						row.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
								false, false));

						// Allowed range is 0 to 65535 seconds in steps of 1; fillObject treats 0
						// as no limit.
						maxDuration = new Spinner(row, SWT.BORDER);
						toolkit.adapt(maxDuration, true, true);
						maxDuration.setLayoutData(new GridData(50, -1));
						maxDuration.setMinimum(0);
						maxDuration.setIncrement(1);
						maxDuration.setMaximum(65535);
						Label ms = toolkit.createLabel(row, "seconds", SWT.NONE);
						ms
								.setLayoutData(new GridData(SWT.LEFT,
										SWT.CENTER, false, false));
					}
				});
				return rows;
			}
		});

		
		builders.add(new IEntityBuilder() {

			public String getTitle() {
				return "Priority";
			}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				// Construct row
				rows.add(new IEntityBuilderRow() {

					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					public void buildContent(final Composite body,
							FormToolkit toolkit) {
						// Priority ranges 0 to 99 and sits directly in the section body, without
						// its own row composite.
						priority = new Spinner(body, SWT.BORDER);
						priority.setLayoutData(new GridData(50, -1));
						priority.setMaximum(99);
						priority.setMinimum(0);
						toolkit.adapt(priority);
					}
				});
				return rows;
			}
		});

		builders.add(new IEntityBuilder() {

			public String getTitle() {
				return "Retry";
			}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				// Construct row
				rows.add(new IEntityBuilderRow() {

					public void buildMargin(Composite body, FormToolkit toolkit) {

					}

					public void buildContent(final Composite body,
							FormToolkit toolkit) {
						// Retry count ranges 0 to 999.
						retry = new Spinner(body, SWT.BORDER);
						retry.setLayoutData(new GridData(50, -1));
						retry.setMaximum(999);
						retry.setMinimum(0);
						toolkit.adapt(retry);
					}
				});
				return rows;
			}
		});

		
		return builders;
	}

	public void refreshWidgetContent(IBaseTransferObj transferObject) {
		Assert.isNotNull(transferObject);
		// Casts without checking, so the argument must be an ExecutionUnitTransferObj holding an
		// ObjExecutionUnit; any other type throws ClassCastException.
		ExecutionUnitTransferObj executionUnitTransferObjet = (ExecutionUnitTransferObj) transferObject;
		ObjExecutionUnit executionUnit = (ObjExecutionUnit) executionUnitTransferObjet
				.getObject();

		// +TIME RESTRICTION
		boolean activateTimeRestriction = false;
		// Each non-null bound is shown in its picker, and either one alone marks the restriction
		// active. For example, a unit with only a "from" date still turns the checkbox on.
		Date restriction = executionUnit.getTimeRestrictionFrom();
		if (restriction != null) {
			timeRestrictFrom.setSelection(restriction);
			activateTimeRestriction = true;
		}
		restriction = executionUnit.getTimeRestrictionTo();
		if (restriction != null) {
			timeRestrictTo.setSelection(restriction);
			activateTimeRestriction = true;
		}
		// -TIME RESTRICTION

		if (activateTimeRestriction) {
			// setSelection does not send a Selection event in SWT, so the listener is fired
			// explicitly to enable the pickers and show their composite. With no dates at all, the
			// checkbox is left as it is.
			activeButton.setSelection(true);
			activeButton.notifyListeners(SWT.Selection, new Event());
		}

		// max duration can only be edited for cancelable units
		if (!executionUnit.isCancelable()) {
			maxDuration.setEnabled(false);
		} else {
			if (executionUnit.getMaxDuration() != null) {
				maxDuration.setSelection(executionUnit.getMaxDuration());
			}
		}

		// +priority and retry
		if (executionUnit instanceof ObjTaskDefinition) {
			ObjTaskDefinition task = (ObjTaskDefinition) executionUnit;
			priority.setSelection(task.getPriority());
			retry.setSelection(task.getRetry());
		} else {
			priority.setEnabled(false);
			retry.setEnabled(false);
		}
		// -priority and retry

	}

	public boolean isDisposed() {
		// Returns true only when all six widgets are disposed.
		if (maxDuration.isDisposed() && priority.isDisposed()
				&& retry.isDisposed() && timeRestrictFrom.isDisposed()
				&& timeRestrictTo.isDisposed() && activeButton.isDisposed())
			return true;
		else
			return false;
	}

	public void dispose() {
		// Disposes the same six widgets that getListOfWidgets returns.
		maxDuration.dispose();
		priority.dispose();
		retry.dispose();
		timeRestrictFrom.dispose();
		timeRestrictTo.dispose();
		activeButton.dispose();
	}

	@SuppressWarnings("unchecked")
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model)
			throws AgileException {
		// Models that do not hold an ObjTaskDefinition are left unchanged.
		if (model.getObject() instanceof ObjTaskDefinition) {
			ObjTaskDefinition task = (ObjTaskDefinition) model.getObject();
			task.setPriority(priority.getSelection());
			task.setRetry(retry.getSelection());

			// A spinner disabled by refreshWidgetContent leaves the task's max duration as it was.
			if (maxDuration.getEnabled()) {
				int duration = maxDuration.getSelection();
				// Zero means no limit: a selection of 0 is stored as null, while 45 is stored as
				// 45.
				task.setMaxDuration(duration > 0 ? duration : null);
			}

			// When checked, both picker values are copied as they stand. When unchecked, both
			// pickers and both task fields are set to null, so the dates are dropped on save.
			if (activeButton.getSelection()) {
				task.setTimeRestrictionFrom(timeRestrictFrom.getSelection());
				task.setTimeRestrictionTo(timeRestrictTo.getSelection());
			} else {
				timeRestrictFrom.setSelection(null);
				timeRestrictTo.setSelection(null);
				task.setTimeRestrictionFrom(null);
				task.setTimeRestrictionTo(null);
			}

		}
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		// Builds a new list on each call, holding the same six widgets that dispose releases.
		List<Widget> list = new ArrayList<Widget>();
		list.add(maxDuration);
		list.add(priority);
		list.add(retry);
		list.add(timeRestrictFrom);
		list.add(timeRestrictTo);
		list.add(activeButton);
		return list;
	}
	
}
