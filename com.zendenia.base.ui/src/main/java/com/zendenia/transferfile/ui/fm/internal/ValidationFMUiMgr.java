/*
 * Validates a file-manipulation task definition in two steps: the task's implementation goes to
 * the IValidationFMMgr, then the whole task goes to the shared IValidationUiMgr. Both managers are
 * injected through setters and must be set before validate is called.
 */
package com.zendenia.transferfile.ui.fm.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.transferfile.fm.validation.IValidationFMMgr;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationFMUiMgr implements IValidationFMUiMgr {
  private IValidationFMMgr validationCopyFileMgr;
  private IValidationUiMgr validationUiMgr;

  @Override
  public void validate(ObjTaskDefinition<TaskFileManipulation> task) throws AgileValidationException, AgileUiValidationException {
    Assert.isNotNull(task);
    // The implementation check runs first, so if it throws, the UI validation of the task is never
    // reached; the leading numeric argument is passed through unchanged.
    getValidationCopyFileMgr().validate(6, task.getTaskImplementation());
    getValidationUiMgr().validate(task); // TODO: do we need to validate parents?
  }

  public IValidationFMMgr getValidationCopyFileMgr() {
    return validationCopyFileMgr;
  }

  public void setValidationCopyFileMgr(IValidationFMMgr validationCopyFileMgr) {
    this.validationCopyFileMgr = validationCopyFileMgr;
  }

  public IValidationUiMgr getValidationUiMgr() {
    return validationUiMgr;
  }

  public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
    this.validationUiMgr = validationUiMgr;
  }

}
