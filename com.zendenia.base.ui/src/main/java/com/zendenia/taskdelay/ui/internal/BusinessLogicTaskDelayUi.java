/*
 * Coordinates task delay editing for the UI layer. Each call to the task delay UI manager is
 * wrapped in a transaction that the connection manager opens on the task's own connection. Loading
 * and saving commit their transaction, while applyRelationships never commits. Every method ends
 * with rollbackIfActive in a finally block, so an exception thrown before the commit leaves no
 * transaction open. The managers are injected through setters and must be set before any public
 * method is called.
 */
package com.zendenia.taskdelay.ui.internal;

import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.taskdelay.ui.internal.transferobj.TaskDelayTransferObj;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.ui.internal.compare.ICompareUiMgr;
import com.zendenia.util.Assert;

public class BusinessLogicTaskDelayUi implements IBusinessLogicTaskDelayUi {

    /**
     * Supplies both the connection and the transaction for a task; if it is unset, every public
     * method fails at its first getConnectionMgr call.
     */
    private IConnectionMgr connectionMgr;
    private ITaskDelayUiMgr taskDelayUiMgr;

    private IExecutionUnitUiMgr executionUnitUiMgr;
    private ICompareUiMgr compareUiMgr;

    // -------------------------------------------------------------------------------------------

    @Override
    public TaskDelayTransferObj getTaskDelayTransferObject(ObjTaskDefinition<TaskDelay> task, ObjGroup parent) throws AgileException {
        Assert.isNotNull(task);

        // ----------------------------------------------------------------------------------------

        TaskDelayTransferObj transferObject = null;
        ITransaction transaction = null;

        try {
            // The connection is looked up from the task itself, and the transaction is bound to
            // that connection.
            IConnection connection = getConnectionMgr().getConnection(task);
            transaction = getConnectionMgr().getTransaction(connection);

            transferObject = getTaskDelayUiMgr().getTaskDelayTransferObj(task);
            Assert.isNotNull(transferObject);
            // A null parent is allowed and skips this step; otherwise the given group is marked as
            // checked in the transfer object's parents set.
            if (parent != null) {
                transferObject.getParents().check(parent);
            }

            // The commit comes after the parent is marked, so a failure while loading or marking
            // reaches the finally block with the transaction still active.
            transaction.commitTransaction();
        } finally {
            if (transaction != null) {
                // On success the commit has already run; on an exception this ends the transaction
                // that was left open.
                transaction.rollbackIfActive();
            }
        }

        return transferObject;
    }

    // -------------------------------------------------------------------------------------------

    @Override
    public void save(TaskDelayTransferObj transferObject) throws AgileException {
        Assert.isNotNull(transferObject);

        // ----------------------------------------------------------------------------------------

        ObjTaskDefinition<TaskDelay> task = transferObject.getObject();
        ITransaction transaction = null;

        try {
            IConnection connection = getConnectionMgr().getConnection(task);
            transaction = getConnectionMgr().getTransaction(connection);

            // The write is chosen by persisted state: a stored task is merged and a new one is
            // persisted. The merge result is not needed here, because mergeTaskDelayTransferObj
            // sets the merged task back into this same transfer object.
            if (task.checkPersisted()) {
                getTaskDelayUiMgr().mergeTaskDelayTransferObj(transferObject);
            } else {
                getTaskDelayUiMgr().persistTaskDelayTransferObj(transferObject);
            }

            transaction.commitTransaction();
        } finally {
            if (transaction != null) {
                transaction.rollbackIfActive();
            }
        }
    }

    // -------------------------------------------------------------------------------------------

    @Override
    public TaskDelayTransferObj applyRelationships(TaskDelayTransferObj transferObj) throws AgileException {
        Assert.isNotNull(transferObj);

        // ----------------------------------------------------------------------------------------
        ITransaction transaction = null;

        ObjTaskDefinition<TaskDelay> task = transferObj.getObject();

        try {
            IConnection connection = getConnectionMgr().getConnection(task);
            transaction = getConnectionMgr().getTransaction(connection);

            // Returns without calling commitTransaction, so the transaction opened here is ended
            // only by rollbackIfActive in the finally block.
            return getTaskDelayUiMgr().applyRelationships(transferObj);
        } finally {
            if (transaction != null) {
                transaction.rollbackIfActive();
            }
        }

    }

    // -------------------------------------------------------------------------------------------

    public IConnectionMgr getConnectionMgr() {
        return connectionMgr;
    }

    public void setConnectionMgr(IConnectionMgr connectionMgr) {
        this.connectionMgr = connectionMgr;
    }

    public ITaskDelayUiMgr getTaskDelayUiMgr() {
        return taskDelayUiMgr;
    }

    public void setTaskDelayUiMgr(ITaskDelayUiMgr taskDelayUiMgr) {
        this.taskDelayUiMgr = taskDelayUiMgr;
    }

    public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
        return executionUnitUiMgr;
    }

    public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
        this.executionUnitUiMgr = executionUnitUiMgr;
    }

    public ICompareUiMgr getCompareUiMgr() {
        return compareUiMgr;
    }

    public void setCompareUiMgr(ICompareUiMgr compareUiMgr) {
        this.compareUiMgr = compareUiMgr;
    }
}
