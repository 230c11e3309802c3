/*
 * Editor input contract exposing a readable and writable transfer object of some AgileEntity type,
 * which form pages cast their input to.
 */
package com.zendenia.ui.editor.input;

import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import org.eclipse.ui.IEditorInput;

public interface IBaseObjEditorInput extends IEditorInput {

	public IBaseTransferObj<? extends AgileEntity> getBaseTransferObject();
	
	public void setBaseTransferObject(IBaseTransferObj<? extends AgileEntity> baseTransferObject);
}
