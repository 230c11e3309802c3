/*
 * Editor input for a non-null Obj, checked by Assert in the constructor. Its id is the object's
 * UUID, followed by its connection's UUID when one is found. The tooltip shows the object's name.
 */
package com.zendenia.ui.editor.input;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.util.Assert;

public class ObjEditorInput extends AbstractEditorInput {

	private final Obj object;
	
	public ObjEditorInput(Obj object) {
		Assert.isNotNull(object);
		this.object = object;
	}
	
	@Override
	protected String getId() {
		IConnection connection = App.getConnectionMgr().getConnection(object);
		if (connection != null) {
			return object.getUuid() + connection.getUuid();
		} else {
			return object.getUuid();
		}
	}
	
	@Override
	public String getToolTipText() {
		return object.getName();
	}

	public Obj getObj() {
		return object;
	}

}
