/*
 * Contract for checking a file manipulation task in a given mode, failing with
 * AgileValidationException.
 */
package com.zendenia.transferfile.fm.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;

public interface IValidationFMMgr {

  public void validate( int mode, TaskFileManipulation entity ) throws AgileValidationException;
}
