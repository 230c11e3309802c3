/*
 * Validates task triggers and external events on top of the generic ValidationMgr checks, which
 * each overload runs first. A task trigger must have a status from 0 to 4. Unless the validation
 * type is 6, it must also have a target event. For validation type 4, an external event is
 * rejected while any task trigger still refers to it; those triggers are looked up through the
 * injected ITaskTriggerMgr.
 */
package com.zendenia.tasktrigger.validation;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.tasktrigger.ITaskTriggerMgr;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.tasktrigger.messages.ExceptionMessages;

import java.util.List;

public class ValidationTaskTriggerMgr extends ValidationMgr implements IValidationTaskTriggerMgr {

  /**
   * Injected through the setter, and it must be set before an event is validated with type 4,
   * which queries it.
   */
  private ITaskTriggerMgr taskTriggerMgr;
  
//==========================================================================
// Constructors
//==========================================================================

  public ValidationTaskTriggerMgr() {
  }

//==========================================================================
// Lifecycle
//==========================================================================

@Override
public void validate(final int type, final TaskTrigger taskTrigger) throws AgileValidationException {
  // The cast selects the inherited TaskImplementation overload, so the base checks run instead of
  // this method calling itself.
  validate(type, (TaskImplementation)taskTrigger);

  // Accepts statuses 0 through 4 inclusive; for example, 5 or -1 are rejected.
  if (taskTrigger.getStatus() > 4 || taskTrigger.getStatus() < 0) {
    throw new AgileValidationException(ExceptionMessages.VALIDATION_INVALID_STATUS);
  }
  
  // Type 6 is the only type that allows a trigger without a target event.
  if (type != 6 && taskTrigger.getTarget() == null) {
    throw new AgileValidationException(ExceptionMessages.VALIDATION_EXPECTED_EVENT);
  }
}

public void validate(final int type, final ObjEventExternal objEventExternal) throws AgileValidationException {
  // The cast selects the inherited ObjEvent overload, so the base event checks run first.
  validate(type, (ObjEvent)objEventExternal);
  
  if (type == 4) {
    List<TaskTrigger> taskTriggers = null;
    try {
      taskTriggers = getTaskTriggerMgr().getTasks(objEventExternal);
    } catch (AgileException e) {
      // Lookup failures are rewrapped so that callers only have to handle validation exceptions.
      throw new AgileValidationException(e);
    }
    // Example: two referencing triggers produce a message ending with both UUIDs, each followed by
    // a space.
    if(taskTriggers.size() != 0){
      final StringBuilder message = new StringBuilder("Cannot delete external event because it is being used by the following tasks: ");
      for(final TaskTrigger taskTrigger : taskTriggers) {
        message.append(taskTrigger.getUuid()).append(" ");
      }
      throw new AgileValidationException(message.toString());
    }
  }
}

//==========================================================================
// Implementation
//==========================================================================

  public ITaskTriggerMgr getTaskTriggerMgr() {
    return taskTriggerMgr;
  }

  public void setTaskTriggerMgr(final ITaskTriggerMgr taskTriggerMgr) {
    this.taskTriggerMgr = taskTriggerMgr;
  }

}
