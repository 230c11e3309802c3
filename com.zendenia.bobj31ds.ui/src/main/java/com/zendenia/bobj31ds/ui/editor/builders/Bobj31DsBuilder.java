/*
 * Builds the Configuration, Job Name, System Config and Global Variables sections of a Data
 * Services 3.1 task editor, moves the task's values into them and writes them back. Each row
 * creates its widget in buildContent, and its buildMargin then adds buttons to that widget, so
 * content must be built first. refreshWidgetContent shows the task's global variables as Data
 * Integrator copies, because the table viewer comes from that bundle. The originals are kept by
 * uuid so that fillObject can map each table row back to its stored variable. Every other method
 * uses the widget fields, so the sections must be built before any of them is called.
 */
package com.zendenia.bobj31ds.ui.editor.builders;

import com.zendenia.bobj31ds.bo.ObjGlobalVarBobj31Ds;
import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.ui.internal.transferobj.TaskBobj31DsTransferObj;
import com.zendenia.bobjdi.bo.ObjGlobalVarBobjDi;
import com.zendenia.bobjdi.ui.editor.widget.GlobalVariablesTableViewer;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Builds the Configuration, Job Name, System Config and Global Variables sections of a Data
 * Services 3.1 task, as BobjDiBuilder does for a Data Integrator task.
 */
public class Bobj31DsBuilder extends SectionBuilder {

	/**
	 * The combo of the task's configurations; filled and read through the transfer object's
	 * configuration list.
	 */
	private BaseComboViewer configuration;
	private VariableText jobName;
	private VariableText systemConfiguration;
	/**
	 * Shows ObjGlobalVarBobjDi copies, never the task's own variables.
	 */
	private GlobalVariablesTableViewer tableViewer;
	/** The task's variables by uuid, which the table's Data Integrator copies carry. */
	private final Map<String, ObjGlobalVarBobj31Ds> globalVariables = new HashMap<>();

