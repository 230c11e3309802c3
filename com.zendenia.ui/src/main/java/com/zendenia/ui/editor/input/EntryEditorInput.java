/*
 * Editor input holding a connection and its variable entries. The id is the connection UUID plus a
 * fixed editor suffix. EntryPage replaces the entry list after each save.
 */
package com.zendenia.ui.editor.input;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.bo.Entry;

import java.util.List;

public class EntryEditorInput extends AbstractEditorInput {
	
	private IConnection connection;
	private List<Entry> entries;
	
	public EntryEditorInput(IConnection connection, List<Entry> entries) {
		this.connection = connection;
		this.entries = entries;
	}

	@Override
	protected String getId() {
		return connection.getUuid() + "com.zendenia.ui.EntryEditor";
	}
	
	public IConnection getConnection() {
		return connection;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public void setEntries(List<Entry> entries) {
		this.entries = entries;
	}

}
