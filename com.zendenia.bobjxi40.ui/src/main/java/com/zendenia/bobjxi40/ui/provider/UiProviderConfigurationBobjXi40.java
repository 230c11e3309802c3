/*
 * Connects XI 4.0 configuration entities to the UI framework: it creates new configurations,
 * builds their tree nodes and opens their editor. Opening goes through the business logic from
 * AppBobjXi40Ui, which turns the entity into a transfer object, and the inherited openEditor then
 * shows that object in the configuration editor. Double-clicking and the task provider's "create a
 * configuration first" path both end in openEditor here.
 */
package com.zendenia.bobjxi40.ui.provider;

import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.enumeration.Enms;
import com.zendenia.bobjxi40.ui.activator.ActivatorBobjXi40Ui;
import com.zendenia.bobjxi40.ui.app.AppBobjXi40Ui;
import com.zendenia.bobjxi40.ui.internal.transferobj.ConfigurationBobjXi40TransferObj;
import com.zendenia.bobjxi40.ui.model.ConfigurationBobjXi40Node;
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

public class UiProviderConfigurationBobjXi40 extends UiProvider {

	@Override
	public boolean hasPart() {
		return false;
	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		openEditor(entity, null, null);
		return true;
	}

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(ActivatorBobjXi40Ui.getDefault(), "icons/obj/cfg/cfg_lvl3.png");
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		ObjConfigurationBobjXi40 configuration = (ObjConfigurationBobjXi40) entity;
		ConfigurationBobjXi40TransferObj transferObject = null;
		try {
			transferObject = AppBobjXi40Ui.getBusinessLogicBobjXi40Ui().getConfigurationBobjXi40TransferObject(configuration);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}
		// Editor id must match the id the configuration editor is registered under, or no editor
		// can be opened for the transfer object.
		openEditor(transferObject, "com.zendenia.bobjxi40.ui.configurationBobjXi40Editor");
	}

	@Override
	public AgileEntity createNew(IConnection connection) {
		// The new configuration is bound to the given connection and gets a default name.
		ObjConfigurationBobjXi40 conf = new ObjConfigurationBobjXi40(connection);
		conf.setName("New SAP Business Objects XI 40 Configuration");
		return conf;
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjConfigurationBobjXi40.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.CONFIG_BOBJ_XI_40;
	}
	
	@Override
	public ITreeNode getNode(ITreeNode parent, Object object) {
		return new ConfigurationBobjXi40Node(parent, (ObjConfigurationBobjXi40) object);
	}

}
