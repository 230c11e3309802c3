/*
 * Supplies UI behaviour for SQL events: icon, label, creation and editing. openEditor builds an
 * EventSQLTransferObj through the SQL UI business logic and opens the SQL event editor only if
 * that object holds at least one configuration; otherwise it offers to create an SQL configuration
 * and returns. Double click uses the same path.
 */
package com.zendenia.sql.ui.provider;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.enumeration.Enms;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.sql.ui.app.AppSQLUi;
import com.zendenia.sql.ui.internal.transferobj.EventSQLTransferObj;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.internal.provider.UiProviderEvent;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;

public class UiProviderEventSQL extends UiProviderEvent{

	private static String getImagePath(boolean isAgentAlive) {
		return "icons/evt_sql_unt.png";
	}
	
	@Override
	public Image getImage(AgileEntity agileEntity, boolean isAgentAlive) {
		return Util.getImageFromPlugin(ActivatorSQLUi.getDefault(), getImagePath(isAgentAlive));
	}

	@Override
	public ImageDescriptor getImageDescriptor(boolean isAgentAlive) {
		return Util.getImageDescriptorFromPlugin(ActivatorSQLUi.getDefault(), getImagePath(isAgentAlive));
	}

	@Override
	public String getText() { 
		return "SQL"; 
	}
	

	@Override
	public boolean processDoubleClick(AgileEntity agileEntity) throws AgileException {
		// Double click opens the editor with no group or cluster, so the event keeps its current
		// group.
		openEditor(agileEntity, (ObjGroup)null, (ObjAgentCluster)null);
		return true;
	}
	

	@Override
	public void openEditor(AgileEntity agileEntity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		// When a group is given, it is set before the transfer object is built, so the transfer
		// object reflects the given group.
		ObjEventSQL event = (ObjEventSQL) agileEntity;
		if (groupParent != null) {
			event.setGroup(groupParent);
		}
		EventSQLTransferObj eventTransferObj = AppSQLUi.getBusinessLogicSQLUi().getEventSQLTransferObject(event);
		IUiProvider configProvider;
		// With an empty configuration set the method returns inside this branch whatever the
		// dialog answer, so the event editor never opens in that call; on OK, a new SQL
		// configuration is created on the event's own connection and its editor opened with no
		// group or cluster.
		if (eventTransferObj.getConfigs().getAllObjects().size() == 0){
			Dialog d = Util.createConfigurationSuggestionDialog("SQL");
			
			if (d.open() == Window.OK){
				configProvider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(Enms.CONFIG_SQL);
				// The provider for CONFIG_SQL comes from the registry; the assert stops the flow
				// if none is registered.
				Assert.isNotNull(configProvider);
				IConnection connection = App.getConnectionMgr().getConnection(agileEntity);
				AgileEntity newConfig = configProvider.createNew(connection);
				configProvider.openEditor(newConfig, null, null);
			}
			return;
		}
		
		// The editor id selects the SQL event editor that receives the transfer object.
		openEditor(eventTransferObj, "com.zendenia.sql.ui.eventSQLEditor");
	}

	
	@Override
	public AgileEntity createNew(IConnection connection) {
		// New events get a fixed default name and are bound to the given connection.
		return new ObjEventSQL("New SQL Event",connection);
	}
	
	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjEventSQL.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.EVENT_SQL;
	}
}
