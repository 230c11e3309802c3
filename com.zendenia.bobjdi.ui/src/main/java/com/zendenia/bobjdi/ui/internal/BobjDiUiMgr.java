/*
 * Builds and saves the editing data for a BobjDi task definition. Reads load the task and wrap it
 * in a TaskBobjDiTransferObj that carries its configuration choices and global variables. Writes
 * push the edited relations back onto the task. getTaskBobjDiTransferObj reloads a persisted task
 * and hands it to refreshCheckSet. persist, merge and applyRelationships share one write sequence:
 * common task-definition relations through executionUnitUiMgr, then configuration links, then
 * global variables, all on the task implementation. Only persist and merge validate first and
 * store the task afterwards. The collaborating managers come in through the setters and must be
 * set before any call.
 */
package com.zendenia.bobjdi.ui.internal;

import com.zendenia.bobjdi.bo.ObjGlobalVarBobjDi;
import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.ui.internal.transferobj.TaskBobjDiTransferObj;
import com.zendenia.core.App;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.ObjCheckSet;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BobjDiUiMgr implements ITaskBobjDiUiMgr {

    private IBaseUiMgr baseUiMgr;
    private IBaseMgr baseMgr;
    private IExecutionUnitMgr executionUnitMgr;
    private IExecutionUnitUiMgr executionUnitUiMgr;
    private IValidationBobjDiUiMgr validationBobjDiUiMgr;

    public TaskBobjDiTransferObj getTaskBobjDiTransferObj(
            ObjTaskDefinition <TaskBobjDi> task)
            throws AgileException {
        // Both the task and its uuid must be non-null before any lookup is made.
        Assert.isNotNull(task);
        Assert.isNotNull(task.getUuid());
        ObjTaskDefinition <TaskBobjDi> retreivedTask = task;
        // A persisted task is replaced by the copy fetched by uuid through executionUnitMgr. An
        // unsaved task is wrapped exactly as passed in.
        if (retreivedTask.checkPersisted()) {
            retreivedTask =
                getExecutionUnitMgr()
                    .findByUuid(task);
        }
        // The cast holds because refreshCheckSet always builds a TaskBobjDiTransferObj.
        return (TaskBobjDiTransferObj)refreshCheckSet(retreivedTask);
    }

    public void persistTaskBobjDiTransferObj(
            TaskBobjDiTransferObj taskBobjDiTransferObj)
            throws AgileException {
        Assert.isNotNull(taskBobjDiTransferObj);
        Assert.isNotNull(taskBobjDiTransferObj.getObject());
        // Validation runs before any relation is touched, so if it throws, none of the steps below
        // run and neither the task nor its configurations change.
        getValidationBobjDiUiMgr().validate((ObjTaskDefinition)taskBobjDiTransferObj.getObject());
        
        // Relations are applied to the objects in memory before the persist call at the end, so
        // that call sees them.
        executionUnitUiMgr.applyRelTaskDefinition(taskBobjDiTransferObj);
        
        // Configuration links and global variables are kept on the task implementation, cast to
        // TaskBobjDi, not on the task definition itself.
        saveConfigurationSet(taskBobjDiTransferObj.getConfigurations(),
                (TaskBobjDi) ((ObjTaskDefinition) taskBobjDiTransferObj
                        .getObject()).getTaskImplementation());
        saveGlobalVariables(taskBobjDiTransferObj.getGlobalVariables(),
                (TaskBobjDi) ((ObjTaskDefinition) taskBobjDiTransferObj
                        .getObject()).getTaskImplementation());

        getExecutionUnitMgr().persist(
                (ObjExecutionUnit) taskBobjDiTransferObj.getObject());
    }

    public TaskBobjDiTransferObj mergeTaskBobjDiTransferObj(
            TaskBobjDiTransferObj taskBobjDiTransferObj)
            throws AgileException {
        Assert.isNotNull(taskBobjDiTransferObj);
        Assert.isNotNull(taskBobjDiTransferObj.getObject());
        getValidationBobjDiUiMgr().validate((ObjTaskDefinition)taskBobjDiTransferObj.getObject());
        
        executionUnitUiMgr.applyRelTaskDefinition(taskBobjDiTransferObj);
        saveConfigurationSet(taskBobjDiTransferObj.getConfigurations(),
                (TaskBobjDi) ((ObjTaskDefinition) taskBobjDiTransferObj
                        .getObject()).getTaskImplementation());
        saveGlobalVariables(taskBobjDiTransferObj.getGlobalVariables(),
                (TaskBobjDi) ((ObjTaskDefinition) taskBobjDiTransferObj
                        .getObject()).getTaskImplementation());

        // merge returns the instance the manager keeps. It replaces the edited object in the
        // transfer object, so the caller continues with the merged one.
        ObjTaskDefinition<TaskBobjDi> mergedTask =
            getExecutionUnitMgr().merge(
                taskBobjDiTransferObj.getObject());
        
        taskBobjDiTransferObj.setObject(mergedTask);
        return taskBobjDiTransferObj;        
    }

    /**
     * Syncs the task's configuration links with the check set the user edited. Each configuration
     * the check set reports as removed drops the task, and each one reported as added gains it.
     * Both filtered collections pass through initializeObjSet before their entries are touched.
     * Removals are applied before additions.
     */
    private void saveConfigurationSet(IObjCheckSet configurations, TaskBobjDi task)
            throws AgileException {
        Assert.isNotNull(configurations);
        Assert.isNotNull(task);

        Iterator<ObjConfigurationBobjDi> iter;

        Set<ObjConfigurationBobjDi> configurationsToRemove = (Set<ObjConfigurationBobjDi>) getBaseMgr()
                .initializeObjSet(configurations.filterRemovedItems());

        // Remove from task
        iter = configurationsToRemove.iterator();
        while (iter.hasNext()) {
            ObjConfigurationBobjDi configuration = iter.next();
            configuration.removeTask(task);
        }

        Set<ObjConfigurationBobjDi> configurationsToAdd = (Set<ObjConfigurationBobjDi>) getBaseMgr()
                .initializeObjSet(configurations.filterAddedItems());

        // Add to task
        iter = configurationsToAdd.iterator();
        while (iter.hasNext()) {
            ObjConfigurationBobjDi configuration = iter.next();
            configuration.addTask(task);
        }

        // Runs only after both loops have applied the removed and added items that the filters
        // reported.
        configurations.resetInitialToFinal();
    }

    /**
     * Three-way diff between the task's stored global variables and the edited collection.
     * Membership relies on ObjGlobalVarBobjDi's equals and hashCode. Example: previous {a, b} and
     * current {b, c} give toDelete {a}, toUpdate {b} and toAdd {c}. So a is removed from the task,
     * b is merged through baseMgr and c is added to the task.
     */
    private void saveGlobalVariables(
            Collection<ObjGlobalVarBobjDi> currentVariables, TaskBobjDi task)
            throws AgileException {
        Assert.isNotNull(currentVariables, "Cannot have a null Obj as parameter");
        Assert.isNotNull(task, "Cannot have a null Obj as parameter");
        Collection<ObjGlobalVarBobjDi> previousVariables = task.getGlobalVars();

        // Each result is a new HashSet, so removeAll and retainAll change neither the task's
        // collection nor the caller's.
        Set<ObjGlobalVarBobjDi> toDelete = new HashSet<ObjGlobalVarBobjDi>(previousVariables);
        toDelete.removeAll(currentVariables);

        Set<ObjGlobalVarBobjDi> toUpdate = new HashSet<ObjGlobalVarBobjDi>(currentVariables);
        toUpdate.retainAll(previousVariables);

        Set<ObjGlobalVarBobjDi> toAdd = new HashSet<ObjGlobalVarBobjDi>(currentVariables);
        toAdd.removeAll(previousVariables);

        for (ObjGlobalVarBobjDi var : toDelete) {
            task.removeGlobalVar(var);
        }

        for (ObjGlobalVarBobjDi var : toUpdate) {
            getBaseMgr().merge(var);
        }

        for (ObjGlobalVarBobjDi var : toAdd) {
            task.addGlobalVar(var);
        }
    }

    /**
     * The cast is unchecked. Callers must pass an ObjTaskDefinition, otherwise a
     * ClassCastException is thrown here.
     */
    public ObjTransferObj<?> refreshCheckSet(
            Obj obj)
            throws AgileException {
        ObjTaskDefinition <TaskBobjDi> task = (ObjTaskDefinition <TaskBobjDi>) obj;
        TaskBobjDiTransferObj returnTaskTransferObject =
            new TaskBobjDiTransferObj(task);

        executionUnitUiMgr.initCommonTaskDefinitionTransferObject(task,
                returnTaskTransferObject);
        
        // Only the implementation's current configuration is marked selected, as the single
        // element of this set.
        Set <AbstractConfiguration> selectedConfigurationSet = new HashSet <AbstractConfiguration> ();
        selectedConfigurationSet.add(task.getTaskImplementation().getConfiguration());
        IConnection connection = App.getConnectionMgr().getConnection(task);
        // Every ObjConfigurationBobjDi found through the task's connection is listed.
        // makeSetFromCollection pairs that list with the selected set to build the check set the
        // UI edits.
        Collection <ObjConfigurationBobjDi> allConfigurations = this.getBaseMgr().
                findByClass(connection, ObjConfigurationBobjDi.class);
        returnTaskTransferObject.setConfigurations(ObjCheckSet.makeSetFromCollection(allConfigurations,
                selectedConfigurationSet));
        
        // The set returned by getGlobalVars is handed on as it is, with no copy made here.
        Set <ObjGlobalVarBobjDi> globalvariables = task.getTaskImplementation().getGlobalVars();
        returnTaskTransferObject.setGlobalVariables(globalvariables);
        
        return returnTaskTransferObject;
    }

    public TaskBobjDiTransferObj applyRelationships(
            TaskBobjDiTransferObj taskBobjDiTransferObj)
            throws AgileException {
        // Same relation sequence as persist and merge, but with no validation and no store call.
        // The caller gets the same transfer object back.
        executionUnitUiMgr.applyRelTaskDefinition(taskBobjDiTransferObj);
        
        saveConfigurationSet(taskBobjDiTransferObj.getConfigurations(),
                (TaskBobjDi) ((ObjTaskDefinition) taskBobjDiTransferObj
                        .getObject()).getTaskImplementation());
        saveGlobalVariables(taskBobjDiTransferObj.getGlobalVariables(),
                (TaskBobjDi) ((ObjTaskDefinition) taskBobjDiTransferObj
                        .getObject()).getTaskImplementation());
        return taskBobjDiTransferObj;
    }

    /**
     * @return Returns the baseUiMgr.
     */
    public IBaseUiMgr getBaseUiMgr() {
        return this.baseUiMgr;
    }

    /**
     * @param baseUiMgr
     *            The baseUiMgr to set.
     */
    public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
        this.baseUiMgr = baseUiMgr;
    }

    /**
     * @return Returns the executionUnitUiMgr.
     */
    public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
        return this.executionUnitUiMgr;
    }

    /**
     * @param executionUnitUiMgr
     *            The executionUnitUiMgr to set.
     */
    public void setExecutionUnitUiMgr(
            IExecutionUnitUiMgr executionUnitUiMgr) {
        this.executionUnitUiMgr = executionUnitUiMgr;
    }

    /**
     * @return Returns the validationBobjDiUiMgr.
     */
    public IValidationBobjDiUiMgr getValidationBobjDiUiMgr() {
        return this.validationBobjDiUiMgr;
    }

    /**
     * @param validationBobjDiUiMgr
     *            The validationBobjDiUiMgr to set.
     */
    public void setValidationBobjDiUiMgr(
            IValidationBobjDiUiMgr validationBobjDiUiMgr) {
        this.validationBobjDiUiMgr = validationBobjDiUiMgr;
    }

    /**
     * @return Returns the baseMgr.
     */
    public IBaseMgr getBaseMgr() {
        return this.baseMgr;
    }

    /**
     * @param baseMgr the baseMgr to set
     */
    public void setBaseMgr(IBaseMgr baseMgr) {
        this.baseMgr = baseMgr;
    }
    
    public IExecutionUnitMgr getExecutionUnitMgr() {
        return executionUnitMgr;
    }

    public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
        this.executionUnitMgr = executionUnitMgr;
    }

}
