/*
 * Builds the "Managed Agents" section for an agent cluster: a multi-select table with a "Select
 * Agents" dialog and its buttons. refreshWidgetContent splits the cluster's agents, listing the
 * selected ones in the table and offering the rest in the dialog. fillObject writes the table's
 * content back as the cluster's new agent selection. dispose only raises a flag, which isDisposed
 * reports.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.BaseTableViewerWithDialog;
import com.zendenia.ui.internal.transferobj.AgentClusterTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ManagedAgentsBuilder extends SectionBuilder
{
	/**
	 * Created in buildContent; every other method dereferences it, so the rows must be built
	 * before refresh, fill or listener calls.
	 */
	private BaseTableViewerWithDialog managedAgentViewer;
	private boolean isDisposed;

	@Override
	public List<IEntityBuilder> getEntityBuilders( final IBaseTransferObj transferObject )
	{
		return Arrays.asList( new IEntityBuilder[] { new IEntityBuilder()
		{
			@Override
			public String getTitle()
			{
				return "Managed Agents";
			}

			@Override
			public List<IEntityBuilderRow> getRows()
			{
				return Arrays.asList( new IEntityBuilderRow[] { new IEntityBuilderRow()
				{
					@Override
					public void buildContent( final Composite body, final FormToolkit toolkit )
					{
						managedAgentViewer = new BaseTableViewerWithDialog( body, SWT.NONE, "Select Agents", SWT.MULTI | SWT.BORDER );
						managedAgentViewer.setLayoutData( new GridData( GridData.FILL, GridData.CENTER, true, false ) );
						// adapt to the form toolkit look
						toolkit.adapt( managedAgentViewer );
					}

					@Override
					public void buildMargin( final Composite body, final FormToolkit toolkit )
					{
						// Uses managedAgentViewer, so buildContent of this row must have run
						// first.
						managedAgentViewer.addButtons( toolkit, body );
					}
				} } );
			}
		} } );
	}

	@Override
	public void refreshWidgetContent( final IBaseTransferObj<? extends AgileEntity> transferObject )
	{
		Assert.isNotNull( transferObject );
		final AgentClusterTransferObj<?> clusterTransferObject = (AgentClusterTransferObj<?>)transferObject;
		// Selected agents fill the table and unselected ones become the dialog's choices, so no
		// agent appears in both.
		managedAgentViewer.setContent( clusterTransferObject.getAgents().filterSelectedObjects() );
		managedAgentViewer.setDialogContent( clusterTransferObject.getAgents().filterNotSelectedObjects() );
	}

	@Override
	protected List<Widget> getListOfWidgets()
	{
		final List<Widget> list = new ArrayList<Widget>();
		list.add( managedAgentViewer );
		return list;
	}

	@Override
	public void fillObject( final IBaseTransferObj<? extends AgileEntity> model ) throws AgileException
	{
		final AgentClusterTransferObj<?> to = (AgentClusterTransferObj<?>)model;
		// The table's current content replaces the whole selection, so agents removed from the
		// table become unselected.
		to.getAgents().updateSelectionWithSet( managedAgentViewer.getContent() );
	}

	@Override
	public void addPropertyChangeListener( final PropertyChangeListener listener )
	{
		// Listeners hear changes made through the viewer.
		managedAgentViewer.addPropertyChangeListener( listener );
	}

	@Override
	public boolean isDisposed()
	{
		return isDisposed;
	}

	@Override
	public void dispose()
	{
		// Only the flag changes; the viewer itself is not disposed here, so isDisposed reflects
		// this call rather than the widget's state.
		isDisposed = true;
	}
}
