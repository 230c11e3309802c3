/*
 * Contract for building and writing task delay transfer objects, extending
 * IRefreshCheckSetProvider. Persist returns nothing, whereas merge and applyRelationships return
 * the transfer object they work on.
 */
package com.zendenia.taskdelay.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.taskdelay.ui.internal.transferobj.TaskDelayTransferObj;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface ITaskDelayUiMgr extends IRefreshCheckSetProvider {

    TaskDelayTransferObj getTaskDelayTransferObj(ObjTaskDefinition<TaskDelay> taskDelay) throws AgileException;

    void persistTaskDelayTransferObj(TaskDelayTransferObj taskDelayTransferObj) throws AgileException;

    TaskDelayTransferObj mergeTaskDelayTransferObj(TaskDelayTransferObj taskDelayTransferObj) throws AgileException;

    TaskDelayTransferObj applyRelationships(TaskDelayTransferObj transferObj) throws AgileException;
}
