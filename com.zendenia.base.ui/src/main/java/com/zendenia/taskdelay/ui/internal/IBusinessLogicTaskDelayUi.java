/*
 * Contract for the UI-facing task delay operations: load a transfer object for a task, optionally
 * with a parent group checked; save it by persist or merge; and apply its relationship edits.
 */
package com.zendenia.taskdelay.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.taskdelay.ui.internal.transferobj.TaskDelayTransferObj;

public interface IBusinessLogicTaskDelayUi {

    TaskDelayTransferObj getTaskDelayTransferObject(ObjTaskDefinition<TaskDelay> task, ObjGroup parent) throws AgileException;

    void save(TaskDelayTransferObj transferObject) throws AgileException;

    TaskDelayTransferObj applyRelationships(TaskDelayTransferObj transferObj) throws AgileException;
}
