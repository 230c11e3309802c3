/*
 * Holds the "Triggered by" group for an instance row in the instance tree. On expansion it asks
 * the business logic for the instances returned by getInstanceEntriesThatTriggers. Each one
 * becomes a child row of the matching kind, so that branch can be expanded further. Apart from its
 * label, the node has no column values.
 */
package com.zendenia.ui.viewinstance.model;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Tree item that shows what caused this instance to be created
 * 
 */
public class InstanceTriggeredByTreeItem extends AbstractInstanceTreeItem {

    public InstanceTriggeredByTreeItem(AbstractInstanceTreeItem parentItem, int style, Object object) {
        super(parentItem, style, object);
    }

    @Override
    public Object[] getChildren() {
        // Checked only when assertions are enabled. Otherwise a non-Instance object fails at the
        // cast below.
        assert getObject() instanceof Instance;
        List<AbstractInstanceTreeItem> returnList = new ArrayList<>();

        try {
            Instance inst = (Instance) getObject();

            // Queried again on every call, so the children reflect the current stored state rather
            // than a snapshot.
            Set<Instance> instanceEntries = App.getBusinessLogic().getInstanceEntriesThatTriggers(inst);

            for (Iterator<Instance> iter = instanceEntries.iterator(); iter.hasNext();) {
                Instance instance = iter.next();

                // Null members are skipped rather than turned into rows.
                if (instance == null) {
                    continue;
                }

                // Instances that are neither execution units nor events produce no row. The two
                // known kinds become ExecutionUnitInstanceTreeItem and EventInstanceTreeItem
                // children whose parent is this node.
                if (instance instanceof ExecutionUnitInstance) {
                    addExecutionUnitInstanceTreeItem(returnList, instance);
                }

                if (instance instanceof EventInstance) {
                    addEventInstanceTreeItem(returnList, instance);
                }
            }

        } catch (AgileException e) {
            Util.showErrorWithException("Error: ", "Error getting Instance Entries", e, true);

        }

        return returnList.toArray();
    }

    @Override
    public boolean hasChildren() {
        // Answers true without a query, so the expander is always shown even when expansion yields
        // no rows.
        return true;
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
        return "Triggered by";
    }

    @Override
    public String getStatusDetailColumn() {
        // not used for this column
        return "";
    }

    @Override
    public String getWaitTimeColumn() {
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
    public boolean equals(Object other) {
        if (other != null && other instanceof InstanceTriggeredByTreeItem) {
            if (this == other) {
                return true;
            }
            InstanceTriggeredByTreeItem item = (InstanceTriggeredByTreeItem) other;
            // Equality depends only on the wrapped instance, so a new group item built for the
            // same instance matches an existing one.
            return getObject().equals(item.getObject());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The seed 91 keeps these hashes apart from other item kinds that wrap the same instance.
        int hash = 91;
        hash = 31 * hash + getObject().hashCode();
        return hash;
    }

}
