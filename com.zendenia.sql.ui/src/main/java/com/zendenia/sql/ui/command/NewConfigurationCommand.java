/*
 * Opens an editor on a fresh, unsaved SQL configuration bound to a given connection.
 * openNewConfigurationEditor builds the configuration with a default name, asks the SQL UI
 * business logic to wrap it in a transfer object, and opens ConfigurationSQLEditor on the active
 * workbench page with that object as input. Any failure along that path is reported to the user in
 * an error dialog rather than thrown to the caller.
 */
package com.zendenia.sql.ui.command;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.sql.ui.app.AppSQLUi;
import com.zendenia.sql.ui.editor.ConfigurationSQLEditor;
import com.zendenia.sql.ui.internal.transferobj.ConfigurationSQLTransferObj;
import com.zendenia.ui.editor.input.BaseObjEditorInput;
import com.zendenia.ui.util.Util;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Command used to open an editor to create a new configuration.
 */
public class NewConfigurationCommand {
	
	/**
	 * Passed unchanged into every configuration this command creates.
	 */
	private IConnection connection;
	
	/**
	 * Creates the command for the given connection.
	 * @param connection
	 */
	public NewConfigurationCommand(IConnection connection) {
		this.connection = connection;
	}
	
	/**
	 * Create the configuration.
	 * @return
	 */
	private ObjConfigurationSQL makeConfig() {
		ObjConfigurationSQL configuration = new ObjConfigurationSQL(connection);
        // A placeholder name the user is expected to edit before saving.
        configuration.setName("New SQL Configuration");
		return configuration;
	}
	
	public void openNewConfigurationEditor(){
		ObjConfigurationSQL configuration = makeConfig();
		openConfigurationEditor(configuration);
	}
	
	private void openConfigurationEditor(ObjConfigurationSQL configuration) {
		try {
			// The editor works on a transfer object rather than the raw configuration, so the
			// business logic must wrap it first.
			ConfigurationSQLTransferObj configurationTranf = AppSQLUi.getBusinessLogicSQLUi().getConfigurationSQLTransferObject(configuration);
			BaseObjEditorInput input = new BaseObjEditorInput(configurationTranf);
			IWorkbenchPage page = ActivatorSQLUi.getDefault().getActivePage();
			page.openEditor(input, ConfigurationSQLEditor.EDITOR_ID);
		} catch (Exception e) {
			// Catching Exception also covers a missing active page or a failing editor open, so
			// the caller never has to handle a failure.
			Util.showErrorWithException("Error: ",
					"Error in New Action", e, true);
		}
	}
	
}
