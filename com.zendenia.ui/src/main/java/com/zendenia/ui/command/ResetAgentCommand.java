/*
 * Resets the agent set through setObj and writes an info log entry for it; objects that are not
 * agents are ignored.
 */
package com.zendenia.ui.command;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.util.Util;

import org.eclipse.gef.commands.Command;

public class ResetAgentCommand extends Command {

	protected AgileEntity agileEntity;

	/**
	 * When false, a successful reset shows no dialog; errors are shown regardless.
	 */
	protected boolean showMessages = true;

	/** 
	 * Command to reset an agent.
	 * Can be used in the explorer tree or a menu item.
	 */
	public ResetAgentCommand() {
		super("ResetAgent");
	}

	/**
	 * The object to be reset.
	 * @param obj
	 */
	public void setObj(AgileEntity obj) {
		this.agileEntity = obj;
	}

	public void setShowMessages(boolean showMessages) {
		this.showMessages = showMessages;
	}

	@Override
	public void execute() {

		if(this.agileEntity instanceof ObjAgent) {
			ObjAgent agent = (ObjAgent) this.agileEntity;

			try {
				// The log entry is written only after resetAgent returns, so a failed reset leaves
				// no log; every exception type is caught and shown.
				App.getBusinessLogic().resetAgent(agent, false);
				App.getBusinessLogic().addLog(agent, "UI Reset", null, null, EnmLogType.INFO);

				if(this.showMessages) {
					Util.showMessage("Agent has been reset.");
				}
			} catch (Exception e) {
				Util.showErrorWithException("Error: ", "Error resetting Agent and its Services status to STOP", e, true);
			}
		}
	}

	public boolean canUndo()
	{
		return false;
	}
}
