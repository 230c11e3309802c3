/*
 * Builds the "Setup/Drop" section for a repository connection: a row with a Setup button that
 * opens a create-repository wizard and a Drop button that opens a drop-repository wizard.
 * refreshWidgetContent stores the connection from the transfer object and enables one button only:
 * Drop when the business logic reports the connection as connected, Setup otherwise. A click is
 * refused while the owning page has unsaved changes. Otherwise the wizard is initialised with the
 * stored connection and, if it finishes with OK, two structure-change events are fired through the
 * UI plugin.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.App;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.pages.AbstractFormPage;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.RepositoryTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.wizard.repository.RepositoryWizard;
import com.zendenia.ui.wizard.repository.create.CreateRepositoryWizard;
import com.zendenia.ui.wizard.repository.drop.DropRepositoryWizard;
import com.zendenia.util.Assert;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class RepositoryCreateDropBuilder extends SectionBuilder
{
	public static final String	CREATE_REPOSITORY_WIZARD_TITLE	= "Setup repository";
	public static final String	DROP_REPOSITORY_WIZARD_TITLE	= "Drop Repository";
	/**
	 * Owning form page; its dirty state decides whether either button may open its wizard.
	 */
	private AbstractFormPage	page;
	/**
	 * Null until refreshWidgetContent runs; each click uses the value from the latest refresh.
	 */
	private Connection			connection;
	private Button				setupConnectionButton;
	private Button				dropConnectionButton;

	/**
	 * Only set by dispose; the buttons are not disposed here.
	 */
	private boolean				isDisposed;

	public RepositoryCreateDropBuilder( final AbstractFormPage page )
	{
		this.page = page;
	}

	@Override
	public List<IEntityBuilder> getEntityBuilders( final IBaseTransferObj transferObject )
	{
		return Arrays.asList( new IEntityBuilder[] { new IEntityBuilder()
		{
			@Override
			public String getTitle()
			{
				return "Setup/Drop";
			}

			@Override
			public List<IEntityBuilderRow> getRows()
			{
				return Arrays.asList( new IEntityBuilderRow[] { new IEntityBuilderRow()
				{
					@Override
					public void buildContent( final Composite body, final FormToolkit toolkit )
					{
						final Composite rowComposite = toolkit.createComposite( body );
						rowComposite.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, true ) );
						final RowLayout rowLayout = new RowLayout();
						// Zero margins on all sides keep the buttons flush with the row
						// composite's edges.
						rowLayout.marginLeft = 0;
						rowLayout.marginTop = 0;
						rowLayout.marginRight = 0;
						rowLayout.marginBottom = 0;
						rowComposite.setLayout( rowLayout );
						// Each wizard instance is created once per build of the row and reused on
						// every click of its button.
						setupConnectionButton =
								buildConnectionButton( rowComposite, toolkit, "Setup", new CreateRepositoryWizard(),
										CREATE_REPOSITORY_WIZARD_TITLE );
						dropConnectionButton = buildConnectionButton( rowComposite, toolkit, "Drop", new DropRepositoryWizard(), DROP_REPOSITORY_WIZARD_TITLE );
					}

					@Override
					public void buildMargin( final Composite body, final FormToolkit toolkit )
					{
						// nothing FTM
					}

					private Button buildConnectionButton( final Composite body, final FormToolkit toolkit, final String buttonText,
							final RepositoryWizard wizard, final String wizardTitle )
					{
						final Button connectionButton = toolkit.createButton( body, buttonText, SWT.NONE );
						connectionButton.addSelectionListener( new SelectionAdapter()
						{
							@Override
							public void widgetSelected( final SelectionEvent e )
							{
								// A dirty page blocks the wizard, and the user is told to save
								// first.
								if( page.isDirty() )
								{
									Util.showErrorMessage( "Please save all your data first." );
								}
								else
								{
									wizard.setWindowTitle( wizardTitle );
									// init runs on every click, so the reused wizard gets the
									// connection from the most recent refresh.
									wizard.init( connection );
									final WizardDialog dialog = new WizardDialog( body.getShell(), wizard );
									dialog.create();
									// open blocks until the wizard closes and then returns its
									// result code.
									final int dialogResult = dialog.open();
									if( dialogResult == Window.OK )
									{
										// Both events fire only when the wizard ends with OK; a
										// cancelled wizard fires nothing.
										UiPlugin.getDefault().fireStructureChange( "repository created or dropped", null );
										UiPlugin.getDefault().fireStructureChange( "REPOSITORY_CHANGED", null );
									}
								}
							}
						} );
						return connectionButton;
					}
				} } );
			}
		} } );
	}

	@Override
	public void refreshWidgetContent( final IBaseTransferObj<? extends AgileEntity> transferObject )
	{
		Assert.isNotNull( transferObject );
		final RepositoryTransferObj<?> repositoryHibernateTransferObjet = (RepositoryTransferObj<?>)transferObject;
		connection = (Connection)repositoryHibernateTransferObjet.getObject();
		// After each refresh exactly one of the two buttons is enabled, matching whether the
		// connection is live.
		if( App.getBusinessLogic().isConnected( connection ) )
		{
			setupConnectionButton.setEnabled( false );
			dropConnectionButton.setEnabled( true );
		}
		else
		{
			setupConnectionButton.setEnabled( true );
			dropConnectionButton.setEnabled( false );
		}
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
}
