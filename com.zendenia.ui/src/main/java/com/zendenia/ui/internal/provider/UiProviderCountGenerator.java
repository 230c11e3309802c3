/*
 * Supplies the UI for count generators: one icon, a ListGeneratorNode for the tree, a double-click
 * handler and a factory. hasPart is false, and getText is inherited as null, so there is no
 * tooltip or palette entry. A double click calls openEditor. That method gets the counter's
 * transfer object from the UI business logic and opens the counter generator editor through the
 * base class.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.list.CountGenerator;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.ListGeneratorNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class UiProviderCountGenerator extends UiProvider {
	
	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		// The same PNG serves both sizes.
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/list_generator/count.png");
	}

	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		// The node is built with the small icon from this provider's getImage. The entity argument
		// does not change the icon, so every count generator node looks the same.
		final ListGenerator lg = (ListGenerator) object;
		return new ListGeneratorNode(parent, lg, getImage(lg, false));
	}

	@Override
	public boolean hasPart() {
		return false;
	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// Both parents are null because they play no part in opening this editor.
		openEditor(entity, null, null);
		return true;
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent,
			ObjAgentCluster clusterParent) throws AgileException {
		
		CountGenerator counter = (CountGenerator) entity;
		// Unlike the agent, cluster and connection providers, there is no try/catch here. An
		// AgileException from getModel propagates to the caller instead of opening an error
		// dialog.
		final ObjTransferObj<CountGenerator> model = UiApp.getBusinessLogicUi()
				.getModel(counter);
		openEditor(model, "com.zendenia.ui.counterGenerator");
	}
	
	@Override
	public AgileEntity createNew(IConnection connection) {
		// Uses the list count generator factory with a fixed default name.
		return ObjFactory.createListCountGenerator("New Count Generator", connection);
	}
	
	@Override
	public Class<? extends AgileEntity> whichClass() {
		return CountGenerator.class;
	}
	
	@Override
	public AgileEnumeration whichType() {
		return Enms.COUNT_GENERATOR;
	}	
}
