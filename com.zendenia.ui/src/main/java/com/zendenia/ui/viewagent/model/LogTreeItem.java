/*
 * Read-only row wrapper for one log entry, showing its text, date and type by column index; it has
 * no children.
 */
package com.zendenia.ui.viewagent.model;

import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.util.CalendarUtil;

public class LogTreeItem {

	public static final int DETAILS_COLUMN_LOG = 0;

	public static final int DETAILS_COLUMN_DATE = 1;
	
	private ObjLogEntry entry;

	public LogTreeItem(ObjLogEntry entry) {
		this.entry = entry;
	}

	public Object[] getChildren() {
		return null;
	}

	public boolean hasChildren() {
		
		return false;
		
	}

	public String getColumn(final int index) {

		ObjLogEntry logEntry = getEntry();
		
		switch ( index ) {
		case 0:
			String logText = "";
			// Only the first line is shown, followed by "..." when more lines follow; for example,
			// "Start\nDetails" becomes "Start...". Null text gives an empty string.
			if ( logEntry.getLogText() != null ) {
				logText = logEntry.getLogText();
				int firstNewLineIndex = logText.indexOf("\n");
				if ( firstNewLineIndex > -1 ) {
					logText = logText.substring(0, firstNewLineIndex);
					logText = logText + "...";
				}
			} 
			return logText;
		case 1:
			return CalendarUtil.formatDateTime(logEntry.getLogDate());
		case 2:
			String logType = "";
			if ( logEntry.getLogType() != null ) {
				logType = logEntry.getLogType().toString();
			} 
			return logType;
		// Column 3 and any other index fall through to an empty string.
		case 3:
		}

		return "";
	}

	public ObjLogEntry getEntry() {
		return entry;
	}

}
