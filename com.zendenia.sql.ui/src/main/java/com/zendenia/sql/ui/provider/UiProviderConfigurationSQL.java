/*
 * Supplies the tree node, icon, editor and new-entity behaviour for SQL configurations. Opening an
 * editor first loads a transfer object through the SQL UI business logic and then hands it to the
 * inherited openEditor with the configuration editor id. If loading throws, the user sees an error
 * dialog and no editor opens.
 */
package com.zendenia.sql.ui.provider;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.enumeration.Enms;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.sql.ui.app.AppSQLUi;
import com.zendenia.sql.ui.internal.transferobj.ConfigurationSQLTransferObj;
import com.zendenia.sql.ui.node.ConfigurationSQLNode;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.UiProvider;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

/**
 * UI provider for SQL configurations. Other SQL providers look it up by Enms.CONFIG_SQL to offer
 * configuration creation.
 */
public class UiProviderConfigurationSQL extends UiProvider {
	
	
	@Override
	public ITreeNode getNode(ITreeNode parent, Object object) {
		// The object must be an ObjConfigurationSQL, or the cast throws ClassCastException.
		return new ConfigurationSQLNode(parent, (ObjConfigurationSQL)object);
	}


	@Override
	public boolean hasPart() {
		return false;
	}


	@Override
	public boolean processDoubleClick(AgileEntity agileEntity) throws AgileException {
		// Returns true every time, including when loading fails and only the error dialog appears.
		openEditor(agileEntity, (ObjGroup)null, (ObjAgentCluster)null);
		return true;
	}


	@Override
	public Image getImage(AgileEntity agileEntity, boolean actived) {
		// The activation flag is ignored, so every configuration shows the same icon.
		return Util.getImageFromPlugin(ActivatorSQLUi.getDefault(), "icons/cfg_sql_lvl3.png");
	}


	@Override
	public void openEditor(AgileEntity agileEntity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		ObjConfigurationSQL obj = (ObjConfigurationSQL) agileEntity;
		ConfigurationSQLTransferObj configurationTransferObj = null;
		
		// A load failure is shown in an error dialog instead of being rethrown to the caller.
		try{
			configurationTransferObj = AppSQLUi.getBusinessLogicSQLUi().getConfigurationSQLTransferObject(obj);
		}catch (AgileException agileEx){
			Util.showErrorWithException("Error: ", "Error in Edit Action", agileEx, true);	
			return;
		}
		
		// Reached only when the load did not throw; the string is the id of the editor to open.
		openEditor(configurationTransferObj, "com.zendenia.sql.ui.configurationSQLEditor");
		
	}


	@Override
	public AgileEntity createNew(IConnection connection) {
		// The new configuration is bound to the given connection and gets a fixed default name.
		ObjConfigurationSQL conf = new ObjConfigurationSQL(connection);
		conf.setName("New SQL Configuration");
		return conf;
	}



	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjConfigurationSQL.class;
	}


	@Override
	public AgileEnumeration whichType() {
		return Enms.CONFIG_SQL;
	}

}
