/*
 * GEF command that deletes a repository connection through the business logic supplied by setBl,
 * and fires OBJECT_DELETED to the UI on success.
 */
package com.zendenia.ui.command;

import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;

import org.eclipse.gef.commands.Command;

public class DeleteConnectionCmd extends Command {

	private IConnection connection;
	private IBusinessLogic bl;

	public DeleteConnectionCmd() {
	}

	@Override
	public void execute() {
		try {
			bl.deleteConnection(connection);
			UiPlugin.getDefault().fireStructureChange("OBJECT_DELETED", null);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error in Delete Action", e, true);
		}
	}

	/**
	 * Reporting false keeps the command stack from offering undo.
	 */
	public boolean canUndo() {
		return false;
	}

	public IConnection getConnection() {
		return connection;
	}

	public void setConnection(IConnection connection) {
		this.connection = connection;
	}

	public void setBl(IBusinessLogic bl) {
		this.bl=bl;
	}
	


}
