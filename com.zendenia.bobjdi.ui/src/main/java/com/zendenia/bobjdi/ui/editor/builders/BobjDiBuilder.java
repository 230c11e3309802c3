/*
 * Builds an editor section with four titled rows (a configuration combo, job name and system
 * configuration variable fields, and a global variables table), fills them from a task transfer
 * object and writes user edits back into it. getEntityBuilders only returns row factories. The
 * widget fields are assigned when the framework calls each row's buildContent, so every other
 * method here assumes the rows have already been built. In the job name, system config and global
 * variables rows, buildMargin calls methods on the field that buildContent creates, so
 * buildContent must run first. refreshWidgetContent copies task values into the widgets, and
 * fillObject copies widget values back into the same kind of transfer object.
 */
package com.zendenia.bobjdi.ui.editor.builders;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.ui.editor.widget.GlobalVariablesTableViewer;
import com.zendenia.bobjdi.ui.internal.transferobj.TaskBobjDiTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class BobjDiBuilder extends SectionBuilder {

	private BaseComboViewer configuration;
	private VariableText jobName;
	private VariableText systemConfiguration;
	private GlobalVariablesTableViewer tableViewer;
	/**
	 * Defaults to true. In this class it is read and written only through isShowMessages and
	 * setShowMessages.
	 */
	private boolean showMessages = true;

	@Override
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
		// Builders are added in the order configuration, job name, system config, global
		// variables, and each one returns exactly one row.
		final List<IEntityBuilder> builders = new ArrayList<>();
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Configuration *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<>();
				rows.add(new IEntityBuilderRow(){
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
					}
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						configuration = new BaseComboViewer(body, SWT.NONE);
						configuration.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
						// Only the combo is passed to toolkit.adapt, so only it takes on the form
						// toolkit's look; the VariableText rows skip this step.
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
				rows.add(new IEntityBuilderRow(){
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						// jobName is only assigned in buildContent, so if the margin is built
						// before the content, this line throws a NullPointerException.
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
				rows.add(new IEntityBuilderRow(){
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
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
				rows.add(new IEntityBuilderRow(){
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						tableViewer.addButtons(toolkit, body);
					}
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						// The table receives the transfer object when it is created. The other
						// widgets get their data only later, in refreshWidgetContent.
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
		// The cast throws ClassCastException for any other transfer object type, whereas
		// fillObject checks the type explicitly.
		final TaskBobjDiTransferObj taskTransferObj = (TaskBobjDiTransferObj) transferObject;
		final TaskBobjDi task = (TaskBobjDi)((ObjTaskDefinition)taskTransferObj.getObject()).getTaskImplementation();
		// A null job name leaves whatever the field already shows instead of clearing it; the same
		// holds for system configuration below.
		if (task.getJobName()!=null){
			jobName.setVariable(task.getJobName());
		}
		if (task.getSystemConfiguration()!=null){
			systemConfiguration.setVariable(task.getSystemConfiguration());
		}
		configuration.setContent(taskTransferObj.getConfigurations().getAllObjects(), true);
		// The selection is applied after the full item list has been set, so the selected objects
		// are already among the combo's items.
		configuration.setCurrentSelection(taskTransferObj.getConfigurations().filterSelectedObjects());
		tableViewer.setContent(taskTransferObj.getGlobalVariables(), true);
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		// Any entry is null if its row has not been built yet.
		final List<Widget> list = new ArrayList<>();
		list.add(jobName);
		list.add(systemConfiguration);
		list.add(configuration);
		list.add(tableViewer);
		return list;
	}

	public void fillObject(final IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		Assert.isNotNull(model);
		// A wrong model type raises the unchecked AgileRuntimeException, not the declared
		// AgileException.
		if (!(model instanceof TaskBobjDiTransferObj)) {
			throw new AgileRuntimeException("Not the good class");
		}
		final TaskBobjDiTransferObj taskBobjDiTransferObj = (TaskBobjDiTransferObj)model;

		final ObjTaskDefinition<TaskBobjDi> task = taskBobjDiTransferObj.getObject();
		// This local variable shadows the configuration field, so the combo is reached through its
		// getter.
		Object configuration = getConfiguration().getCurrentSelection();
		taskBobjDiTransferObj.getConfigurations().updateSelection(configuration);
		task.getTaskImplementation().setJobName(getJobName());
		task.getTaskImplementation().setSystemConfiguration(getSystemConfiguration());
		// The transfer object's global variables are replaced outright by the table's current
		// content.
		taskBobjDiTransferObj.setGlobalVariables(getTableViewer().getContent());
	}

	public IVariable getJobName() {
		return jobName.getVariable();
	}

	public IVariable getSystemConfiguration() {
		return systemConfiguration.getVariable();
	}

	public BaseComboViewer getConfiguration() {
		return configuration;
	}

	public GlobalVariablesTableViewer getTableViewer() {
		return tableViewer;
	}

	public boolean isShowMessages() {
		return showMessages;
		}

	public void setShowMessages(final boolean showMessages) {
		this.showMessages = showMessages;
	}
	
	@Override
	public boolean isDisposed(){
		// Returns true only when all four widgets are disposed; if even one is still alive, the
		// result is false.
		if (jobName.isDisposed()
				&& systemConfiguration.isDisposed()
				&& configuration.isDisposed() 
				&& tableViewer.isDisposed()){
			return true;
		}
		return false;
	}
	
	@Override
	public void dispose(){
		// Each field must be non-null, so calling dispose before the rows are built throws a
		// NullPointerException.
		jobName.dispose();
		systemConfiguration.dispose();
		configuration.dispose();
		tableViewer.dispose();
	}

	@Override
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		// Only the table and the combo forward property changes. Edits in the job name and system
		// config fields do not reach this listener.
		getTableViewer().addPropertyChangeListener(listener);
		getConfiguration().addPropertyChangeListener(listener);		
	}

}
