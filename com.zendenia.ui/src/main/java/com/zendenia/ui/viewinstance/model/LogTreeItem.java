/*
 * Shows one log entry as a leaf row of an instance tree. The wrapped object is read as an
 * ObjLogEntry. Its date fills the end-date column and is the end date used when sorting. Its type
 * fills the name and status-detail columns, while its text is only exposed through getLogText.
 * Equality and hashing follow the wrapped entry.
 */
package com.zendenia.ui.viewinstance.model;

import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.util.CalendarUtil;
import com.zendenia.util.StringUtil;

import java.util.Date;

/************************************************************************
 * Description
 * A Tree Item Representing a Log
 ************************************************************************/

public class LogTreeItem extends AbstractInstanceTreeItem {

    /********************************************************************
     * Constructor -
     *
     * @param parentItem
     * @param style
     * @param object
    ********************************************************************/
    public LogTreeItem(AbstractInstanceTreeItem parentItem, final int style, final Object object) {
        // The object passed here must be an ObjLogEntry, because getLogEntry casts it on every
        // column read.
        super(parentItem, style, object);
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.interfaces.model.IInstanceTreeItem#getChildren()
     ********************************************************************/

    @Override
    public Object[] getChildren() {
        // Returns null rather than an empty array. Callers are expected to check hasChildren
        // first, which is always false.
        return null;
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.interfaces.model.IInstanceTreeItem#hasChildren()
     ********************************************************************/

    @Override
    public boolean hasChildren() {
        // A log entry is always a leaf.
        return false;
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.interfaces.model.IInstanceTreeItem#getAgentColumn()
     ********************************************************************/

    @Override
    public String getAgentColumn() {
        return "";
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.interfaces.model.IInstanceTreeItem#getStartDateColumn()
     ********************************************************************/
    @Override
    public String getStartDateColumn() {
        return "";
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.interfaces.model.IInstanceTreeItem#getEndDateColumn()
     ********************************************************************/

    @Override
    public String getEndDateColumn() {
        // The log date is shown in the end-date column, formatted by CalendarUtil, so it lines up
        // with the end dates of instance rows.
        return CalendarUtil.formatDateTime(getLogEntry().getLogDate());
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.interfaces.model.IInstanceTreeItem#getExecutionTimeColumn()
     ********************************************************************/
    @Override
    public String getExecutionTimeColumn() {
        return "";
    }

    @Override
    public Date getEndDate() {
        // Gives the sorter the raw log date, so under the end-date sort log rows are placed by
        // when they were logged.
        return (getLogEntry().getLogDate());
    }
    
    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.interfaces.model.IInstanceTreeItem#getNameColumn()
     ********************************************************************/
    @Override
    public String getNameColumn() {
        // Stays empty unless the log has non-empty text and a type.
        String logText = "";
        // Both conditions are needed. A log with text but no type, or a typed log with empty text,
        // gets an empty name.
        if (!StringUtil.isStringEmptyOrNull(getLogEntry().getLogText()) && getLogEntry().getLogType() != null) {
            // Only the type name plus an ellipsis is shown, not the text itself. For example, a
            // type named "Warning" shows as "Warning...".
            return getLogEntry().getLogType().getName() + "...";
        } else {
            return logText;
        }
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.interfaces.model.IInstanceTreeItem#getStatusDetailColumn()
     ********************************************************************/
    @Override
    public String getStatusDetailColumn() {
        // Defaults to empty when the log has no type.
        String logType = "";
        if (getLogEntry().getLogType() != null) {
            // Uses the type's toString, which may differ from the getName used in the name column.
            logType = getLogEntry().getLogType().toString();
        }
        return logType;
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.interfaces.model.IInstanceTreeItem#getWaitTimeColumn()
     ********************************************************************/
    @Override
    public String getWaitTimeColumn() {
        return "";
    }

    /********************************************************************
     * 
     * @return Returns the Log Entry
    ********************************************************************/
    public ObjLogEntry getLogEntry() {
        // Casting on each call means a non-ObjLogEntry object fails at the first column read, not
        // at construction.
        return (ObjLogEntry) getObject();
    }

    /********************************************************************
     * 
     * @return Returns the Log Text
    ********************************************************************/
    public String getLogText() {
        // Gives access to the full text that the name column leaves out.
        return getLogEntry().getLogText();
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem#getLoopCount()
     ********************************************************************/
    @Override
    public String getLoopCount() {
        return "";
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem#getRetryCount()
     ********************************************************************/
    @Override
    public String getRetryCount() {
        return "";
    }
    
    /**
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other) {
        // A subclass instance can equal this item when both wrap the same log entry.
        if (other == null || !(other instanceof LogTreeItem)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        LogTreeItem item = (LogTreeItem) other;
        // Delegates to the log entry's equals, so the wrapped object must not be null.
        return getObject().equals(item.getObject());
    }

    /**
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The seed 199 separates log items from other item kinds that wrap an equal object: the
        // result is 6169 plus the entry's hash.
        int hash = 199;
        hash = 31 * hash + getObject().hashCode();
        return hash;
    }
}
