/*
 * Builds the editor section for an FTP file task, with a send/retrieve radio pair, source and
 * destination variable fields, an overwrite checkbox and a combo of FTP configurations. It copies
 * values between these widgets and the TaskFtpFile inside a TaskFtpFileTransferObj. Widget fields
 * are assigned lazily in the rows' buildContent, so the source and destination rows need
 * buildContent to run before buildMargin. refresh, fill, the accessors and dispose need the whole
 * section built. refreshWidgetContent loads the task and the configuration list, and fillObject
 * writes the task back and reports the chosen configuration through updateSelection.
 */
package com.zendenia.transferfile.ui.ftp.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TaskFtpFileTransferObj;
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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class FtpFileBuilder extends SectionBuilder {
	

	/**
	 * These fields hold IVariable values rather than plain strings, and their extra buttons are
	 * placed in the row margin.
	 */
	private VariableText destinationText;
	private VariableText sourceText;
	
	private BaseComboViewer configuration;
	
	private Button sendButton;
	private Button retrieveButton;
	
	private Button overwriteButton;

	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
	
		// Both radio buttons share one composite, so SWT lets the user select only one of them at
		// a time.
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Ftp File Properties";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {
					@Override public void buildMargin(Composite body, FormToolkit toolkit) {}
					@Override public void buildContent(Composite body, FormToolkit toolkit) {
						
						Composite content = toolkit.createComposite(body, SWT.NONE);
						GridLayout gridLayout = new GridLayout();
						// Two columns put the send and retrieve buttons side by side.
						gridLayout.numColumns = 2;
						content.setLayout(gridLayout);
						toolkit.paintBordersFor(content);
						
						sendButton = new Button(content, SWT.RADIO);
						sendButton.setText("Send (PUT)");
						toolkit.adapt(sendButton, true, true);
						
						retrieveButton = new Button(content, SWT.RADIO);
						retrieveButton.setText("Retrieve (GET)");
						toolkit.adapt(retrieveButton, true, true);
					}
				});
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Source *";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {
					// Dereferences sourceText, which only this row's buildContent assigns, so
					// content must be built before margin here.
					@Override public void buildMargin(Composite body, FormToolkit toolkit) {
						sourceText.createButtons(toolkit,body);
					}
					@Override public void buildContent(Composite body, FormToolkit toolkit) {
						sourceText = new VariableText(body, SWT.NONE, SWT.NONE, 1, 0);
						sourceText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
					}
				});
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Destination *";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {
					@Override public void buildMargin(Composite body, FormToolkit toolkit) {
						// Same ordering need as the source row: destinationText must already
						// exist.
						destinationText.createButtons(toolkit,body);
					}
					@Override public void buildContent(Composite body, FormToolkit toolkit) {
						destinationText = new VariableText(body, SWT.NONE, SWT.NONE, 1, 0);
						destinationText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
					}
				});
				
				// A second row under Destination holds only the overwrite checkbox.
				rows.add(new IEntityBuilderRow() {
					@Override public void buildMargin(Composite body, FormToolkit toolkit) {}
					@Override public void buildContent(Composite body, FormToolkit toolkit) {
						overwriteButton = toolkit.createButton(body, "Overwrite if destination file already exists", SWT.CHECK);
					}
				});
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Configuration *";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {
					@Override public void buildMargin(Composite body, FormToolkit toolkit) {}
					@Override public void buildContent(Composite body, FormToolkit toolkit) {
						// The combo starts empty; refreshWidgetContent supplies its items and
						// selection.
						configuration = new BaseComboViewer(body,SWT.NONE);
						configuration.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
						toolkit.adapt(configuration);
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
		TaskFtpFileTransferObj tt = (TaskFtpFileTransferObj)transferObject;
		
		ObjTaskDefinition<TaskFtpFile> taskObj = tt.getObject();
		TaskFtpFile taskFtpFile = taskObj.getTaskImplementation();
		
		if (taskFtpFile.getSource()!= null) {
			sourceText.setVariable(taskFtpFile.getSource());
		}
		
		if (taskFtpFile.getDestination()!= null) {
			destinationText.setVariable(taskFtpFile.getDestination());
		}
		
		// Both radios are set explicitly because setSelection on one SWT radio button does not
		// clear its siblings. For example, isSending false leaves send unselected and retrieve
		// selected.
		if (taskFtpFile.isSending()) {
			sendButton.setSelection(true);
			retrieveButton.setSelection(false);
		} else {
			sendButton.setSelection(false);
			retrieveButton.setSelection(true);
		}
		
		if (taskFtpFile.isOverwrite()) overwriteButton.setSelection(true);
		else overwriteButton.setSelection(false);
		
		// Loads every configuration into the combo first, then selects those returned by
		// filterSelectedObjects from the freshly loaded items.
		configuration.setContent(tt.getConfigurations().getAllObjects(), true);
		configuration.setCurrentSelection(tt.getConfigurations().filterSelectedObjects());
		
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();
		list.add(sourceText);
		list.add(destinationText);
		list.add(configuration);
		list.add(sendButton);
		list.add(retrieveButton);
		list.add(overwriteButton);
		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		Assert.isNotNull(model);
		if (!(model instanceof TaskFtpFileTransferObj)) throw new AgileRuntimeException("Not the good class");
		
		TaskFtpFileTransferObj taskFtpFileTransferObj = (TaskFtpFileTransferObj) model;
		ObjTaskDefinition<TaskFtpFile> taskFtpFile = taskFtpFileTransferObj.getObject();
		
		taskFtpFile.getTaskImplementation().setSource(getSourceText());
		taskFtpFile.getTaskImplementation().setDestination(getDestinationText());
		
		// Only the true side is ever set. A selected send button calls setSending(true), and
		// anything else, including neither button being selected, calls setRetrieving(true).
		if (isSendingSelected()) taskFtpFile.getTaskImplementation().setSending(true);
		else taskFtpFile.getTaskImplementation().setRetrieving(true);
		
		taskFtpFile.getTaskImplementation().setOverwrite(isOverwriteSelected());
		// The combo's current selection goes to the transfer object's configuration list, not into
		// the task.
		Object configuration = this.getConfiguration().getCurrentSelection();
		taskFtpFileTransferObj.getConfigurations().updateSelection(configuration);		
	}
	
	/**
	 * Returns the source field's IVariable, not its text.
	 */
	public IVariable getSourceText() {
		return sourceText.getVariable();
	}

	public IVariable getDestinationText() {
		return destinationText.getVariable();
	}


	public BaseComboViewer getConfiguration() {
		return configuration;
	}

	public boolean isSendingSelected() {
		return sendButton.getSelection();
	}
	
	/**
	 * fillObject does not call this; it decides direction from the send button alone.
	 */
	public boolean isRetrievingSelection() {
		return retrieveButton.getSelection();
	}

	public boolean isOverwriteSelected() {
		return overwriteButton.getSelection();
	}
	
	/**
	 * True only when all six widgets are disposed.
	 */
	public boolean isDisposed() {
		if (sourceText.isDisposed() && destinationText.isDisposed() && configuration.isDisposed() && sendButton.isDisposed() && retrieveButton.isDisposed() && overwriteButton.isDisposed()) return true;
		return false;
	}
	
	public void dispose() {
		sourceText.dispose();
		destinationText.dispose();
		configuration.dispose();
		sendButton.dispose();
		retrieveButton.dispose();
		overwriteButton.dispose();
	}

	/**
	 * Registers the listener on the configuration combo alone, which must already be built; no
	 * other widget in the section gets it.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getConfiguration().addPropertyChangeListener(listener);
	}

}
