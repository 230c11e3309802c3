/*
 * Shows a group's chosen children in a table with a dialog for adding more, and writes the table
 * content back as the group's selection. refreshWidgetContent fills the table with the selected
 * children and gives the dialog the ones not selected; fillObject passes the table content to
 * updateSelectionWithSet. The viewer is created when its row is built, so it must exist before any
 * other method runs.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.BaseTableViewerWithDialog;
import com.zendenia.ui.internal.transferobj.GroupTransferObj;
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

public class GroupChildrenBuilder extends SectionBuilder
{
	private BaseTableViewerWithDialog childrenViewer;
	
	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject)
	{
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		
		builders.add(new IEntityBuilder()
		{
			@Override
			public String getTitle()
			{
				return "Children";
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
						// The viewer comes from buildContent of this row, so that must run first;
						// after the buttons are added, the remove button is taken out again.
						childrenViewer.addButtons(toolkit, body);
						childrenViewer.removeButtonRemove();
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit)
					{
						childrenViewer = new BaseTableViewerWithDialog(body, SWT.NULL, "", SWT.MULTI | SWT.BORDER);
						GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
						childrenViewer.setLayoutData(gridData);
						// adapt gives the viewer the form toolkit's look.
						toolkit.adapt(childrenViewer);
					}
				});
				
				return rows;
			}
		});
		
		return builders;
	}
	
	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObject)
	{
		// Fails on a null transfer object before the cast is attempted.
		Assert.isNotNull(transferObject);
		
		GroupTransferObj groupTransferObj = (GroupTransferObj) transferObject;
		// The table shows the selected children while the dialog is offered only the children not
		// selected.
		childrenViewer.setContent(groupTransferObj.getChildren().filterSelectedObjects());
		childrenViewer.setDialogContent(groupTransferObj.getChildren().filterNotSelectedObjects());
	}
	
	@Override
	protected List<Widget> getListOfWidgets()
	{
		List<Widget> list = new ArrayList<Widget>();
		list.add(childrenViewer);
		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException
	{
		GroupTransferObj groupTransferObj = (GroupTransferObj) model;
		// The selection becomes whatever the table holds when this runs.
		groupTransferObj.getChildren().updateSelectionWithSet(childrenViewer.getContent());
	}
	
	public BaseTableViewerWithDialog getChildrenViewer()
	{
		return childrenViewer;
	}
	
	@Override
	public boolean isDisposed()
	{
		return childrenViewer.isDisposed();
	}
	
	@Override
	public void dispose()
	{
		childrenViewer.dispose();
	}
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		getChildrenViewer().addPropertyChangeListener(listener);
	}
}
