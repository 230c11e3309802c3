/*
 * Builds the editor form for an SSIS task and moves values between its widgets and the task's
 * TaskSSIS implementation. getEntityBuilders returns five titled sections whose rows create the
 * widgets only when their buildContent runs, storing them in the fields. refreshWidgetContent,
 * fillObject, getListOfWidgets, isDisposed and dispose all dereference those fields, so every row
 * must be built before any of them is called. refreshWidgetContent copies the task into the
 * widgets and fillObject copies them back, with reporting choices kept as strings of one-letter
 * codes. Selection listeners toggle the server text by package source and keep None and Verbose
 * exclusive of the other console events.
 */
package com.zendenia.ssis.ui.editor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ssis.enumeration.EnmSSISType;
import com.zendenia.ssis.ui.internal.transferobj.TaskSSISTransferObj;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class SSISBuilder extends SectionBuilder {

	/**
	 * Opens a file chooser whose result replaces the package text; created in the Package row.
	 */
	private Button browse;
	/**
	 * Package source radios. Each maps to one EnmSSISType value in refreshWidgetContent and
	 * fillObject.
	 */
	private Button bStore;
	private Button bSQLServer;
	private Button bFilesystem;
	/**
	 * Console event checkboxes, each stored as one letter in the task's reporting events string:
	 * None N, Errors E, Warnings W, Custom C, Pipeline D, Information I, Verbose V.
	 */
	private Button eNone;
	private Button eErrors;
	private Button eWarn;
	private Button eCustom;
	private Button ePipe;
	private Button eInfo;
	private Button eVerbose;
	/**
	 * Console logging checkboxes, stored as letters in the reporting logging string: Name N,
	 * Computer C, Operator O, Source name S, Source GUID G, Execution GUID X, Message M, Start/End
	 * time T. N and C also appear among the event letters with other meanings, so the two strings
	 * must not be mixed.
	 */
	private Button lName;
	private Button lComp;
	private Button lOp;
	private Button lSName;
	private Button lsGUID;
	private Button leGUID;
	private Button lMessage;
	private Button lTime;
	private Button failValidationWarning;
	private Button validateWithoutExecuting;
	/**
	 * Holds the task's max concurrent value within the range -1 to 100.
	 */
	private Spinner maxConcurrent;
	
	/**
	 * Package and server inputs, loaded with setVariable and read back with getVariable.
	 */
	private VariableText pack;
	private VariableText server;
	
	/**
	 * Returns five section builders in display order: package source, package, server, reporting,
	 * max concurrent. The transfer object is not read here; widgets are made later, when each
	 * row's buildContent runs, and each such call overwrites the matching fields.
	 */
	@Override
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<>();
		IEntityBuilder entityBuilder;

		entityBuilder = new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Package Source";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<>();
				IEntityBuilderRow row;

				row = new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						//To support margin for each row
					}

					@Override
					public void buildContent(final Composite body, FormToolkit toolkit) {
						Composite composite = toolkit.createComposite(body, 0);
						// Three columns spanning three columns of the parent grid, so the three
						// radios sit on one line.
						GridLayout layout = new GridLayout(3, false);
						layout.marginWidth = 0;
						composite.setLayout(layout);
						GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
						gridData.horizontalSpan = 3;
						composite.setLayoutData(gridData);
						
						bSQLServer = toolkit.createButton(composite, "SQL Server", SWT.RADIO);
						bFilesystem = toolkit.createButton(composite, "File system", SWT.RADIO);
						bStore = toolkit.createButton(composite, "SSIS Package Store", SWT.RADIO);
						
						// Shared by the SQL Server and package store radios, both of which use a
						// server, so its text is enabled. widgetDefaultSelected delegates to
						// widgetSelected so both event kinds act the same.
						SelectionListener enableServer = new SelectionListener() {
							
							@Override
							public void widgetSelected(final SelectionEvent e) {
								server.enableText();								
							}
							
							@Override
							public void widgetDefaultSelected(final SelectionEvent e) {
								widgetSelected(e);								
							}
						};
						
						bSQLServer.addSelectionListener(enableServer);
						bStore.addSelectionListener(enableServer);
						// A file system package needs no server, so its text is disabled.
						bFilesystem.addSelectionListener(new SelectionListener() {
							
							@Override
							public void widgetSelected(final SelectionEvent e) {
								server.disableText();								
							}
							
							@Override
							public void widgetDefaultSelected(final SelectionEvent e) {
								widgetSelected(e);	
							}
						});
					}
				};
				rows.add(row);

				return rows;
			}

		};
		builders.add(entityBuilder);

		entityBuilder = new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Package *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<>();
				IEntityBuilderRow row;

				row = new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						// Relies on buildContent having run first, since pack is only assigned
						// there; on the first build a reversed order would dereference null.
						pack.createButtons(toolkit, body);
					}

					@Override
					public void buildContent(final Composite body, FormToolkit toolkit) {
						// Assigned before the check boxes and Browse button, whose listener writes
						// into it.
						pack = new VariableText(body, 0);
						pack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
						
						Composite content = toolkit.createComposite(body, 0);
						content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
						GridLayout layout = new GridLayout(3, false);
						content.setLayout(layout);
						toolkit.paintBordersFor(content);
						
						failValidationWarning = toolkit.createButton(content, "Fail the package on validation warnings", SWT.CHECK);
						failValidationWarning.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
						
						validateWithoutExecuting = toolkit.createButton(content, "Validate package without executing", SWT.CHECK);
						validateWithoutExecuting.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));

						browse = toolkit.createButton(content, "Browse", 0);
						browse.setLayoutData(new GridData(SWT.END, 0, true, false));
						
						browse.addSelectionListener(new SelectionListener() {
							
							@Override
							public void widgetSelected(final SelectionEvent e) {
								// The dialog opens on the active workbench window's shell; open
								// returns null when cancelled, leaving the package text unchanged.
								IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
								FileDialog dialog = new FileDialog(activeWorkbenchWindow.getShell());
								String fileChosen = dialog.open();
								if(fileChosen != null) {
									pack.getText().setText(fileChosen);
								}
							}
							
							@Override
							public void widgetDefaultSelected(final SelectionEvent e) {
								widgetSelected(e);									
							}
						});
					}
				};
				rows.add(row);

				return rows;
			}
		};
		builders.add(entityBuilder);

		entityBuilder = new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Server (*)";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<>();
				IEntityBuilderRow row;

				row = new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						// Same ordering need as the package row: server is only assigned in
						// buildContent.
						server.createButtons(toolkit, body);
					}

					@Override
					public void buildContent(final Composite body, FormToolkit toolkit) {
						server = new VariableText(body, 0);
						server.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					}
				};
				rows.add(row);

				return rows;
			}
		};
		builders.add(entityBuilder);

		entityBuilder = new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Reporting *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<>();
				IEntityBuilderRow row;

				row = new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						//To support margin for each row
					}

					@Override
					public void buildContent(final Composite body, FormToolkit toolkit) {
						Composite composite = toolkit.createComposite(body, 0);
						// Two equal-width columns, one for the events group and one for the
						// logging group.
						GridLayout layout = new GridLayout(2, true);
						layout.marginWidth = 0;
						composite.setLayout(layout);
						composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
						
						Group events = new Group(composite, 0);
						events.setText("Console events");
						events.setLayout(new GridLayout(1, false));
						GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
						// Both groups get the same 225 height hint so they are the same height
						// side by side.
						layoutData.heightHint = 225;
						events.setLayoutData(layoutData);
						toolkit.adapt(events);
						
						eNone = toolkit.createButton(events, "None", SWT.CHECK);
						eErrors = toolkit.createButton(events, "Errors", SWT.CHECK);
						eWarn = toolkit.createButton(events, "Warnings", SWT.CHECK);
						eCustom = toolkit.createButton(events, "Custom events", SWT.CHECK);
						ePipe = toolkit.createButton(events, "Pipeline events", SWT.CHECK);
						eInfo = toolkit.createButton(events, "Information", SWT.CHECK);
						eVerbose = toolkit.createButton(events, "Verbose", SWT.CHECK);
						
						Group logging = new Group(composite, 0);
						logging.setText("Console logging");
						logging.setLayout(new GridLayout(1, false));
						GridData layoutData1 = new GridData(SWT.FILL, SWT.TOP, true, false);
						layoutData1.heightHint = 225;
						logging.setLayoutData(layoutData1);
						toolkit.adapt(logging);
						
						lName = toolkit.createButton(logging, "Name", SWT.CHECK);
						lComp = toolkit.createButton(logging, "Computer", SWT.CHECK);
						lOp = toolkit.createButton(logging, "Operator", SWT.CHECK);
						lSName = toolkit.createButton(logging, "Source name", SWT.CHECK);
						lsGUID = toolkit.createButton(logging, "Source GUID", SWT.CHECK);
						leGUID = toolkit.createButton(logging, "Execution GUID", SWT.CHECK);
						lMessage = toolkit.createButton(logging, "Message", SWT.CHECK);
						lTime = toolkit.createButton(logging, "Start/End time", SWT.CHECK);
						
						// Any specific event level rules out None and Verbose. It runs on every
						// toggle, unchecking included, so clearing Errors also clears None and
						// Verbose.
						SelectionListener disableVerboseAndNone = new SelectionListener() {
							
							@Override
							public void widgetSelected(final SelectionEvent e) {
								eNone.setSelection(false);
								eVerbose.setSelection(false);
							}
							
							@Override
							public void widgetDefaultSelected(final SelectionEvent e) {
								widgetSelected(e);								
							}
						};
						
						eErrors.addSelectionListener(disableVerboseAndNone);
						eWarn.addSelectionListener(disableVerboseAndNone);
						eCustom.addSelectionListener(disableVerboseAndNone);
						ePipe.addSelectionListener(disableVerboseAndNone);
						eInfo.addSelectionListener(disableVerboseAndNone);
						
						// None excludes every other event, so toggling it clears all six others.
						eNone.addSelectionListener(new SelectionListener() {
							
							@Override
							public void widgetSelected(final SelectionEvent e) {
								eErrors.setSelection(false);
								eWarn.setSelection(false);
								eCustom.setSelection(false);
								ePipe.setSelection(false);
								eInfo.setSelection(false);
								eVerbose.setSelection(false);
							}
							
							@Override
							public void widgetDefaultSelected(final SelectionEvent e) {
								widgetSelected(e);								
							}
						});
						
						// Verbose likewise clears None and the five specific levels; e.g. with
						// Errors and Warnings checked, clicking Verbose leaves only Verbose, which
						// fillObject saves as "V".
						eVerbose.addSelectionListener(new SelectionListener() {
							
							@Override
							public void widgetSelected(final SelectionEvent e) {
								eNone.setSelection(false);
								eErrors.setSelection(false);
								eWarn.setSelection(false);
								eCustom.setSelection(false);
								ePipe.setSelection(false);
								eInfo.setSelection(false);
							}
							
							@Override
							public void widgetDefaultSelected(final SelectionEvent e) {
								widgetSelected(e);								
							}
						});
					}
				};
				rows.add(row);

				return rows;
			}
		};
		builders.add(entityBuilder);

		entityBuilder = new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Max Concurrent *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<>();
				IEntityBuilderRow row;

				row = new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						//To support margin for each row
					}

					@Override
					public void buildContent(final Composite body, FormToolkit toolkit) {
						// Steps by 1, or 10 per page, and starts at -1 until refreshWidgetContent
						// loads the task's value.
						maxConcurrent = new Spinner(body, SWT.BORDER);
						maxConcurrent.setMinimum(-1);
						maxConcurrent.setMaximum(100);
						maxConcurrent.setSelection(-1);
						maxConcurrent.setIncrement(1);
						maxConcurrent.setPageIncrement(10);
					}
				};
				rows.add(row);

				return rows;
			}

		};
		builders.add(entityBuilder);

		return builders;
	}

	@Override
	public void refreshWidgetContent(final IBaseTransferObj transferObject) {
		Assert.isNotNull(transferObject);
		// Casts without a type check, so only a TaskSSISTransferObj may be passed; any other type
		// throws ClassCastException.
		TaskSSISTransferObj tt = (TaskSSISTransferObj) transferObject;
		TaskSSIS task = tt.getObject().getTaskImplementation();
		
		// equals is called on the constant, so a null source is allowed and then no radio is
		// selected. Selections are cleared first, then set from the task.
		bFilesystem.setSelection(false);
		bSQLServer.setSelection(false);
		bStore.setSelection(false);
		// Starting enabled means only the file system case disables the server text, matching the
		// radio listeners.
		server.enableText();
		if(EnmSSISType.TYPE_FILE_SYSTEM.equals(task.getPackageSource())) {
			bFilesystem.setSelection(true);
			server.disableText();
		}
		if(EnmSSISType.TYPE_SQL_SERVER.equals(task.getPackageSource())) {
			bSQLServer.setSelection(true);

			// Server is loaded only for sources that use one; a null server or a file system
			// source leaves the field's current content.
			if(task.getServer() != null) {
				server.setVariable(task.getServer());
			}			
		}
		if(EnmSSISType.TYPE_PACKAGE_STORE.equals(task.getPackageSource())) {
			bStore.setSelection(true);

			if(task.getServer() != null) {
				server.setVariable(task.getServer());
			}			
		}
		
		// A null path keeps whatever the package text already held.
		if(task.getPath() != null) {
			pack.setVariable(task.getPath());
		}
		
		// The spinner adjusts a value outside -1 to 100 to the nearest bound.
		maxConcurrent.setSelection(task.getMaxconcurrent());
		
		
		// Logging boxes are cleared, then checked for each letter the string contains; letter
		// order doesn't matter, so "TN" and "NT" both check Name and Start/End time. A null string
		// leaves all of them cleared.
		lName.setSelection(false);
		lComp.setSelection(false);
		lOp.setSelection(false);
		lSName.setSelection(false);
		lsGUID.setSelection(false);
		leGUID.setSelection(false);
		lMessage.setSelection(false);
		lTime.setSelection(false);
		if(task.getReportingLogging() != null){
			if (task.getReportingLogging().contains("N")) {
				lName.setSelection(true);
			}
			if (task.getReportingLogging().contains("C")) {
				lComp.setSelection(true);
			}
			if (task.getReportingLogging().contains("O")) {
				lOp.setSelection(true);
			}
			if (task.getReportingLogging().contains("S")) {
				lSName.setSelection(true);
			}
			if (task.getReportingLogging().contains("G")) {
				lsGUID.setSelection(true);
			}
			if (task.getReportingLogging().contains("X")) {
				leGUID.setSelection(true);
			}
			if (task.getReportingLogging().contains("M")) {
				lMessage.setSelection(true);
			}
			if (task.getReportingLogging().contains("T")) {
				lTime.setSelection(true);
			}
		}
		
		// Same scheme for events, but without a null check: getReportingEvents must return a
		// non-null string here.
		eNone.setSelection(false);
		eErrors.setSelection(false);
		eWarn.setSelection(false);
		eCustom.setSelection(false);
		ePipe.setSelection(false);
		eInfo.setSelection(false);
		eVerbose.setSelection(false);
		if (task.getReportingEvents().contains("N")) {
			eNone.setSelection(true);
		}
		if (task.getReportingEvents().contains("E")) {
			eErrors.setSelection(true);
		}
		if (task.getReportingEvents().contains("W")) {
			eWarn.setSelection(true);
		}
		if (task.getReportingEvents().contains("C")) {
			eCustom.setSelection(true);
		}
		if (task.getReportingEvents().contains("D")) {
			ePipe.setSelection(true);
		}
		if (task.getReportingEvents().contains("I")) {
			eInfo.setSelection(true);
		}
		if (task.getReportingEvents().contains("V")) {
			eVerbose.setSelection(true);
		}
		
		failValidationWarning.setSelection(task.isFailOnValidationWarnings());
		validateWithoutExecuting.setSelection(task.isValidateWithoutExecuting());
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<>();
		list.add(pack);
		list.add(server);
		list.add(bSQLServer);
		list.add(bFilesystem);
		list.add(bStore);
		list.add(browse);
		list.add(eNone);
		list.add(eErrors);
		list.add(eWarn);
		list.add(eCustom);
		list.add(ePipe);
		list.add(eInfo);
		list.add(eVerbose);
		list.add(lName);
		list.add(lComp);
		list.add(lOp);
		list.add(lSName);
		list.add(lsGUID);
		list.add(leGUID);
		list.add(lMessage);
		list.add(lTime);
		list.add(failValidationWarning);
		list.add(validateWithoutExecuting);
		list.add(maxConcurrent);
		
		return list;
	}

	@Override
	public void fillObject(final IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		TaskSSISTransferObj to = (TaskSSISTransferObj) model;
		ObjTaskDefinition<TaskSSIS> task = to.getObject();
		
		// If no radio is selected, the package source keeps its previous value.
		if(bFilesystem.getSelection()) {
			task.getTaskImplementation().setPackageSource(EnmSSISType.TYPE_FILE_SYSTEM);
		}
		if(bSQLServer.getSelection()) {
			task.getTaskImplementation().setPackageSource(EnmSSISType.TYPE_SQL_SERVER);
		}
		if(bStore.getSelection()) {
			task.getTaskImplementation().setPackageSource(EnmSSISType.TYPE_PACKAGE_STORE);
		}
		
		// Path and server are copied whatever the source, so a file system task still stores the
		// server field's content.
		task.getTaskImplementation().setPath((pack.getVariable()));

		task.getTaskImplementation().setServer((server.getVariable()));
		task.getTaskImplementation().setMaxconcurrent((maxConcurrent.getSelection()));
		
		
		// Letters are appended in a fixed order, e.g. Name, Message and Start/End time give "NMT";
		// no boxes gives an empty string.
		StringBuilder logging = new StringBuilder("");
		if(lName.getSelection()) {
			logging.append('N');
		}
		if(lComp.getSelection()) {
			logging.append('C');
		}
		if(lOp.getSelection()) {
			logging.append('O');
		}
		if(lSName.getSelection()) {
			logging.append('S');
		}
		if(lsGUID.getSelection()) {
			logging.append('G');
		}
		if(leGUID.getSelection()) {
			logging.append('X');
		}
		if(lMessage.getSelection()) {
			logging.append('M');
		}
		if(lTime.getSelection()) {
			logging.append('T');
		}
		task.getTaskImplementation().setReportingLogging(logging.toString());
		
		
		// Events use the same scheme with their own letters; Errors and Warnings give "EW", and
		// None alone gives "N".
		StringBuilder events = new StringBuilder("");
		if(eNone.getSelection()) {
			events.append("N");
		}
		if(eErrors.getSelection()) {
			events.append("E");
		}
		if(eWarn.getSelection()) {
			events.append("W");
		}
		if(eCustom.getSelection()) {
			events.append("C");
		}
		if(ePipe.getSelection()) {
			events.append("D");
		}
		if(eInfo.getSelection()) {
			events.append("I");
		}
		if(eVerbose.getSelection()) {
			events.append("V");
		}
		task.getTaskImplementation().setReportingEvents(events.toString());
		
		task.getTaskImplementation().setFailOnValidationWarnings(failValidationWarning.getSelection());
		task.getTaskImplementation().setValidateWithoutExecuting(validateWithoutExecuting.getSelection());
	}

	@Override
	public boolean isDisposed() {
		if (pack.isDisposed()
				&& server.isDisposed()
				&& bSQLServer.isDisposed()
				&& bFilesystem.isDisposed()
				&& bStore.isDisposed()
				&& browse.isDisposed()
				&& eNone.isDisposed()
				&& eErrors.isDisposed()
				&& eWarn.isDisposed()
				&& eCustom.isDisposed()
				&& ePipe.isDisposed()
				&& eInfo.isDisposed()
				&& eVerbose.isDisposed()
				&& lName.isDisposed()
				&& lComp.isDisposed()
				&& lOp.isDisposed()
				&& lSName.isDisposed()
				&& lsGUID.isDisposed()
				&& leGUID.isDisposed()
				&& lMessage.isDisposed()
				&& lTime.isDisposed()
				&& failValidationWarning.isDisposed()
				&& validateWithoutExecuting.isDisposed()
				&& maxConcurrent.isDisposed()) {
			return true;
		}
		return false;
	}

	@Override
	public void dispose() {
		pack.dispose();
		server.dispose();
		bSQLServer.dispose();
		bFilesystem.dispose();
		bStore.dispose();
		browse.dispose();
		eNone.dispose();
		eErrors.dispose();
		eWarn.dispose();
		eCustom.dispose();
		ePipe.dispose();
		eInfo.dispose();
		eVerbose.dispose();
		lName.dispose();
		lComp.dispose();
		lOp.dispose();
		lSName.dispose();
		lsGUID.dispose();
		leGUID.dispose();
		lMessage.dispose();
		lTime.dispose();
		failValidationWarning.dispose();
		validateWithoutExecuting.dispose();
		maxConcurrent.dispose();
	}

}
