/*
 * Editor input holding a connection and its categories. The id is the connection UUID plus a fixed
 * editor suffix, so inputs for the same connection get equal ids. CategoryPage replaces the
 * categories after each save.
 */
package com.zendenia.ui.editor.input;

import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.repository.bo.IConnection;

import java.util.Collection;

public class CategoryEditorInput extends AbstractEditorInput {
	
	private IConnection connection;
	private Collection<ObjCategory> categories;
	
	public CategoryEditorInput(IConnection connection, Collection<ObjCategory> categories) {
		this.connection = connection;
		this.categories = categories;
	}

	@Override
	protected String getId() {
		// Throws NullPointerException if the input was built with a null connection.
		return connection.getUuid() + "com.zendenia.ui.CategoryEditor";
	}
	
	public IConnection getConnection() {
		return connection;
	}

	public Collection<ObjCategory> getCategories() {
		return categories;
	}

	public void setCategories(Collection<ObjCategory> categories) {
		this.categories = categories;
	}

}
