/*
 * Loads and saves file-manipulation task definitions for the UI, each inside its own transaction
 * taken from the connection manager for that task. Both public methods follow the same sequence:
 * get a connection for the task, open a transaction on it, hand the work to the IFMUiMgr, commit,
 * and in finally call rollbackIfActive when a transaction was obtained. All collaborators arrive
 * through setters and must be set before either method runs; only the connection manager and the
 * IFMUiMgr are used here.
 */
package com.zendenia.transferfile.ui.fm.internal;

import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.transferfile.ui.fm.internal.transferobj.TaskFMTransferObj;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.util.Assert;

public class BusinessLogicFMUi implements IBusinessLogicFMUi {
  private IFMUiMgr       copyFileUiMgr;
  private IConnectionMgr connectionMgr;
  private IExecutionUnitMgr executionUnitMgr;
  private IExecutionUnitUiMgr executionUnitUiMgr;

  @Override
  public TaskFMTransferObj getTaskFMTransferObject(ObjTaskDefinition<TaskFileManipulation> task, ObjGroup parent) throws AgileException {
    Assert.isNotNull(task);

    TaskFMTransferObj transferObject = null;
    ITransaction transaction = null;
    try {
      IConnection connection = getConnectionMgr().getConnection(task);
      // If getConnection or getTransaction throws, transaction stays null and the finally block
      // skips the rollback call.
      transaction = getConnectionMgr().getTransaction(connection);

      transferObject = getCopyFileUiMgr().getTaskCopyFileTransferObj(task);
      Assert.isNotNull(transferObject);

      if (parent != null) {
        transferObject.getParents().check(parent);
      }
      // The commit comes only after the transfer object is built and the parent checked, so an
      // exception earlier leaves the open transaction to rollbackIfActive in finally.
      transaction.commitTransaction();
    } finally {
      if (transaction != null)
        transaction.rollbackIfActive();
    }
    return transferObject;
  }

  @Override
  public void save(TaskFMTransferObj transferObject) throws AgileException {
    Assert.isNotNull(transferObject);

    @SuppressWarnings("unchecked")
    ObjTaskDefinition<TaskFileManipulation> task = transferObject.getObject();
    ITransaction transaction = null;
    try {
      IConnection connection = getConnectionMgr().getConnection(task);
      transaction = getConnectionMgr().getTransaction(connection);

      // A task that checkPersisted reports as stored is merged and any other is persisted, so one
      // save call serves both new and edited tasks.
      if (task.checkPersisted()) {
        getCopyFileUiMgr().mergeTaskCopyFileTransferObj(transferObject);
      } else {
        getCopyFileUiMgr().persistTaskCopyFileTransferObj(transferObject);
      }

      transaction.commitTransaction();
    }
    catch (AgileException e) {
      // Any AgileException from the connection, the delegated work or the commit is rethrown
      // wrapped with a fixed message and the original as cause; the finally block still runs
      // first.
      throw new AgileException("Error saving Transfer Object", e);
    } finally {
      if (transaction != null) {
        transaction.rollbackIfActive();
      }
    }
  }

  public IConnectionMgr getConnectionMgr() {
    return connectionMgr;
  }

  public void setConnectionMgr(IConnectionMgr connectionMgr) {
    this.connectionMgr = connectionMgr;
  }

  public IFMUiMgr getCopyFileUiMgr() {
    return copyFileUiMgr;
  }

  public void setCopyFileUiMgr(IFMUiMgr copyFileUiMgr) {
    this.copyFileUiMgr = copyFileUiMgr;
  }

  public IExecutionUnitMgr getExecutionUnitMgr() {
    return executionUnitMgr;
  }

  public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
    this.executionUnitMgr = executionUnitMgr;
  }

  public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
    return executionUnitUiMgr;
  }

  public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
    this.executionUnitUiMgr = executionUnitUiMgr;
  }

}
