/*
 * Builds the editor sections for a SAP BusinessObjects XI 4.0 report task and moves data between
 * those widgets and a TaskBobjXi40TransferObj. getEntityBuilders creates five titled sections
 * whose rows create the widgets. refreshWidgetContent fills the widgets from the task, and
 * fillObject writes them back. The instance-format radio buttons and the export-path fields are
 * rebuilt whenever the document kind or the chosen instance format changes, and currentFormat
 * decides which export paths are offered. Work on the server, such as choosing a document path or
 * reading its prompts, opens a short-lived BoSession from the selected configuration and closes it
 * when the operation ends.
 */
package com.zendenia.bobjxi40.ui.editor.builders;

import com.zendenia.bobjxi40.BoSession;
import com.zendenia.bobjxi40.DocumentFinder;
import com.zendenia.bobjxi40.DocumentManager;
import com.zendenia.bobjxi40.app.AppBobjXi40;
import com.zendenia.bobjxi40.bo.SAPPrompt;
import com.zendenia.bobjxi40.bo.SAPPromptValue;
import com.zendenia.bobjxi40.bo.SAPPromptWrapper;
import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.enumeration.EnmReportFormat;
import com.zendenia.bobjxi40.exceptions.BobjXi40Exception;
import com.zendenia.bobjxi40.exceptions.BobjXi40ServerException;
import com.zendenia.bobjxi40.ui.editor.widget.custom.BobjXi40PathSelectorDialog;
import com.zendenia.bobjxi40.ui.editor.widget.custom.PromptSelectorWithDialog;
import com.zendenia.bobjxi40.ui.editor.widget.custom.PromptValueWrapper;
import com.zendenia.bobjxi40.ui.internal.transferobj.TaskBobjXi40TransferObj;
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

import org.eclipse.jface.dialogs.Dialog;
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

/**
 * The widget fields stay null until the rows from getEntityBuilders have been built, so
 * refreshWidgetContent, fillObject and the other accessors must only be called after the form
 * exists.
 */
public class BobjXi40ReportBuilder extends SectionBuilder {

