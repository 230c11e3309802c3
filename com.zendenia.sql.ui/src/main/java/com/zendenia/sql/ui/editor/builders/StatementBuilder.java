/*
 * Builds the sections that edit an SQL statement for three model kinds: ObjEventSQL, a task
 * definition whose implementation is TaskSQL, and SQLGenerator. A "Source" combo chooses between
 * an inline query editor and a file path. Each choice rebuilds the dynamic query area, with the
 * field in one composite and its buttons in a margin composite. refreshWidgetContent picks the
 * source from whether the model's file path is set, then fills the matching field. fillObject
 * writes the visible field back and clears the other side. Task definitions also get a
 * Select/Update radio pair that is copied in both directions.
 */
package com.zendenia.sql.ui.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class StatementBuilder extends SectionBuilder {

	/**
	 * Labels compared with sourceCombo.getText() to decide which field is active.
	 */
	private static final String FILE_SOURCE = "Query from file"; 
	private static final String EDITOR_SOURCE = "Query editor";
	
	private Button selectButton;
	private Button updateButton;
	private Combo sourceCombo;
	private VariableText filePath;
	private VariableText text;
	private Composite dynamicComposite;
	private Composite dynamicMarginComposite;
	/**
	 * Saved during buildContent so later rebuilds of the dynamic area can adapt the new widgets.
	 */
	private FormToolkit toolkit;
	/**
	 * Order matters: select(0) means the editor and select(1) means the file, as used in
	 * refreshDynamicWidgetContent.
	 */
	private static final List<String> sources = new ArrayList<String>(Arrays.asList(EDITOR_SOURCE, FILE_SOURCE));
	
	@Override
	public List<IEntityBuilder> getEntityBuilders(
			final IBaseTransferObj transferObject) {
		final ArrayList<IEntityBuilder> entityBuilders = new ArrayList<IEntityBuilder>();
		// The radio buttons exist only for task definitions; for the other models they stay null,
		// which getListOfWidgets, isDisposed and dispose check for.
		if (transferObject.getObject() instanceof ObjTaskDefinition<?>) {
			entityBuilders.add(new IEntityBuilder() {
				
				@Override
				public String getTitle() {
					return "Select/Update";
				}
				
				@Override
				public List<IEntityBuilderRow> getRows() {
					return Arrays.asList(new IEntityBuilderRow[] { new IEntityBuilderRow() {
						@Override
						public void buildContent(Composite body, FormToolkit toolkit) {
							Composite gridComposite = toolkit.createComposite(body);
							gridComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
							// Two columns put the radio buttons side by side.
							GridLayout gridLayout = new GridLayout(2, false);
							gridLayout.marginWidth = 0;
							gridLayout.marginHeight = 0;
							gridComposite.setLayout(gridLayout);
							
							selectButton = toolkit.createButton(gridComposite, "Select/Result", SWT.RADIO);
							selectButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
							updateButton = toolkit.createButton(gridComposite, "Insert/Update/Delete", SWT.RADIO);
							updateButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
						}
						
						@Override
						public void buildMargin(Composite body, FormToolkit toolkit) {
						}
					} });
				}
			});
		}
		
		entityBuilders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Source";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				return Arrays.asList(new IEntityBuilderRow[] { new IEntityBuilderRow() {
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						sourceCombo = new Combo(body, SWT.READ_ONLY);
						toolkit.adapt(sourceCombo, true, true);
						sourceCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
						sourceCombo.setItems(sources.toArray(new String[0]));
						// Programmatic select fires no SWT selection event, so the query area
						// stays empty until refreshWidgetContent or a user choice builds it.
						sourceCombo.select(1);
						
						sourceCombo.addSelectionListener(new SelectionListener() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								buildDynamicWidgets();
								// The old dynamic widgets were just disposed, so the new children
								// of dynamicComposite are handed to injectConnection with the
								// transfer object.
								injectConnection(transferObject, getDynamicListOfWidgets());
							}
							
							@Override
							public void widgetDefaultSelected(SelectionEvent e) {
								widgetSelected(e);
							}
						});
					}
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}
				} });
			}
		});
		
		entityBuilders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Query (*)";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				return Arrays.asList(new IEntityBuilderRow[] { new IEntityBuilderRow() {
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						dynamicComposite = toolkit.createComposite(body);
						dynamicComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
						GridLayout layout = new GridLayout();
						layout.marginWidth = 0;
						layout.marginHeight = 0;
						dynamicComposite.setLayout(layout);
						
						StatementBuilder.this.toolkit = toolkit;
					}
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
						// Hosts the buttons that VariableText.createButtons adds next to the
						// active field.
						dynamicMarginComposite = toolkit.createComposite(body);
						dynamicMarginComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
						GridLayout layout = new GridLayout();
						layout.marginWidth = 0;
						layout.marginHeight = 0;
						dynamicMarginComposite.setLayout(layout);
					}
				} });
			}
		});
		
		return entityBuilders;
	}

	// Rebuilds either the file path field or the query editor, depending on the selected source
	private void buildDynamicWidgets() {
		// Both composites are emptied first so the old field and its buttons go before the new
		// pair is created; the field not rebuilt keeps pointing at a disposed widget.
		cleanDynamicWidgets(dynamicComposite);
		cleanDynamicWidgets(dynamicMarginComposite);
		
		if (sourceCombo.getText().equals(FILE_SOURCE)) {
			filePath = new VariableText(dynamicComposite, SWT.MULTI | SWT.V_SCROLL,
					computeHeight(1, dynamicComposite), 1, 0);
			toolkit.adapt(filePath, true, true);
			filePath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			filePath.createButtons(toolkit, dynamicMarginComposite);
		} else {
			text = new VariableText(dynamicComposite, SWT.MULTI | SWT.V_SCROLL,
					computeHeight(17, dynamicComposite), 1, 0);
			toolkit.adapt(text, true, true);
			text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			text.createButtons(toolkit, dynamicMarginComposite);
		}
		
		reflow(dynamicComposite);
		reflow(dynamicMarginComposite);
	}
	
	private void cleanDynamicWidgets(Composite composite) {
		// getChildren returns an array snapshot, so disposing while iterating does not skip
		// children.
		for (Control element : composite.getChildren()) {
			element.dispose();
		}
	}

	@Override
	public void refreshWidgetContent(final IBaseTransferObj<? extends AgileEntity> model) {
        Assert.isNotNull(model);
        
        // Dispatches on the model type; a task whose implementation is not TaskSQL, or any other
        // object, leaves the widgets untouched.
        if (model.getObject() instanceof ObjEventSQL) {
        	ObjEventSQL obj = (ObjEventSQL) model.getObject();
            refreshDynamicWidgetContent(obj.getFilePath(), obj.getQuery());
        } else if (model.getObject() instanceof ObjTaskDefinition<?>) {
        	ObjTaskDefinition<?> task = (ObjTaskDefinition<?>) model.getObject();
            if (task.getTaskImplementation() instanceof TaskSQL) {
                TaskSQL tt = (TaskSQL) task.getTaskImplementation();
    
                refreshDynamicWidgetContent(tt.getFilePath(), tt.getStatement());
                
                // Radio states are copied as stored; if both flags are false, neither button is
                // selected.
                selectButton.setSelection(tt.isSelect());
                updateButton.setSelection(tt.isUpdate());
            }
        } else if (model.getObject() instanceof SQLGenerator) {
        	SQLGenerator obj = (SQLGenerator) model.getObject();
            refreshDynamicWidgetContent(obj.getFilePath(), obj.getStatement());
        }
	}

	private void refreshDynamicWidgetContent(IVariable filePathVariable, String statement) {
		// A non-empty path chooses the file source, and a null or "" value chooses the editor; for
		// example, "" selects index 0 and shows the statement text. The variable itself must not
		// be null.
		if (filePathVariable.getValue() != null && !filePathVariable.getValue().isEmpty()) {
			sourceCombo.select(1);
			buildDynamicWidgets();
			// The file field gets the model's own variable object, while the editor receives the
			// statement wrapped in a new Variable.
			filePath.setVariable(filePathVariable);
		} else {
			sourceCombo.select(0);
			buildDynamicWidgets();
			text.setVariable(new Variable(statement));
		}
	}
	
	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();
		list.add(sourceCombo);
		if (selectButton != null && updateButton != null) {
			list.add(selectButton);
			list.add(updateButton);
		}
		return list;
	}
	
	/**
	 * Covers only the active field, not the buttons in the margin composite.
	 */
	protected List<Widget> getDynamicListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();
		list.addAll(new ArrayList<Control>(Arrays.asList(dynamicComposite.getChildren())));
		return list;
	}
	
	@Override
	public void fillObject(final IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		// Same type dispatch as refreshWidgetContent; only the field matching the combo text is
		// read, because the other field may already be disposed.
		if (model.getObject() instanceof ObjEventSQL) {
			ObjEventSQL obj = (ObjEventSQL) model.getObject();
			// File source stores the path and an empty query; editor source stores an empty
			// Variable and the editor text, so one side is always blank.
			if (sourceCombo.getText().equals(FILE_SOURCE)) {
				obj.setFilePath(filePath.getVariable());
				obj.setQuery("");
			} else {
				obj.setFilePath(new Variable());
				obj.setQuery(text.getVariable().getValue());
			}
		} else if (model.getObject() instanceof ObjTaskDefinition<?>) {
			ObjTaskDefinition<?> task = (ObjTaskDefinition<?>) model.getObject();
			if (task.getTaskImplementation() instanceof TaskSQL) {
				TaskSQL tt = (TaskSQL) task.getTaskImplementation();
				if (sourceCombo.getText().equals(FILE_SOURCE)) {
					tt.setFilePath(filePath.getVariable());
					tt.setStatement("");
				} else {
					tt.setFilePath(new Variable());
					tt.setStatement(text.getVariable().getValue());
				}
				
				// Both radio states are read back even if neither is selected.
				tt.setSelect(selectButton.getSelection());
				tt.setUpdate(updateButton.getSelection());
			}
		} else if (model.getObject() instanceof SQLGenerator) {
			SQLGenerator obj = (SQLGenerator) model.getObject();
			if (sourceCombo.getText().equals(FILE_SOURCE)) {
				obj.setFilePath(filePath.getVariable());
				obj.setStatement("");
			} else {
				obj.setFilePath(new Variable());
				obj.setStatement(text.getVariable().getValue());
			}
		}
	}

	/**
	 * Reads the editor field, so it requires the editor source to have been built.
	 */
	public String getQuery() {
		return text.getVariable().getValue();
	}

	@Override
	public boolean isDisposed() {
		// True only when every built widget is disposed; a null radio button counts as disposed.
		return	(selectButton == null || selectButton.isDisposed()) &&
				(updateButton == null || updateButton.isDisposed()) &&
				sourceCombo.isDisposed() &&
				dynamicComposite.isDisposed() &&
				dynamicMarginComposite.isDisposed(); 
	}

	@Override
	public void dispose() {
		// Null when the model was not a task definition.
		if (selectButton != null)
			selectButton.dispose();
		if (updateButton != null)
			updateButton.dispose();
		sourceCombo.dispose();
		dynamicComposite.dispose();
		dynamicMarginComposite.dispose();
	}

}
