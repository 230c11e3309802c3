/*
 * Defines what a page must provide to be shown by Oz: building its widgets, saying which buttons
 * to enable, reacting to navigation, finishing and disposing.
 */
package com.zendenia.ui.wizard.oz;

import org.eclipse.swt.widgets.Composite;

public interface IPage
{
	void initComponent(Composite parent);
	Composite getComponent();
	
	boolean enablePrevious();
	boolean enableNext();
	boolean enableFinish();
	boolean enableCancel();
	
	boolean finish();
	boolean cancel();
	
	void load_previous();
	void load_next();
	
	boolean nextPressed();
	
	void dispose();
	
	String getTitle();
	String getDescription();
	
	void setOz( Oz wizard );
	Oz getOz();
}