	/**
	 * Returns the four sections in display order; each row only assigns its widget field once the
	 * editor builds that row.
	 */
	@Override
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
		final List<IEntityBuilder> builders = new ArrayList<>();
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Configuration *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<>();
				rows.add(new IEntityBuilderRow() {
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
					}
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						// Kept in the field that refreshWidgetContent, fillObject and dispose use.
						configuration = new BaseComboViewer(body, SWT.NONE);
						configuration.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
						toolkit.adapt(configuration);
					}
				});
				return rows;
			}
		});
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Job Name *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<>();
				rows.add(new IEntityBuilderRow() {
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						// Uses the widget made in buildContent, so buildContent must run first or
						// this throws a NullPointerException.
						jobName.createButtons(toolkit, body);
					}
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						jobName = new VariableText(body, SWT.NONE);
						jobName.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
					}
				});
				return rows;
			}
		});
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "System Config";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<>();
				rows.add(new IEntityBuilderRow() {
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						// Same order rule as Job Name: the text must exist before its buttons are
						// added.
						systemConfiguration.createButtons(toolkit, body);
					}
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						systemConfiguration = new VariableText(body, SWT.NONE);
						systemConfiguration.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
					}
				});
				return rows;
			}
		});
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Global Variables";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<>();
				rows.add(new IEntityBuilderRow() {
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						tableViewer.addButtons(toolkit, body);
					}
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						// The table receives the transfer object as well as the parent it is built
						// in.
						tableViewer = new GlobalVariablesTableViewer(body, SWT.NONE, SWT.NONE, transferObject);
					}
				});
				return rows;
			}
		});
		return builders;
	}

	@Override
	public void refreshWidgetContent(final IBaseTransferObj transferObject) {
		Assert.isNotNull(transferObject);
		// Any other transfer object type fails here with a ClassCastException.
		final TaskBobj31DsTransferObj taskTransferObj = (TaskBobj31DsTransferObj) transferObject;
		final TaskBobj31Ds task = (TaskBobj31Ds) ((ObjTaskDefinition<?>) taskTransferObj.getObject()).getTaskImplementation();
		// A null job name leaves the text as it was instead of clearing it; the system
		// configuration below follows the same rule.
		if (task.getJobName() != null) {
			jobName.setVariable(task.getJobName());
		}
		if (task.getSystemConfiguration() != null) {
			systemConfiguration.setVariable(task.getSystemConfiguration());
		}
		// Lists every configuration and then selects the ones the transfer object marks as
		// selected.
		configuration.setContent(taskTransferObj.getConfigurations().getAllObjects(), true);
		configuration.setCurrentSelection(taskTransferObj.getConfigurations().filterSelectedObjects());
		final Set<ObjGlobalVarBobjDi> copies = new HashSet<>();
		// Each variable is recorded by uuid and copied with the same uuid, which is how fillObject
		// finds it again. A later refresh overwrites entries of the same uuid.
		for (final ObjGlobalVarBobj31Ds variable : taskTransferObj.getGlobalVariables()) {
			globalVariables.put(variable.getUuid(), variable);
			final ObjGlobalVarBobjDi copy = new ObjGlobalVarBobjDi(variable.getName(), variable.getValue());
			copy.setUuid(variable.getUuid());
			copies.add(copy);
		}
		// The table is given the copies, so edits in it never touch the task's variables until
		// fillObject runs.
		tableViewer.setContent(copies, true);
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		final List<Widget> list = new ArrayList<>();
		list.add(jobName);
		list.add(systemConfiguration);
		list.add(configuration);
		list.add(tableViewer);
		return list;
	}

	@SuppressWarnings("unchecked")
	public void fillObject(final IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		Assert.isNotNull(model);
		// Any other transfer object type is refused with a runtime exception before anything is
		// written.
		if (!(model instanceof TaskBobj31DsTransferObj)) {
			throw new AgileRuntimeException("Not the good class");
		}
		final TaskBobj31DsTransferObj taskTransferObj = (TaskBobj31DsTransferObj) model;
		final ObjTaskDefinition<TaskBobj31Ds> task = taskTransferObj.getObject();
		// The combo's selection goes back into the transfer object's configuration list; the save
		// resolves the task's configuration from there.
		taskTransferObj.getConfigurations().updateSelection(configuration.getCurrentSelection());
		task.getTaskImplementation().setJobName(jobName.getVariable());
		task.getTaskImplementation().setSystemConfiguration(systemConfiguration.getVariable());
		// Each row goes back to the task's variable of its uuid (a new one for an added row), so that
		// the save updates, removes and adds the stored variables.
		final Set<ObjGlobalVarBobj31Ds> variables = new HashSet<>();
		for (final ObjGlobalVarBobjDi copy : tableViewer.getContent()) {
			// Example: with the map holding A, rows A and B give A's original object with the
			// row's name and value plus a new variable for B. A stored variable with no row is
			// left out of the set.
			final ObjGlobalVarBobj31Ds variable = globalVariables.computeIfAbsent(copy.getUuid(), uuid -> new ObjGlobalVarBobj31Ds());
			variable.setUuid(copy.getUuid());
			variable.setName(copy.getName());
			variable.setValue(copy.getValue());
			variables.add(variable);
		}
		// Replaces the whole set, so the save sees exactly the table's rows.
		taskTransferObj.setGlobalVariables(variables);
	}

	@Override
	public boolean isDisposed() {
		// True only once all four widgets are disposed; one live widget makes it false.
		return jobName.isDisposed() && systemConfiguration.isDisposed() && configuration.isDisposed() && tableViewer.isDisposed();
	}

	@Override
	public void dispose() {
		jobName.dispose();
		systemConfiguration.dispose();
		configuration.dispose();
		tableViewer.dispose();
	}

	@Override
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		// Only the table and the combo get the listener; the two texts are given none here.
		tableViewer.addPropertyChangeListener(listener);
		configuration.addPropertyChangeListener(listener);
	}
}
