/*
 * Shows the keys stored for a repository connection in a table, with a label giving thread totals,
 * and saves changes through the business logic. refreshWidgetContent loads the keys for the
 * connection held by the transfer object and builds a categorizer from that initial set.
 * fillObject later compares the table's keys against it and passes the added, edited and removed
 * keys to updateKeys. The table is enabled only when the admin permission check passes, and
 * disposal only raises a flag.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.App;
import com.zendenia.core.aspects.auth.AuthUtil;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.key.bo.Key;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.KeyTableViewer;
import com.zendenia.ui.internal.Categorizer;
import com.zendenia.ui.internal.IDifferentiator;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.RepositoryTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class KeyBuilder extends SectionBuilder
{
	private KeyTableViewer tableViewer;
	
	private Categorizer<Key> categorizer;
	
	private Label lblTotalNumberOfThreads;
	
	/**
	 * Set by dispose; this class disposes no widget itself.
	 */
	private boolean isDisposed;
	
	/**
	 * Kept from the last refresh, because fillObject ignores its argument and saves against this
	 * connection.
	 */
	private Connection connection;
	
	public final class KeyDifferentiator extends IDifferentiator<Key>
	{
		@Override
		protected boolean areFieldsDifferent(Key o1, Key o2)
		{
			// The differentiator reports a change whenever two keys are not equal, so equals alone
			// decides it.
			return !o1.equals(o2);
		}
	}
	
	@Override
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject)
	{
		return Arrays.asList((IEntityBuilder)new IEntityBuilder()
		{
			@Override
			public String getTitle()
			{
				return "License";
			}

			@Override
			public List<IEntityBuilderRow> getRows()
			{
				return Arrays.asList((IEntityBuilderRow)new IEntityBuilderRow()
				{
					@Override
					public void buildContent(Composite body, FormToolkit toolkit)
					{
						lblTotalNumberOfThreads = new Label(body, SWT.NULL);
						toolkit.adapt(lblTotalNumberOfThreads, true, true);
					}
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit)
					{

					}
				}, new IEntityBuilderRow()
				{
					@Override
					public void buildContent(Composite body, FormToolkit toolkit)
					{
						tableViewer = new KeyTableViewer(body, SWT.NULL);
					}
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit)
					{
						tableViewer.addButtons(toolkit, body);
					}
				});
			}
		});
	}
	
	@Override
	public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> model)
	{
		Assert.isNotNull(model);
		// Both counts are zeroed first, so when findByClass throws and setContent is skipped, the
		// viewer still holds these zeroes when the label is built.
		tableViewer.setTotalNumberOfThreads(0);
		tableViewer.setAvailableThreads(0);

		RepositoryTransferObj<Connection> repositoryHibernateTransferObject = (RepositoryTransferObj<Connection>) model;
		connection = repositoryHibernateTransferObject.getObject();
		
		try
		{
			Collection<Key> keys = App.getBusinessLogic().findByClass(connection, Key.class);
			tableViewer.setContent(keys);
			// This loaded collection becomes the baseline for fillObject; if loading throws, the
			// categorizer from an earlier refresh, or null, stays in place.
			categorizer = new Categorizer<Key>(keys, new KeyDifferentiator());
		}
		catch (AgileException e)
		{
			Util.showErrorWithException("Error", "Unable to load Keys", e, true);
		}
		
		// The permission check runs against the connection returned by getConnection(), and the
		// table is enabled only when it passes.
		if (!AuthUtil.checkAdminPermission(getConnection()))
			tableViewer.setEnabled(false);
		else
			tableViewer.setEnabled(true);
		
		// With a total of 8 and 3 available, the label reads "You have a total of 8 threads, with
		// 3 available."
		lblTotalNumberOfThreads.setText(new StringBuilder("You have a total of ").append(tableViewer.getTotalNumberOfThreads()).append(" threads, ").append("with ").append(tableViewer.getAvailableThreads()).append(" available.").toString());
	}

	@Override
	public boolean isDisposed()
	{
		return isDisposed;
	}
	
	@Override
	public void dispose()
	{
		isDisposed = true;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException
	{
		// Needs a prior refresh, since the categorizer and the connection both come from there.
		categorizer.categorize(tableViewer.getKeys());
		App.getBusinessLogic().updateKeys(connection, categorizer.getAdded(), categorizer.getEdited(), categorizer.getRemoved());
	}

	@Override
	protected List<Widget> getListOfWidgets()
	{
		List<Widget> list = new ArrayList<Widget>();
		list.add(tableViewer);
		return list;
	}
}
