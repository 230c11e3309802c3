/*
 * Builds the menu bar of each window. makeActions creates and registers the standard workbench
 * actions, and fillMenuBar, which the advisor calls after it, looks them up by factory id and
 * places them in the File, Edit, Window and Help menus. The named group markers and MB_ADDITIONS
 * separators give contributions from elsewhere fixed places to land.
 */
package com.zendenia.ui;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * File, Edit, Window and Help menus: the global Save, Undo, Redo and Delete the editors answer,
 * the views the perspectives offer, the preference pages, and the menu groups the action sets
 * of plugin.xml add to.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Every action used in fillMenuBar must be registered here, because getAction finds it only by
	 * the id it was registered under; registering also hands the action to the advisor, which
	 * disposes it with the window.
	 */
	protected void makeActions(IWorkbenchWindow window) {
		register(ActionFactory.SAVE.create(window));
		register(ActionFactory.SAVE_ALL.create(window));
		register(ActionFactory.QUIT.create(window));
		register(ActionFactory.UNDO.create(window));
		register(ActionFactory.REDO.create(window));
		register(ActionFactory.DELETE.create(window));
		register(ActionFactory.PREFERENCES.create(window));
		register(ActionFactory.RESET_PERSPECTIVE.create(window));
		register(ActionFactory.ABOUT.create(window));
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		// The shortlist contribution items need the window so they can list the perspectives and
		// views for that window.
		IWorkbenchWindow window = getActionBarConfigurer().getWindowConfigurer().getWindow();

		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
		// FILE_START, FILE_END and the MB_ADDITIONS separator between Save All and Quit are the
		// ids that contributions use to place items in the File menu.
		fileMenu.add(new GroupMarker(IWorkbenchActionConstants.FILE_START));
		fileMenu.add(getAction(ActionFactory.SAVE.getId()));
		fileMenu.add(getAction(ActionFactory.SAVE_ALL.getId()));
		fileMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		fileMenu.add(new Separator());
		fileMenu.add(getAction(ActionFactory.QUIT.getId()));
		fileMenu.add(new GroupMarker(IWorkbenchActionConstants.FILE_END));

		MenuManager editMenu = new MenuManager("&Edit", IWorkbenchActionConstants.M_EDIT);
		editMenu.add(getAction(ActionFactory.UNDO.getId()));
		editMenu.add(getAction(ActionFactory.REDO.getId()));
		editMenu.add(new Separator());
		editMenu.add(getAction(ActionFactory.DELETE.getId()));
		editMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
		// The ids openPerspective and showView name these submenus so contributions can target
		// them by path.
		MenuManager perspectiveMenu = new MenuManager("Open Perspective", "openPerspective");
		perspectiveMenu.add(ContributionItemFactory.PERSPECTIVES_SHORTLIST.create(window));
		windowMenu.add(perspectiveMenu);
		MenuManager viewMenu = new MenuManager("Show View", "showView");
		viewMenu.add(ContributionItemFactory.VIEWS_SHORTLIST.create(window));
		windowMenu.add(viewMenu);
		windowMenu.add(getAction(ActionFactory.RESET_PERSPECTIVE.getId()));
		windowMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		windowMenu.add(new Separator());
		windowMenu.add(getAction(ActionFactory.PREFERENCES.getId()));

		MenuManager helpMenu = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP);
		helpMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		helpMenu.add(new Separator());
		helpMenu.add(getAction(ActionFactory.ABOUT.getId()));

		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		// The MB_ADDITIONS marker between Edit and Window is where contributed top-level menus
		// appear, so they sit before Window and Help.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(windowMenu);
		menuBar.add(helpMenu);
	}
}
