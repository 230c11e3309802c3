package com.zendenia.ui.internal.provider;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.CategoryNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

/**
 * Provider for ObjCategory entities, edited in the category editor through a model from the
 * business logic layer.
 */
public class UiProviderCategory extends UiProvider {

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/variable/variable.png");
	}	
	
	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		return new CategoryNode(parent, (ObjCategory)object);
	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// A double click always opens the editor and reports the click as consumed.
		openEditor(entity, null, null);
		return true;
	}
	
	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent)
			throws AgileException {

		ObjCategory category = (ObjCategory) entity;
		// Unlike the agent and cluster providers, a failure from getModel is not caught here and
		// propagates as AgileException.
		final ObjTransferObj<ObjCategory> model = UiApp.getBusinessLogicUi()
				.getModel(category);
		openEditor(model, "com.zendenia.ui.CategoryEditor");
	}
	
	@Override
	public AgileEntity createNew(IConnection connection) {
		// New categories get the name "New Category" within the given connection.
		return ObjFactory.createCategory("New Category", connection);
	}
	
	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjCategory.class;
	}
	
	@Override
	public AgileEnumeration whichType() {
		return Enms.CATEGORY;
	}	
}