	/**
	 * Open server session. It is non-null only between openSessionOnServer and
	 * closeSessionOnServer, and callers test it after opening to learn whether login succeeded.
	 */
	private BoSession boSession = null;
	private BaseComboViewer configuration;
	private VariableText path;
	private boolean showMessages = true;
	/**
	 * Radio buttons for the allowed instance formats, keyed by format. The map is cleared and
	 * refilled each time the instance-format section is rebuilt.
	 */
	private Map<EnmReportFormat, Button> scheduleButtons = new HashMap<EnmReportFormat, Button>();
	/**
	 * Export path fields keyed by export format. PDF maps to a VariableProtectedText and every
	 * other format to a VariableText. The map is rebuilt together with the export section.
	 */
	private Map<EnmReportFormat, AbstractVariableText> exportText = new HashMap<EnmReportFormat, AbstractVariableText>();
	private FormToolkit toolkit;
	private Composite dynamicComposite;
	private Composite exportComposite;
	private Composite exportMarginComposite;
	private VariableText instanceName;
	private PromptSelectorWithDialog promptSelector;
	/**
	 * Widgets that clearComposite must not dispose. It holds the instance name field, so
	 * rebuilding the radio buttons in the same composite keeps that field and its content.
	 */
	private List<Widget> cleanupExclude = new ArrayList<Widget>();
	private IBaseTransferObj transferObject;
	/**
	 * Instance format the form currently shows. It decides which radio button is selected and
	 * which export formats are offered. It is set from the task on refresh, from the path dialog
	 * and from each radio selection.
	 */
	private EnmReportFormat currentFormat = EnmReportFormat.WEBI;
    /**
     * Carries structure events such as "Refresh Prompts" to the prompt selector, which
     * addPropertyChangeListener registers here.
     */
    private final transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	/**
	 * Returns five sections in display order: configuration, path, instance name and format,
	 * export paths, and prompts. In the path, instance name and prompt rows, buildContent creates
	 * the widget that buildMargin then uses, so buildContent has to run first. The transfer object
	 * is kept for the path dialog and for refreshFormatSections.
	 */
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
		List<IEntityBuilder> entityBuilders = new ArrayList<IEntityBuilder>();
		this.transferObject = transferObject;
		entityBuilders.add(new IEntityBuilder() {
			public String getTitle() {
				return "Configuration *";
			}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> entityRows = new ArrayList<IEntityBuilderRow>();
				entityRows.add(new IEntityBuilderRow() {
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					public void buildContent(Composite body, FormToolkit toolkit) {
						configuration = new BaseComboViewer(body, SWT.NONE);
						GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
						configuration.setLayoutData(gridData);
						toolkit.adapt(configuration);
					}
				});

				return entityRows;
			}
		});
		entityBuilders.add(new IEntityBuilder() {
			public String getTitle() {
				return "Path *";
			}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> entityRows = new ArrayList<IEntityBuilderRow>();
				entityRows.add(new IEntityBuilderRow() {
					public void buildMargin(Composite body, FormToolkit toolkit) {
						path.createButtons(toolkit, body);
					}

					public void buildContent(Composite body, FormToolkit toolkit) {
						path = new VariableText(body, SWT.NONE);
						GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
						path.setLayoutData(gridData);

						Button selectPathButton = toolkit.createButton(body, "Select", SWT.NONE);
						selectPathButton.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false));
						selectPathButton.addSelectionListener(new SelectionAdapter() {
							// The shell is captured when the listener is created, and the wait
							// cursor and the path dialog both use it.
							Shell shell;

							{
								shell = selectPathButton.getShell();
							}

							public void widgetSelected(SelectionEvent e) {
								String filename = null;
								EnmReportFormat format = null;
								Object configSelection = getConfiguration().getCurrentSelection();

								// Without a configuration there are no credentials to log in with,
								// so no session is opened.
								if (configSelection == null) {
									Util.showMessage("A Configuration should be selected before this operation");
									return;
								}

								Cursor cursorDefault = selectPathButton.getDisplay().getSystemCursor(SWT.DEFAULT);
								Cursor cursorWait = selectPathButton.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
								ObjConfigurationBobjXi40 selectedConfig = (ObjConfigurationBobjXi40) configSelection;

								shell.setCursor(cursorWait);
								// A failed login leaves the session null after an error has been
								// shown. The cursor is reset and the operation stops there.
								openSessionOnServer(selectedConfig);
								if (getSession() == null) {
									shell.setCursor(cursorDefault);
									return;
								}
								shell.setCursor(cursorDefault);

								BobjXi40PathSelectorDialog dialog = new BobjXi40PathSelectorDialog(shell, getSession());
								dialog.setBusinessLogic(AppBobjXi40.getBusinessLogicBobjXi40());
								// On OK the chosen instance format also becomes the document kind,
								// and the document kind later decides which instance formats the
								// radio buttons offer.
								if (dialog.open() == Dialog.OK) {
									filename = dialog.getSelectedPath();
									format = dialog.getInstanceFormat();
									TaskBobjXi40TransferObj transfer = (TaskBobjXi40TransferObj) transferObject;
									TaskBobjXi40 task = transfer.getObject().getTaskImplementation();

									task.setInstanceFormat(format);
									task.setDocumentKind(format);
									currentFormat = format;
								}

								// Only a chosen path triggers the refresh. Prompt listeners are
								// told to reload, both format sections are rebuilt for the new
								// document kind, and the enable state is applied again. Cancelling
								// leaves the form as it was.
								if (filename != null) {
									path.setVariable(VariableUtil.createVariable(filename));
									fireStructureChange("Refresh Prompts", null);
									refreshFormatSections();
									enableAfterLoad(transferObject);
								}
								// Reached whether the dialog was accepted or cancelled, so each
								// path selection works in its own session.
								closeSessionOnServer();
							}
						});
					}
				});
				return entityRows;
			}
		});
		entityBuilders.add(new IEntityBuilder() {
			public String getTitle() {
				return "Instance Name\nand Format";
			}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> entityRows = new ArrayList<IEntityBuilderRow>();
				entityRows.add(new IEntityBuilderRow() {
					public void buildMargin(Composite body, FormToolkit toolkit) {
						instanceName.createButtons(toolkit, body);
					}

					public void buildContent(Composite body, FormToolkit toolkit) {
						// The toolkit is kept because the format buttons and export fields are
						// created later, outside any buildContent call.
						BobjXi40ReportBuilder.this.toolkit = toolkit;
						dynamicComposite = toolkit.createComposite(body, SWT.NONE);
						dynamicComposite.setRedraw(true);
						dynamicComposite.setLayout(new GridLayout());
						GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
						dynamicComposite.setLayoutData(gridData);

						// The instance name field sits in dynamicComposite, and the radio buttons
						// are later added below it as its siblings.
						instanceName = new VariableText(dynamicComposite, SWT.NONE,0,1,0);
						gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
						instanceName.setLayoutData(gridData);
						// keep the instance name field when the format buttons are rebuilt
						cleanupExclude.add(instanceName);
					}
				});

				return entityRows;
			}
		});
		entityBuilders.add(new IEntityBuilder() {
			public String getTitle() {
				return "Export Instance\nFormat";
			}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> entityRows = new ArrayList<IEntityBuilderRow>();
				entityRows.add(new IEntityBuilderRow() {
					public void buildMargin(Composite body, FormToolkit toolkit) {
						// Holds the variable buttons of each export field, so they sit in the
						// margin column beside the rows of the content column.
						exportMarginComposite = toolkit.createComposite(body, SWT.NONE);
						exportMarginComposite.setRedraw(true);
						GridLayout grid = new GridLayout();
						grid.verticalSpacing = 7;
						exportMarginComposite.setLayout(grid);
						GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
						exportMarginComposite.setLayoutData(gridData);
					}

					public void buildContent(Composite body, FormToolkit toolkit) {
						exportComposite = toolkit.createComposite(body, SWT.NONE);
						exportComposite.setRedraw(true);
						// Two columns, with one label and path field pair per allowed export
						// format.
						exportComposite.setLayout(new GridLayout(2, false));
						GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
						exportComposite.setLayoutData(gridData);
					}
				});

				return entityRows;
			}
		});

		entityBuilders.add(new IEntityBuilder() {
			public String getTitle() {
				return "Prompts";
			}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> entityRows = new ArrayList<IEntityBuilderRow>();
				entityRows.add(new IEntityBuilderRow() {
					public void buildMargin(Composite body, FormToolkit toolkit) {
						promptSelector.addButtons(toolkit, body);
					}

					public void buildContent(Composite body, FormToolkit toolkit) {
						promptSelector = new PromptSelectorWithDialog(body, SWT.NONE, transferObject, BobjXi40ReportBuilder.this);
						GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
						promptSelector.setLayoutData(gridData);
						toolkit.adapt(promptSelector);
					}
				});

				return entityRows;
			}
		});

		return entityBuilders;
	}

	/**
	 * Refreshes the entire form of the report task. This is called
	 * when the model is set.
	 * 
	 * @param transferObject
	 *            the task object to populate the form with.
	 */
	public void refreshWidgetContent(IBaseTransferObj transferObject) {
		Assert.isNotNull(transferObject);
		TaskBobjXi40TransferObj taskBobjTransferObj = (TaskBobjXi40TransferObj) transferObject;
		ObjTaskDefinition<TaskBobjXi40> taskBobj = taskBobjTransferObj.getObject();
		TaskBobjXi40 taskImplementation = taskBobj.getTaskImplementation();

		instanceName.setAgileEntity(taskBobj);
		GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		instanceName.setLayoutData(gridData);
		// The instance name is first reset to an empty variable, so a value from a previously
		// shown task does not remain when this task has none.
		instanceName.setVariable(VariableUtil.createVariable(""));

		IVariable localInstanceName = taskImplementation.getInstanceName();
		if (!VariableUtil.isEmptyOrNull(localInstanceName)) {
			instanceName.setVariable(localInstanceName);
		}
	
		// A missing path also shows as an empty variable rather than keeping the previous task's
		// path.
		if (taskImplementation.getPath() != null) {
			path.setVariable(taskImplementation.getPath());
		} else {
			path.setVariable(VariableUtil.createVariable(""));
		}

		configuration.setContent(taskBobjTransferObj.getConfigurations().getAllObjects(), true);
		configuration.setCurrentSelection(taskBobjTransferObj.getConfigurations().filterSelectedObjects());

		path.setAgileEntity(taskBobj);
		// The stored prompts are shown, compared with the document's (which needs the server).
		if (!taskBobjTransferObj.getPromptWrappers().isEmpty()) {
			promptSelector.setContentWithPromptWrappers(taskBobjTransferObj.getPromptWrappers());
		} else {
			promptSelector.clearContent();
		}

		// currentFormat must be taken from the task before the rebuild, because the rebuild
		// selects the matching radio button and offers the export formats derived from it.
		// enableAfterLoad then relies on the new buttons.
		currentFormat = taskImplementation.getInstanceFormat();
		refreshDynamicInstanceWidgets(taskBobj);
		refreshDynamicExportWidgets(taskBobj);
		enableAfterLoad(transferObject);
	}

	/**
	 * Adds one radio button for each instance format allowed by the task's document kind and
	 * selects the one equal to currentFormat. If no allowed format matches, no button is selected.
	 * The map is emptied before the old buttons are disposed, so it no longer holds them.
	 */
	private void refreshDynamicInstanceWidgets(final ObjTaskDefinition<TaskBobjXi40> taskDefinition) {
		scheduleButtons.clear();
		clearComposite(dynamicComposite);

		TaskBobjXi40 taskBobjXi40 = taskDefinition.getTaskImplementation();
		try {
			List<EnmReportFormat> formats = EnmReportFormat.getAllowedInstanceFormats(taskBobjXi40.getDocumentKind());
			for (final EnmReportFormat instanceFormat : formats) {
				Button formatButton = toolkit.createButton(dynamicComposite, instanceFormat.getName(), SWT.RADIO);
				// Choosing a format records it, applies the enable rules for it, and rebuilds the
				// export rows for the formats that this instance format allows.
				formatButton.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						currentFormat = instanceFormat;
						selected(instanceFormat, EnmReportFormat.isOriginal(instanceFormat));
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
	 * Rebuilds one labelled path field for each export format that currentFormat allows, filled
	 * from the task: PDF from its protected PDF path and the others from the export format map.
	 * Each field starts empty and takes the stored variable only when that variable is neither
	 * empty nor null. Both composites are cleared because each field puts its buttons in the
	 * margin composite.
	 */
	private void refreshDynamicExportWidgets(final ObjTaskDefinition<TaskBobjXi40> taskDefinition) {
		exportText.clear();
		clearComposite(exportComposite);
		clearComposite(exportMarginComposite);

		TaskBobjXi40 taskBobjXi40 = taskDefinition.getTaskImplementation();
		List<EnmReportFormat> formats = EnmReportFormat.getAllowedExportFormats(currentFormat);

		for (EnmReportFormat allowedExportFormat : formats) {
			toolkit.createLabel(exportComposite, allowedExportFormat.getName() + " path:", SWT.NONE);
			if (EnmReportFormat.PDF.equals(allowedExportFormat)) {
				VariableProtectedText text = new VariableProtectedText(exportComposite, SWT.NONE, 0, 1,0);
				text.setAgileEntity(taskDefinition);
				GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
				text.setLayoutData(gridData);
				text.createButtons(toolkit, exportMarginComposite);
				try {
					text.setVariable(VariableUtil.createVariableProtected("", null));
				} catch (AgileException e) {
					// The checked AgileException is rethrown unchecked because this method
					// declares no exceptions.
					throw new AgileRuntimeException(e);
				}
				if (!VariableUtil.isEmptyOrNull(taskBobjXi40.getPdfPath())) {
					text.setVariable(taskBobjXi40.getPdfPath());
				}
				exportText.put(allowedExportFormat, text);
			} else {
				VariableText text = new VariableText(exportComposite, SWT.NONE,0,1,0);
				text.setAgileEntity(taskDefinition);
				GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
				text.setLayoutData(gridData);
				text.createButtons(toolkit, exportMarginComposite);
				text.setVariable(VariableUtil.createVariable(""));
				IVariable path = taskBobjXi40.getExportFormatMap().get(allowedExportFormat);
				if (!VariableUtil.isEmptyOrNull(path)) {
					text.setVariable(path);
				}
				exportText.put(allowedExportFormat, text);
			}
		}
		// Layout and reflow are needed because children were disposed and created after the form
		// was first laid out.
		exportComposite.layout();
		exportMarginComposite.layout();
		reflow(dynamicComposite);
	}

	/**
	 * Collects the widgets currently in the form, including the current format buttons and export
	 * fields. The maps are read at call time, so the result reflects the latest rebuild.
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

	/**
	 * Returns the same list as getListOfWidgets, which already includes the rebuilt dynamic
	 * widgets.
	 */
	protected List<Widget> getDynamicListOfWidgets() {
		return getListOfWidgets();
	}

	/**
	 * Copies the widget content into the given model.
	 * 
	 * @param model
	 *            the model to fill.
	 */
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		// Only a TaskBobjXi40TransferObj can be filled. Any other model is rejected with an
		// unchecked exception.
		Assert.isNotNull(model);

		if (!(model instanceof TaskBobjXi40TransferObj)) {
			throw new AgileRuntimeException("Not the good class");
		}

		TaskBobjXi40TransferObj taskBobjXi40TransferObj = (TaskBobjXi40TransferObj) model;
		ObjTaskDefinition<TaskBobjXi40> task = taskBobjXi40TransferObj.getObject();

		task.getTaskImplementation().setInstanceName(getInstanceNameVariable());

		// Radio buttons allow one selection, so at most one format is written. If no button is
		// selected, the task keeps its previous instance format.
		for (EnmReportFormat f : getScheduleButtons().keySet()) {
			boolean selected = getScheduleButtons().get(f).getSelection();
			if (selected) {
				task.getTaskImplementation().setInstanceFormat(f);
			}
		}

		taskBobjXi40TransferObj.getConfigurations().updateSelection(getConfiguration().getCurrentSelection());

		task.getTaskImplementation().setPath(getPathVariable());

		// Only the export formats shown in the form are written. PDF goes to the protected PDF
		// path and every other format to the task's path for that format. A disposed field yields
		// an empty variable.
		for (EnmReportFormat f : getExportText().keySet()) {
			if (EnmReportFormat.PDF.equals(f)) {
				IVariableProtected pdfOutputPath = new VariableProtected();
				pdfOutputPath = getPdfOutputVariable();
				task.getTaskImplementation().setPdfPath(pdfOutputPath);
			} else {
				IVariable exportPath = new Variable();
				exportPath = getOutputVariable(f);
				task.getTaskImplementation().setPath(f, exportPath);
			}
		}

		// The prompts of the table are stored anew, each with copies of its values.
		List<PromptValueWrapper> promptWrappers = new ArrayList<PromptValueWrapper>();
		for (SAPPromptWrapper wrapper : promptSelector.getContent()) {
			Set<SAPPromptValue> values = new LinkedHashSet<SAPPromptValue>();
			for (SAPPromptValue value : wrapper.getPrompt().getPromptValues()) {
				SAPPromptValue copy = new SAPPromptValue();
				copy.setRepository(task.getRepository());
				copy.setPromptValue(VariableUtil.createVariable(value.getPromptValue().getValue()));
				values.add(copy);
			}
			SAPPrompt prompt = new SAPPrompt(wrapper.getName());
			prompt.setRepository(task.getRepository());
			promptWrappers.add(new PromptValueWrapper(prompt, values));
		}
		taskBobjXi40TransferObj.setPromptWrappers(promptWrappers);
	}

	/**
	 * Enables every export field that still exists. Disposed fields left in the map are skipped.
	 */
	public void setEnabledAll() {
		for (EnmReportFormat f : exportText.keySet()) {
			AbstractVariableText text = exportText.get(f);
			if (text.isDisposed()) {
				continue;
			}
			text.setEnabled(true);
		}
	}

	/**
	 * Enables the field keyed by enabledFormat and empties and disables every other live field.
	 * For example, with a PDF field and one other export field and enabledFormat PDF, only the PDF
	 * field stays editable.
	 */
	public void setEnabledOnlyThis(EnmReportFormat enabledFormat) {
		for (EnmReportFormat f : exportText.keySet()) {
			AbstractVariableText text = exportText.get(f);

			if (text.isDisposed()) {
				continue;
			}

			if (f.equals(enabledFormat)) {
				text.setEnabled(true);
			} else {
				text.clearText();
				text.setEnabled(false);
			}
		}
	}

	public Map<EnmReportFormat, Button> getScheduleButtons() {
		return scheduleButtons;
	}

	public IVariable getInstanceNameVariable() {
		return instanceName.getVariable();
	}

	public VariableText getInstanceNameVariableText() {
		return instanceName;
	}

	public IVariable getPathVariable() {
		return path.getVariable();
	}

	public VariableText getPathBox() {
		return path;
	}

	public BaseComboViewer getConfiguration() {
		return configuration;
	}

	public boolean isShowMessages() {
		return showMessages;
	}

	public void setShowMessages(boolean showMessages) {
		this.showMessages = showMessages;
	}

	public Map<EnmReportFormat, AbstractVariableText> getExportText() {
		return exportText;
	}

	/**
	 * Once the field is disposed, returns an empty protected variable instead of reading the
	 * widget, so the model gets an empty PDF path.
	 */
	public IVariableProtected getPdfOutputVariable() {
		VariableProtectedText text = (VariableProtectedText) exportText.get(EnmReportFormat.PDF);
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
	 * Like getPdfOutputVariable: once the field is disposed, returns an empty plain variable
	 * instead of reading the widget.
	 */
	public IVariable getOutputVariable(EnmReportFormat format) {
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
	 * True only when every format button and export field, and also the instance name, path and
	 * configuration widgets, are disposed. Any live one of them makes it false.
	 */
	public boolean isDisposed() {
		for (Button b : scheduleButtons.values()) {
			if (!b.isDisposed())
				return false;
		}
		for (AbstractVariableText text : exportText.values()) {
			if (!text.isDisposed())
				return false;
		}
		if (instanceName.isDisposed() && path.isDisposed() && configuration.isDisposed())
			return true;
		return false;
	}

	public void dispose() {
		for (Button b : scheduleButtons.values()) {
			b.dispose();
		}
		for (AbstractVariableText text : exportText.values()) {
			text.dispose();
		}
		instanceName.dispose();
		path.dispose();
		configuration.dispose();
	}

	/**
	 * Disposes every child except those listed in cleanupExclude, so the instance name field stays
	 * in dynamicComposite with its content.
	 */
	private void clearComposite(Composite compositeToClear) {
		for (Control c : compositeToClear.getChildren()) {
			if (!cleanupExclude.contains(c)) {
				c.dispose();
			}
		}
	}

	/**
	 * A format that EnmReportFormat.isOriginal accepts enables all export fields. Any other format
	 * keeps only the field under its own key.
	 */
	private void selected(EnmReportFormat formatSelected, boolean isOriginal) {
		if (isOriginal) {
			setEnabledAll();
		} else {
			setEnabledOnlyThis(formatSelected);
		}
	}

	/**
	 * Applies the enable rules again for the selected format button after a load or rebuild. It
	 * looks up a button for every format allowed by the task's document kind, so
	 * refreshDynamicInstanceWidgets must first have built the buttons for that same kind.
	 */
	private void enableAfterLoad(IBaseTransferObj transferObject) {
		// disabling non-selected parts of export format
		TaskBobjXi40TransferObj taskBobjTransferObj = (TaskBobjXi40TransferObj) transferObject;
		ObjTaskDefinition<TaskBobjXi40> taskBobj = taskBobjTransferObj.getObject();
		TaskBobjXi40 taskBobjXi40 = taskBobj.getTaskImplementation();
		try {
			List<EnmReportFormat> formats = EnmReportFormat.getAllowedInstanceFormats(taskBobjXi40.getDocumentKind());
			for (EnmReportFormat instanceFormat : formats) {
				if (getScheduleButtons().get(instanceFormat).getSelection()) {
					selected(instanceFormat, EnmReportFormat.isOriginal(instanceFormat));
				}
			}
		} catch (AgileValidationException e) {
			e.printStackTrace();
		}
	}

    /**
     * Makes the prompt selector a listener of this builder, so fireStructureChange reaches it, and
     * passes the caller's listener on to the prompt selector. Call this only after the prompt row
     * has created promptSelector.
     */
    public void addPropertyChangeListener(final PropertyChangeListener l) {
        listeners.addPropertyChangeListener(promptSelector);
        promptSelector.addPropertyChangeListener(l);
		promptSelector.addModifyListener(modifyListener);
    }

    /**
     * The old value is null, so PropertyChangeSupport fires the event even when child is null, as
     * with the "Refresh Prompts" event.
     */
    public void fireStructureChange(final String prop, final Object child) {
        listeners.firePropertyChange(prop, null, child);
    }

	/**
	 * An already open session is kept. The stored password is decrypted only for the login call.
	 * The field is assigned before login, so after a failed login the session can be logged out
	 * quietly and reset to null, which callers read as the failure signal.
	 */
	private void openSessionOnServer(ObjConfigurationBobjXi40 selectedConfig) {
		if(getSession() != null){
			return;
		}
		try {
			boSession = new BoSession();
			boSession.openSession(selectedConfig.getUsername(), DataEncrypter.getInstance().decryptString(selectedConfig.getPassword()),
					selectedConfig.getCmsName(), selectedConfig.getPort(), selectedConfig.getTimeout());
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error opening SAP Business Objects XI 40 session.", e, true);
			closeSessionOnServer(false);
		}
	}

	private void closeSessionOnServer() {
		closeSessionOnServer(true);
	}

	/**
	 * The field is cleared even when logout fails, so the next operation opens a new session.
	 */
	private void closeSessionOnServer(boolean showException) {
		if (getSession() == null) {
			return;
		}
		try {
			boSession.logout();
		} catch (BobjXi40ServerException e) {
			if (showException) {
				Util.showErrorWithException("Error: ", "Error closing SAP Business Objects XI 40 session", e, true);
			}
		}
		boSession = null;
	}

	/**
	 * Rebuilds both format sections from the stored transfer object, in the same order as
	 * refreshWidgetContent.
	 */
	private void refreshFormatSections() {
		ObjTaskDefinition<TaskBobjXi40> obj = ((TaskBobjXi40TransferObj) transferObject).getObject();
		refreshDynamicInstanceWidgets(obj);
		refreshDynamicExportWidgets(obj);
	}

	private final BoSession getSession() {
		return boSession;
	}
	

	/**
	 * Reads the prompts of the document at the form's path from the server. A missing
	 * configuration, a path that fails to evaluate or is blank, or a failed login shows a message
	 * and returns an empty list, so callers never receive null.
	 */
	public List<SAPPromptWrapper> getPromptsFromBoxi() {
		List<SAPPromptWrapper> parameters = new ArrayList<SAPPromptWrapper>();
		Object configSelection = getConfiguration().getCurrentSelection();

		if ((configSelection == null) || !(configSelection instanceof ObjConfigurationBobjXi40)) {
			Util.showErrorMessage("A configuration must be selected before this operation can be completed.");
			return parameters;
		}

		String pathSelection;
		try {
			pathSelection = getPathBox().evaluate();
		} catch (AgileException e1) {
			Util.showErrorMessage(e1.getLocalizedMessage());
			return parameters;
		}
		if ((pathSelection == null) || pathSelection.trim().equals("")) {
			Util.showErrorMessage("A Path should be selected before this operation");
			return parameters;
		}

		Shell shell = promptSelector.getShell();
		Cursor cursorDefault = promptSelector.getDisplay().getSystemCursor(SWT.DEFAULT);
		Cursor cursorWait = promptSelector.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);

		shell.setCursor(cursorWait);

		ObjConfigurationBobjXi40 selectedConfig = (ObjConfigurationBobjXi40) configSelection;
		openSessionOnServer(selectedConfig);
		if (getSession() == null) {
			shell.setCursor(cursorDefault);
			return parameters;
		}

		try {
			DocumentFinder finder = new DocumentFinder();
			DocumentManager manager = new DocumentManager();
			// The document is looked up by the evaluated path, and its prompts are read within the
			// same session.
			parameters.addAll(manager.getPrompts(boSession, finder.findByPath(boSession, pathSelection)));

		} catch (BobjXi40Exception e) {
			// Every failure shows the same error and returns the list, which is still empty
			// because addAll only runs after getPrompts has returned.
			Util.showErrorWithException("Error: ", "Error while getting prompts", e, true);
			return parameters;
		} catch (AgileRuntimeException e) {
			Util.showErrorWithException("Error: ", "Error while getting prompts", e, true);
			return parameters;
		} catch (BobjXi40ServerException e) {
			Util.showErrorWithException("Error: ", "Error while getting prompts", e, true);
			return parameters;
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error while getting prompts", e, true);
			return parameters;
		} catch (IndexOutOfBoundsException e) {
			Util.showErrorWithException("Error: ", "Error while getting prompts", e, true);
			return parameters;
		} finally {
			// This block also runs for the returns in the catch blocks, so every exit after login
			// restores the cursor and closes the session.
			shell.setCursor(cursorDefault);
			closeSessionOnServer();
		}
		return parameters;
	}
}
