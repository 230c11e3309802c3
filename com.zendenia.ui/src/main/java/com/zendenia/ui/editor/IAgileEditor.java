package com.zendenia.ui.editor;

import com.zendenia.core.repository.bo.IConnection;

/**
 * Editor that works against one repository connection and exposes its title.
 */
public interface IAgileEditor {
	
	public IConnection getConnection();
	
	public String getTitle();
	
}
