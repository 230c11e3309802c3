/*
 * Contract for the UI entry points for file-manipulation tasks: fetch a TaskFMTransferObj for a
 * task, optionally checking a parent group, and save a transfer object, each reporting failure as
 * AgileException.
 */
package com.zendenia.transferfile.ui.fm.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.transferfile.ui.fm.internal.transferobj.TaskFMTransferObj;

public interface IBusinessLogicFMUi {

  TaskFMTransferObj getTaskFMTransferObject(ObjTaskDefinition<TaskFileManipulation> task, ObjGroup parent) throws AgileException;

  void save(TaskFMTransferObj transferObject) throws AgileException;

}
