/*
 * Represents a leaf row for one task definition under a service execution node, showing its name,
 * type, status, last run start and run duration. Status and last history start time are fetched
 * lazily inside getColumn and cached in fields, with statsDone deciding when they are fetched
 * again. The parent is always a ServiceTreeItem, whose service supplies the end time for a running
 * task's duration. Items are equal when they wrap equal task definitions.
 */
package com.zendenia.ui.viewagent.model;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.util.Util;
import com.zendenia.util.CalendarUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskTreeItem extends AbstractAgentTreeItem {

	private ObjTaskDefinition<?> task;
	private EnmInstanceStatus status;
	private Date lastHistoryDateTime;
	/**
	 * Marks the cached status and date as loaded; while true, no fetch happens, even in refresh
	 * mode.
	 */
	private boolean statsDone = false;
	
	public TaskTreeItem(ServiceTreeItem parent, boolean refresh, int style, ObjTaskDefinition<?> task) {
		super(parent, refresh, style);
		this.task = task;
	}

	public List<AbstractAgentTreeItem> getChildrenTreeItems() {
		return new ArrayList<AbstractAgentTreeItem>();
	}

	public boolean hasChildren() {
		return false;
	}
	
	public String getColumn(int index) {
		// Fetches when nothing is cached yet or refresh mode is on, but never twice until column 8
		// clears the flag.
		if ( (isRefresh() == true || status == null) && (statsDone == false)) {
			try {
				status = App.getBusinessLogic().getStatus(task);
				lastHistoryDateTime = UiApp.getBusinessLogicUi().getLastHistoryStartDateTime((ObjTaskDefinition<? extends TaskImplementation>) task);
				// Set only after both lookups succeed, so a failure leaves the flag false and the
				// fetch is retried, with the error shown again, on the next column request.
				statsDone = true;
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ", "Error while getting Agent View entries", e, true);
			}
		}
		
	      switch (index) {
	      case 0: {
	    	  String taskName = "";
	    	  taskName = task.getName();
	          return taskName;
	      }
	      case 1:
	         return task.getObjType().toString();
	      case 2: {
	    	  if (status == null) {
	    		  return "";
	    	  }
	    	  else {
	    		  return status.toString();
	    	  }
	      }
	      case 3: {
	    	  if (lastHistoryDateTime == null) {
	    		  return"";
	    	  }
	    	  else {
	    		  return CalendarUtil.formatDateTime(lastHistoryDateTime);
	    	  }
	      }
	      case 4: {
	    	  if (status == null || lastHistoryDateTime == null) {
	    		  return "";
	    	  }
	    	  Date end = new Date();
	    	  // A running task's duration ends at the service's last-alive time, when it has one,
	    	  // instead of now.
	    	  // The constructor guarantees the parent is a ServiceTreeItem.
	    	  if (EnmInstanceStatus.RUNNING.equals(status) && getParent() != null) {
	    		  ServiceTreeItem parent = (ServiceTreeItem)getParent();
	    		  if (parent.getService().getLastAliveDate() != null)
	    			  end =parent.getService().getLastAliveDate();
	    	  }
	    	  // For example, a run starting at 10:00 under a service last alive at 10:02 gives
	    	  // 120000 ms.
	    	  return CalendarUtil.formatTimePeriod(end.getTime() - lastHistoryDateTime.getTime());
	      }
	      case 8: {
	    	  // Reading this column clears the cache flag, so in refresh mode the next column
	    	  // request fetches status and date again.
	    	  statsDone = false;
	    	  return "";
	      }
	      default:
	         return "";
	      }
	}

	public boolean equals(Object other) {
		    if (other == null) return false;
		    if (other == this) return true;
		    if (!(other instanceof TaskTreeItem)) return false;
			TaskTreeItem otherItem = (TaskTreeItem) other;

			// Only the task definition decides equality, and hashCode follows the same field.
			return task.equals(otherItem.getTask());
		}

		public int hashCode() {
			return task.hashCode();
		}

		public ObjTaskDefinition<?> getTask() {
			return task;
		}

		protected IConnection getConnection() {
			return App.getConnectionMgr().getConnection(task);
		}
		
		@SuppressWarnings("rawtypes")
		protected Class getNodeClass() {
			// Unlike ServiceTreeItem, the node class is the task's own runtime class, and the node
			// object is the task itself.
			return task.getClass();
		}

		protected Obj getNodeObject() {
			return task;
		}

}
