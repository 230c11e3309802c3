/*
 * Connects ObjConfigurationBobjDi to the UI: it builds tree nodes, creates new configurations, and
 * opens them in the configuration editor after loading a transfer object from the business logic.
 * Double-click and openEditor share one path, and a load failure is shown in an error dialog
 * instead of propagating.
 */
package com.zendenia.bobjdi.ui.provider;

import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.enumeration.Enms;
import com.zendenia.bobjdi.ui.ActivatorBobjDiUi;
import com.zendenia.bobjdi.ui.app.AppBobjDiUi;
import com.zendenia.bobjdi.ui.internal.transferobj.ConfigurationBobjDiTransferObj;
import com.zendenia.bobjdi.ui.model.ConfigurationBobjDiNode;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.UiProvider;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class UiProviderConfigurationBobjDi extends UiProvider {

	public ITreeNode getNode(ITreeNode parent, Object object) {
		// Any object other than an ObjConfigurationBobjDi raises ClassCastException here.
		ObjConfigurationBobjDi conf = (ObjConfigurationBobjDi) object;
		return new ConfigurationBobjDiNode(parent, conf);
	}

	public boolean hasPart() {
		return false;
	}

	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// No group or cluster parent applies to configurations, and the double click always counts
		// as handled.
		openEditor(entity, null, null);
		return true;
	}

	/**
	 * Both arguments are ignored, so small and large requests get the same icon.
	 */
	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(
				ActivatorBobjDiUi.getDefault(),
				"icons/obj/cfg/cfg_lvl3.png");
	}

	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		ObjConfigurationBobjDi configuration = (ObjConfigurationBobjDi) entity;
		
		ConfigurationBobjDiTransferObj transferObject = null;
		try {
			transferObject = AppBobjDiUi.getBusinessLogicBobjDiUi().getConfigurationBobjDiTransferObject(configuration);
		} catch (AgileException e) {
			// The AgileException is shown to the user, then the method returns without opening the
			// editor, so callers see no exception.
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}
		
		openEditor(transferObject, "com.zendenia.bobjDi.ui.configurationBobjDiEditor");
	}

	public AgileEntity createNew(IConnection connection) {
		// The configuration starts under the given connection with a default name; no other field
		// is set here.
		ObjConfigurationBobjDi conf = new ObjConfigurationBobjDi(connection);
		conf.setName("New SAP Business Objects DI Configuration");
		return conf;
	}

	public Class<? extends AgileEntity> whichClass() {
		return ObjConfigurationBobjDi.class;
	}

	public AgileEnumeration whichType() {
		return Enms.CONFIG_BOBJ_DI;
	}

}
