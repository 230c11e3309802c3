/*
 * Groups the log entries of one instance under a "Details" node in the instance tree. The wrapped
 * object must be an Instance. getChildren loads the instance's log entries and wraps each one in a
 * LogTreeItem whose parent is this node. hasChildren runs a separate count query, so the tree can
 * decide whether to show an expander without loading the entries. Every column except the name is
 * blank.
 */
package com.zendenia.ui.viewinstance.model;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Shows log details for selected instance
 * 
 */
public class InstanceDetailsTreeItem extends AbstractInstanceTreeItem {

    public InstanceDetailsTreeItem(AbstractInstanceTreeItem parentItem, int style, Object object) {
        super(parentItem, style, object);
    }

    @Override
    public Object[] getChildren() {
        List<AbstractInstanceTreeItem> returnList = new ArrayList<>();

        try {

            // Loaded again on each call. Entries come back as a set, so the row order follows the
            // set's iteration order.
            Set<ObjLogEntry> entries = App.getBusinessLogicInternal().findLogEntriesByInstanceReference(
                    (Instance) getObject());

            for (Iterator<ObjLogEntry> iter = entries.iterator(); iter.hasNext();) {
                ObjLogEntry entry = iter.next();
                addLogTreeItem(returnList, entry);

            }

        } catch (AgileException e) {
            // On error a dialog is shown, and the list built so far is returned instead of failing
            // the tree.
            Util.showErrorWithException("Error: ", "Error getting Instance Entries", e, true);

        }

        return returnList.toArray();
    }

    @Override
    public boolean hasChildren() {

        try {

            // The count query avoids fetching the entries. A count of zero, or a failed query,
            // means no expander is shown.
            if (App.getBusinessLogic().countLogEntriesByInstanceReference((Instance) getObject()) > 0) {
                return true;
            }

        } catch (AgileException e) {
            Util.showErrorWithException("Error: ", "Error getting Instance Entries", e, true);

        }

        return false;
    }

    @Override
    public String getAgentColumn() {
        // not used for this column
        return "";
    }

    @Override
    public String getStartDateColumn() {
        // not used for this column
        return "";
    }

    @Override
    public String getEndDateColumn() {
        // not used for this column
        return "";
    }

    @Override
    public String getExecutionTimeColumn() {
        // not used for this column
        return "";
    }

    @Override
    public String getNameColumn() {
        return "Details";
    }

    @Override
    public String getStatusDetailColumn() {
        // not used for this column
        return "";
    }

    @Override
    public String getLoopCount() {
        // not used for this column
        return "";
    }

    @Override
    public String getRetryCount() {
        // not used for this column
        return "";
    }

    @Override
    public String getWaitTimeColumn() {
        // not used for this column
        return "";
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof InstanceDetailsTreeItem) {
            if (this == other) {
                return true;
            }
            InstanceDetailsTreeItem item = (InstanceDetailsTreeItem) other;
            return getObject().equals(item.getObject());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The seed 133 keeps these hashes apart from other item kinds that wrap the same instance.
        int hash = 133;
        hash = 31 * hash + getObject().hashCode();
        return hash;
    }

}
