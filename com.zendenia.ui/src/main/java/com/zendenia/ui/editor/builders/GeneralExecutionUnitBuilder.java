/*
 * Builds the editor section for an execution unit: it reuses the name and description rows of
 * GeneralInformationBuilder and adds a parent combo, a "Triggered by" combo and a table of
 * generated events. getEntityBuilders describes the rows, and their buildContent callbacks create
 * the widgets and store them in the fields. refreshWidgetContent then copies the transfer object's
 * candidate lists and selections into those widgets, and fillObject copies the user's choices back
 * into the transfer object. The widget fields stay null until the rows are built, so refresh,
 * fill, dispose and listener registration only work after building.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.editor.widget.custom.BaseTableViewerWithDialog;
import com.zendenia.ui.editor.widget.custom.GeneratedEventTableViewerWithDialog;
import com.zendenia.ui.internal.transferobj.ExecutionUnitTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class GeneralExecutionUnitBuilder extends GeneralInformationBuilder
{
	/**
	 * Stored under the "MyData" key of the parent combo, so code that holds the widget can look up
	 * which field it belongs to.
	 */
	public static String LABEL_PARENT = "Parent";
	
	private BaseComboViewer parentsViewer;
	
	private BaseComboViewer triggeredBy;
	
	private GeneratedEventTableViewerWithDialog generatedEventsViewer;
	
	/**
	 * Starts false and changes only through setDialogDirty; nothing else in this class reads or
	 * writes it.
	 */
	private boolean isDialogDirty = false;
	
	@Override
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject)
	{
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		
		// The inherited rows come first, so name and description appear above the rows added here.
		builders.addAll(super.getEntityBuilders(transferObject));
		
		builders.add(new IEntityBuilder()
		{
			@Override
			public String getTitle()
			{
				return "Parent";
			}

			@Override
			public List<IEntityBuilderRow> getRows()
			{
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow()
				{

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit)
					{
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit)
					{
						parentsViewer = new BaseComboViewer(body, SWT.NULL);
						parentsViewer.setData("MyData", LABEL_PARENT);
						GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
						parentsViewer.setLayoutData(gridData);
					}
				});
				
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder()
		{
			@Override
			public String getTitle()
			{
				return "Triggered by";
			}

			@Override
			public List<IEntityBuilderRow> getRows()
			{
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow()
				{

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit)
					{
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit)
					{
						triggeredBy = new BaseComboViewer(body, SWT.NULL);
						GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
						triggeredBy.setLayoutData(gridData);
					}
				});
				
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder()
		{
			@Override
			public String getTitle()
			{
				return "Generated Events";
			}

			@Override
			public List<IEntityBuilderRow> getRows()
			{
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow()
				{

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit)
					{
						// This uses the viewer that buildContent of the same row creates, so
						// buildContent must run before buildMargin or this line throws a
						// NullPointerException.
						generatedEventsViewer.addButtons(toolkit, body);
						generatedEventsViewer.setNameDataForAdd("AddGeneratedEvent");
						generatedEventsViewer.setNameDataForUndo("UndoGeneratedEvent");
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit)
					{
						generatedEventsViewer = new GeneratedEventTableViewerWithDialog(body, SWT.NULL, "Select Statuses", SWT.SINGLE | SWT.BORDER);
						GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
						generatedEventsViewer.setLayoutData(gridData);
					}
				});
				
				return rows;
			}
		});
		
		return builders;
	}
	
	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObj)
	{
		super.refreshWidgetContent(transferObj);
		
		// Both casts assume an ExecutionUnitTransferObj whose object is an ObjExecutionUnit; any
		// other type throws ClassCastException.
		ExecutionUnitTransferObj executionUnitTransferObj = (ExecutionUnitTransferObj) transferObj;

		ObjExecutionUnit executionUnit = (ObjExecutionUnit) executionUnitTransferObj.getObject();
		
		// Each combo first gets every candidate and then the preselected subset of that same list,
		// so the combo opens showing what the transfer object had checked.
		parentsViewer.setContent(executionUnitTransferObj.getParents().getAllObjects(), true);
		parentsViewer.setCurrentSelection(executionUnitTransferObj.getParents().filterSelectedObjects());
		
		triggeredBy.setContent(executionUnitTransferObj.getEventsTriggerExecutionUnit().getAllObjects(), true);
		triggeredBy.setCurrentSelection(executionUnitTransferObj.getEventsTriggerExecutionUnit().filterSelectedObjects());
		
		// The table starts from the categorizer's initial set, copied into a new HashSet;
		// fillObject later hands the viewer's content back to the same categorizer for comparison.
		Collection<ObjEventExecutionUnit> selected = executionUnitTransferObj.getGeneratedEventsCategorizer().getInitial();
		generatedEventsViewer.setExecutionUnit(executionUnit);
		generatedEventsViewer.setContent(new HashSet<Object>(selected));
		generatedEventsViewer.setDialogContent(EnmInstanceStatus.getStatusesForExecutionUnit());
	}

	@Override
	protected List<Widget> getListOfWidgets()
	{
		// Appends to the list the superclass returns, which is a new ArrayList on each call, so
		// adding here changes no shared state.
		List<Widget> list = super.getListOfWidgets();
		list.add(parentsViewer);
		list.add(triggeredBy);
		list.add(generatedEventsViewer);
		return list;
	}
	
	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException
	{
		super.fillObject(model);
		ExecutionUnitTransferObj tod = (ExecutionUnitTransferObj) model;
		// Unchecking everything first means a parent that is no longer chosen in the combo ends up
		// unchecked instead of staying checked next to the new choice.
		tod.getParents().uncheckAll();
		tod.getParents().check(parentsViewer.getCurrentSelection());
		
		tod.getEventsTriggerExecutionUnit().updateSelection(triggeredBy.getCurrentSelection());
		
		// The categorizer compares the table's current content with the initial set it supplied
		// during refreshWidgetContent.
		tod.getGeneratedEventsCategorizer().categorize(getGeneratedEventsViewer().getContent());
	}
	
	@Override
	public boolean isDisposed()
	{
		// Reports disposed only when all three viewers are disposed; the inherited name and
		// description fields are not checked here.
		if (parentsViewer.isDisposed() && triggeredBy.isDisposed() && generatedEventsViewer.isDisposed())
			return true;
		else
			return false;
	}

	@Override
	public void dispose()
	{
		// Disposes only the three viewers created in this class; super.dispose() is not called.
		parentsViewer.dispose();
		triggeredBy.dispose();
		generatedEventsViewer.dispose();
	}
	
	public BaseComboViewer getParentsViewer()
	{
		return parentsViewer;
	}
	
	public BaseComboViewer getTriggeredBy()
	{
		return triggeredBy;
	}

	public BaseTableViewerWithDialog getGeneratedEventsViewer()
	{
		return generatedEventsViewer;
	}
	
	public boolean isDialogDirty()
	{
		return isDialogDirty;
	}
	
	public void setDialogDirty(boolean isDialogDirty)
	{
		this.isDialogDirty = isDialogDirty;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// Only the three viewers built here receive the listener; the superclass method is not
		// called.
		getParentsViewer().addPropertyChangeListener(listener);
		getTriggeredBy().addPropertyChangeListener(listener);
		getGeneratedEventsViewer().addPropertyChangeListener(listener);
	}
}
