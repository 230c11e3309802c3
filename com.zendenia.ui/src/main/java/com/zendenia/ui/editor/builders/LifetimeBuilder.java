/*
 * Edits a group's validity period with two date pickers, "Valid From" and "Valid To". The pickers
 * are created by the row callbacks; refreshWidgetContent copies the ObjGroup's dates into them and
 * fillObject writes the pickers' selections back. Both dates are copied as they are, with no
 * comparison between them.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class LifetimeBuilder extends SectionBuilder
{
	private CDateTime startDate;
	
	private CDateTime endDate;
	
	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject)
	{
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

		builders.add(new IEntityBuilder()
		{
			@Override
			public String getTitle()
			{
				return "Valid From";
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
						// Both pickers use the same style value, so they are set up alike.
						startDate = new CDateTime(body, 21004291);
						GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
						startDate.setLayoutData(gridData);
						// adapt gives the picker the form toolkit's colours.
						toolkit.adapt(startDate);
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
				return "Valid To";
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
						endDate = new CDateTime(body, 21004291);
						GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
						endDate.setLayoutData(gridData);
						toolkit.adapt(endDate);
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
		// The cast requires the transfer object's object to be an ObjGroup; anything else throws
		// ClassCastException.
		ObjGroup group = (ObjGroup) model.getObject();
		startDate.setSelection(group.getValidFrom());
		endDate.setSelection(group.getValidTo());
	}

	@Override
	protected List<Widget> getListOfWidgets()
	{
		List<Widget> list = new ArrayList<Widget>();

		list.add(startDate);
		list.add(endDate);

		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException
	{
		ObjGroup group = (ObjGroup) model.getObject();

		// Whatever the pickers hold is written to the group without further checks.
		group.setValidFrom(startDate.getSelection());
		group.setValidTo(endDate.getSelection());
	}
	
	/**
	 * Reads straight from the widget, so it returns unsaved edits before fillObject has run.
	 */
	public Date getValidFrom()
	{
		return startDate.getSelection();
	}
	
	public Date getValidTo()
	{
		return endDate.getSelection();
	}

	@Override
	public boolean isDisposed()
	{
		// True only when both pickers are disposed.
		if (startDate.isDisposed() && endDate.isDisposed())
			return true;
		else
			return false;
	}

	@Override
	public void dispose()
	{
		startDate.dispose();
		endDate.dispose();
	}
}
