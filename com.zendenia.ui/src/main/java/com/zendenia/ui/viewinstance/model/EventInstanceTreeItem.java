/*
 * Wraps an EventInstance as a row of the instance tree and supplies its column texts, sort values
 * and child nodes. On each call, getChildren builds three new group nodes (triggered by, triggers
 * and details), all wrapping the same instance, so hasChildren can answer true without a query.
 * Column values are read directly from the instance. The execution time, wait time and retry count
 * columns stay blank for events.
 */
package com.zendenia.ui.viewinstance.model;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.ui.interfaces.model.IInstanceTreeItem;
import com.zendenia.util.CalendarUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.widgets.Tree;

/**
 * 
 * A tree item for an EventInstance 
 * 
 */
public class EventInstanceTreeItem extends AbstractInstanceTreeItem implements IInstanceTreeItem {

    public EventInstanceTreeItem(Tree parent, int style, Object object) {
        super(parent, style, object);
    }

    public EventInstanceTreeItem(AbstractInstanceTreeItem parentItem, int style, Object object) {
        super(parentItem, style, object);
    }

    /**
     * New child objects are created on every call. The triggered-by and details items compare by
     * the wrapped instance, so a viewer can still match them across refreshes.
     */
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
        return "";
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
        // The cell is blank when there is no history entry or when the last entry carries no
        // status.
        if (status == null) {
            return "";
        } else {
            return status.toString();
        }
    }

    @Override
    public String getWaitTimeColumn() {
        return "";
    }

    @Override
    public String getLoopCount() {
        // The stored counter is shown one higher, so a counter of 0 appears as 1.
        return Integer.toString(getObject().getLoopCounter() + 1);
    }

    @Override
    public String getRetryCount() {
        return "";
    }

    /**
     * Two items are equal when they wrap equal instances, whether or not they are the same object.
     */
    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof EventInstanceTreeItem) {
            if (this == other) {
                return true;
            }
            EventInstanceTreeItem item = (EventInstanceTreeItem) other;
            return getObject().equals(item.getObject());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The seed 11 differs from the seeds used by the execution unit, details and triggered-by
        // items, so items of different kinds wrapping the same instance get different hashes.
        int hash = 11;
        hash = 31 * hash + getObject().hashCode();
        return hash;
    }

    /**
     * A covariant override that expects the constructor to have received an EventInstance. Any
     * other object fails with a ClassCastException on the first column or child access.
     */
    @Override
    public EventInstance getObject() {
        return (EventInstance) super.getObject();
    }

    @Override
    public Instance getInstance() {
        return getObject();
    }

}
