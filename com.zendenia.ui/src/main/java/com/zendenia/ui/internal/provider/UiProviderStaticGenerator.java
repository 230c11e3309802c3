/*
 * Supplies the UI behaviour for static list generators: a fixed icon, ListGeneratorNode tree
 * entries carrying that icon, and an editor opened on double-click. The editor works on a generic
 * transfer object from the business-logic UI layer. hasPart returns false, so this provider
 * reports no diagram edit part. whichClass and whichType report StaticGenerator and
 * STATIC_GENERATOR.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.executionUnit.list.StaticGenerator;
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

public class UiProviderStaticGenerator extends UiProvider {

	public UiProviderStaticGenerator() {
		super();
	}

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		// The entity and size flag are not used, so getNode gets this same icon for every
		// generator.
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/list_generator/static_list_generator.png");
	}

	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		// The object is cast to ListGenerator, not StaticGenerator, so any ListGenerator passes
		// this cast.
		ListGenerator lg = (ListGenerator) object;
		// The node receives the small image from this provider at creation time.
		return new ListGeneratorNode(parent, lg, getImage(lg, false));
	}

	@Override
	public boolean hasPart() {
		return false;
	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// Opens with no parent group or cluster and returns true to mark the double-click as
		// handled.
		openEditor(entity, null, null);
		return true;
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		// Throws ClassCastException unless the entity is a StaticGenerator.
		StaticGenerator s = (StaticGenerator) entity;
		// Any exception from getModel propagates; this method does not catch it.
		ObjTransferObj<StaticGenerator> model = UiApp.getBusinessLogicUi().getModel(s);
		openEditor(model, "com.zendenia.ui.staticGenerator");
	}

	@Override
	public AgileEntity createNew(IConnection conn) {
		// Each call creates a separate generator on the given connection with the default name.
		return ObjFactory.createListStaticGenerator("New Static Generator", conn);
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return StaticGenerator.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.STATIC_GENERATOR;
	}

}
