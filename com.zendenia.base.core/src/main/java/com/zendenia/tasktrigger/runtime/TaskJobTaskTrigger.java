/*
 * Runs a task trigger as a job step. It maps the trigger's status, fires the trigger through the
 * task trigger business logic and writes an INFO log entry on the target external event. The log
 * text joins the target's formatted properties with a detail line built from the task name, the
 * mapped status name and the force flag. When triggering raises NoEventException, the job records
 * a note in its properties and ends without error. The covariant getTask lets these steps read the
 * TaskTrigger implementation without casts.
 */
package com.zendenia.tasktrigger.runtime;

import com.zendenia.core.App;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.runtime.TaskJob;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.tasktrigger.app.AppTaskTrigger;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.tasktrigger.exceptions.NoEventException;
import com.zendenia.tasktrigger.util.StatusUtil;
import com.zendenia.util.ExtUtil;
import com.zendenia.util.reflectdiff.ReflectHelper;

public class TaskJobTaskTrigger extends TaskJob {

  public TaskJobTaskTrigger(final ExecutionUnitInstance executionUnitInstance) {
    super(executionUnitInstance);
    fetchLogProvider().logObjectCreation(this);
  }

  //==========================================================================
  // Core Service Methods
  //==========================================================================

  @Override
  protected void performWork() throws AgileException {
    fetchLogProvider().logBeginMethod();
    final TaskTrigger taskTrigger = getTask().getTaskImplementation();
    try {
      final StatusUtil.Status status  = StatusUtil.statusMap(taskTrigger.getStatus());
      // Computed before the trigger call, so it reflects the status as read before triggering.
      final String         descProps = ExtUtil.getDetailInfo("triggerTask " + getTask().getName(), status.getStatusName(), status.isForce());

      // Triggering returns a task definition whose implementation supplies the target event, and
      // the log is built from that returned object.
      final ObjTaskDefinition<TaskTrigger> task = AppTaskTrigger.getBusinessLogicTaskTrigger().trigger(getTask());

      final ObjEventExternal target = task.getTaskImplementation().getTarget();
      final StringBuilder detailProps = new StringBuilder("Properties\n\n");
      detailProps.append(ReflectHelper.getFormattedPropertiesDetails(target));
      detailProps.append(descProps);
      // The entry is attached to the target event and its last instance reference at INFO level.
      App.getBusinessLogic().addLog(target, detailProps.toString(), target.getLastInstanceRef(), null, EnmLogType.INFO);
    } catch(NoEventException e) {
      // Catching the exception keeps a task without an event from failing the job; only a note is
      // recorded in the job's properties.
      addProperties("No external event associated with this task. Nothing to do.");
    } finally {
      // Placed in finally so the end marker is logged even when triggering throws another
      // AgileException.
      fetchLogProvider().logEndMethod();
    }
  }

  //==========================================================================
  // Interruptible Implementation
  //==========================================================================

  @Override
  protected void interrupt() {
  }

  /**
   * Provides Covariant return value for code completion ability.
   * 
   * @return the task
   */
  @Override
  public ObjTaskDefinition<TaskTrigger> getTask() {
     // This unchecked cast holds only as long as the job is built for task definitions whose
     // implementation is a TaskTrigger.
     return (ObjTaskDefinition<TaskTrigger>) super.getTask();
  }
  
}
