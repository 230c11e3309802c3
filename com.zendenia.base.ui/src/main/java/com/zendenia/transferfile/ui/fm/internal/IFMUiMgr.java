/*
 * Contract for building, persisting and merging TaskFMTransferObj wrappers of file-manipulation
 * task definitions; extending IRefreshCheckSetProvider adds refreshCheckSet. BusinessLogicFMUi
 * calls persist for unstored tasks and merge for stored ones, and merge returns the transfer
 * object.
 */
package com.zendenia.transferfile.ui.fm.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.transferfile.ui.fm.internal.transferobj.TaskFMTransferObj;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface IFMUiMgr extends IRefreshCheckSetProvider {

  TaskFMTransferObj getTaskCopyFileTransferObj(ObjTaskDefinition<TaskFileManipulation> taskCopyFile) throws AgileException;

  void persistTaskCopyFileTransferObj(TaskFMTransferObj taskCopyFileTransferObj) throws AgileException;

  TaskFMTransferObj mergeTaskCopyFileTransferObj(TaskFMTransferObj taskCopyFileTransferObj) throws AgileException;

}
