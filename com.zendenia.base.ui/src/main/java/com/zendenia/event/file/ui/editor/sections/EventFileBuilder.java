/*
 * Builds the file-specific section of the event file editor and moves values between its widgets
 * and an EventFileTransferObj. getEntityBuilders returns three groups: source type radios, file
 * name with a delete checkbox, and an FTP configuration combo. Their buildContent callbacks create
 * the widgets and store them in fields that refreshWidgetContent, fillObject, getListOfWidgets,
 * isDisposed and dispose all read, so those need the widgets built first. The radio listeners keep
 * the other widgets consistent: filesystem enables the checkbox and disables the combo, while FTP
 * unchecks and disables the checkbox and enables the combo.
 */
package com.zendenia.event.file.ui.editor.sections;

import com.zendenia.base.core.enumeration.EnmEventFileSourceType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.event.file.ui.internal.transferobj.EventFileTransferObj;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class EventFileBuilder extends SectionBuilder {

	private VariableText fileNameText;

	private Button deleteIndicatorButton;
	
	private Button filesystemButton;
	private Button ftpButton;
	
	private BaseComboViewer configuration;

	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {

		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

		// Tipo de origen del archivo.
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "File Source Type";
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
						Composite srcTypeComposite = toolkit.createComposite(body, SWT.NONE);
						srcTypeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
						srcTypeComposite.setLayout(new GridLayout(2, false));
						
						filesystemButton = toolkit.createButton(srcTypeComposite, "Filesystem", SWT.RADIO );
						// The listener uses deleteIndicatorButton and configuration, which are
						// created by later groups; it only runs on a selection, by which time all
						// groups must have been built.
						filesystemButton.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								deleteIndicatorButton.setEnabled(true);
								configuration.getCombo().setEnabled(false);
							}
						});
						
						ftpButton = toolkit.createButton(srcTypeComposite, "FTP", SWT.RADIO);
						ftpButton.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								// Choosing FTP unchecks the delete box before disabling it, so a
								// later fillObject writes false for the delete indicator.
								deleteIndicatorButton.setSelection(false);
								deleteIndicatorButton.setEnabled(false);
								configuration.getCombo().clearSelection();
								configuration.getCombo().setEnabled(true);
							}
						});
					}
				});

				return rows;
			}

		});

		// Nombre del Archivo.
		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "File Name *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {

				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				IEntityBuilderRow row = new IEntityBuilderRow() {

					// fileNameText is assigned in buildContent below, so this needs buildContent
					// to have run for this row first; otherwise it fails on a null field.
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {

						// buttons
						fileNameText.createButtons(toolkit,body);
					}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {

						fileNameText = new VariableText(body, SWT.NONE);
						fileNameText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
						
						deleteIndicatorButton = toolkit.createButton(
								body,
								"deletes file when the event is triggered", SWT.CHECK
										| SWT.FLAT);
						deleteIndicatorButton.setLayoutData(new GridData(SWT.LEFT, GridData.CENTER, false, false));
						// The checkbox is tagged under the key "name" with the value
						// "deleteIndicator".
						deleteIndicatorButton.setData("name", "deleteIndicator");
					}
				};
				rows.add(row);

				return rows;
			}

		});

		// FTP Configuration
		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "FTP Configuration (*)";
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
						configuration = new BaseComboViewer(body, SWT.NONE);
						configuration.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
						toolkit.adapt(configuration);
					}
				});

				return rows;
			}

		});

		return builders;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObject) {

		Assert.isNotNull(transferObject);

		EventFileTransferObj<ObjEventFile> eventFileTransferObj = (EventFileTransferObj<ObjEventFile>) transferObject;
		ObjEventFile eventFile = eventFileTransferObj.getObject();

		//file name
		if(eventFile.getFileName() != null){
			fileNameText.setVariable(eventFile.getFileName());
		}
		
		//delete indicator
		deleteIndicatorButton.setSelection(eventFile.isDeleteIndicator());

		
		//src type
		if(EnmEventFileSourceType.FILESYSTEM.equals(eventFile.getSourceType())){
			deleteIndicatorButton.setEnabled(true);
			filesystemButton.setSelection(true);
			ftpButton.setSelection(false);
			configuration.getCombo().setEnabled(false);
		}

		if(EnmEventFileSourceType.FTP.equals(eventFile.getSourceType())){
			deleteIndicatorButton.setEnabled(false);
			filesystemButton.setSelection(false);
			ftpButton.setSelection(true);
			configuration.getCombo().setEnabled(true);
		}
		
		// Se setea el contenido de los combos
		configuration.setContent(eventFileTransferObj.getConfigurations().getAllObjects(),true);
		
		configuration.setCurrentSelection(eventFileTransferObj.getConfigurations().filterSelectedObjects());
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		// The five widgets are listed in the order they are declared as fields.
		List<Widget> list = new ArrayList<Widget>();
		
		list.add(fileNameText);
		list.add(deleteIndicatorButton);
	
		list.add(filesystemButton);
		list.add(ftpButton);
		
		list.add(configuration);
		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {

		EventFileTransferObj<ObjEventFile> to = (EventFileTransferObj<ObjEventFile>) model;
		ObjEventFile event = to.getObject();

		// Whatever the text widget holds is written as is, including an empty value.
		event.setFileName(this.fileNameText.getVariable());
		event.setDeleteIndicator(deleteIndicatorButton.getSelection());
		
		// If neither radio is selected, the entity keeps its previous source type.
		if(filesystemButton.getSelection()){
			event.setSourceType(EnmEventFileSourceType.FILESYSTEM);
		}else if(ftpButton.getSelection()){
			event.setSourceType(EnmEventFileSourceType.FTP);
		}
		
		// The combo's current selection is written back into the transfer object's configuration
		// collection, not onto the entity.
		to.getConfigurations().updateSelection(this.configuration.getCurrentSelection());
	}


	@Override
	public boolean isDisposed() {
		// Returns true only when all five widgets are disposed; if only some are, it reports
		// false.
		if (fileNameText.isDisposed()
				&& deleteIndicatorButton.isDisposed()
				&& filesystemButton.isDisposed()
				&& ftpButton.isDisposed()
				&& configuration.isDisposed()) {
			return true;
		} 
		return false;
	}

	@Override
	public void dispose() {
		// Each widget is disposed in turn; a null field, such as one whose group was never built,
		// would throw here.
		fileNameText.dispose();
		deleteIndicatorButton.dispose();
		filesystemButton.dispose();
		ftpButton.dispose();
		configuration.dispose();
	}


}
