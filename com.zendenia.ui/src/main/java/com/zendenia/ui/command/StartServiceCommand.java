/*
 * Marks the service set through setObj as STARTED and logs the change; objects that are not
 * services are ignored.
 */
package com.zendenia.ui.command;

import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.ui.util.Util;

import org.eclipse.gef.commands.Command;

public class StartServiceCommand extends Command {

	protected AgileEntity agileEntity;

	/**
	 * When false, success shows no dialog; errors are always shown.
	 */
	protected boolean showMessages = true;

	/** 
	 * Command to start a service.
	 * Can be used in the explorer tree or a menu item.
	 */
	public StartServiceCommand() {
		super("StopAgent");
	}

	/**
	 * The service to be started.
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

		if(this.agileEntity instanceof ObjService) {
			ObjService service = (ObjService) this.agileEntity;

			try {
				// The status is written first and the log second. If setStatus throws, no log is
				// written, and any exception is shown as an error.
				App.getBusinessLogic().setStatus(service, EnmServiceStatus.STARTED);
				App.getBusinessLogic().addLog(service, "UI Start", null, null, EnmLogType.INFO);

				if(this.showMessages) {
					Util.showMessage("Service has been requested to start.");
				}
			} catch (Exception e) {
				Util.showErrorWithException("Error: ", "Error in changing the Service status", e, true);
			}
		}
	}

	/**
	 * Not undoable; there is no code to restore the previous status.
	 */
	public boolean canUndo()
	{
		return false;
	}
}
