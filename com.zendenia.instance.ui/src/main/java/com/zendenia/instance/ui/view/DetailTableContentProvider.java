/*
 * Turns an Instance into the fixed rows of the detail table, deriving wait and execution times
 * from its status history. getElements builds the rows and asks the time helpers for millisecond
 * spans. A negative span becomes an empty cell, and 0 means the needed history entries were not
 * found. Input that is not an Instance yields no rows.
 */
package com.zendenia.instance.ui.view;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.EntityVisitor;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.instance.ui.model.DetailTreeItem;
import com.zendenia.util.CalendarUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DetailTableContentProvider implements IStructuredContentProvider, ITreeContentProvider {

	private boolean isRefresh = true;

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		
		if (inputElement instanceof Instance) {
			
			Instance instanceDetail = (Instance) inputElement;
			
			List<DetailTreeItem> returnList = new ArrayList<DetailTreeItem>();

			returnList.add(new DetailTreeItem("Start Time", CalendarUtil.formatDateTime(instanceDetail.getStartDateTime())));
			returnList.add(new DetailTreeItem("End Time", CalendarUtil.formatDateTime(instanceDetail.getEndDateTime())));
			// Shows an empty cell when there is no last history entry or status, as the time rows
			// do.
			History lastHistory = instanceDetail.getLastHistoryEntry();
			returnList.add(new DetailTreeItem("Status", lastHistory != null && lastHistory.getStatus() != null ? lastHistory.getStatus().toString() : ""));
			returnList.add(new DetailTreeItem("Execution Time", getExecutionTime(instanceDetail)));
			returnList.add(new DetailTreeItem("Wait Time", getWaitTime(instanceDetail)));
			returnList.add(new DetailTreeItem("Agent", instanceDetail.getaName()));
	        if (instanceDetail instanceof ExecutionUnitInstance) {
				// Only execution-unit instances carry a retry count; other instances still get the
				// Retry row, with an empty value.
				returnList.add(new DetailTreeItem("Retry", Integer.toString(((ExecutionUnitInstance)instanceDetail).getRetry())));			        	
	        }
	        else {
				returnList.add(new DetailTreeItem("Retry", ""));			        	
	        }
	        // The loop counter is shown one-based, so a counter of 0 appears as 1.
	        returnList.add(new DetailTreeItem("Loop #", Integer.toString(instanceDetail.getLoopCounter()+1)));			        
	    
	        
			return  returnList.toArray();
		}
		
		return new Object[0];  
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return null;
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Any Instance counts as having children, since getElements gives it eight rows; anything
		// else has none.
		if (getElements(element).length > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}
	
	private String getWaitTime(Instance instanceDetail) {
		
		long delta = getWaitDelta(instanceDetail);

		// A negative delta means the span can't be computed and becomes an empty cell; 0 and above
		// are formatted as a period. Execution time follows the same rule.
		if (delta >= 0 ) {
			return CalendarUtil.formatTimePeriod(delta);
		}
		else {
			return "";
		}
	
	}
	
	private String getExecutionTime(Instance instanceDetail) {
		
		long delta = getExecutionDelta(instanceDetail);

		if (delta >= 0 ) {
			return CalendarUtil.formatTimePeriod(delta);	
		}
		else {
			return "";
		}
	
	}	
	
	/**
	 * Wait time in milliseconds runs from the INITIALIZED entry to a target entry. It is -1 when
	 * there is no last entry or status, or when the last status is not INITIALIZED, READY, RUNNING
	 * or final.
	 */
	private long getWaitDelta(Instance instanceDetail) {
		
		History lastHistory = instanceDetail.getLastHistoryEntry();
		if (lastHistory == null) {
			 return -1;
		}
		EnmInstanceStatus lastStatus = lastHistory.getStatus();
		
		if (lastStatus == null) {
			 return -1;
		}
		
		if (EnmInstanceStatus.INITIALIZED.equals(lastStatus)) {
			
			// While the instance is still initialized, the wait is open-ended and runs from that
			// entry's start until now.
			return System.currentTimeMillis() - lastHistory.getHistoryStartDateTime().getTime();
		
		}
		
		EnmInstanceStatus statusTarget;
			
		// Once running has begun or the instance is final, the wait ends at the RUNNING entry;
		// while it is READY, it ends at the READY entry.
		if (lastStatus.isFinalStatus() || EnmInstanceStatus.RUNNING.equals(lastStatus)) {
			statusTarget = EnmInstanceStatus.RUNNING;
		}
		else if (EnmInstanceStatus.READY.equals(lastStatus)) {	
			//last status READY
			statusTarget = EnmInstanceStatus.READY;
		}
		else
			return -1;
		
		History historyInitialized = null;
		History historyTarget = null;
		
		List<History> entries = new ArrayList<History>(instanceDetail.getHistories());
		
		// Later matches overwrite earlier ones, so the last INITIALIZED and last target entry in
		// list order are used. Example: INITIALIZED at 10:00:00 and RUNNING at 10:00:05 give 5000.
		for (History history : entries) {
			
			if (EnmInstanceStatus.INITIALIZED.equals(history.getStatus())) {
				historyInitialized = history;
			}
			
			else if (statusTarget.equals(history.getStatus())) {
				historyTarget = history;
			}
			
		}
		
		if (historyTarget != null && historyInitialized!= null) {
			return historyTarget.getHistoryStartDateTime().getTime() - historyInitialized.getHistoryStartDateTime().getTime();			
		}
		
		// If either entry is missing the result is 0, which is still formatted, unlike -1.
		return 0;
		
	}	
	

	/**
	 * Execution time in milliseconds. A running task runs from its last entry's start to the
	 * executing service's last alive date. A final instance runs from its first RUNNING entry to
	 * its last entry's start. Any case that reaches the end returns -1.
	 */
	private long getExecutionDelta(Instance instanceDetail) {
		
		History lastHistory = instanceDetail.getLastHistoryEntry();
		if (lastHistory == null) {
			 return -1;
		}
		EnmInstanceStatus lastStatus = lastHistory.getStatus();
		
		if (lastStatus == null) {
			 return -1;
		}
		
		//last status RUNNING
		if (EnmInstanceStatus.RUNNING.equals(lastStatus)) {
			
			//check whether the definition is a task
			try {
				// A definition that is not a task falls through to the final-status check; a
				// failed lookup gives -1.
				if (new EntityVisitor(instanceDetail.getObjectDefinition()).getTaskNullable() != null) {
					ObjAgent agent = instanceDetail.getAgent();
					ObjService service = agent.getServiceExecution();
					return service.getLastAliveDate().getTime() - lastHistory.getHistoryStartDateTime().getTime();
				}
			} catch (AgileException e) {
				return -1;
			}

		}
		
		if (lastStatus.isFinalStatus()) {
		
			History historyRunning = null;
			
			List<History> entries = new ArrayList<History>(instanceDetail.getHistories());
				
			for (History history : entries) {
				
				if (EnmInstanceStatus.RUNNING.equals(history.getStatus())) {
					historyRunning = history;
					// The break keeps the first RUNNING entry in list order, whereas the wait
					// calculation keeps the last match.
					break;
				}
				
			}
			
			if (lastHistory != null && historyRunning != null) {
				return lastHistory.getHistoryStartDateTime().getTime() - historyRunning.getHistoryStartDateTime().getTime();			
			}
			
			return 0;
		
		}
		
		return -1;
		
	}		
}
