package com.zendenia.ui.viewinstance.model;

import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.bo.ObjLogEntry;

import java.util.Date;
import java.util.List;

import org.eclipse.swt.widgets.Tree;

/**
 * TreeItem for the instance view tree
 * 
 */
public abstract class AbstractInstanceTreeItem {

    private Object object;
    private Tree parent;
    private AbstractInstanceTreeItem parentItem;

    /**
     * Column indexes of the instance tree; getColumn maps each one to its getter, so new columns
     * need a constant and a case there.
     */
    public static final int INSTANCE_COLUMN_NAME = 0;
    public static final int INSTANCE_COLUMN_STATUS_DETAIL = 1;
    public static final int INSTANCE_COLUMN_STARTDATE = 2;
    public static final int INSTANCE_COLUMN_ENDDATE = 3;
    public static final int INSTANCE_COLUMN_EXECUTION_TIME = 4;
    public static final int INSTANCE_COLUMN_AGENT = 5;
    public static final int INSTANCE_COLUMN_WAIT_TIME = 6;
    public static final int INSTANCE_COLUMN_LOOP_COUNT = 7;
    public static final int INSTANCE_COLUMN_RETRY_COUNT = 8;

    /**
     * @param parent
     * @param style
     * @param object
     */
    public AbstractInstanceTreeItem(Tree parent, int style, Object object) {
        this.object = object;
    }

    /**
     * @param parentItem
     * @param style
     * @param object
     */
    public AbstractInstanceTreeItem(AbstractInstanceTreeItem parentItem, int style, Object object) {
        this.object = object;
    }

    /**
     * 
     * Get the object that this class represents
     * 
     * @return the object
     */
    public Object getObject() {
        return object;
    }

    /**
     * 
     * Set the object this class represents
     * 
     * @param object the object
     */
    public void setObject(Object object) {
        this.object = object;
    }

    public AbstractInstanceTreeItem getParentItem() {
        return parentItem;
    }

    public void setParentItem(AbstractInstanceTreeItem parentItem) {
        this.parentItem = parentItem;
    }

    public void setParent(Tree parent) {
        this.parent = parent;
    }

    public Tree getParent() {
        return parent;
    }

    /**
     * Return the value of the specified column
     * 
     * @param index
     * @return
     */
    public final String getColumn(int index) {
        switch (index) {
        case INSTANCE_COLUMN_NAME:
            return getNameColumn();
        case INSTANCE_COLUMN_STATUS_DETAIL:
            return getStatusDetailColumn();
        case INSTANCE_COLUMN_STARTDATE:
            return getStartDateColumn();
        case INSTANCE_COLUMN_ENDDATE:
            return getEndDateColumn();
        case INSTANCE_COLUMN_EXECUTION_TIME:
            return getExecutionTimeColumn();
        case INSTANCE_COLUMN_AGENT:
            return getAgentColumn();
        case INSTANCE_COLUMN_WAIT_TIME:
            return getWaitTimeColumn();
        case INSTANCE_COLUMN_LOOP_COUNT:
            return getLoopCount();
        case INSTANCE_COLUMN_RETRY_COUNT:
            return getRetryCount();
        }
        
        return "";
    }

    /**
     * collects the value of the name column
     * 
     * @return the name
     */
    public abstract String getNameColumn();

    public abstract String getStatusDetailColumn();

    public abstract String getStartDateColumn();

    public abstract String getEndDateColumn();

    public abstract String getAgentColumn();

    public abstract String getWaitTimeColumn();

    // wait time for ordering purposes
    public Long getWaitTime() {
        return null;
    }

    public abstract String getExecutionTimeColumn();

    // execution time for ordering purposes
    public Long getExecutionTime() {
        return null;
    }

    // column to get start time for ordering purposes
    public Date getStartDate() {
        return null;
    }
    
    // column to get end date for ordering purposes
    public Date getEndDate() {
        return null;
    }

    public abstract String getLoopCount();

    public abstract String getRetryCount();

    /**
     * Gets the available child instances
     * 
     * @return
     */
    public abstract Object[] getChildren();

    /**
     * determines if this node has any children
     * 
     * @return true when it has children
     */
    public abstract boolean hasChildren();

    protected void checkSubclass() {
    // nothing to do
    }

    /**
     * instanceParam must be an ExecutionUnitInstance, or the cast throws ClassCastException.
     */
    protected void addExecutionUnitInstanceTreeItem(List<AbstractInstanceTreeItem> returnList, Instance instanceParam) {
        ExecutionUnitInstance instance = (ExecutionUnitInstance) instanceParam;

        ExecutionUnitInstanceTreeItem instanceTreeItem = new ExecutionUnitInstanceTreeItem(this, 0, instance);
        returnList.add(instanceTreeItem);
    }

    /**
     * instanceParam must be an EventInstance, or the cast throws ClassCastException.
     */
    protected void addEventInstanceTreeItem(List<AbstractInstanceTreeItem> returnList, Instance instanceParam) {
        EventInstance instance = (EventInstance) instanceParam;

        EventInstanceTreeItem instanceTreeItem = new EventInstanceTreeItem(this, 0, instance);
        returnList.add(instanceTreeItem);
    }

    protected void addLogTreeItem(List<AbstractInstanceTreeItem> returnList, ObjLogEntry logEntry) {
        LogTreeItem logTreeItem = new LogTreeItem(this, 0, logEntry);
        returnList.add(logTreeItem);
    }

}
