/*
 * Builds the editor sections for a Business Objects XI 3.1 report task. The sections are a
 * configuration combo, a report path with a server-backed picker, instance-format radio buttons,
 * export path fields and a prompt table. getEntityBuilders runs first: it records the transfer
 * object and returns rows whose widgets are created only when the section framework calls
 * buildContent and buildMargin. refreshWidgetContent then copies the task's stored values into
 * those widgets, and fillObject copies them back into the task. The radio buttons and export
 * fields are rebuilt whenever the format changes, with currentFormat deciding which export fields
 * appear, while a server session is opened around each path pick or prompt fetch.
 */
package com.zendenia.bobjxi31.ui.editor.builders;

import com.zendenia.bobjxi31.BobjXi31Util;
import com.zendenia.bobjxi31.Boxi31Context;
import com.zendenia.bobjxi31.app.AppBobjXi31;
import com.zendenia.bobjxi31.bo.ObjPromptBobjXi31;
import com.zendenia.bobjxi31.bo.ObjPromptValueBobjXi31;
import com.zendenia.bobjxi31.bo.PromptWrapper;
import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.enumeration.EnmBobjXi31Format;
import com.zendenia.bobjxi31.exceptions.BobjXi31Exception;
import com.zendenia.bobjxi31.exceptions.BobjXi31ServerException;
import com.zendenia.bobjxi31.processor.BoxiServer;
import com.zendenia.bobjxi31.ui.editor.widget.custom.BobjXi31PathSelectorDialog;
import com.zendenia.bobjxi31.ui.editor.widget.custom.PromptSelectorWithDialog;
import com.zendenia.bobjxi31.ui.editor.widget.custom.PromptValueWrapper;
import com.zendenia.bobjxi31.ui.internal.transferobj.TaskBobjXi31TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.IVariableProtected;
import com.zendenia.core.variable.Variable;
import com.zendenia.core.variable.VariableProtected;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.AbstractVariableText;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.editor.widget.custom.VariableProtectedText;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;
import com.zendenia.util.DataEncrypter;
import com.zendenia.util.VariableUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class BobjXi31ReportBuilder extends SectionBuilder{
	/**
	 * Row spacing of the export margin grid, which holds the buttons that each export path field
	 * creates beside it.
	 */
	private static final int EXPORT_MARGIN_VERTICAL_SPACING = 6;
	/**
	 * Open server session, or null when none has been opened or the last open failed; shared by
	 * the path picker and the prompt fetch.
	 */
	private Boxi31Context serverWrapper;
	private BaseComboViewer configuration;
	private VariableText path;
	private boolean showMessages = true;
	
	/**
	 * One radio button per schedule format allowed for the task's format on the server; emptied
	 * and refilled on each instance-section rebuild.
	 */
	private Map<EnmBobjXi31Format, Button> scheduleButtons = new HashMap<EnmBobjXi31Format, Button>();
	/**
	 * One path field per export format allowed for currentFormat; PDF maps to a
	 * VariableProtectedText and every other format to a VariableText.
	 */
	private Map<EnmBobjXi31Format, AbstractVariableText> exportText = new HashMap<EnmBobjXi31Format, AbstractVariableText>();
	/**
	 * Captured from the instance section's buildContent; both dynamic refresh methods reuse it, so
	 * they need that section to be built first.
	 */
	private FormToolkit toolkit;
	private Composite dynamicComposite;
	private Composite exportComposite;
	private Composite exportMarginComposite;
	private VariableText instanceName;
	private PromptSelectorWithDialog promptSelector;
	/**
	 * Widgets clearComposite keeps; the instance name field shares dynamicComposite with the radio
	 * buttons and must outlive their rebuild.
	 */
	private List<Widget> cleanupExclude = new ArrayList<Widget>();
	private IBaseTransferObj transferObject;
	/**
	 * Format whose export fields are shown; DESKI until a task is loaded or another format is
	 * picked.
	 */
	private EnmBobjXi31Format currentFormat = EnmBobjXi31Format.DESKI;
	
	/**
	 * Sends structure changes such as "Refresh Prompts" to the prompt selector, which
	 * addPropertyChangeListener registers here.
	 */
	private final transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	/**
	 * Returns five sections in order: configuration, path, instance name and format, export
	 * formats, prompts. Several buildMargin methods use the widget their buildContent made, so
	 * each row relies on content being built before its margin.
	 */
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		
		// Kept for the path picker listener and refreshFormatSections, which both cast it to
		// TaskBobjXi31TransferObj.
		this.transferObject = transferObject;
		
		builders.add(new IEntityBuilder(){
			public String getTitle() {return "Configuration *";}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow(){
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}
					
					public void buildContent(Composite body, FormToolkit toolkit) {
						configuration = new BaseComboViewer(body, SWT.NONE);
						configuration.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
						toolkit.adapt(configuration);						
					}
				});
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder(){
			public String getTitle() {return "Path *";}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow(){
					public void buildMargin(Composite body, FormToolkit toolkit) {
						// path must already exist here, created by buildContent of this row.
						path.createButtons(toolkit, body);
					}
					
					public void buildContent(Composite body, FormToolkit toolkit) {
						path = new VariableText(body, SWT.NONE);
						path.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
						
						final Button selectPathButton = toolkit.createButton(body, "Select", SWT.NONE);
						selectPathButton.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false));
						
						selectPathButton.addSelectionListener(new SelectionAdapter(){
							// The shell is read once when the listener is made; it gets the wait
							// cursor and parents the dialog.
							Shell shell;
							{
								shell = selectPathButton.getShell();
							}
							
							public void widgetSelected(SelectionEvent e) {
								String filename = null;
								com.zendenia.bobjxi31.enumeration.EnmBobjXi31Format format = null;
								
								// The picker lists the server's info store, so a configuration
								// with credentials must be chosen first.
								Object configSelection = getConfiguration().getCurrentSelection();
								if (configSelection == null){
									Util.showMessage("A Configuration should be selected before this operation");
									return;
								}
								Cursor cursorDefault = selectPathButton.getDisplay().getSystemCursor(SWT.DEFAULT);
								Cursor cursorWait = selectPathButton.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
								ObjConfigurationBobjXi31 selectedConfig = (ObjConfigurationBobjXi31)configSelection;
								// The wait cursor covers only the session opening and is restored
								// whether it succeeds or fails.
								shell.setCursor(cursorWait);
								openSessionOnServer(selectedConfig);
								// openSessionOnServer shows its own error and leaves serverWrapper
								// null when the open fails.
								if (getServerWrapper() == null){
									shell.setCursor(cursorDefault);
									return;
								}
								shell.setCursor(cursorDefault);
								
								BobjXi31PathSelectorDialog dialog = new BobjXi31PathSelectorDialog(shell, getServerWrapper().getInfoStore());
								dialog.setBusinessLogic(AppBobjXi31.getBusinessLogicBobjXi31());
								// On OK the report's format becomes both the task's format on the
								// server and its schedule format, and currentFormat follows so the
								// rebuilt radio buttons preselect it.
								if(dialog.open() == IDialogConstants.OK_ID){
									filename = dialog.getSelectedPath();
									format = dialog.getFormatOnBobj();
									TaskBobjXi31TransferObj transfer = (TaskBobjXi31TransferObj) transferObject;
									ObjTaskDefinition<TaskBobjXi31> objTaskDefinition = transfer.getObject();
									TaskBobjXi31 task = objTaskDefinition.getTaskImplementation();
									task.setFormatOnBobj(format);
									task.setScheduleFormat(format);
									currentFormat = format;
								}
								
								// A cancelled dialog leaves filename null, so the widgets stay as
								// they were, but the session below is still closed.
								if (filename != null) {
									path.setVariable(VariableUtil.createVariable(filename));
									// The prompt selector, registered as a listener, can reload
									// prompts for the new path.
									fireStructureChange("Refresh Prompts", null);
									// Rebuilds the radio buttons and export fields for the new
									// format, then enableAfterLoad applies the enable rules of the
									// selected button.
									refreshFormatSections();
									enableAfterLoad(transferObject);
								}
								closeSessionOnServer();
							}
						});
					}
				});
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder(){
			public String getTitle() {return "Instance Name\nand Format";}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow(){
					
					public void buildMargin(Composite body, FormToolkit toolkit) {
						instanceName.createButtons(toolkit, body);
					}
					
					public void buildContent(Composite body, FormToolkit toolkit2) {
						toolkit = toolkit2;
						// Holds the instance name field first, then the schedule radio buttons
						// added by each rebuild.
						dynamicComposite = toolkit.createComposite(body, SWT.NONE);
					    dynamicComposite.setRedraw(true);
					    dynamicComposite.setLayout(new GridLayout());
					    dynamicComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				
						// Listed in cleanupExclude so clearing dynamicComposite for new radio
						// buttons keeps this field.
						instanceName = new VariableText(dynamicComposite, SWT.NONE, 0, 1, SWT.NONE);
						instanceName.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
						cleanupExclude.add(instanceName);
					}
				});
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder(){
			public String getTitle() {return "Export Instance\nFormat";}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow(){
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
						// Column beside the export fields; each field places its buttons here
						// through createButtons.
						exportMarginComposite = toolkit.createComposite(body, SWT.NONE);
				    	exportMarginComposite.setRedraw(true);
				    	GridLayout layout = new GridLayout();
				    	layout.verticalSpacing = EXPORT_MARGIN_VERTICAL_SPACING;
						exportMarginComposite.setLayout(layout);
						exportMarginComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						exportComposite = toolkit.createComposite(body, SWT.NONE);
				    	exportComposite.setRedraw(true);
						// Two columns per export format: a label, then its path field.
						exportComposite.setLayout(new GridLayout(2, false));
						exportComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					}		
				});
				
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Prompts";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
						// Relies on buildContent having created promptSelector already.
						promptSelector.addButtons(toolkit, body);
					}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						promptSelector = new PromptSelectorWithDialog(body, SWT.NONE, transferObject, BobjXi31ReportBuilder.this);
						promptSelector.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
						toolkit.adapt(promptSelector);
					}
				});

				return rows;
			}
		});
		
		return builders;
	}

	/**
	 * Loads a task into the widgets, so every section must already be built. Instance name, path,
	 * configuration and prompts are set first; currentFormat is then taken from the task before
	 * the format sections are rebuilt.
	 */
	public void refreshWidgetContent(IBaseTransferObj theObject){
		com.zendenia.util.Assert.isNotNull(theObject);
		
		TaskBobjXi31TransferObj taskBobjXi31TransferObj = (TaskBobjXi31TransferObj)theObject;
		ObjTaskDefinition<TaskBobjXi31> taskDefinition = taskBobjXi31TransferObj.getObject();
		TaskBobjXi31 taskBobjXi31 = taskDefinition.getTaskImplementation();
		
		instanceName.setAgileEntity(taskDefinition);
		instanceName.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		// Cleared first, so a null or empty stored name leaves the field empty.
		instanceName.setVariable(VariableUtil.createVariable(""));
		
		IVariable localInstanceName = taskBobjXi31.getInstanceName(); 
		if (!VariableUtil.isEmptyOrNull(localInstanceName)) {   
			instanceName.setVariable(localInstanceName);
		}
		
		if (taskBobjXi31.getPath() != null)
			path.setVariable(taskBobjXi31.getPath());
		else
			path.setVariable(VariableUtil.createVariable(""));

		// Lists every configuration, then restores the selection the transfer object reports as
		// selected.
		configuration.setContent(taskBobjXi31TransferObj.getConfigurations().getAllObjects(), true);
		configuration.setCurrentSelection(taskBobjXi31TransferObj.getConfigurations().filterSelectedObjects());

		path.setAgileEntity(taskDefinition);
		// The stored prompts are shown, compared with the report's (which needs the server).
		if (!taskBobjXi31TransferObj.getPromptWrappers().isEmpty()) {
			promptSelector.setContentWithPromptWrappers(taskBobjXi31TransferObj.getPromptWrappers());
		} else {
			promptSelector.clearContent();
		}

		// Set before the rebuild so the matching radio button starts selected and the export
		// fields follow the stored schedule format.
		currentFormat = taskBobjXi31.getScheduleFormat();
		refreshDynamicInstanceWidgets(taskDefinition);
		refreshDynamicExportWidgets(taskDefinition);
		// Enables or disables export fields according to the radio button now selected.
		enableAfterLoad(theObject);
	}
	
	/**
	 * Recreates one radio button per schedule format allowed for the task's format on the server.
	 */
	private void refreshDynamicInstanceWidgets(final ObjTaskDefinition<TaskBobjXi31> taskDefinition){
		scheduleButtons.clear();
		// Disposes the previous buttons while cleanupExclude keeps the instance name field.
		clearComposite(dynamicComposite);
		TaskBobjXi31 taskBobjXi31 = taskDefinition.getTaskImplementation();
		try {
			// A button starts selected only if it equals currentFormat, the task's schedule format
			// once loaded, kept across refreshes. If currentFormat is not allowed here, no button is
			// selected. On a validation failure only the buttons made so far remain.
			for(final EnmBobjXi31Format instanceFormat : EnmBobjXi31Format.getAllowedSchedule(taskBobjXi31.getFormatOnBobj())) {
				Button formatButton = toolkit.createButton(dynamicComposite, instanceFormat.getName(), SWT.RADIO);
				// Picking a format makes it current and rebuilds the export fields for it.
				formatButton.addSelectionListener(new SelectionAdapter(){					
					public void widgetSelected(SelectionEvent e) {
						currentFormat = instanceFormat;
						selected(instanceFormat, EnmBobjXi31Format.isOriginal(instanceFormat));
						refreshDynamicExportWidgets(taskDefinition);
					}
				});	
				formatButton.setLayoutData(new GridData());
				if (instanceFormat.equals(currentFormat)) {
					formatButton.setSelection(true);
				}
				scheduleButtons.put(instanceFormat, formatButton);
			}
		} catch (AgileValidationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Recreates a label and path field per export format allowed for currentFormat. For example,
	 * two allowed formats give exportComposite four children and exportText two entries, with each
	 * field's buttons in the margin column.
	 */
	private void refreshDynamicExportWidgets(ObjTaskDefinition<TaskBobjXi31> taskDefinition){
		exportText.clear();
		clearComposite(exportComposite);
		clearComposite(exportMarginComposite);
		TaskBobjXi31 taskBobjXi31 = taskDefinition.getTaskImplementation();

		for(EnmBobjXi31Format allowedExportFormat : EnmBobjXi31Format.getAllowedExport(currentFormat)) {
			toolkit.createLabel(exportComposite, allowedExportFormat.getName()+" path:", SWT.NONE);
			// The PDF path is held as a protected variable on the task; other formats come from
			// its export format map.
			if (EnmBobjXi31Format.PDF.equals(allowedExportFormat)){
				VariableProtectedText text = new VariableProtectedText(exportComposite, SWT.NONE, 0, 1, SWT.NONE);
				text.setAgileEntity(taskDefinition);
				text.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
				text.createButtons(toolkit, exportMarginComposite);
				try {
					// Starts from an empty protected variable; a non-empty stored PDF path
					// replaces it, and a checked AgileException is rethrown unchecked.
					text.setVariable(VariableUtil.createVariableProtected("",null));
				} catch (AgileException e) {
					throw new AgileRuntimeException(e);
				}
				
				IVariableProtected localOutputPdfVariable = taskBobjXi31.getPdfPath();
				if(!VariableUtil.isEmptyOrNull(localOutputPdfVariable)){
					text.setVariable(taskBobjXi31.getPdfPath());
				}
				exportText.put(allowedExportFormat, text);
			} else {
				VariableText text = new VariableText(exportComposite, SWT.NONE, 0, 1, SWT.NONE);
				text.setAgileEntity(taskDefinition);
				text.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
				text.createButtons(toolkit, exportMarginComposite);
				// Starts empty; a non-empty stored path for this format replaces it.
				text.setVariable(VariableUtil.createVariable(""));
				IVariable localOutputVariable = taskBobjXi31.getExportFormatMap().get(allowedExportFormat);
				if(!VariableUtil.isEmptyOrNull(localOutputVariable)){
					text.setVariable(localOutputVariable);
				}
				exportText.put(allowedExportFormat, text);
			}
		}
		
		// Both composites had their children replaced, so they are laid out again before the
		// section reflows.
		exportComposite.layout();
		exportMarginComposite.layout();
		reflow(dynamicComposite);
	}
	
	/**
	 * Built anew on each call, so it holds the radio buttons and export fields from the latest
	 * rebuild.
	 */
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();
		
		list.add(instanceName);
		list.addAll(scheduleButtons.values());
		list.addAll(exportText.values());
		list.add(path);
		list.add(configuration);
		list.add(promptSelector);
		return list;
	}
	
	protected List<Widget> getDynamicListOfWidgets() {
		return getListOfWidgets();
	}

	/**
	 * Writes widget values back into the task. Only a TaskBobjXi31TransferObj is accepted; any
	 * other model throws before anything is written.
	 */
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		com.zendenia.util.Assert.isNotNull(model);
		if (!(model instanceof TaskBobjXi31TransferObj)){
			throw new AgileRuntimeException("Not the good class");
		}

		TaskBobjXi31TransferObj taskBobjXi31TransferObj = (TaskBobjXi31TransferObj)model;
		ObjTaskDefinition<TaskBobjXi31> task = taskBobjXi31TransferObj.getObject();
		task.getTaskImplementation().setInstanceName(getInstanceNameVariable());
		// With radio buttons at most one is selected; if none is, the task keeps its earlier
		// schedule format.
		for(EnmBobjXi31Format format : getScheduleButtons().keySet()) {
			boolean scheduleSelection = getScheduleButtons().get(format).getSelection();
			if (scheduleSelection) {
				task.getTaskImplementation().setScheduleFormat(format);
			}
		}

		taskBobjXi31TransferObj.getConfigurations().updateSelection(getConfiguration().getCurrentSelection());
		task.getTaskImplementation().setPath(getPathVariable());
		
		// Only formats whose field is currently shown are written; paths of formats not allowed
		// for currentFormat keep their stored values.
		for(EnmBobjXi31Format format : getExportText().keySet()) {
			if (EnmBobjXi31Format.PDF.equals(format)){
				IVariableProtected pdfPath = new VariableProtected();
				// An empty protected variable comes back when the PDF field is disposed.
				pdfPath = getPdfOutputVariable();
				task.getTaskImplementation().setPdfPath(pdfPath);
			} else {
				IVariable path = new Variable();
				path = getOutputVariable(format);
				task.getTaskImplementation().setPath(format, path);
			}
		}

		// The prompts of the table are stored anew, with their selected values.
		List<PromptValueWrapper> promptWrappers = new ArrayList<PromptValueWrapper>();
		// Each table row becomes a new prompt named like its wrapper, in the task's repository,
		// with one value object per selected value.
		for (PromptWrapper wrapper : promptSelector.getContent()) {
			// LinkedHashSet keeps the selection order and drops values that are equal under
			// ObjPromptValueBobjXi31's equals.
			Set<ObjPromptValueBobjXi31> values = new LinkedHashSet<ObjPromptValueBobjXi31>();
			for (IVariable selected : wrapper.getSelectedValues()) {
				ObjPromptValueBobjXi31 value = new ObjPromptValueBobjXi31();
				value.setRepository(task.getRepository());
				value.setPromptValue(VariableUtil.createVariable(selected.getValue()));
				values.add(value);
			}
			ObjPromptBobjXi31 prompt = new ObjPromptBobjXi31(wrapper.getName());
			prompt.setRepository(task.getRepository());
			promptWrappers.add(new PromptValueWrapper(prompt, values));
		}
		taskBobjXi31TransferObj.setPromptWrappers(promptWrappers);
	}
	
	/**
	 * Enables every export field still alive; disposed fields are skipped.
	 */
	public void setEnabledAll() {
		for(EnmBobjXi31Format format : exportText.keySet()) {
			AbstractVariableText text = exportText.get(format);
			if (text.isDisposed()) {
				continue;
			}
			text.setEnabled(true);
		}
	}
	
	/**
	 * Only enabledFormat's field stays enabled. For example, with fields for PDF and one other
	 * format and PDF chosen, the other field loses its text and is disabled.
	 */
	public void setEnabledOnlyThis(EnmBobjXi31Format enabledFormat) {
		for(EnmBobjXi31Format format : exportText.keySet()) {
			AbstractVariableText text = exportText.get(format);
			if (text.isDisposed()) {
				continue;
			}
			if (format.equals(enabledFormat)) {
				text.setEnabled(true);
			} else {
				text.clearText();
				text.setEnabled(false);
			}
		}
	}

	public Map<EnmBobjXi31Format, Button> getScheduleButtons() {
		return scheduleButtons;
	}

	public IVariable getInstanceNameVariable(){
		return instanceName.getVariable();
	}
	
	public VariableText getInstanceNameVariableText(){
		return instanceName;
	}
	
	public IVariable getPathVariable(){
		return path.getVariable();
	}
	
	public VariableText getPathBox(){
		return path;
	}
	
	public BaseComboViewer getConfiguration(){
		return configuration;
	}
	
	public boolean isShowMessages() {
		return showMessages;
	}

	public void setShowMessages(boolean showMessages) {
		this.showMessages = showMessages;
	}

	public Map<EnmBobjXi31Format, AbstractVariableText> getExportText() {
		return exportText;
	}

	/**
	 * The cast holds because refreshDynamicExportWidgets always puts a VariableProtectedText under
	 * PDF. A disposed field yields an empty protected variable, and AgileException is rethrown
	 * unchecked.
	 */
	public IVariableProtected getPdfOutputVariable() {
		VariableProtectedText text = (VariableProtectedText)exportText.get(EnmBobjXi31Format.PDF);
		try {
			if (text.isDisposed()) {
				return VariableUtil.createVariableProtected("", null);
			}
			return text.getVariable();
		} catch (AgileException e) {
			throw new AgileRuntimeException(e);
		}
	}
	
	/**
	 * A disposed field yields an empty variable instead of reading the widget.
	 */
	public IVariable getOutputVariable(EnmBobjXi31Format format) {
		AbstractVariableText text = exportText.get(format);
		if (text.isDisposed()) {
			return VariableUtil.createVariable("");
		}
		try {
			return text.getVariable();
		} catch (AgileException e) {
			throw new AgileRuntimeException(e);
		}
	}

	/**
	 * True only when every schedule button, export field, the instance name, the path and the
	 * configuration widget are all disposed; the first live one ends the check.
	 */
	public boolean isDisposed() {
		for(Button button : scheduleButtons.values()) {
			if (!button.isDisposed()) {
				return false;
			}
		}
		for (AbstractVariableText text : exportText.values()) {
			if (!text.isDisposed()) {
				return false;
			}
		}
		
		if (!instanceName.isDisposed() || !path.isDisposed() || !configuration.isDisposed()) {
			return false;
		}
		
		return true;
	}

	/**
	 * Disposes the same widgets that isDisposed checks.
	 */
	public void dispose() {
		for(Button button : scheduleButtons.values()) {
			button.dispose();
		}
		for (AbstractVariableText text : exportText.values()) {
			text.dispose();
		}
		instanceName.dispose();
		path.dispose();
		configuration.dispose();
	}

	/**
	 * SWT's getChildren returns a new array, so disposing children during the loop does not
	 * disturb it.
	 */
	private void clearComposite(Composite compositeToClear) {
		for (Control element : compositeToClear.getChildren()){
			if (!cleanupExclude.contains(element)){
				element.dispose();
			}
		}
	}

	/**
	 * An original format enables every export field; any other format enables only its own field.
	 */
	private void selected(EnmBobjXi31Format formatSelected, boolean isOriginal){
		if (isOriginal){
			setEnabledAll();
		} else {
			setEnabledOnlyThis(formatSelected);
		}
	}
	
	/**
	 * Finds the selected radio button among the allowed schedule formats and applies its enable
	 * rule; with none selected, nothing changes.
	 */
	private void enableAfterLoad(IBaseTransferObj theObject){
		TaskBobjXi31TransferObj taskBobjXi31TransferObj = (TaskBobjXi31TransferObj)theObject;
		ObjTaskDefinition<TaskBobjXi31> taskDefinition = taskBobjXi31TransferObj.getObject();
		TaskBobjXi31 taskBobjXi31 = taskDefinition.getTaskImplementation();

		try {
			for(final EnmBobjXi31Format instanceFormat : EnmBobjXi31Format.getAllowedSchedule(taskBobjXi31.getFormatOnBobj())) {
				if (getScheduleButtons().get(instanceFormat).getSelection()) {
					selected(instanceFormat, EnmBobjXi31Format.isOriginal(instanceFormat));
				}
			}
		} catch (AgileValidationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Registers the prompt selector as a listener of this builder, then hands l and the modify
	 * listener to the selector.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
        listeners.addPropertyChangeListener(promptSelector);		
        promptSelector.addPropertyChangeListener(l);
		promptSelector.addModifyListener(modifyListener);
	}
	
	/**
	 * The old value is null, so PropertyChangeSupport fires even when child is null too.
	 */
	public void fireStructureChange(String prop, Object child){
		listeners.firePropertyChange(prop, null, child);
	}

	/**
	 * An existing session is reused; otherwise one opens with the configuration's user name,
	 * decrypted password and CMS name.
	 */
	public void openSessionOnServer(ObjConfigurationBobjXi31 selectedConfig) {
		if (serverWrapper != null && serverWrapper.getSession() != null)
			return;
		
		try {
			serverWrapper = BoxiServer.openSessionWithWrapper(
					selectedConfig.getUsername(), DataEncrypter.getInstance().decryptString(selectedConfig.getPassword()), selectedConfig.getCmsName());
		} catch (AgileException e) {
			try {
				Util.showErrorWithException("Error: ", "Error opening SAP Business Objects XI 31 session", e, true);
				BoxiServer.closeSessionWithWrapper(serverWrapper);
			} catch (BobjXi31ServerException e1) {
			}
			// a session closed before stays no session
			serverWrapper = null;
		}
	}
	
	/**
	 * Does nothing without an open session; a close failure is shown as the server being
	 * unavailable.
	 */
	public void closeSessionOnServer() {
		if (serverWrapper == null || serverWrapper.getSession() == null)
			return;
		
		try {
			BoxiServer.closeSessionWithWrapper(serverWrapper);
		} catch (BobjXi31ServerException e1) {
			Util.showErrorWithException("Error: ", "Business Objects server unavailable;\nPrompts are unavailable. Server may be down.", e1, true);
		}
	}
	
	/**
	 * Rebuilds both format sections from the transfer object stored by getEntityBuilders.
	 */
	private void refreshFormatSections(){
		ObjTaskDefinition<TaskBobjXi31> taskDefinition = ((TaskBobjXi31TransferObj)transferObject).getObject();
		refreshDynamicInstanceWidgets(taskDefinition);
		refreshDynamicExportWidgets(taskDefinition);
	}
	
	public Boxi31Context getServerWrapper(){
		return serverWrapper;
	}
	
	/**
	 * Fetches the prompts of the report at the current path. Each failure shows a message and
	 * returns what was gathered, which is empty unless the prompts were already added.
	 */
	public List<PromptWrapper> getPromptsFromBoxi(){
		List<PromptWrapper> promptWrappers = new ArrayList<PromptWrapper>();
		Object configSelection = getConfiguration().getCurrentSelection();
		if (configSelection == null || !(configSelection instanceof ObjConfigurationBobjXi31)){
			Util.showErrorMessage("A configuration must be selected before this operation can be completed.");
			return promptWrappers;
		}
		
		String pathSelection = null;
		try {
			// The path field may hold a variable; evaluate resolves it to the text sent to the
			// server.
			pathSelection = getPathBox().evaluate();
		} catch (AgileException e1) {
			Util.showErrorMessage(e1.getLocalizedMessage());
			return promptWrappers;
		}
		
		// A blank or whitespace-only path is rejected before any session opens.
		if (pathSelection == null || pathSelection.trim().equals("")){
			Util.showErrorMessage("A Path should be selected before this operation");
			return promptWrappers;
		}
		
		Shell shell = promptSelector.getShell();
		Cursor cursorDefault = promptSelector.getDisplay().getSystemCursor(SWT.DEFAULT);
		Cursor cursorWait = promptSelector.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
		shell.setCursor(cursorWait);
		ObjConfigurationBobjXi31 selectedConfig = (ObjConfigurationBobjXi31)configSelection;
		openSessionOnServer(selectedConfig);
		if (serverWrapper == null){
			shell.setCursor(cursorDefault);
			return promptWrappers;
		}
		
		// The finally block restores the cursor and closes the session on success and after either
		// caught error.
		try {
			promptWrappers.addAll(BobjXi31Util.getPromptsFromBoxi(serverWrapper, pathSelection));
			// Default values are preselected on the wrappers that are returned.
			promptSelector.selectDefaultValues(promptWrappers);
		} catch (BobjXi31Exception e) {
			Util.showErrorWithException("Error: ", "Error while getting prompts", e, true);
			return promptWrappers;
		} catch (AgileRuntimeException e) {
			Util.showErrorWithException("Error: ", "Error while getting prompts", e, true);
			return promptWrappers;
		} finally{
			shell.setCursor(cursorDefault);
			closeSessionOnServer();
		}
		
		return promptWrappers;
	}
}
