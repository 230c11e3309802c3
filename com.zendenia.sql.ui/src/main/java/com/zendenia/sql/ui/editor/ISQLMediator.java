package com.zendenia.sql.ui.editor;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.sql.bo.ObjConfigurationSQL;

/**
 * It implements the Mediator pattern to provide common function to group of classes.
 */
public interface ISQLMediator {

	/**
	 * Get the configuration. It could be a selected configuration.
	 * @return {@link ObjConfigurationSQL}
	 */
	public ObjConfigurationSQL getConfiguration();

	/**
	 * Get the active query in editor. It could be just selected, or if not just return all the text in editor.
	 * @return
	 */
	public String getQuery();
	
	/**
	 * Returns the connection associated with DB that contains this Object.
	 * @return {@link IConnection}
	 */
	public IConnection getConnection();
	
}
