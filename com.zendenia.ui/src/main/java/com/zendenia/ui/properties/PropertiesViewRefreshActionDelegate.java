/*
 * View action that refreshes the page the Properties view is currently showing. init stores the
 * view, and run uses it later.
 */
package com.zendenia.ui.properties;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.PropertySheetPage;

public class PropertiesViewRefreshActionDelegate implements
    IViewActionDelegate
{
  
  IViewPart viewPart;
  
  @Override
  public void init(IViewPart view)
  {
    this.viewPart=view;
    
  }
  
  @Override
  public void run(IAction action)
  {
    // The casts assume this action is contributed to the Properties view and that its current page
    // is a PropertySheetPage. Anything else throws ClassCastException.
    PropertySheet ps = (PropertySheet)viewPart;
    PropertySheetPage currentPage = (PropertySheetPage)(ps.getCurrentPage());
    currentPage.refresh();
  }
  
  @Override
  public void selectionChanged(IAction action, ISelection selection)
  {
  }
  
}
