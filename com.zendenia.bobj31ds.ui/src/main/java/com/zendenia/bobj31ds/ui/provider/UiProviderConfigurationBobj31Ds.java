/*
 * Supplies UI behaviour for ObjConfigurationBobj31Ds entities: tree nodes, an icon, creating new
 * instances and editing. A double click or an openEditor call loads a transfer object through the
 * plug-in's business logic and passes it to the inherited editor opener with the configuration
 * editor id. The provider offers no graphical edit part and reports its entity class and type
 * constant.
 */
package com.zendenia.bobj31ds.ui.provider;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobj31ds.enumeration.Enms;
import com.zendenia.bobj31ds.ui.ActivatorBobj31DsUi;
import com.zendenia.bobj31ds.ui.app.AppBobj31DsUi;
import com.zendenia.bobj31ds.ui.internal.transferobj.ConfigurationBobj31DsTransferObj;
import com.zendenia.bobj31ds.ui.model.ConfigurationBobj31DsNode;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.UiProvider;
import com.zendenia.ui.util.Util;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.graphics.Image;

public class UiProviderConfigurationBobj31Ds extends UiProvider {

	public UiProviderConfigurationBobj31Ds() {
		super();
	}

	@Override
	public ITreeNode getNode(ITreeNode parent, Object object) {
		// The object is cast without a check, so a caller passing any other type gets a
		// ClassCastException.
		return new ConfigurationBobj31DsNode(parent, (ObjConfigurationBobj31Ds) object);
	}

	@Override
	public EditPart getPart() {
		return null;
	}

	@Override
	public boolean hasPart() {
		return false;
	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// The editor opens with no group or cluster context, and true tells the caller the double
		// click was handled.
		openEditor(entity, null, null);
		return true;
	}

	public Image getImage(AgileEntity entity, boolean large) {
		// Neither the entity nor the size flag changes the result, so every configuration shows
		// the same icon from this plug-in.
		return Util.getImageFromPlugin(ActivatorBobj31DsUi.getDefault(), "icons/obj/cfg/cfg_lvl3.png");
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		ObjConfigurationBobj31Ds configuration = (ObjConfigurationBobj31Ds) entity;

		ConfigurationBobj31DsTransferObj transferObject = null;
		try {
			transferObject = AppBobj31DsUi.getBusinessLogicBobj31DsUi().getConfigurationBobj31DsTransferObject(configuration);
		} catch (AgileException e) {
			// When loading fails, the error is shown and the method returns normally, so the
			// caller sees no exception and no editor opens.
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}

		openEditor(transferObject, "com.zendenia.bobj31Ds.ui.configurationBobj31DsEditor");
	}

	@Override
	public AgileEntity createNew(IConnection connection) {
		ObjConfigurationBobj31Ds conf = new ObjConfigurationBobj31Ds(connection);
		conf.setName("New SAP Business Objects Data Services 3.1 Configuration");
		return conf;
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjConfigurationBobj31Ds.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.CONFIG_BOBJ_31DS;
	}

}
