package com.zendenia.taskos.core.businesslogic;

import com.zendenia.base.core.factory.ObjFactoryBase;
import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.IVariable;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.util.OSDependentUtil;
import com.zendenia.util.VariableUtil;

/**
 * Helpers that drive an OS task through its status transitions and build simple OS tasks.
 */
public class TaskOSBusinessLogicUtil {

    /**
     * Dispatches the task on the agent and ends it with status FAILURE.
     *
     * @param task
     * @param agent
     * @return
     * @throws AgileException
     *
     */
    public static ObjTaskDefinition<?> failure(ObjTaskDefinition<?> task, ObjAgent agent) throws AgileException    {

        // The statuses go READY, WAITING, dispatch, RUNNING, then FAILURE. Each call starts from
        // the status the previous one left, so reordering the calls changes the path the task
        // takes.
        App.getBusinessLogicInternal().setStatus(task,EnmInstanceStatus.READY);
        App.getBusinessLogicInternal().setStatus(task,EnmInstanceStatus.WAITING);
        App.getBusinessLogicInternal().dispatchTaskOnAgent(task,agent);
        App.getBusinessLogicInternal().setStatus(task,EnmInstanceStatus.RUNNING);
        // Only the result of the final status change is returned, cast to a task definition.
        return (ObjTaskDefinition<?>) App.getBusinessLogicInternal().setStatus(task,EnmInstanceStatus.FAILURE);
        }


    /**
     * Dispatches the task on the agent and ends it with status SUCCESS.
     *
     * @param task
     * @param agent
     * @return
     * @throws AgileException
     *
     */
    public static ObjTaskDefinition<?> success(ObjTaskDefinition<?> task, ObjAgent agent) throws AgileException    {

        // This is the same sequence as failure; only the final status differs.
        App.getBusinessLogicInternal().setStatus(task,EnmInstanceStatus.READY);
        App.getBusinessLogicInternal().setStatus(task,EnmInstanceStatus.WAITING);
        App.getBusinessLogicInternal().dispatchTaskOnAgent(task,agent);
        App.getBusinessLogicInternal().setStatus(task,EnmInstanceStatus.RUNNING);
        return (ObjTaskDefinition<?>) App.getBusinessLogicInternal().setStatus(task,EnmInstanceStatus.SUCCESS);
        }

    /**
     * Sets the task status to BYPASSED.
     *
     * @param task
     * @return
     * @throws AgileException
     *
     */
    public static ObjTaskDefinition<?> bypassed(ObjTaskDefinition<?> task) throws AgileException    {

        // No dispatch happens here. The status goes straight to BYPASSED without passing through
        // READY, WAITING or RUNNING.
        return (ObjTaskDefinition<?>) App.getBusinessLogicInternal().setStatus(task,EnmInstanceStatus.BYPASSED);
    }


    public static ObjTaskDefinition<?> createFileCommand(String filename, IConnection connection)
    {
        // The task name is the file name with "TaskOS" appended, e.g. "out.txt" gives
        // "out.txtTaskOS". The command line wraps the command returned for this file name.
        ObjTaskDefinition<?> task = ObjFactoryBase.createTaskOs(filename + "TaskOS", connection);
            ((TaskOS)task.getTaskImplementation()).setCommandLine(VariableUtil.createVariable(OSDependentUtil.createEmptyFileCreateCommand(filename)));
        return task;
    }

    /**
     * Wraps a plain command string in a variable, the form a task's command line is kept in.
     */
    public static IVariable getCommandLine(String command)
    {
        return VariableUtil.createVariable(command);
    }

}
