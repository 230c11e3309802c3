/*
 * Builds the "Permissions" section for an Obj: a multi-select permission table with a "Role"
 * column and a "Select Roles" dialog. refreshWidgetContent fills the table with the object's
 * current permissions and the dialog with all assignable ones. Those come from the transfer object
 * when it implements IPermissionsTransferObj; otherwise the UI business logic supplies them, along
 * with the initial permissions kept in permissionsInitial. fillObject copies the table's content
 * back onto the object's permissions.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.widget.custom.ObjPermissionTable;
import com.zendenia.ui.editor.widget.custom.PermissionTable;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.IPermissionsTransferObj;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ObjPermissionsBuilder extends SectionBuilder
{
	private PermissionTable			table;
	/**
	 * Filled only on the business-logic path of refreshWidgetContent; on the other path it keeps
	 * its earlier value, or null.
	 */
	private Collection<Permission>	permissionsInitial;

	@Override
	public List<IEntityBuilder> getEntityBuilders( final IBaseTransferObj transferObject )
	{
		final List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		builders.add( new IEntityBuilder()
		{
			@Override
			public String getTitle()
			{
				return "Permissions";
			}

			@Override
			public List<IEntityBuilderRow> getRows()
			{
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add( new IEntityBuilderRow()
				{
					@Override
					public void buildMargin( final Composite body, final FormToolkit toolkit )
					{
						// Uses table, so buildContent of this row must have run first.
						table.addButtons( toolkit, body );
					}

					@Override
					public void buildContent( final Composite body, final FormToolkit toolkit )
					{
						table =
								new ObjPermissionTable( body, SWT.NONE, "Select Roles", SWT.MULTI | SWT.BORDER,
										"Role", true );
						table.setLayoutData( new GridData( GridData.FILL, GridData.CENTER, true, false ) );
						// adapt to the form toolkit look
						toolkit.adapt( table );
					}
				} );
				return rows;
			}
		} );
		return builders;
	}

	@Override
	public void refreshWidgetContent( final IBaseTransferObj transferObject )
	{
		Assert.isNotNull( transferObject );
		// Any transfer object is accepted here, but the object it carries must be an Obj.
		final Obj obj = (Obj)transferObject.getObject();
		table.setContent( obj.getPermissions(), true );
		if( transferObject instanceof IPermissionsTransferObj )
		{
			final IPermissionsTransferObj permissionTransferObject = (IPermissionsTransferObj)transferObject;
			table.setDialogContent( permissionTransferObject.getAllPermissions() );
		}
		else
		{
			try
			{
				// A single call returns both collections, keyed by the names read below.
				final Map<String, Collection<Permission>> perms = UiApp.getBusinessLogicUi().changeSetPermissionsForObj( obj );
				table.setDialogContent( perms.get( "All Permissions" ) );
				setPermissionsInitial( perms.get( "Initial Permissions" ) );
			}
			catch( final AgileException e )
			{
				// On failure an error dialog is shown, and the dialog content and
				// permissionsInitial keep their previous values.
				Util.showErrorWithException( "Error", "Unable to load collection", e, true );
			}
		}
	}

	@Override
	protected List<Widget> getListOfWidgets()
	{
		final List<Widget> list = new ArrayList<Widget>();
		list.add( table );
		return list;
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public void fillObject( final IBaseTransferObj<? extends AgileEntity> model ) throws AgileException
	{
		// Unlike refreshWidgetContent, this requires an ObjTransferObj; any other transfer object
		// fails the cast.
		final ObjTransferObj<Obj> to = (ObjTransferObj<Obj>)model;
		to.getObject().setPermissions( table.getContent() );
	}

	public PermissionTable getPermissionTable()
	{
		return table;
	}

	public Collection<Permission> getPermissionsInitial()
	{
		return permissionsInitial;
	}

	public void setPermissionsInitial( final Collection<Permission> permissionsAll )
	{
		// Despite the parameter name, the value stored here is the "Initial Permissions"
		// collection from refreshWidgetContent.
		this.permissionsInitial = permissionsAll;
	}

	@Override
	public boolean isDisposed()
	{
		return table.isDisposed();
	}

	@Override
	public void dispose()
	{
		table.dispose();
	}

	@Override
	public void addPropertyChangeListener( final PropertyChangeListener listener )
	{
		getPermissionTable().addPropertyChangeListener( listener );
	}

	public void setEnabled( boolean enabled )
	{
		// The table and its buttons are switched together.
		table.setEnabled( enabled );
		table.setButtonsEnabled( enabled );
	}
}
