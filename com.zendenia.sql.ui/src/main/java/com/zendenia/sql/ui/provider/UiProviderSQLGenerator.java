/*
 * Supplies UI behaviour for SQL generators: icon, tree node, creation and editing. Unlike the
 * event and task providers, openEditor checks for SQL configurations by querying the repository
 * for every ObjConfigurationSQL on the entity's connection, not through a transfer object. If the
 * count is zero it offers to create one and returns; otherwise it opens the generator editor with
 * a model built by the UI business logic.
 */
package com.zendenia.sql.ui.provider;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.sql.enumeration.Enms;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.internal.provider.UiProvider;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.ui.model.ListGeneratorNode;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;

public class UiProviderSQLGenerator extends UiProvider{
	
	
	public UiProviderSQLGenerator() {
		super();
	}

	
	@Override
	public Image getImage(AgileEntity agileEntity, boolean actived) {
		return Util.getImageFromPlugin(ActivatorSQLUi.getDefault(), "icons/sql_generator.png");
	}

	@Override
	public ITreeNode getNode(ITreeNode parent, Object object) {
		ListGenerator lg = (ListGenerator) object;
		// Tree nodes are generic ListGeneratorNode instances; the object must be a ListGenerator
		// or the cast throws ClassCastException, and the icon is taken with the flag false.
		return new ListGeneratorNode(parent, lg, getImage(lg, false));
	}

	@Override
	public boolean hasPart() {
		return false;
	}

	@Override
	public void openEditor(AgileEntity agileEntity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		SQLGenerator hp = (SQLGenerator) agileEntity;
		// The model is built before the configuration check, so it is fetched even when the editor
		// is not opened.
		ObjTransferObj<SQLGenerator> generatorTransferObj = UiApp.getBusinessLogicUi().getModel(hp);
		IConnection connection = App.getConnectionMgr().getConnection(agileEntity);
		// Counts SQL configurations on the generator's connection; for a connection with none, the
		// suggestion dialog appears and the method returns whether or not OK is pressed.
		if (App.getBusinessLogic().findByClass(connection, ObjConfigurationSQL.class).size() == 0){
			IUiProvider configProvider;
			Dialog d = Util.createConfigurationSuggestionDialog("SQL");
			if (d.open() == Window.OK){
				configProvider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(Enms.CONFIG_SQL);
				Assert.isNotNull(configProvider);
				// The new configuration is created on the same connection the check just queried.
				AgileEntity newConfig = configProvider.createNew(connection);

				configProvider.openEditor(newConfig, null, null);
				
			}
					return;
		}
		
		openEditor(generatorTransferObj, "com.zendenia.ui.sql.sqlGenerator");
	}

	@Override
	public AgileEntity createNew(IConnection connection) {
		return new SQLGenerator("New SQL Generator", connection);
	}




	@Override
	public boolean processDoubleClick(AgileEntity agileEntity) throws AgileException {
		openEditor(agileEntity, (ObjGroup)null, (ObjAgentCluster)null);
		return true;
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return SQLGenerator.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.SQL_GENERATOR;
	}
}
