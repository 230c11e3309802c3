/*
 * Wraps an ExecutionUnitInstance as a row of the instance tree. Like the event row, it always
 * offers three group children, but it also computes execution and wait times through the business
 * logic. Each time one of those columns is rendered, the computed delta is stored in a field.
 * getExecutionTime and getWaitTime return these stored values for sorting, so they stay null until
 * the matching column text has been produced at least once.
 */
package com.zendenia.ui.viewinstance.model;

import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.ui.interfaces.model.IInstanceTreeItem;
import com.zendenia.ui.util.Util;
import com.zendenia.util.CalendarUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.widgets.Tree;

/**
 * 
 * UI tree item to represent an ExecutionUnitInstance
 * 
 */
public class ExecutionUnitInstanceTreeItem extends AbstractInstanceTreeItem implements IInstanceTreeItem {
    /**
     * Filled as a side effect of getWaitTimeColumn and getExecutionTimeColumn. Null until then,
     * and also null while the business logic reports no value.
     */
    private Long waitTime;
    private Long executionTime;

    public ExecutionUnitInstanceTreeItem(Tree parent, int style, Object object) {
        super(parent, style, object);
    }

    public ExecutionUnitInstanceTreeItem(AbstractInstanceTreeItem parentItem, int style, Object object) {
        super(parentItem, style, object);
    }

    @Override
    public Object[] getChildren() {
        List<AbstractInstanceTreeItem> returnList = new ArrayList<>();

        InstanceTriggeredByTreeItem triggeredBy = new InstanceTriggeredByTreeItem(this, 0, getObject());
        returnList.add(triggeredBy);

        InstanceTriggersTreeItem triggers = new InstanceTriggersTreeItem(this, 0, getObject());
        returnList.add(triggers);

        InstanceDetailsTreeItem details = new InstanceDetailsTreeItem(this, 0, getObject());
        returnList.add(details);

        return returnList.toArray();
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public String getAgentColumn() {
        return getObject().getaName();
    }

    @Override
    public String getStartDateColumn() {
        return CalendarUtil.formatDateTime(getObject().getStartDateTime());
    }

    @Override
    public Date getStartDate() {
        return getObject().getStartDateTime();
    }
    
    @Override
    public String getEndDateColumn() {
        return CalendarUtil.formatDateTime(getObject().getEndDateTime());
    }
    
    @Override
    public Date getEndDate() {
        return getObject().getEndDateTime();
    }
    
    @Override
    public String getExecutionTimeColumn() {
        try {
            // A delta of -1 means no execution time is available. The cell stays blank and the
            // cached value is not updated, so whatever an earlier call stored is kept.
            long delta = App.getBusinessLogic().getExecutionTime(getObject());

            if (delta == -1) {
                return "";
            }
            
            executionTime = delta;
            return CalendarUtil.formatTimePeriod(delta);

        } catch (AgileException e) {
            // On failure the user sees an error dialog and the cell falls back to blank. The
            // exception is not rethrown, so the tree keeps rendering.
            Util.showErrorWithException("Error: ", "Error getting Instance Entries", e, true);

        }
        
        return "";
    }

    @Override
    public Long getExecutionTime() {
        // Returns the value cached by the last successful getExecutionTimeColumn call rather than
        // running a new query.
        return executionTime;
    }
    
    @Override
    public String getNameColumn() {
        return getObject().getoName();
    }

    @Override
    public String getStatusDetailColumn() {
        EnmInstanceStatus status = null;

        if (getObject().getLastHistoryEntry() != null) {
            status = getObject().getLastHistoryEntry().getStatus();
        }
        if (status == null) {
            return "";
        } else {
            return status.toString();
        }
    }

    @Override
    public String getWaitTimeColumn() {
        try {
            // Same scheme as the execution time: -1 gives a blank cell and leaves waitTime
            // untouched, while any other delta is cached and formatted.
            long delta = App.getBusinessLogic().getWaitTime(getObject());

            if (delta == -1) {
                return "";
            }
            
            waitTime = delta;
            return CalendarUtil.formatTimePeriod(delta);

        } catch (AgileException e) {
            Util.showErrorWithException("Error: ", "Error getting Instance Entries", e, true);

        }
        
        return "";
    }

    @Override
    public Long getWaitTime() {
        return waitTime;
    }

    @Override
    public String getLoopCount() {
        // Shown one higher than stored, so a loop counter of 2 appears as 3. The retry count below
        // is shown unchanged.
        return Integer.toString(getObject().getLoopCounter() + 1);
    }

    @Override
    public String getRetryCount() {
        return Integer.toString(getObject().getRetry());
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof ExecutionUnitInstanceTreeItem) {
            if (this == other) {
                return true;
            }
            ExecutionUnitInstanceTreeItem item = (ExecutionUnitInstanceTreeItem) other;
            return getObject().equals(item.getObject());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The seed 127 keeps these hashes apart from other item kinds that wrap the same instance.
        int hash = 127;
        hash = 31 * hash + getObject().hashCode();
        return hash;
    }

    @Override
    public ExecutionUnitInstance getObject() {
        // Expects the constructor to have been given an ExecutionUnitInstance. Any other object
        // fails here with a ClassCastException.
        return (ExecutionUnitInstance) super.getObject();
    }

    @Override
    public Instance getInstance() {
        return getObject();
    }

}
