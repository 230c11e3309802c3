/*
 * Builds the "Triggers" node of an instance tree, whose children are the instances triggered by
 * the wrapped instance. getChildren asks the business logic for the triggered instances.
 * Execution-unit instances are handed one by one to addExecutionUnitInstanceTreeItem. All other
 * instances are grouped by object definition, and only the earliest-starting instance of each
 * group is handed to addEventInstanceTreeItem. Every column except the name is empty, and equality
 * and hashing follow the wrapped object.
 */
package com.zendenia.ui.viewinstance.model;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/************************************************************************
 * Description
 * A Tree Item representing a list of Instances triggered by an Instance
 * Entry
 ************************************************************************/

public class InstanceTriggersTreeItem extends AbstractInstanceTreeItem {
    
    /********************************************************************
     * Constructor -
     *
     * @param parentItem
     * @param style
     * @param object
    ********************************************************************/

    public InstanceTriggersTreeItem(AbstractInstanceTreeItem parentItem, int style, Object object) {
        // Passes everything straight to the superclass; the wrapped object must be an Instance,
        // because getChildren casts it.
        super(parentItem, style, object);
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem#getChildren()
     ********************************************************************/

    @SuppressWarnings("unchecked")
    @Override
    public Object[] getChildren() {
        // Execution-unit items are appended during the loop, and the one item per grouped
        // definition is appended after it, so grouped items always come last.
        List<AbstractInstanceTreeItem> returnList = new ArrayList<AbstractInstanceTreeItem>();
        
        try {
            // The cast needs the wrapped object to be an Instance. Only AgileException is caught
            // below, so a wrong type fails outside the try.
            Set<Instance> instances = App.getBusinessLogic().getInstanceEntriesTriggeredBy((Instance) getObject());
            // Group this list of instances by Object Instantiable Key, Use Date so that we can keep the earliest one there
            HashMap<ObjInstantiable, Collection<Instance>> map = new HashMap<ObjInstantiable, Collection<Instance>>();
            for (Instance instance : instances) {
                // Null entries in the returned set are skipped rather than grouped or added.
                if (instance == null) {
                    continue;
                }
                // Execution-unit instances are never grouped, so each one triggered gets its own
                // child.
                if (instance instanceof ExecutionUnitInstance) {
                    addExecutionUnitInstanceTreeItem(returnList, instance);
                } else {
                    // The definition's equals and hashCode decide which instances share a group;
                    // the list is created on first sight so the get below never returns null.
                    if (!map.containsKey(instance.getObjectDefinition())) {
                        map.put(instance.getObjectDefinition(), new ArrayList<Instance>());
                    }
                    // Each collection gets at least one element here, so Collections.min below
                    // never sees an empty collection.
                    Collection<Instance> col = map.get(instance.getObjectDefinition());
                    col.add(instance);
                }
            }
            // HashMap iteration order is unspecified, so the order of the grouped children is not
            // fixed between calls.
            for (Collection<Instance> col : map.values()) {
                // Keeps only the earliest start per definition. For example, three instances of
                // one definition starting at 10:00, 09:30 and 11:00 yield a single child for the
                // 09:30 instance.
                addEventInstanceTreeItem(returnList, Collections.min(col, new Comparator<Instance>(){
                    @Override
                    public int compare(Instance i1, Instance i2) {
                        // Each grouped instance needs a non-null start date, since compareTo is
                        // called on both sides.
                        return i1.getStartDateTime().compareTo(i2.getStartDateTime());
                    }}));
            }
        } catch (AgileException e) {
            // The error is shown, and any items added before the failure are still returned below.
            Util.showErrorWithException("Error: ", "Error getting Instance Entries", e, true);
        }
        return returnList.toArray();        
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem#hasChildren()
     ********************************************************************/
    @Override
    public boolean hasChildren() {
        // Always true, so the node offers expansion before the triggered instances are fetched,
        // even if the fetch turns out empty.
        return true;
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem#getAgentColumn()
     ********************************************************************/
    @Override
    public String getAgentColumn() {
        // Empty like every other column here except the name; the node is only a heading.
        return "";
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem#getStartDateColumn()
     ********************************************************************/
    @Override
    public String getStartDateColumn() {
        return "";
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem#getEndDateColumn()
     ********************************************************************/
    @Override
    public String getEndDateColumn() {
        return "";
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem#getExecutionTimeColumn()
     ********************************************************************/
    @Override
    public String getExecutionTimeColumn() {
        return "";
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem#getNameColumn()
     ********************************************************************/
    @Override
    public String getNameColumn() {
        // Fixed heading text shown in the name column; the name sorter orders it by this string.
        return "Triggers";
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem#getStatusDetailColumn()
     ********************************************************************/
    @Override
    public String getStatusDetailColumn() {
        return "";
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem#getWaitTimeColumn()
     ********************************************************************/
    @Override
    public String getWaitTimeColumn() {
        return "";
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
        // A subclass instance passes the instanceof test, so it can equal an instance of this
        // class when both wrap the same object.
        if (other == null || !(other instanceof InstanceTriggersTreeItem)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        InstanceTriggersTreeItem item = (InstanceTriggersTreeItem) other;
        // Equality is delegated to the wrapped object, which must not be null.
        return getObject().equals(item.getObject());
    }

    /**
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The seed 113 differs from LogTreeItem's 199, so the same wrapped object hashes
        // differently per item kind: 31 * 113 = 3503 is added to the object's hash.
        int hash = 113;
        hash = 31 * hash + getObject().hashCode();
        return hash;
    }
}
