package com.zendenia.ui.actions;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.editor.widget.custom.DeleteConfirmationDialogWithCascadeOption;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This action performs the delete of an agent
 * 
 *@see DeleteAction
 */
public class DeleteAgentAction extends DeleteAction {

	/**
	 * Only the cascade dialog updates this. Otherwise it keeps its last value (initially false),
	 * and execute still passes that value for clusters.
	 */
	private boolean isCascadeDelete = false;
	
	@Override
	public boolean execute(IAction action) throws AgileException {
		AbstractAgent agent = (AbstractAgent)getEntity();
		// Clusters are deleted through the UI business logic with the cascade choice; other agents
		// are deleted directly and ignore the flag.
		if (agent instanceof ObjAgentCluster) {
			ObjAgentCluster cluster = (ObjAgentCluster)agent;
			getBusinessLogicUi().deleteCluster(cluster, isCascadeDelete);
		} else {
			getBusinessLogic().delete(agent);
		}		
		return true;
	}
	
	
	/**
	 * 
	 * 
	 * @see com.zendenia.ui.actions.DeleteAction#displayConfirmation()
	 */
	 @Override
		protected boolean displayConfirmation () throws AgileException{
		 // The cascade dialog appears only for clusters, and only when UI messages are enabled.
		 // Otherwise the plain yes/no question is used.
		 if (Util.showErrorMessagesInUI && (getEntity() instanceof ObjAgentCluster)) {
			 IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			 String message = addMessageToDisplayConfirmation();
			 DeleteConfirmationDialogWithCascadeOption dialog = new DeleteConfirmationDialogWithCascadeOption(window.getShell(),message, "Cascade the delete operation");
			 // Button index 0 counts as confirmation.
			 boolean returnValue = (dialog.open() == 0);
			 // The choice is read even when the user declines; execute does not run in that case.
			 this.isCascadeDelete = dialog.isCascadeDelete();
			 return returnValue;
			} else {
				return super.displayConfirmation();
			}	
	 }
	
	
	 
	 /**
	  * Appends statistics to the base question. For a cluster these cover the cluster itself and
	  * each of its agents.
	  */
	 protected String addMessageToDisplayConfirmation () throws AgileException {
		 String returnValue = super.addMessageToDisplayConfirmation();
		 if (getEntity() instanceof ObjAgentCluster) {
			 returnValue  += retrieveClusterStatistics((ObjAgentCluster)getEntity());
		 } else {
			 returnValue += retrieveStatistics((AbstractAgent)getEntity());
		 }
		 return returnValue;
		}
	 
	 
	 /**
	  * Retrieves some statistics on the objects that are associated to the cluster and to its agents
	  * @param cluster <code>ObjAgentCluster</code>
	  * @return <code>String</code> containing the statistics 
	  * @throws AgileException In case of exception while retrieving statistics
	  * 
	  * @see #retrieveStatistics(AbstractAgent)
	  * 
	  */
	 
	 private String retrieveClusterStatistics (ObjAgentCluster cluster) throws AgileException{
		 StringBuilder buffer = new StringBuilder();
		 buffer.append(retrieveStatistics(cluster));
		 // Only agents with non-empty statistics are listed. retrieveStatistics is called twice
		 // for each listed agent, so its tasks and events are queried twice.
		 for (ObjAgent agent :  getBusinessLogic().getAgents(cluster)){
			 String agentStatistics = retrieveStatistics(agent);
			 if (!agentStatistics.equals("")) {
				 buffer.append('\n').append("Agent: ").append(agent.getName());
				 buffer.append(retrieveStatistics(agent));
			 }
		 }
		 return buffer.toString();
	 }
	 
	 /**
	  * Retrieves some statistics on the objects that are associated to the passed agent 
	  * @param agent <code>AbstractAgent</code> to retrieve the statistics for
	  * @return <code>String</code> containing the statistics 
	  * @throws AgileException In case of exception while retrieving statistics
	  */
	 
	 private String retrieveStatistics(AbstractAgent agent) throws AgileException{
		StringBuilder buffer = new StringBuilder();
		// 2 tasks and 0 events give "\n - Managed task(s): 2\n - Managed event(s): 0\n". When both
		// counts are zero the result is "", which retrieveClusterStatistics uses to skip the
		// agent.
		int managedTasks = getBusinessLogic().getManagedTasks(agent).size();
		int managedEvents = getBusinessLogic().getManagedEvents(agent).size();
		if (managedTasks> 0 || managedEvents >0) { 
			buffer.append('\n');
			buffer.append(" - Managed task(s): ").append(new StringBuilder(String.valueOf(managedTasks)).append('\n').toString());
			buffer.append(" - Managed event(s): ").append(new StringBuilder(String.valueOf(managedEvents)).append('\n').toString());
		}
		return buffer.toString();
	 }
}
