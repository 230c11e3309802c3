/*
 * Declares how a TaskBobjDi task definition is turned into an editable TaskBobjDiTransferObj, and
 * how that object is then persisted, merged back or has its relationships applied. Refresh check
 * sets come from the extended IRefreshCheckSetProvider.
 */
package com.zendenia.bobjdi.ui.internal;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.ui.internal.transferobj.TaskBobjDiTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface ITaskBobjDiUiMgr extends IRefreshCheckSetProvider {
	TaskBobjDiTransferObj getTaskBobjDiTransferObj(ObjTaskDefinition<TaskBobjDi> task) throws AgileException;
	void persistTaskBobjDiTransferObj(TaskBobjDiTransferObj transferObject) throws AgileException;
	TaskBobjDiTransferObj mergeTaskBobjDiTransferObj(TaskBobjDiTransferObj transferObject) throws AgileException;
	TaskBobjDiTransferObj applyRelationships(TaskBobjDiTransferObj transferObject) throws AgileException;
}
