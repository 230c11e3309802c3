/*
 * Contract for validating a file-manipulation task definition before it is stored, with failures
 * raised as AgileValidationException or AgileUiValidationException.
 */
package com.zendenia.transferfile.ui.fm.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationFMUiMgr {

  void validate(ObjTaskDefinition<TaskFileManipulation> taskCopyFile) throws AgileValidationException, AgileUiValidationException;
}
