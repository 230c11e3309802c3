/*
 * Validates a file manipulation task by running the generic task checks and then, unless the mode
 * is excluded, the rules for its operation.
 */
package com.zendenia.transferfile.fm.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.transferfile.enumeration.EnmOperationType;
import com.zendenia.transferfile.enumeration.EnmOptionType;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.util.Assert;

public class ValidationFMMgr extends ValidationMgr implements IValidationFMMgr {

  @Override
  public void validate( int mode, TaskFileManipulation task ) throws AgileValidationException {

    Assert.isNotNull( task );
    // Null is rejected first, and the generic checks run in every mode.
    validate( mode, (TaskImplementation) task );

    // modes 4 and 7 skip the operation-specific checks
    if ( mode == 4 || mode == 7 ) return;

    EnmOperationType op = task.getOperation();
    Assert.isNotNull( op );
    // Every operation, ZIP and UNZIP included, needs a non-blank source; those two get no further
    // checks.
    ValidationUtil.isNotBlankVariable( task.getSource(), "The Source must not be empty or null" );

    // COPY and MOVE also need a destination and reject RECURSIVE; for example, a COPY with options
    // [OVERWRITE] passes and one with [RECURSIVE] fails.
    if ( EnmOperationType.COPY.equals( op ) || EnmOperationType.MOVE.equals( op ) ) {
      ValidationUtil.isNotBlankVariable( task.getDestination(), "The Destination must not be empty or null" );
      if ( task.getOptions().contains( EnmOptionType.RECURSIVE ) ) {
        throw new AgileValidationException( "Invalid recursive option" );
      }
    }
    else {
      // DELETE rejects OVERWRITE and accepts RECURSIVE.
      if ( EnmOperationType.DELETE.equals( op ) ) {
        if ( task.getOptions().contains( EnmOptionType.OVERWRITE ) ) {
          throw new AgileValidationException( "Invalid recursive option" );
        }
      }
    }
  }
}
