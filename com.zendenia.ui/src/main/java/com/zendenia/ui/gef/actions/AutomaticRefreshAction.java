/*
 * Radio-style diagram actions that choose how often a ShowDiagramEditor's diagram is refreshed:
 * once, or every 5, 15, 30 or 60 seconds. The constructor is private, so getAction creates every
 * instance and caches it per workbench part and action name in a static map. dispose removes the
 * instance from that map again. Running an action checks it, unchecks its siblings for the same
 * part, and executes an AutomaticRefreshGEFCommand with the matching period against the editor's
 * diagram.
 */
package com.zendenia.ui.gef.actions;

import com.zendenia.ui.exceptions.AgileUiException;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.gef.ShowDiagramEditor;
import com.zendenia.ui.gef.commands.AutomaticRefreshGEFCommand;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class AutomaticRefreshAction extends SelectionAction {

	public static final String REFRESH_ONCE = "REFRESH_ONCE";
	public static final String REFRESH_ONCE_TEXT = "Once/Stop";
	public static final String REFRESH_ONCE_TOOLTIP = "Refresh once or stop current";
	public static final String REFRESH5S = "REFRESH5S";
	public static final String REFRESH5S_TEXT = "Each 5s";
	public static final String REFRESH5S_TOOLTIP = "Refresh at each 5 seconds";
	public static final String REFRESH15S = "REFRESH15S";
	public static final String REFRESH15S_TEXT = "Each 15s";
	public static final String REFRESH15S_TOOLTIP = "Refresh at each 15 seconds";
	public static final String REFRESH30S = "REFRESH30S";
	public static final String REFRESH30S_TEXT = "Each 30s";
	public static final String REFRESH30S_TOOLTIP = "Refresh at each 30 seconds";
	public static final String REFRESH60S = "REFRESH60S";
	public static final String REFRESH60S_TEXT = "Each 60s";
	public static final String REFRESH60S_TOOLTIP = "Refresh at each 60 seconds";

	private Request request;

	/**
	 * The outer key is the workbench part and the inner key is the action name passed to
	 * getAction. The map is static, so it spans every open editor until dispose clears entries.
	 */
	private static Map<IWorkbenchPart, Map<Object, AutomaticRefreshAction>> partActionMap
		= new HashMap<IWorkbenchPart, Map<Object, AutomaticRefreshAction>>();

	/**
	 * Repeated calls with the same part and name return the same instance; an unseen pair creates
	 * and registers a new one.
	 */
	public static AutomaticRefreshAction getAction(IWorkbenchPart part, Object actionName) {
		if (partActionMap.containsKey(part)) {
			Map<Object, AutomaticRefreshAction> actionsMap = partActionMap.get(part);
			if (actionsMap.containsKey(actionName)) {
				return actionsMap.get(actionName);
			} else {
				AutomaticRefreshAction newAction = new AutomaticRefreshAction(part, actionName);
				actionsMap.put(actionName, newAction);
				return newAction;
			}
		} else {
			AutomaticRefreshAction newAction = new AutomaticRefreshAction(part, actionName);
			Map<Object, AutomaticRefreshAction> actionsMap = new HashMap<Object, AutomaticRefreshAction>();
			actionsMap.put(actionName, newAction);
			partActionMap.put(part, actionsMap);
			return newAction;
		}
	}

	/**
	 * A name matching none of the five constants leaves request null. REFRESH_ONCE starts checked,
	 * so it is the default selection.
	 */
	private AutomaticRefreshAction(IWorkbenchPart part, Object actionName) {
		super(part, IAction.AS_RADIO_BUTTON);
		if (actionName.equals(REFRESH_ONCE)) {
			request = new Request("REFRESH_ONCE_REQUEST");
			setText(REFRESH_ONCE_TEXT);
			setId(REFRESH_ONCE);
			setToolTipText(REFRESH_ONCE_TOOLTIP);
			setChecked(true);
		}
		else if (actionName.equals(REFRESH5S)) {
			request = new Request("REFRESH_5SE_REQUEST");
			setText(REFRESH5S_TEXT);
			setId(REFRESH5S);
			setToolTipText(REFRESH5S_TOOLTIP);
			setChecked(false);
		}
		else if (actionName.equals(REFRESH15S)) {
			request = new Request("REFRESH_15SE_REQUEST");
			setText(REFRESH15S_TEXT);
			setId(REFRESH15S);
			setToolTipText(REFRESH15S_TOOLTIP);
			setChecked(false);
		}
		else if (actionName.equals(REFRESH30S)) {
			request = new Request("REFRESH_30S_REQUEST");
			setText(REFRESH30S_TEXT);
			setId(REFRESH30S);
			setToolTipText(REFRESH30S_TOOLTIP);
			setChecked(false);
		}
		else if (actionName.equals(REFRESH60S)) {
			request = new Request("REFRESH_60S_REQUEST");
			setText(REFRESH60S_TEXT);
			setId(REFRESH60S);
			setToolTipText(REFRESH60S_TOOLTIP);
			setChecked(false);
		}
		setHoverImageDescriptor(getImageDescriptor());
	}

	/**
	 * Only ShowDiagramEditor parts enable this action, matching the cast in getDiagram.
	 */
	protected boolean calculateEnabled() {
		Object part = this.getWorkbenchPart();
		if (part instanceof ShowDiagramEditor)
			return true;
		else
			return false;
	}

	@Override
	protected ISelection getSelection() {
		return super.getSelection();
	}

	@Override
	protected void setSelection(ISelection selection) {
		super.setSelection(selection);
	}

	@Override
	public void dispose() {
		Map<Object, AutomaticRefreshAction> actionsMap = partActionMap.get(getWorkbenchPart());
		if (actionsMap != null) {
			// This removes the entry that maps to this instance. An emptied inner map also drops
			// the part key, so closed parts are not kept.
			actionsMap.values().remove(this);
			if (actionsMap.isEmpty())
				partActionMap.remove(getWorkbenchPart());
		}
		super.dispose();
	}

	private Command getCommand() throws AgileUiException {

		Map<Object, AutomaticRefreshAction> actionsMap = partActionMap.get(this.getWorkbenchPart());
		// Each action builds its own Request, so the comparison picks out the action being run.
		// The others are unchecked, leaving a single checked choice per part.
		if (actionsMap.size() > 0) {
			// only the action matching this request stays checked
			for (Object actionName : actionsMap.keySet()) {
				AutomaticRefreshAction action = actionsMap.get(actionName);
				if (action.request.equals(request)) {
					action.setChecked(true);
					action.refresh();
				} else {
					action.setChecked(false);
					action.refresh();
				}
			}

			// The request type sets the period in seconds: 0 for once, otherwise the number shown
			// in the menu label.
			if (request.getType().equals("REFRESH_ONCE_REQUEST")) {
				return getRefreshCommand(0);
			}
			else if (request.getType().equals("REFRESH_5SE_REQUEST")) {
				return getRefreshCommand(5);
			}
			else if (request.getType().equals("REFRESH_15SE_REQUEST")) {
				return getRefreshCommand(15);
			}
			else if (request.getType().equals("REFRESH_30S_REQUEST")) {
				return getRefreshCommand(30);
			}
			else if (request.getType().equals("REFRESH_60S_REQUEST")) {
				return getRefreshCommand(60);
			}
			else {
				throw new AgileUiException("No command");
			}
		}
		else {
			// An empty CompoundCommand executes nothing.
			return new CompoundCommand();
		}
	}

	@Override
	public void run() {
		try {
			getCommand().execute();
		} catch (AgileUiException e) {
			// Failures are only printed to the error stream; the user sees no dialog.
			e.printStackTrace();
		}
	}

	protected Command getRefreshCommand(int period) {
		AutomaticRefreshGEFCommand automaticRefreshGEFCommand = new AutomaticRefreshGEFCommand(getDiagram());
		automaticRefreshGEFCommand.setPeriod(period);
		return automaticRefreshGEFCommand;
	}

	protected DiagramRoot getDiagram() {
		Object part = this.getWorkbenchPart();
		// The cast relies on the same part type that calculateEnabled requires before the action
		// is enabled.
		return ((ShowDiagramEditor) part).getDiagram();
	}

}
