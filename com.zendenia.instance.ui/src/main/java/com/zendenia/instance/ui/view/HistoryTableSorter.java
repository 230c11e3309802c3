/*
 * Orders history table rows by one column, chosen by a criteria taken from the HistorySection
 * column constants, either ascending or reversed. The HistorySection header listener either flips
 * reversed and refreshes the viewer, or installs a new sorter for another column. Every element
 * compared must be a HistoryTreeItem.
 */
package com.zendenia.instance.ui.view;

import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.instance.ui.model.HistoryTreeItem;
import com.zendenia.util.LogUtil;

import java.util.Date;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class HistoryTableSorter extends ViewerSorter {

	private int criteria;
	private boolean reversed;

	public HistoryTableSorter(int criteria, boolean reversed) {
		this.criteria = criteria;
		this.reversed = reversed;
	}

	public void sort(final Viewer viewer, Object[] elements) {
		super.sort(viewer, elements);
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		
		Object e1Inside = e1;
		Object e2Inside = e2;
		// Reversing swaps the operands instead of negating the result, so each column case
		// compares in ascending order only.
		if (reversed) {
			Object e = e1Inside;
			e1Inside = e2Inside;
			e2Inside = e;
		}
		
		HistoryTreeItem historyTableItem1 = (HistoryTreeItem) e1Inside;
		HistoryTreeItem historyTableItem2 = (HistoryTreeItem) e2Inside;

		switch (criteria) {
		case HistorySection.HISTORY_COLUMN_STATUS:
			// The status texts of column 0 are compared through the inherited comparison.
			return super.compare(viewer, historyTableItem1.getColumn(0), historyTableItem2.getColumn(0));

		case HistorySection.HISTORY_COLUMN_START_DATE:
			
	    	// If reading a history throws, the error is logged and any date not yet read stays as
	    	// the current time, so that row sorts as if dated now.
	    	Date startDate1 = new Date();
	    	Date startDate2 = new Date();
	    	try {
	    		startDate1 = historyTableItem1.getHistory().getHistoryStartDateTime(); 
	    		startDate2 = historyTableItem2.getHistory().getHistoryStartDateTime(); 
			} catch (AgileRuntimeException e) {
				LogUtil.getLogProvider(HistoryTableSorter.class).logError(e);
			}
            
            // A missing date sorts before any present one; two missing dates compare as equal.
            if (startDate1 != null && startDate2 != null ) {
            	return startDate1.compareTo(startDate2);
            }
            return (startDate1 == null ? 0 : 1) - (startDate2 == null ? 0 : 1);
            
		case HistorySection.HISTORY_COLUMN_END_DATE:
			
	    	Date endDate1 = new Date();
	    	Date endDate2 = new Date();
	    	try {
	    		endDate1 = historyTableItem1.getHistory().getHistoryEndDateTime(); 
	    		endDate2 = historyTableItem2.getHistory().getHistoryEndDateTime(); 
			} catch (AgileRuntimeException e) {
				LogUtil.getLogProvider(HistoryTableSorter.class).logError(e);
			}
            
            if (endDate1 != null && endDate2 != null ) {
            	return endDate1.compareTo(endDate2);
            }
            // Missing end dates sort first, the same as missing start dates.
            return (endDate1 == null ? 0 : 1) - (endDate2 == null ? 0 : 1);
		case HistorySection.HISTORY_COLUMN_DURATION:
			Long d1 = historyTableItem1.getHistory().getDuration();
			Long d2 = historyTableItem2.getHistory().getDuration();
			return d1.compareTo(d2);
		default:
			// An unknown criteria makes all rows equal, leaving them in the content provider's
			// order.
			return 0;
		}

	}

	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;

	}

	public int getCriteria() {
		return criteria;
	}

	public void setCriteria(int criteria) {
		this.criteria = criteria;
	}
}
