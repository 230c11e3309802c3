package com.zendenia.taskud.processor;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.AWFInjector;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.util.JavascriptUtil;

import java.util.Map;

/**
 * Runs a TaskUD's code as JavaScript and maps its boolean result to a processor status.
 */
public class TaskUDProcessor extends TaskProcessor<TaskUD> {

  public TaskUDProcessor(final TaskUD taskUD) {
    super(taskUD);
    fetchLogProvider().logObjectCreation(this);
  }

  @Override
  public ProcessorStatus execute() throws AgileException {
    fetchLogProvider().logBeginMethod();

    final Map<String, Object> injections = getInjections();
    // The script's value decides the outcome: true gives OK and false gives FAILURE.
    final boolean result = JavascriptUtil.evaluateAsBoolean(getTaskImplementation().getCode(), injections);
    fetchLogProvider().trace("javascript result is", result);

    fetchLogProvider().logEndMethod();
    return result ? ProcessorStatus.OK : ProcessorStatus.FAILURE;
  }

/**
 * The list of things available to Javascript.
 * <p>
 * In addition to the injections created for the connection, you have:
 * <ul> 
 * <li> <b>stdoutStringBuilder</b> where you can add text to the execution log properties. </li>
 * <li> <b>stderrStringBuilder</b> where you can add text to the execution log errors. </li>
 * </ul>
 * 
 * @throws AgileException
 */
  
  private Map<String, Object> getInjections() throws AgileException {
    final IConnection connection = App.getConnectionMgr().getConnection(getTaskDefinition());
    final StringBuilder stdout = getExecutionLog().getProperties();
    final StringBuilder stderr = getExecutionLog().getErrors();
    
    final Map<String, Object> map = AWFInjector.createInjectionMap(connection);
    // Put after the connection injections, so these two names replace any entries with the same
    // names.
    map.put("stdoutStringBuilder", stdout);
    map.put("stderrStringBuilder", stderr);
    return map;
  }
}
