/*
 * UI provider for the Data Services 4.x configuration entity, which builds its tree node, supplies
 * its icon, creates new configurations and opens its editor. A double-click goes to openEditor,
 * which loads a transfer object through the business logic and then opens the configuration editor
 * by id. If that load fails, an error dialog is shown and no editor opens.
 */
package com.zendenia.bobj40ds.ui.provider;

import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobj40ds.enumeration.Enms;
import com.zendenia.bobj40ds.ui.ActivatorBobj40DsUi;
import com.zendenia.bobj40ds.ui.app.AppBobj40DsUi;
import com.zendenia.bobj40ds.ui.internal.transferobj.ConfigurationBobj40DsTransferObj;
import com.zendenia.bobj40ds.ui.model.ConfigurationBobj40DsNode;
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

/**
 * Provider for Data Services 4.x configurations under CONFIG_BOBJ_40DS; the task provider looks it
 * up by that type to create a configuration.
 */
public class UiProviderConfigurationBobj40Ds extends UiProvider{
	

	public ITreeNode getNode(ITreeNode parent, Object object) {
		// The object is cast directly, so anything other than an ObjConfigurationBobj40Ds fails
		// here with a ClassCastException.
		return new ConfigurationBobj40DsNode(parent, (ObjConfigurationBobj40Ds)object);
	}
	
	public EditPart getPart() {
		// Configurations have no diagram edit part, so hasPart must stay false to match.
		return null;
	}

	public boolean hasPart() {
		return false;
	}

	/**
	 * Opens the editor without group or cluster context and always reports the double-click as
	 * handled.
	 */
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		openEditor(entity, null, null);
		return true;
	}

	public Image getImage(AgileEntity entity, boolean large) {
		// The same icon is returned for every entity and for both sizes.
		return Util.getImageFromPlugin(ActivatorBobj40DsUi.getDefault(),  "icons/obj/cfg/cfg_lvl3.png");
	}

	/**
	 * The group and cluster parents are not used; the transfer object is built from the
	 * configuration alone.
	 */
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		ObjConfigurationBobj40Ds configuration = (ObjConfigurationBobj40Ds)entity;

		ConfigurationBobj40DsTransferObj transferObject = null;

		try {
			transferObject = AppBobj40DsUi.getBusinessLogicBobj40DsUi().getConfigurationBobj40DsTransferObject(configuration);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: " , "Error in Edit Action", e, true);
			// Returning here keeps the editor from opening after a failed load.
			return;
		} 
		openEditor(transferObject, "com.zendenia.bobj40Ds.ui.configurationBobj40DsEditor");
	}

	public AgileEntity createNew(IConnection connection) {
		// The new configuration is only named here; the task provider calls this with the task's
		// connection when no configuration exists.
		ObjConfigurationBobj40Ds conf = new ObjConfigurationBobj40Ds(connection);
		conf.setName("New SAP Business Objects XI Data Services 4.x Configuration");
		return conf;
	}
	
	public Class<? extends AgileEntity> whichClass() {
		return ObjConfigurationBobj40Ds.class;
	}
	@Override
	public AgileEnumeration whichType() {
		return Enms.CONFIG_BOBJ_40DS;
	}
}
