/*
 * Supplies a default IPage whose component is a one-column grid composite; subclasses override
 * init() to add widgets and override the enable and finish hooks to change the defaults.
 */
package com.zendenia.ui.wizard.oz;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class Page implements IPage
{
	private Oz oz;
	
	private String title, description;
	private Composite composite;
	
	public Page( String title, String description )
	{
		setTitle( title );
		setDescription( description );	
	}
	
	/**
	 * Declared final so every page gets the same container; init() runs last, when getComponent()
	 * already returns it.
	 */
	public final void initComponent( Composite parent )
	{
		composite = new Composite( parent, SWT.NONE );
		composite.setLayout( new GridLayout( 1, false ) );
		GridData gd = new GridData( GridData.FILL_BOTH );
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		composite.setLayoutData( gd );
		init();
	}
	
	public void init(){}

	/**
	 * Defaults: Next, Back and Cancel are enabled, Finish is disabled, and nextPressed never
	 * vetoes.
	 */
	public boolean enableNext()
	{
		return true;
	}

	public boolean enablePrevious()
	{
		return true;
	}

	public boolean cancel()
	{
		return false;
	}

	public boolean enableCancel()
	{
		return true;
	}

	public boolean enableFinish()
	{
		return false;
	}

	public boolean finish()
	{
		return false;
	}

	public void load_next(){}

	public void load_previous(){}

	public boolean nextPressed()
	{
		return true;
	}
	
	/**
	 * Requires initComponent to have run; Oz.close only calls this for pages whose component is
	 * non-null.
	 */
	public void dispose()
	{
		composite.dispose();
	}

	public Composite getComponent()
	{
		return composite;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public Oz getOz()
	{
		return oz;
	}

	public void setOz( Oz oz )
	{
		this.oz = oz;
	}
	
	
}
