/*
 * Wraps one History record as a row of the history table, building each cell's text from that
 * record only when the viewer asks for a column. The sorter reads the same record through
 * getHistory, so dates and durations compare by value rather than by displayed text.
 */
package com.zendenia.instance.ui.model;

import com.zendenia.core.history.bo.History;
import com.zendenia.instance.ui.view.HistorySection;
import com.zendenia.util.CalendarUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryTreeItem {
	
	private History history;

	@SuppressWarnings("unused")
	private final List<String>  columns = new ArrayList<String>();

	public HistoryTreeItem(int style, History history) {
		this.history = history;
	}
	
	public History getHistory() {
		return history;
	}
	
	public void setHistory(History history) {
		this.history = history;
	}
	
	public Object[] getChildren() {
		return null;
	}
	
    public boolean hasChildren() {
    	return false;
    }
	
	/**
	 * Column order follows the HISTORY_COLUMN_* constants of HistorySection: status, start date,
	 * end date, duration. Any other index yields an empty string. The sorter compares status
	 * through column 0.
	 */
	public String getColumn(int index) {

		switch (index) {
		case HistorySection.HISTORY_COLUMN_STATUS:
			return history.getStatus().toString();
		case HistorySection.HISTORY_COLUMN_START_DATE:
			return CalendarUtil.formatDateTime (history.getHistoryStartDateTime());
		case HistorySection.HISTORY_COLUMN_END_DATE:
			return CalendarUtil.formatDateTime (history.getHistoryEndDateTime());
		case HistorySection.HISTORY_COLUMN_DURATION:
			return String.valueOf(history.getDuration());
		default:
			return "";	    		
		}
	    	 
	}
	
	protected void checkSubclass() {
	}	
	
	public void setColumn(int index, String value) {
		// Inserts rather than replaces: ArrayList.add shifts later entries right and throws unless
		// index is at most the current size, so columns must be set in order from 0.
		columns.add(index, value);
	}	
}
