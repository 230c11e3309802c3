/*
 * Editor input that wraps a replaceable transfer object. Its id is the wrapped object's toString,
 * with the UUID of that object's connection appended when the object is an AgileEntity and the
 * connection manager finds a connection for it.
 */
package com.zendenia.ui.editor.input;

import com.zendenia.core.App;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class BaseObjEditorInput extends AbstractEditorInput implements IBaseObjEditorInput {

	private IBaseTransferObj baseTransferObject = null;
	
	public BaseObjEditorInput(IBaseTransferObj baseTranferObject){
		this.baseTransferObject = baseTranferObject;
	}
	
	/**
	 * A null transfer object or a null wrapped object gives the fixed error text instead of an id.
	 */
	protected String getId() {
		if (baseTransferObject != null && baseTransferObject.getObject() != null) {
			String id = baseTransferObject.getObject().toString();
			// The connection lookup runs twice, once to test and once to use it. An entity with no
			// connection, or a non-entity object, yields just its toString text.
			if (baseTransferObject.getObject() instanceof AgileEntity
					&& App.getConnectionMgr().getConnection((AgileEntity) baseTransferObject.getObject()) != null){
				IConnection connection = App.getConnectionMgr().getConnection((AgileEntity) baseTransferObject.getObject());
				id += connection.getUuid();
			} 
			return id;
 		}else {
			return "Error - Object does not exist";
		}
	}
	
	public IBaseTransferObj<? extends AgileEntity> getBaseTransferObject() {
		return baseTransferObject;
	}

	public void setBaseTransferObject(IBaseTransferObj<? extends AgileEntity> baseTransferObject) {
		this.baseTransferObject = baseTransferObject;
	}
}
