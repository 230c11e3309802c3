/*
 * Builds, validates and stores TaskFMTransferObj wrappers around file-manipulation task
 * definitions. Reading reloads a persisted task by UUID through the base manager, forces its
 * options to load, and wraps it through refreshCheckSet, which fills the common task-definition
 * fields through the execution-unit UI manager. Persist and merge share one order: validate the
 * task, apply its task-definition relations, then hand it to the execution-unit manager. Merge
 * also swaps the merged result into the transfer object.
 */
package com.zendenia.transferfile.ui.fm.internal;

import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.transferfile.ui.fm.internal.transferobj.TaskFMTransferObj;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

public class FMUiMgr implements IFMUiMgr {
  private IExecutionUnitUiMgr executionUnitUiMgr;
  private IValidationFMUiMgr validationCopyFileUiMgr;
  private IExecutionUnitMgr   executionUnitMgr;
  private IBaseUiMgr baseUiMgr;
  private IBaseMgr baseMgr;

  @Override
  public TaskFMTransferObj getTaskCopyFileTransferObj(ObjTaskDefinition<TaskFileManipulation> taskCopyFile) throws AgileException {
    Assert.isNotNull(taskCopyFile);
    Assert.isNotNull(taskCopyFile.getUuid());

    ObjTaskDefinition<TaskFileManipulation> retreivedTask = taskCopyFile;
    // refresh only if the task has been persisted
    if (retreivedTask.checkPersisted()) {
      retreivedTask = getBaseMgr().findByUuid(taskCopyFile);

      // force lazy load of elements in objTaskCopyFile that are used by the checkset
      retreivedTask.getTaskImplementation().getOptions().size();
    }

    // implement ObjTaskFileTransferObj and map
    return (TaskFMTransferObj) refreshCheckSet(retreivedTask);
  }

  @Override
  public void persistTaskCopyFileTransferObj(TaskFMTransferObj taskCopyFileTransferObj) throws AgileException {
    Assert.isNotNull(taskCopyFileTransferObj);
    Assert.isNotNull(taskCopyFileTransferObj.getObject());
    Assert.isTrue(taskCopyFileTransferObj.getObject() instanceof ObjTaskDefinition);

    // Validation
    getValidationCopyFileUiMgr().validate(taskCopyFileTransferObj.getObject());
    // Apply relations
    executionUnitUiMgr.applyRelTaskDefinition(taskCopyFileTransferObj);

    // Nothing is taken back from persist, so the transfer object keeps the same task instance,
    // unlike merge below.
    getExecutionUnitMgr().persist((ObjExecutionUnit) taskCopyFileTransferObj.getObject());
  }

  @Override
  public TaskFMTransferObj mergeTaskCopyFileTransferObj(TaskFMTransferObj taskCopyFileTransferObj) throws AgileException {
    Assert.isNotNull(taskCopyFileTransferObj);
    Assert.isNotNull(taskCopyFileTransferObj.getObject());
    Assert.isTrue(taskCopyFileTransferObj.getObject() instanceof ObjTaskDefinition);

    // Validation
    getValidationCopyFileUiMgr().validate(taskCopyFileTransferObj.getObject());
    // Apply relations
    executionUnitUiMgr.applyRelTaskDefinition(taskCopyFileTransferObj);

    ObjTaskDefinition<TaskFileManipulation> mergedTask = 
        getExecutionUnitMgr().merge(taskCopyFileTransferObj.getObject());
    // Stores the merged instance so later reads through this transfer object see what merge
    // returned rather than the pre-merge task.
    taskCopyFileTransferObj.setObject(mergedTask);

    return taskCopyFileTransferObj;
  }

  /**
   * Builds a fresh TaskFMTransferObj on every call. The obj must be an ObjTaskDefinition or the
   * cast throws ClassCastException; the generic type argument is not checked at runtime.
   */
  public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
    ObjTaskDefinition<TaskFileManipulation> task = (ObjTaskDefinition<TaskFileManipulation>) obj;
    // Map values from taskCopyFile to taskCopyFileTransfer
    TaskFMTransferObj returnTaskCopyFileTransferObject = new TaskFMTransferObj(task);
    // The execution-unit UI manager fills the shared task-definition fields, so this class only
    // adds the file-manipulation wrapper type.
    executionUnitUiMgr.initCommonTaskDefinitionTransferObject(task, returnTaskCopyFileTransferObject);

    return returnTaskCopyFileTransferObject;
  }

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

  public IValidationFMUiMgr getValidationCopyFileUiMgr() {
    return validationCopyFileUiMgr;
  }

  public void setValidationCopyFileUiMgr(IValidationFMUiMgr validationCopyFileUiMgr) {
    this.validationCopyFileUiMgr = validationCopyFileUiMgr;
  }
  
  public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
    this.executionUnitMgr = executionUnitMgr;
  }

  public IExecutionUnitMgr getExecutionUnitMgr() {
    return executionUnitMgr;
  }

  public void setBaseMgr(IBaseMgr baseMgr) {
    this.baseMgr = baseMgr;
  }

  public IBaseMgr getBaseMgr() {
    return baseMgr;
  }
}
