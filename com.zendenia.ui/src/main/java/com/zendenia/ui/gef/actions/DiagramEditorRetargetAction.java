/*
 * Provides a toolbar "Refresh" button with a drop-down, enabled only while a ShowDiagramEditor
 * part is active. Clicking the button runs the "REFRESH_ONCE" AutomaticRefreshAction for the
 * diagram editor that was activated last. Opening the drop-down builds a new menu from the active
 * part's once, 5s, 15s, 30s and 60s refresh actions. This class owns that menu and disposes it
 * when the menu is rebuilt or the action is disposed.
 */
package com.zendenia.ui.gef.actions;

import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.ShowDiagramEditor;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.RetargetAction;

public class DiagramEditorRetargetAction extends RetargetAction implements IMenuCreator  {
	
	public final static String REFRESH_RETARGET = "REFRESH_RETARGET";

	
	/**
	 * Holds the most recently activated ShowDiagramEditor and is not cleared on deactivation, so
	 * run targets that editor.
	 */
	private IWorkbenchPart showingOnPart;
	private Menu fMenu;
	
	public DiagramEditorRetargetAction() {
        super(REFRESH_RETARGET, "Refresh", Action.AS_DROP_DOWN_MENU); //$NON-NLS-1$ //$NON-NLS-2$
        setToolTipText("Refresh");
        
        setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/refresh.gif"));
        // Registering itself as the menu creator makes the drop-down arrow call getMenu(Control)
        // below.
        setMenuCreator(this);
        
    }
	
	public void dispose() {
		if (fMenu != null) {
			fMenu.dispose();
			fMenu = null;
		}
		super.dispose();
	}
	
	public void partOpened(IWorkbenchPart part) {
		super.partOpened(part);
	}
	
	public void partActivated(IWorkbenchPart part) {
		super.partActivated(part);
		// Only diagram editors enable the button; activating any other part disables it.
		if(part instanceof ShowDiagramEditor) {
			setEnabled(true);
			showingOnPart = part;
		} else {
			setEnabled(false);
		}
		
	}
	
	public void partDeactivated(IWorkbenchPart part) {
		super.partDeactivated(part);
		// Any deactivation disables the button until a diagram editor is activated again.
		setEnabled(false);
	}
	
	public void run() {
		AutomaticRefreshAction once = AutomaticRefreshAction.getAction(showingOnPart, "REFRESH_ONCE");
		once.run();
	}
	
	public void runWithEvent(Event event) {
		run();
	}
	
	public Menu getMenu(Menu parent) {
		// When hosted inside another menu, no submenu is offered; only the toolbar drop-down gets
		// entries.
		return null;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#setChecked(boolean)
	 */
	public void setChecked(boolean checked) {
		super.setChecked(checked);
	}
	
	protected void propagateChange(PropertyChangeEvent event) {
		super.propagateChange(event);
	}
	
	 public Menu getMenu(Control parent) {
		// create the menu
			if (fMenu != null)
				fMenu.dispose();

			// The previous menu is disposed just above, so at most one menu is held at a time.
			fMenu = new Menu(parent);
			// The entries come from getActivePart(), not showingOnPart, so they belong to
			// whichever part is active when the menu opens.
			addActionToMenu(fMenu, AutomaticRefreshAction.getAction(getActivePart(), "REFRESH_ONCE"));
			addActionToMenu(fMenu, AutomaticRefreshAction.getAction(getActivePart(), "REFRESH5S"));
			addActionToMenu(fMenu, AutomaticRefreshAction.getAction(getActivePart(), "REFRESH15S"));
			addActionToMenu(fMenu, AutomaticRefreshAction.getAction(getActivePart(), "REFRESH30S"));
			addActionToMenu(fMenu, AutomaticRefreshAction.getAction(getActivePart(), "REFRESH60S"));
			
			return fMenu;
	 }

	protected void addActionToMenu(Menu parent, Action action) {
		ActionContributionItem item = new ActionContributionItem(action);
		// An index of -1 appends the item after any items already in the menu.
		item.fill(parent, -1);
    }
}
