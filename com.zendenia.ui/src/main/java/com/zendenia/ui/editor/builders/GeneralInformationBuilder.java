/*
 * Builds the two rows that general sections start with, a name text and a multi-line description
 * text, and moves the entity's name and description between those texts and the Obj inside a
 * transfer object. The texts are created by the rows' buildContent callbacks, so every other
 * method needs the rows built first. Subclasses add their rows after these and extend
 * getListOfWidgets.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class GeneralInformationBuilder extends SectionBuilder
{
	private Text txtName;
	
	private Text txtDescription;
	
	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject)
	{
		// A new list on each call, so a subclass can append its own builders to the result.
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		
		builders.add(new IEntityBuilder()
		{
			@Override
			public String getTitle()
			{
				return "Name *";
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
						txtName = toolkit.createText(body, "", SWT.BORDER);
						GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
						txtName.setLayoutData(gridData);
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
				return "Description";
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
						txtDescription = toolkit.createText(body, "", SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
						GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
						// The hint makes the box three lines tall as computed by computeHeight for
						// this widget; the vertical scroll bar covers longer descriptions.
						gridData.heightHint = computeHeight(3, txtDescription);
						txtDescription.setLayoutData(gridData);						
					}
				});
				
				return rows;
			}
		});
	
		return builders;
	}
	
	@Override
  public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> model)
	{
		// A null name or description leaves the text as it was instead of clearing it; an empty
		// string is written as is.
		Obj object = (Obj) model.getObject();
		
		if (object.getName() != null)
			txtName.setText(object.getName());
		
		if(object.getDescription() != null)
		  txtDescription.setText(object.getDescription());
	}
	
	@Override
	protected List<Widget> getListOfWidgets()
	{
		// A new mutable list on each call, which GeneralExecutionUnitBuilder relies on when it
		// appends its own widgets.
		List<Widget> list = new ArrayList<Widget>();
		
		list.add(txtName);
		list.add(txtDescription);
		
		return list;
	}
	
	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException
	{
		// The texts are written back unchanged, so an untouched field yields an empty string
		// rather than null.
		Obj obj = (Obj) model.getObject();
		
		obj.setName(getName());
		obj.setDescription(getDescription());
	}
	
	public String getName()
	{
		return txtName.getText();
	}
	
	public String getDescription()
	{
		return txtDescription.getText();
	}
	
	@Override
	public boolean isDisposed()
	{
		// True only when both text fields are disposed.
		if (txtDescription.isDisposed() && txtName.isDisposed())
			return true;
		else
			return false;
	}

	@Override
	public void dispose()
	{
		txtDescription.dispose();
		txtName.dispose();
	}
}
