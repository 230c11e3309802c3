/*
 * Supplies UI behaviour for SQL tasks: icons, label, tree node, creation and editing. openEditor
 * asks the SQL UI business logic for a TaskSQLTransferObj, passing the parent group, and opens the
 * SQL task editor only when that object holds at least one configuration; with none it offers to
 * create an SQL configuration and returns. New tasks are built by a factory rather than a
 * constructor.
 */
package com.zendenia.sql.ui.provider;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.enumeration.Enms;
import com.zendenia.sql.factory.ObjFactoryTaskSQL;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.sql.ui.app.AppSQLUi;
import com.zendenia.sql.ui.internal.transferobj.TaskSQLTransferObj;
import com.zendenia.sql.ui.node.TaskSQLNode;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.internal.provider.UiProviderTask;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;

public class UiProviderTaskSQL extends UiProviderTask {

	private static String getImagePath(boolean isAlive) {
			return "icons/tsk_sql_unt.png";
	}

	@Override
	public Image getImage(AgileEntity entity, boolean isAlive) {
		return Util.getImageFromPlugin(ActivatorSQLUi.getDefault(), getImagePath(isAlive));
	}

	@Override
	public ImageDescriptor getImageDescriptor(boolean isAlive) {
		return Util.getImageDescriptorFromPlugin(ActivatorSQLUi.getDefault(), getImagePath(isAlive));
	}
	
	@Override
	public void openEditor(AgileEntity agileEntity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		// The entity must be an ObjTaskDefinition; the cast is unchecked, so the TaskSQL type
		// argument is not verified at runtime.
		ObjTaskDefinition<TaskSQL> obj = (ObjTaskDefinition<TaskSQL>) agileEntity;
		// Unlike the event provider, the group is handed to the business logic instead of being
		// set on the entity here.
		TaskSQLTransferObj taskTransferObj = AppSQLUi.getBusinessLogicSQLUi().getTaskSQLTransferObject(obj,groupParent);
		IUiProvider configProvider;
		
		// An empty configuration set returns from this branch whatever the dialog answer, so the
		// task editor never opens in that call; on OK, a new SQL configuration is created on the
		// task's connection and its editor opened.
		if (taskTransferObj.getConfigurations().getAllObjects().size() == 0){
			Dialog d = Util.createConfigurationSuggestionDialog("SQL");
			
			if (d.open() == Window.OK){
				configProvider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(Enms.CONFIG_SQL);
				Assert.isNotNull(configProvider);
				IConnection connection = App.getConnectionMgr().getConnection(agileEntity);
				AgileEntity newConfig = configProvider.createNew(connection);
				configProvider.openEditor(newConfig, null, null);
				
			}
			return;
			
		}
		
		openEditor(taskTransferObj, "com.zendenia.sql.ui.taskSQLEditor");
	}
	

	@Override
	public AgileEntity createNew(IConnection connection) {
		return ObjFactoryTaskSQL.createTaskSQL("New SQL Task", connection);
	}


	@Override
	public ITreeNode getNode(ITreeNode parent, Object object) {
		// The object must be an ObjTaskDefinition of TaskSQL; the node shows the same icon as this
		// provider.
		return new TaskSQLNode(parent, (ObjTaskDefinition<TaskSQL>)object);
	}


	@Override
	public Class<? extends AgileEntity> whichClass() {
		return TaskSQL.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.TASK_SQL;
	}

	@Override
	public String getText() {
		return "SQL";
	}
}
