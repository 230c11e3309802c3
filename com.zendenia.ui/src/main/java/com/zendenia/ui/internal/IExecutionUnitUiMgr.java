/*
 * Declares the UI operations on groups and task definitions: get, merge and persist on their
 * transfer objects, applying relationships, and listing a group's event children. Like the event
 * manager, it extends IRefreshCheckSetProvider.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;
import com.zendenia.ui.internal.transferobj.GroupTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;

import java.util.Set;

public interface IExecutionUnitUiMgr extends IRefreshCheckSetProvider {

	/**
	 * Unlike the group getter in IBusinessLogicUi, this one takes no parent group.
	 */
	GroupTransferObj getGroupTransferObj(ObjGroup objGroup) throws AgileException;

	<T extends TaskImplementation> TaskDefinitionTransferObj<T> getTaskDefinitionTransferObj(ObjTaskDefinition<? extends TaskImplementation> objTaskDefinition) throws AgileException;

	/**
	 * Persist returns nothing, while merge returns a GroupTransferObj.
	 */
	void persistGroupTransferObj(GroupTransferObj objTransferObj) throws AgileException;
	
	GroupTransferObj mergeGroupTransferObj(GroupTransferObj objTransferObj) throws AgileException;
	
	<T extends TaskImplementation> void persistTaskDefinitionTransferObj(TaskDefinitionTransferObj<T> objTransferObj) throws AgileException;
	
	<T extends TaskImplementation> TaskDefinitionTransferObj<T> mergeTaskDefinitionTransferObj(TaskDefinitionTransferObj<T> objTransferObj) throws AgileException;
	
	/**
	 * Returns a Set, so events that are equal collapse into one. Declares no checked exception.
	 */
	Set<ObjEvent> getEventChildren(ObjGroup objGroup);

	<T extends TaskImplementation> void applyRelTaskDefinition(TaskDefinitionTransferObj<T> taskDefinitionTransferObj) throws AgileException;

	<T extends TaskImplementation> TaskDefinitionTransferObj<T> applyRelationships(TaskDefinitionTransferObj<T> taskDefTo) throws AgileException;

	/**
	 * This is the group overload; the task overload above keeps the implementation type T from
	 * input to output.
	 */
	GroupTransferObj applyRelationships(GroupTransferObj groupTransferObj) throws AgileException;
	
	<T extends TaskImplementation> void initCommonTaskDefinitionTransferObject(ObjTaskDefinition<? extends TaskImplementation> objExecUnit, TaskDefinitionTransferObj<T> taskTo) throws AgileException;

}
