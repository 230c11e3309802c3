/*
 * Builds the editor section for a file manipulation task. Radio buttons choose copy, move or
 * delete, two variable text fields hold the source and destination, and checkboxes set the
 * overwrite and recursive options. getEntityBuilders returns three row groups whose buildContent
 * callbacks create the widgets and store them in fields, so every other method needs those
 * callbacks to have run. refreshWidgetContent copies the task into the widgets and fillObject
 * writes the widgets back into the task. The select methods enable overwrite and destination only
 * for copy and move, and recursive only for delete.
 */
package com.zendenia.transferfile.ui.fm.editor.widget;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.transferfile.enumeration.EnmOperationType;
import com.zendenia.transferfile.enumeration.EnmOptionType;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.transferfile.ui.fm.internal.transferobj.TaskFMTransferObj;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class FMBuilder extends SectionBuilder {


	/**
	 * Both variable fields and all five buttons stay null until the matching buildContent row
	 * callback runs.
	 */
	private VariableText sourceText;
	private VariableText destinationText;
	private Button move;
	private Button copy;
	private Button delete;
	private Button overwrite;
	private Button recursive;
	private GridData recursiveGridData;
	private GridData overwriteGridData;

	/**
	 * Returns three groups in fixed order: operation, source and destination. Each row builds its
	 * widgets only when the section framework calls it, and the to argument is not read here.
	 */
	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj to) {

		List<IEntityBuilder> builders= new ArrayList<IEntityBuilder>();
		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Operation *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows= new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						Composite op=toolkit.createComposite(body, SWT.NONE);
						GridLayout gd= new GridLayout();
						gd.numColumns=3;
						op.setLayout(gd);
						
						// The three radio buttons share one parent composite, so SWT groups them
						// and the user can pick only one.
						copy=toolkit.createButton(op, "Copy", SWT.RADIO);
						move=toolkit.createButton(op, "Move", SWT.RADIO);
						delete=toolkit.createButton(op, "Delete", SWT.RADIO);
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
				List<IEntityBuilderRow> rows= new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {

					// sourceText is created in this row's buildContent, so this call relies on
					// buildContent having run first; otherwise it throws a NullPointerException.
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
						sourceText.createButtons(toolkit,body);
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						sourceText= new VariableText(body, 0, 0, SWT.BOLD, 0);
						sourceText.setLayoutData(new GridData(4, 2, true, false));	
					}
				});


				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						recursive = toolkit.createButton(body, "Recursive", SWT.CHECK);
						recursive.setLayoutData(new GridData(4, 4, false, false));	
					}
				});

				return rows;
			}
		});

		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Destination (*)";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows= new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
						// Same ordering rule as the source row: destinationText must already exist
						// when this runs.
						destinationText.createButtons(toolkit,body);
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						destinationText= new VariableText(body, 0, 0, SWT.BOLD, 0);
						destinationText.setLayoutData(new GridData(4, 2, true, false));	

					}
				});

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						overwrite = toolkit.createButton(body, "Overwrite", SWT.CHECK);
						overwrite.setLayoutData(new GridData(4, 4, false, false));	
					}
				});

				return rows;
			}
		});

		return builders;
	}

	/**
	 * The given listener is not registered. Instead each radio button is hooked so that a
	 * selection, or a default selection, runs the matching select method. This must be called
	 * after the widgets are built.
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {

		copy.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				selectCopy();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				selectCopy();
			}
		});	

		move.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				selectMove();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				selectMove();
			}
		});	

		delete.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				selectDelete();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				selectDelete();
			}
		});	
	}

	/**
	 * A null source or destination leaves the current text untouched. Option checkboxes are only
	 * switched on here, and before the operation is applied, so the select method has the last
	 * word. For example, a COPY task carrying RECURSIVE first checks recursive, and then
	 * selectCopy clears and disables it. If the operation is null or none of the three, no radio
	 * is set and the enable states stay as they were.
	 */
	@Override
	public void refreshWidgetContent(IBaseTransferObj to) {
		Assert.isNotNull(to);
		TaskFMTransferObj tt=(TaskFMTransferObj) to;
		TaskFileManipulation task= (TaskFileManipulation) ((ObjTaskDefinition)tt.getObject()).getTaskImplementation();
		
		if(task.getSource()!=null){
			sourceText.setVariable(task.getSource());
		}
		
		if(task.getDestination()!=null){
			destinationText.setVariable(task.getDestination());
		}
		
		EnmOperationType op = task.getOperation();
		
		if(task.getOptions()!=null && task.getOptions().contains(EnmOptionType.OVERWRITE)){
			overwrite.setSelection(true);
		}
		
		if(task.getOptions()!=null && task.getOptions().contains(EnmOptionType.RECURSIVE)){
			recursive.setSelection(true);
		}

		if(EnmOperationType.COPY.equals(op)){
			selectCopy();
		}
		else if(EnmOperationType.MOVE.equals(op)){
			selectMove();
		}
		else if(EnmOperationType.DELETE.equals(op)){
			selectDelete();
		}
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();
		list.add(sourceText);
		list.add(destinationText);
		list.add(copy);
		list.add(move);
		list.add(delete);
		list.add(overwrite);
		list.add(recursive);
		return list;
	}

	/**
	 * Options are cleared and rebuilt from the checkboxes on each call, so an option from an
	 * earlier operation never survives. A delete with RECURSIVE that is switched to copy keeps
	 * only OVERWRITE, and only if it is checked. The source is always written, but the operation
	 * and destination are written only when a radio is selected. getOptions must return a non-null
	 * collection that can be modified.
	 */
	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		Assert.isNotNull(model);
		if (!(model instanceof TaskFMTransferObj)) {
			throw new AgileRuntimeException("Not the good class");
		}

		TaskFMTransferObj to = (TaskFMTransferObj) model;

		ObjTaskDefinition <TaskFileManipulation> task= (ObjTaskDefinition) to.getObject();
		
		task.getTaskImplementation().setSource( (getSourceText()) );
		task.getTaskImplementation().getOptions().clear(); //reset options
		if( isCopy() ){
			task.getTaskImplementation().setOperation(EnmOperationType.COPY);
			task.getTaskImplementation().setDestination( (getDestinationText()) );
			if (isOverwrite()){
				task.getTaskImplementation().getOptions().add(EnmOptionType.OVERWRITE);
			}
		}

		if(isMove()){
			task.getTaskImplementation().setOperation(EnmOperationType.MOVE);
			task.getTaskImplementation().setDestination( (getDestinationText()) );
			if (isOverwrite()){
				task.getTaskImplementation().getOptions().add(EnmOptionType.OVERWRITE);
			}
		}

		// These are separate ifs, not else-ifs, but only one radio can be selected at a time, so
		// at most one branch runs.
		if(isDelete()){
			task.getTaskImplementation().setOperation(EnmOperationType.DELETE);
			if(isRecursive()){
				task.getTaskImplementation().getOptions().add(EnmOptionType.RECURSIVE);
			}

			// This replaces any earlier copy or move target, so switching to delete does not keep
			// the old destination.
			task.getTaskImplementation().setDestination( (new Variable("")) ); //delete has no destination
		}
	}

	/**
	 * These getters read straight from the widgets, so they work only while the widgets exist.
	 */
	public IVariable getSourceText() {
		return sourceText.getVariable();
	}

	public IVariable getDestinationText() {
		return destinationText.getVariable();
	}

	public boolean isCopy() {
		return copy.getSelection();
	}

	public boolean isMove() {
		return move.getSelection();
	}

	public boolean isDelete() {
		return delete.getSelection();
	}

	public boolean isOverwrite() {
		return overwrite.getSelection();
	}
	
	public boolean isRecursive() {
		return recursive.getSelection();
	}

	/**
	 * True only when all seven widgets are disposed; if any one is still alive, the result is
	 * false.
	 */
	public boolean isDisposed() {
		if(sourceText.isDisposed()&&destinationText.isDisposed()&&move.isDisposed()
				&&copy.isDisposed()&&delete.isDisposed()&&overwrite.isDisposed()
				&&recursive.isDisposed()){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Disposes all seven widgets. Every field must have been built first, since none is checked
	 * for null.
	 */
	@Override
	public void dispose(){
		sourceText.dispose();
		destinationText.dispose();
		move.dispose();
		copy.dispose();
		delete.dispose();
		overwrite.dispose();
		recursive.dispose();
	}

	/**
	 * Makes copy the only selected radio. Recursive is unchecked and disabled, while overwrite and
	 * the destination text are enabled. selectMove does the same with move selected.
	 */
	private void selectCopy() {
		copy.setSelection(true);
		move.setSelection(false);
		delete.setSelection(false);
		recursive.setEnabled(false);
		recursive.setSelection(false);

		overwrite.setEnabled(true);
		destinationText.enableText();

	}

	private void selectMove() {
		copy.setSelection(false);
		move.setSelection(true);
		delete.setSelection(false);
		recursive.setEnabled(false);
		recursive.setSelection(false);
		overwrite.setEnabled(true);
		destinationText.enableText();

	}

	/**
	 * Mirror of selectCopy: overwrite is unchecked and disabled, recursive is enabled but keeps
	 * its current state, and the destination text is disabled.
	 */
	private void selectDelete() {
		copy.setSelection(false);
		move.setSelection(false);
		delete.setSelection(true);

		overwrite.setEnabled(false);
		overwrite.setSelection(false);
		recursive.setEnabled(true);


		destinationText.disableText();
	}

}
