/*
 * Supplies the UI for categories: one icon, a CategoryNode for the tree and a factory for new
 * categories. A double click opens the category editor on the whole set of categories stored in
 * the entity's repository. The given category is added to that set if it is not yet among them.
 * getPart is inherited and returns null, and getText is inherited as null, so getToolTip is null
 * too. There is no palette entry.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.CategoryEditor;
import com.zendenia.ui.editor.input.CategoryEditorInput;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.CategoryNode;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PartInitException;

/**
 * Provider for ObjCategory entities, edited with the other categories of their connection in the
 * category editor.
 */
public class UiProviderCategory extends UiProvider {

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		// The same icon serves both sizes; the large flag is ignored.
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/variable/variable.png");
	}	
	
	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		return new CategoryNode(parent, (ObjCategory)object);
	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		openEditor(entity, null, null);
		return true;
	}
	
	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent)
			throws AgileException {

		// The cast requires an ObjCategory. Its repository is used both to find the stored
		// categories and to build the editor input.
		ObjCategory category = (ObjCategory) entity;
		// The categories of a connection are edited together, in the editor that the Category
		// folder's Edit opens; a new category joins the stored ones there. A failure to load them
		// propagates as AgileException.
		Collection<ObjCategory> categories = new ArrayList<ObjCategory>(App.getBusinessLogic().findByClass(
				category.getRepository(), ObjCategory.class, true));
		// The found categories were copied into a fresh ArrayList, so adding here leaves the
		// collection from findByClass untouched. The check uses ObjCategory equality. A new,
		// unsaved category is appended so the editor still shows it; a stored one is not listed
		// twice.
		if (!categories.contains(category)) {
			categories.add(category);
		}
		try {
			// Unlike the agent, cluster and connection providers, no error dialog is shown here. A
			// PartInitException is rethrown as AgileException for the caller to handle.
			UiPlugin.getDefault().getActivePage().openEditor(new CategoryEditorInput(category.getRepository(), categories),
					CategoryEditor.EDITOR_ID);
		} catch (PartInitException e) {
			throw new AgileException(e);
		}
	}
	
	@Override
	public AgileEntity createNew(IConnection connection) {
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
