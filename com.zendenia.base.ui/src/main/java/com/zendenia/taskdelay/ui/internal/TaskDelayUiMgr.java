/*
 * Builds task delay transfer objects for the UI and writes them back through the execution unit
 * manager. Loading first initializes a stored task. refreshCheckSet then wraps the task with the
 * shared task definition fields and a check set over the three STATUSES. Persist and merge run the
 * same sequence: validate, apply the common task definition relationships, copy the chosen status
 * from the check set into the task implementation, then write. applyRelationships runs only the
 * two apply steps, without validating or writing.
 */
package com.zendenia.taskdelay.ui.internal;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.taskdelay.ui.internal.transferobj.TaskDelayTransferObj;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.ObjCheckSet;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TaskDelayUiMgr implements ITaskDelayUiMgr {

    private IBaseUiMgr baseUiMgr;
    private IExecutionUnitMgr executionUnitMgr;
    private IExecutionUnitUiMgr executionUnitUiMgr;
    /**
     * Validator that both persist and merge call before anything is applied or written.
     */
    private IValidationTaskDelayUiMgr validationTaskDelayUiMgr;

    /**
     * Fixed list of the statuses offered as the expected status choice; the static block fills it
     * once, when the class is loaded.
     */
    public final static List<EnmInstanceStatus> STATUSES = new ArrayList<EnmInstanceStatus>();
    static {
        STATUSES.add(EnmInstanceStatus.ABORTED);
        STATUSES.add(EnmInstanceStatus.FAILURE);
        STATUSES.add(EnmInstanceStatus.SUCCESS);
    }

    // -------------------------------------------------------------------------------------------

    @Override
    public TaskDelayTransferObj getTaskDelayTransferObj(ObjTaskDefinition<TaskDelay> taskDelay) throws AgileException {
        Assert.isNotNull(taskDelay);
        // The uuid must be set even for a task that has never been stored, because refreshCheckSet
        // asserts it again.
        Assert.isNotNull(taskDelay.getUuid());
        ObjTaskDefinition<TaskDelay> retreivedTask = taskDelay;
        // Only a stored task is reloaded through initialize; a new task is wrapped as given, in
        // whatever state the caller built it.
        if (retreivedTask.checkPersisted()) {
            retreivedTask = getExecutionUnitMgr().initialize(taskDelay);
        }
        return (TaskDelayTransferObj) refreshCheckSet(retreivedTask);
    }

    // -------------------------------------------------------------------------------------------

    @Override
    public void persistTaskDelayTransferObj(TaskDelayTransferObj taskDelayTransferObj) throws AgileException {
        Assert.isNotNull(taskDelayTransferObj);
        Assert.isNotNull(taskDelayTransferObj.getObject());
        Assert.isTrue(taskDelayTransferObj.getObject() instanceof ObjTaskDefinition);

        // Validation comes first, so an invalid task throws before any relationship or status is
        // copied onto it.
        getValidationTaskDelayUiMgr().validate(taskDelayTransferObj.getObject());

        getExecutionUnitUiMgr().applyRelTaskDefinition(taskDelayTransferObj);

        // Copies the status selection into the task implementation before the write, so the
        // persisted task carries it.
        applyRelTaskDelayExpectedStatus(taskDelayTransferObj.getPossibleStatuses(), taskDelayTransferObj.getObject());

        // Unlike merge, this step sets no result back into the transfer object.
        getExecutionUnitMgr().persist((ObjExecutionUnit) taskDelayTransferObj.getObject());
    }

    // -------------------------------------------------------------------------------------------

    @Override
    public TaskDelayTransferObj mergeTaskDelayTransferObj(TaskDelayTransferObj taskDelayTransferObj) throws AgileException {
        Assert.isNotNull(taskDelayTransferObj);
        Assert.isNotNull(taskDelayTransferObj.getObject());
        Assert.isTrue(taskDelayTransferObj.getObject() instanceof ObjTaskDefinition);

        getValidationTaskDelayUiMgr().validate(taskDelayTransferObj.getObject());

        getExecutionUnitUiMgr().applyRelTaskDefinition(taskDelayTransferObj);

        applyRelTaskDelayExpectedStatus(taskDelayTransferObj.getPossibleStatuses(), taskDelayTransferObj.getObject());

        // merge returns the task to keep, and it replaces the transfer object's task so that
        // callers holding the transfer object see the merged instance.
        ObjTaskDefinition<TaskDelay> mergedTask = getExecutionUnitMgr().merge(taskDelayTransferObj.getObject());
        taskDelayTransferObj.setObject(mergedTask);
        return taskDelayTransferObj;
    }

    // -------------------------------------------------------------------------------------------

    @Override
    public TaskDelayTransferObj applyRelationships(TaskDelayTransferObj transferObj) throws AgileException {
        // Nothing is validated or written here; only the relationship and status edits are applied
        // to the task.
        getExecutionUnitUiMgr().applyRelTaskDefinition(transferObj);
        applyRelTaskDelayExpectedStatus(transferObj.getPossibleStatuses(), transferObj.getObject());
        return transferObj;
    }

    // -------------------------------------------------------------------------------------------

    private void applyRelTaskDelayExpectedStatus(IObjCheckSet possibleStatuses, ObjTaskDefinition<TaskDelay> taskDelay) {
        Assert.isNotNull(possibleStatuses);
        Assert.isNotNull(taskDelay);

        Set<Object> statusesToRemove = possibleStatuses.filterRemovedItems();
        Assert.isTrue(statusesToRemove.size() < 2);
        // Removal is applied before addition, so a switch ends on the new status. Changing FAILURE
        // to SUCCESS gives removed {FAILURE} and added {SUCCESS}, so the status becomes null and
        // then SUCCESS. A removal with no addition leaves it null.
        if (statusesToRemove.size() > 0) {
            taskDelay.getTaskImplementation().setExpectedStatus(null);
        }

        Set<Object> statusesToAdd = possibleStatuses.filterAddedItems();
        Assert.isTrue(statusesToAdd.size() < 2);
        Iterator<Object> iter = statusesToAdd.iterator();
        // Runs at most once because of the size assert above; when nothing is added, the status
        // left by the removal step, or the existing one, is kept.
        while (iter.hasNext()) {
            EnmInstanceStatus status = (EnmInstanceStatus) iter.next();
            taskDelay.getTaskImplementation().setExpectedStatus(status);
        }
    }

    // -------------------------------------------------------------------------------------------

    public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
        Assert.isNotNull(obj);
        Assert.isNotNull(obj.getUuid());

        ObjTaskDefinition<TaskDelay> taskDelay = (ObjTaskDefinition<TaskDelay>) obj;
        TaskDelayTransferObj returnTransferObject = null;

        returnTransferObject = new TaskDelayTransferObj(taskDelay);
        // The fields common to all task definitions are filled before the check set that is
        // specific to task delays.
        getExecutionUnitUiMgr().initCommonTaskDefinitionTransferObject(taskDelay, returnTransferObject);

        // Passes the three STATUSES together with the task's current expected status;
        // applyRelTaskDelayExpectedStatus later reads the removed and added items of this set.
        IObjCheckSet checkSet = ObjCheckSet.makeSetFromCollection(STATUSES, taskDelay.getTaskImplementation().getExpectedStatus());
        returnTransferObject.setPossibleStatuses(checkSet);

        return returnTransferObject;
    }

    // -------------------------------------------------------------------------------------------

    public IBaseUiMgr getBaseUiMgr() {
        return baseUiMgr;
    }

    public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
        this.baseUiMgr = baseUiMgr;
    }

    public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
        return executionUnitUiMgr;
    }

    public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
        this.executionUnitUiMgr = executionUnitUiMgr;
    }

    public IExecutionUnitMgr getExecutionUnitMgr() {
        return executionUnitMgr;
    }

    public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
        this.executionUnitMgr = executionUnitMgr;
    }

    public IValidationTaskDelayUiMgr getValidationTaskDelayUiMgr() {
        return validationTaskDelayUiMgr;
    }

    public void setValidationTaskDelayUiMgr(IValidationTaskDelayUiMgr validationTaskDelayUiMgr) {
        this.validationTaskDelayUiMgr = validationTaskDelayUiMgr;
    }
}
