/*
 * Checks an OS task's fields in a fixed order: the shared TaskImplementation checks run first,
 * then the command line must be non-blank. The credential fields must then form one of two
 * consistent shapes. With a username, a password is required, and the domain must be empty for a
 * UPN name and present otherwise. Without a username, neither a password nor a domain may be
 * given.
 */
package com.zendenia.taskos.core.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.taskos.core.messages.TaskOSExceptionMessages;
import com.zendenia.util.VariableUtil;

public class ValidationTaskOSMgr extends ValidationMgr  implements IValidationTaskOSMgr {

    @Override
    public void validate(int validateFor, TaskOS objTaskOs) throws AgileValidationException
    {
        validate(validateFor, (TaskImplementation)objTaskOs);
        ValidationUtil.isNotBlankVariable(objTaskOs.getCommandLine(), "'Command line' field cannot be empty.");
        if (objTaskOs.getUsername() != null)
        {
            ValidationUtil.isNotBlankString(objTaskOs.getPassword(), TaskOSExceptionMessages.VALIDATION_PASSWORD_EMPTY);
            if (objTaskOs.getUsername().matches("\\w*@[\\w.]*")) // UPN format
            {
               if (!VariableUtil.isEmptyOrNull(objTaskOs.getDomain()))
               {
                   throw new AgileValidationException(TaskOSExceptionMessages.UPN_USERNAME_WITH_DOMAIN);
               }
            }
            else  // not in UPN format
            {
                ValidationUtil.isNotBlankVariable(objTaskOs.getDomain(), TaskOSExceptionMessages.USERNAME_NOT_UPN_WITH_NO_DOMAIN);
            }
        }
        else
        {
            isNull(objTaskOs.getPassword(), TaskOSExceptionMessages.PASSWORD_SPECIFIED_WITHOUT_USERNAME);
            if (!VariableUtil.isEmptyOrNull(objTaskOs.getDomain()))
            {
                throw new AgileValidationException(TaskOSExceptionMessages.DOMAIN_SPECIFIED_WITHOUT_USERNAME);
            }
        }
    }
}
