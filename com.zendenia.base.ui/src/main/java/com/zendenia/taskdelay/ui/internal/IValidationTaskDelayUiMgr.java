/*
 * Contract for validating a task delay definition before it is written; a failure surfaces as
 * either a core or a UI validation exception.
 */
package com.zendenia.taskdelay.ui.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationTaskDelayUiMgr {

    void validate(ObjTaskDefinition<TaskDelay> taskDelay) throws AgileValidationException, AgileUiValidationException;
}
