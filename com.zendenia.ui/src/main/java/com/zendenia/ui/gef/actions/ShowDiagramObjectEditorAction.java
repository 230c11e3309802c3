/*
 * Sends one request to every selected edit part and runs the combined result through the editor's
 * command stack. The constructor's action argument picks the request and labels: EDIT gives an
 * "EDIT" request, and a value equal to EnmAgentAction.STOP gives a request of that type. For any
 * other value the request stays null. The action is always enabled.
 */
package com.zendenia.ui.gef.actions;

import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class ShowDiagramObjectEditorAction extends SelectionAction {

	private static final String EDIT_REQUEST = "EDIT"; //$NON-NLS-1$

	public static final String EDIT = "EDIT";
	public static final String STOP = "STOP";

	private Request request;
	

	public ShowDiagramObjectEditorAction(IWorkbenchPart part, Object action) {
		super(part);

		// The stop branch compares against EnmAgentAction.STOP, not this class's STOP constant;
		// for any other value, text, id and request remain unset.
		if(action.equals(EDIT)) {
			request = new Request(EDIT_REQUEST);
			setText("Edit");
			setId(EDIT); //$NON-NLS-1$
			setToolTipText("Edit");
			setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/eview16/object_log_instance.gif"));
		} else if(action.equals(EnmAgentAction.STOP)) {
			request = new Request(EnmAgentAction.STOP);
			setText("Stop");
			setId(STOP); 
			setToolTipText("Stop Agent");
			setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/not exist yet"));
		}
		
		setHoverImageDescriptor(getImageDescriptor());
	}

	/**
	 * Collects each selected edit part's command for the request into one CompoundCommand, which
	 * skips parts that return null.
	 */
	private Command getCommand() {
		List<?> editparts = getSelectedObjects();

		CompoundCommand cc = new CompoundCommand();
		for (int i = 0; i < editparts.size(); i++) {
			EditPart part = (EditPart) editparts.get(i);
			cc.add(part.getCommand(request));
		}

		return cc;
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// execute goes through the part's command stack, so the result can be undone from the
		// editor.
		execute(getCommand());
	}

	protected boolean calculateEnabled() {
		return true;
	}

}
