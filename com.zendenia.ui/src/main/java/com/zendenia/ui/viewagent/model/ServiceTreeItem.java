/*
 * Represents one service under an agent node in the agent view tree, supplying its table columns,
 * the start/stop enablement tests and, for service executions, the task child nodes. The parent
 * must be an AgentTreeItem, because every agent lookup here casts the parent to that type. Column
 * and child-count values come from the service object and from a caller-supplied stats list, while
 * children are fetched from the business logic on each call. Items are equal when they wrap equal
 * services.
 */
package com.zendenia.ui.viewagent.model;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.EntityVisitor;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileStartServiceException;
import com.zendenia.core.exceptions.AgileStopServiceException;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.service.bo.ObjServiceExecution;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.util.Util;
import com.zendenia.util.CalendarUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServiceTreeItem extends AbstractAgentTreeItem {

	private ObjService service;
	/**
	 * Preformatted statistics read by position: entry 0 is a count, entry 1 fills column 6 and
	 * entry 2 fills column 7; only service execution rows read it.
	 */
	private List<String> stats;
	
	public ServiceTreeItem(AgentTreeItem parent, boolean refresh, int style, ObjService service,
			List<String> stats) {
		super(parent, refresh, style);
		this.service = service;
		this.stats = stats;
	}

	@Override
	public boolean testAttribute(Object target, String name, String value) {

		if (name.equals("serviceStopped")) {
			try {
				// Passing the start check means the service can be started, so the node counts as
				// stopped; a start refusal just yields false, while any other failure is also
				// shown to the user.
				App.getBusinessLogic().checkCanStartService(service, getAgent(), false);
				return true;
			}
			catch (AgileStartServiceException e) {
				//do nothing
			}
			catch (AgileException e) {
				Util.showErrorWithException("Error: ", "Error starting Service", e, true);
			}
			return false;
		}
		if (name.equals("serviceStarted")) {
			try {
				// Same pattern as above, so a service that may be stopped counts as started.
				App.getBusinessLogic().checkCanStopService(service, false);
				return true;
			}
			catch (AgileStopServiceException e) {
				//do nothing
			}
			catch (AgileException e) {
				Util.showErrorWithException("Error: ", "Error stopping service", e, true);
			}
			return false;
		}
		return super.testAttribute(target, name, value);
	}
	
	public List<AbstractAgentTreeItem> getChildrenTreeItems() {
		List<AbstractAgentTreeItem> returnList = new ArrayList<AbstractAgentTreeItem>();

		try {
			//If ServiceExecution, load elements under the service
			if (service instanceof ObjServiceExecution) {
				// Each waiting, dispatched, ready or running instance on this agent is mapped back
				// to its task definition, so two instances of one task give two items that compare
				// equal.
				Collection<ExecutionUnitInstance> tasks = 
					UiApp.getBusinessLogicUi().getTaskInstancesWithAgentAndStatus(getAgent(), EnmInstanceStatus.WAITING, EnmInstanceStatus.DISPATCHED, EnmInstanceStatus.READY, EnmInstanceStatus.RUNNING);
				
				for (ExecutionUnitInstance taskInstance : tasks) {
					TaskTreeItem treeItem = 
							new TaskTreeItem(this, isRefresh(), 0, new EntityVisitor(taskInstance.getObjectDefinition()).getTask());
					returnList.add(treeItem);
				}
			}
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error while getting Agent View entries", e, true);
		}

		return returnList;
	}

	public boolean hasChildren() {
		boolean returnValue = false;
		if (Enms.SERVICE_EXECUTION.equals(service.getObjType())) {
			// The count is parsed from stats entry 0 rather than queried, so "2" shows an
			// expandable node and "0" does not.
			returnValue = Integer.valueOf(stats.get(0)) > 0;
		}
		return returnValue;
	}
	
	public String getColumn(int index) {
      switch (index) {
      case 0: {
    	  String agentName = "";
    	  agentName = service.getName();
          return agentName;
      }
      case 1:
         return service.getObjType().toString();
      case 2: {
    	  if (service.getStatus() == null) {
    		  return "";
    	  }
    	  else {
    		  return service.getStatus().toString(); 
    	  }
      }
      case 3: {
    	  return CalendarUtil.formatDateTime(service.getStartDate());
      }
      case 4: {
    	  // Uptime runs from start to last heartbeat, e.g. a start at 10:00 and last alive at
    	  // 10:05 gives 300000 ms to format.
    	  if (service.getStartDate() != null && service.getLastAliveDate() != null) {
        	  return CalendarUtil.formatTimePeriod(service.getLastAliveDate().getTime() - service.getStartDate().getTime());
    	  }
    	  else {
    		  return ""; 
    	  }
      }
      case 5: {
    	  if (!(service instanceof ObjServiceExecution)){
    		  return "";
    	  }
    	  else {
    		  return stats.get(0);
    	  }
      }
      case 6: {
    	  if (!(service instanceof ObjServiceExecution)){
    		  return "";
    	  }
    	  else {
    		  return stats.get(1);
    	  }
      }
      case 7: {
    	  if (!(service instanceof ObjServiceExecution)){
    		  return "";
    	  }
    	  else {
    		  return stats.get(2) + "%";
    	  }
      }
      case 8: {
    	  // The last-alive text is skipped when formatting yields null, and "(dead)" is appended
    	  // for a service that is not alive, so a dead service with no date shows only the suffix.
    	  String lastAliveDate = CalendarUtil.formatDateTime(service.getLastAliveDate());
    	  String aliveMessage = "";
    	  if ( lastAliveDate != null) {
    		  aliveMessage += lastAliveDate;
    	  }
    	  if (!service.isAlive()) {
    		  aliveMessage += "(dead)";  
    	  }
    	  return aliveMessage;
      }
      default:
         return "";
      }
  }

  public boolean equals(Object other) {
	  
	    if (other == null) return false;
	    if (other == this) return true;
	    if (!(other instanceof ServiceTreeItem)) return false;
		ServiceTreeItem otherItem = (ServiceTreeItem) other;

		// Only the wrapped service decides equality, and hashCode follows the same field.
		return service.equals(otherItem.getService());
	}

	public int hashCode() {
		return service.hashCode();
	}

	public ObjService getService() {
		return service;
	}
	
	@SuppressWarnings("rawtypes")
	protected Class getNodeClass() {
		// Node actions target the owning agent, matching getNodeObject, while the connection still
		// comes from the service.
		return ObjAgent.class;
	}

	protected IConnection getConnection() {
		return App.getConnectionMgr().getConnection(service);
	}
	
	protected Obj getNodeObject() {
		return getAgent();
	}
	
	private ObjAgent getAgent() {
		// Throws ClassCastException if the parent is not an AgentTreeItem.
		return ((AgentTreeItem)(getParent())).getAgent();
	}

}
