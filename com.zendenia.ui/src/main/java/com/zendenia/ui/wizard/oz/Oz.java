/*
 * Runs a modal, multi-page dialog that stacks its pages in one container and switches between them
 * with Back and Next. Call setStartingPage before the dialog opens, because createDialogArea
 * builds and shows that page. Then call addPage for each following page, in order. Each Next or
 * Back moves to the neighbouring entry in the pages list, builds that page's widgets on first
 * visit, resizes the shell and asks the page again which buttons to enable. Closing is gated by
 * the current page's enableCancel unless Finish succeeded.
 */
package com.zendenia.ui.wizard.oz;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class Oz extends TitleAreaDialog
{
	/**
	 * start is the page shown first; current is the page whose component is on top of the stack
	 * and which is asked for button states.
	 */
	private IPage start, current;
	private List<IPage> pages;
	/**
	 * Position of current in pages, starting at 0 from setStartingPage; Next and Back move it by
	 * one, and updateButtons uses it to stop navigation at either end.
	 */
	private int index = -1;
	/**
	 * Set only after the current page's finish() returns true, so close() then skips the
	 * enableCancel check.
	 */
	private boolean finished;
	
	private Button backButton, nextButton, cancelButton, finishButton;
	private Composite container;
	private StackLayout layout;
	
	public Oz( Shell parentShell )
	{
		super( parentShell );
		this.setShellStyle( SWT.DIALOG_TRIM |
				SWT.APPLICATION_MODAL |
				SWT.RESIZE | 
				SWT.MAX |
				getDefaultOrientation() );
		pages = new ArrayList<IPage>();
	}

	@Override
	protected Control createDialogArea( Composite parent )
	{
		Composite composite = (Composite) super.createDialogArea( parent );
		container = new Composite( composite, SWT.NONE );
		container.setFont( parent.getFont() );
		layout = new StackLayout();
		container.setLayout( layout );
		GridData gd = new GridData( SWT.FILL, SWT.FILL, true, true );
		container.setLayoutData( gd );
		
		start.initComponent( container );
		layout.topControl = start.getComponent();
		
		setTitle( start.getTitle() );
		setMessage( start.getDescription() );
		Label titleBarSeparator = new Label( composite, SWT.SEPARATOR | SWT.HORIZONTAL );
		titleBarSeparator.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		
		return composite;
	}
	
	@Override
	protected void createButtonsForButtonBar( Composite parent )
	{
		backButton = createButton( parent, IDialogConstants.BACK_ID, IDialogConstants.BACK_LABEL, false );
		nextButton = createButton( parent, IDialogConstants.NEXT_ID, IDialogConstants.NEXT_LABEL, false );
		cancelButton = createButton( parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false );
		finishButton = createButton( parent, IDialogConstants.FINISH_ID, IDialogConstants.FINISH_LABEL, false );
		addListeners();
		updateButtons();
	}
	
	private void addListeners()
	{
		nextButton.addSelectionListener( new SelectionListener() {
			
			public void widgetSelected( SelectionEvent e )
			{
				// A page vetoes leaving it by returning false from nextPressed, and nothing
				// changes then.
				if ( !current.nextPressed() )
					return;
				
				int currentIndex = pages.indexOf( current );
				nextPage( pages.get( currentIndex + 1 ) );
			}
			
			public void widgetDefaultSelected( SelectionEvent e ) {}
		} );
		
		backButton.addSelectionListener( new SelectionListener() {

			public void widgetSelected( SelectionEvent e )
			{
				int currentIndex = pages.indexOf( current );
				previousPage( pages.get( currentIndex -1 ) ); 
			}
			
			public void widgetDefaultSelected( SelectionEvent e ) {}
		} );
		
		finishButton.addSelectionListener( new SelectionListener() {

			public void widgetSelected( SelectionEvent e )
			{
				if ( current == null || !current.finish() )
					return;
				finished = true;
				close();
			}

			public void widgetDefaultSelected( SelectionEvent e ) {}
		} );
	}
	
	private void switchPage( IPage old, IPage current )
	{
		updateSizeForPage( old, current );
		layout.topControl = current.getComponent();
		container.layout();
		updateButtons();
		focusButtons();
	}
	
	private void previousPage( IPage page )
	{
		// Components are created on the first visit only; later visits reuse the existing widgets
		// and whatever state they hold.
		if ( page.getComponent() == null )
			page.initComponent( container );
		setErrorMessage( null );
		setTitle( page.getTitle() );
		setMessage( page.getDescription() );
		// load_previous runs before the switch so the page can refresh its widgets before they
		// become visible.
		page.load_previous();
		IPage old = current;
		current = page;
		index--;
		switchPage( old, current );
	}
	
	private void nextPage( IPage page )
	{
		if ( page.getComponent() == null )
			page.initComponent( container );
		setErrorMessage( null );
		setTitle( page.getTitle() );
		setMessage( page.getDescription() );
		page.load_next();
		IPage old = current;
		current = page;
		index++;
		switchPage( old, current );
	}
	
	public void updateButtons()
	{
		if ( current == null )
			return;
		boolean enableBack = current.enablePrevious();
		// The ends of the list override the page: with three pages, index 0 always disables Back
		// and index 2 always disables Next, whatever the page returns.
		if ( index == 0 )
			enableBack = false;
		backButton.setEnabled( enableBack );
		
		boolean enableNext = current.enableNext();
		if ( index == pages.size() - 1 )
			enableNext = false;
		nextButton.setEnabled( enableNext );
		
		finishButton.setEnabled( current.enableFinish() );
		cancelButton.setEnabled( current.enableCancel() );
	}
	
	private void focusButtons()
	{
		// Focus goes to Finish when it is enabled, otherwise to Next; if neither is enabled, focus
		// is left where it was.
		if ( finishButton.isEnabled() ) {
			finishButton.setFocus();
		} else if ( nextButton.isEnabled() ) {
			nextButton.setFocus();
		}
	}
	
	public void setStartingPage( IPage page )
	{
		start = page;
		index = 0;
		addPage( page );
		current = start;
	}
	
	public void addPage( IPage page )
	{
		pages.add( page );
		page.setOz( this );
	}
	
	/**
	 * Grows or shrinks the shell by the difference between the new page's preferred size and the
	 * old page's shown size, never below the initial size. Example: a shell of 600x500, an old
	 * page of 400x300 and a new page preferring 450x380 give deltas of +50 and +80, so 650x580
	 * before getConstrainedShellBounds keeps the shell on the display.
	 */
	private void updateSizeForPage( IPage old, IPage curr )
	{
		Rectangle bounds = getShell().getBounds();
		Point currSize = curr.getComponent().computeSize( -1, -1 );
		
		int hDelta = currSize.y - old.getComponent().getBounds().height;
		int wDelta = currSize.x - old.getComponent().getBounds().width;
		
		int height = bounds.height + hDelta;
		int width = bounds.width + wDelta;
		height = Math.max( height, this.getInitialSize().y );
		width = Math.max( width, this.getInitialSize().x );
		
		bounds.height = height;
		bounds.width = width;
		getShell().setBounds( getConstrainedShellBounds( bounds ) );
	}
	
	@Override
	protected Point getInitialSize()
	{
		// Also the minimum shell size that updateSizeForPage enforces.
		return new Point( 550, 450 );
	}
	
	@Override
	public boolean close()
	{
		// A successful Finish skips this check; otherwise a page with cancel disabled keeps the dialog
		// open.
		if( current != null && !finished ) {
			boolean canClose = current.enableCancel();
			if ( !canClose )
				return false;
		}
		
		// Pages never visited have no component and are skipped; components already disposed are
		// not disposed again.
		for( IPage page : pages )
		{
			if ( page.getComponent() != null ) {
				if ( !page.getComponent().isDisposed() )
					page.dispose();
			}
		}
		
		return super.close();
	}
	
}
