/*
 * Advances the first selected instantiable diagram object to its next status by building a
 * SetStatusCommand from its model and current status. The constructor is private, so instances
 * come only from getAction, which caches them in a static map keyed by workbench part and then by
 * action name. On run, every cached action of the same part is re-checked as a radio group, and
 * then the command is built and executed directly. Disposing any one of these actions drops the
 * whole cache entry for its part.
 */
package com.zendenia.ui.gef.actions;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.ui.exceptions.AgileUiException;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.gef.ShowDiagramEditor;
import com.zendenia.ui.gef.commands.SetStatusCommand;
import com.zendenia.ui.gef.parts.InstantiableEntryEditPart;
import com.zendenia.ui.messages.ExceptionMessagesUi;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

public class DiagramSetStatusAction extends SelectionAction {

	public static final String SET_STATUS = "SET_STATUS";
	public static final String SET_STATUS_TEXT = "Set next status";
	public static final String SET_STATUS_TOOLTIP = "Set the next valid status for object";

	/**
	 * Each instance creates its own Request; getCommand compares these to decide which cached
	 * action stays checked.
	 */
	private Request request = new Request("SET_STATUS_REQUEST");
	
	/**
	 * Static and shared by all parts; an entry lives until one of that part's actions is disposed.
	 */
	private static Map<IWorkbenchPart, Map<Object, DiagramSetStatusAction>> partActionMap = new HashMap<IWorkbenchPart, Map<Object, DiagramSetStatusAction>>();
	
	/**
	 * Example: the first call for part P with "A" creates both P's inner map and the action, a
	 * repeat call returns the same instance, and "B" adds a second action to the existing map.
	 */
	public static DiagramSetStatusAction getAction( IWorkbenchPart part, Object actionName) {
		if(partActionMap.containsKey(part)) {
			Map<Object, DiagramSetStatusAction> actionsMap = partActionMap.get(part);
			
			if(actionsMap.containsKey(actionName)) {
				return actionsMap.get(actionName);
				
			} else {
				DiagramSetStatusAction newAction = new DiagramSetStatusAction(part, actionName);
				actionsMap.put(actionName, newAction);
				return newAction;
			}
		} else {
			DiagramSetStatusAction newAction = new DiagramSetStatusAction(part, actionName);
			Map<Object, DiagramSetStatusAction> actionsMap = new HashMap<Object, DiagramSetStatusAction>();
			actionsMap.put(actionName, newAction);
			partActionMap.put(part, actionsMap);
			return newAction;
		}
	}

	private DiagramSetStatusAction(IWorkbenchPart part, Object actionName) {
		// A radio-style action that starts out checked.
		super(part, IAction.AS_RADIO_BUTTON);
		setText(SET_STATUS_TEXT);
		setId(SET_STATUS);
		
		setToolTipText(SET_STATUS_TOOLTIP);
		setChecked(true);
		setHoverImageDescriptor(getImageDescriptor());
	}

	/**
	 * Always enabled; an unsuitable selection is only detected in getCommand, which then throws.
	 */
	protected boolean calculateEnabled() {
		return true;
	}
	
	/**
	 * Returns the current selection.
	 */
	protected ISelection getSelection() {
		return super.getSelection();
	}
	
	/**
	 * Forces the current selection at run-time.
	 */
	protected void setSelection(ISelection selection) {
		super.setSelection(selection);
	}

	
	private Command getCommand() throws AgileUiException{
		Map<Object, DiagramSetStatusAction> actionsMap = partActionMap.get(getWorkbenchPart());
		
		// An empty map for this part yields an empty CompoundCommand, so run does nothing.
		if(actionsMap.size()<=0) {
			return new CompoundCommand();
		}
		
		for(Object actionName:actionsMap.keySet()) {
			DiagramSetStatusAction action = actionsMap.get(actionName);
			
			// The action whose request equals this one is checked and the rest are unchecked;
			// refresh then recomputes each one's enabled state.
			if(action.request.equals(this.request)) {
				action.setChecked(true);
				action.refresh();
			} else {
				action.setChecked(false);
				action.refresh();
			}
		}
		
		ObjInstantiable instantiable = null;
		EnmInstanceStatus currentStatus = null;
		
		// Only the first selected element counts; any further selected elements are ignored.
		if(((IStructuredSelection)getSelection()).getFirstElement() instanceof InstantiableEntryEditPart ) {
			instantiable = ((InstantiableEntryEditPart)((IStructuredSelection)getSelection()).getFirstElement()).getModel();
			currentStatus = ((InstantiableEntryEditPart)((IStructuredSelection)getSelection()).getFirstElement()).getStatusDTO().getStatus();
			
			return getSetStatusCommand(instantiable, currentStatus);
		} else {
			// String.valueOf renders the element as "null" when the selection is empty.
			throw new AgileUiException(ExceptionMessagesUi.COULD_NOT_SET_STATUS_TO_THIS_OBJECT + String.valueOf(((IStructuredSelection)getSelection()).getFirstElement()));
		}
	}
	
	public void run() {
		try {
			// The command is executed directly, not through the editor's command stack, so it does
			// not enter the editor's undo history.
			getCommand().execute();
		} catch (AgileUiException e) {

			// A failure is only printed, and nothing else happens.
			e.printStackTrace();
		}
	}

	protected Command getSetStatusCommand(ObjInstantiable instantiable, EnmInstanceStatus currentStatus) {
		SetStatusCommand setStatusCommand = new SetStatusCommand(getDiagram());
		setStatusCommand.setObject(instantiable);
		setStatusCommand.setCurrentStatus(currentStatus);
		
		return setStatusCommand;
	}
	
	public void dispose() {
		// Removes every cached action for this part, not just this instance.
		partActionMap.remove(getWorkbenchPart());
		super.dispose();
	}
	
	protected DiagramRoot getDiagram() {
		Object part = getWorkbenchPart();
		
		// Casts the part, so the action is meant only for ShowDiagramEditor parts.
		return ((ShowDiagramEditor)part).getDiagram();
	}
	
	
}
