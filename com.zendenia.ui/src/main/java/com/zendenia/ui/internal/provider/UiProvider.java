package com.zendenia.ui.internal.provider;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.input.BaseObjEditorInput;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * Base provider with neutral defaults: no image descriptor, no edit part, no editor, no new
 * entity, no text, and not in the palette.
 */
public abstract class UiProvider implements IUiProvider {
	
	/**
	 * Set from outside; this class only stores it and hands it back.
	 */
	private String newActionId;
	
	/** 
	 * The default implementation returns null. 
	 * Sub classes should override this method if necessary.
	 */
	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {
		return null;
	}
	
	/**
	 * Opens the editor with the given ID on the active workbench page, wrapping the transfer
	 * object in a BaseObjEditorInput. PartInitException is rethrown as AgileException, so callers
	 * handle a single exception type.
	 */
	protected void openEditor(IBaseTransferObj<? extends AgileEntity> to, String editorID)
			throws AgileException {
		IWorkbenchPage page = UiPlugin.getDefault().getActivePage();
		BaseObjEditorInput input = new BaseObjEditorInput(to);
		try {
			page.openEditor(input, editorID);
		} catch (PartInitException e) {
			throw new AgileException(e);
		}
	}
	
	/** 
	 * The default implementation does nothing. 
	 * Sub classes should override this method if necessary.
	 */
	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {}
	
	@Override
	public boolean hasPart() {
		return true;
	}
	
	@Override
	public EditPart getPart() {
		return null;
	}
	
	/**
	 * Handles what happens when a model is double clicked.
	 * The default implementation does nothing.
	 * Sub classes should override this method if necessary.
	 * @return true if the double click was consumed by the model, false otherwise.
	 */
	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		return false;
	}
	
	@Override
	public AgileEntity createNew(IConnection connection) {
		return null;
	}
	
	@Override
	public void setNewActionID(String id) {
		this.newActionId = id;
	}
	
	@Override
	public String getNewActionID() {
		return this.newActionId;
	}
	
	@Override
	public String getText() {
		return null;
	}
	
	@Override
	public String getToolTip() {
		// Derived from getText. For example, "Agent" gives "Agent Creation". A null text gives a
		// null tooltip rather than "null Creation".
		final String text = getText();
		if (text == null) {
			return null;
		}
		return String.format("%s Creation", text);
	}	

	/** 
	 * The default implementation returns false. 
	 * Sub classes should override this method if necessary.
	 */
	@Override
	public boolean contributesToPalette() {
		return false;
	}
}
