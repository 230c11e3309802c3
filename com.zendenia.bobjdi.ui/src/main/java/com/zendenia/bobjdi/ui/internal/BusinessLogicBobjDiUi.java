/*
 * Runs each task and configuration operation of the BobjDi editor inside a transaction on the
 * object's own connection, delegating the work to the task and configuration UI managers. Every
 * public method gets the connection for its object and obtains a transaction for it. It then calls
 * the manager and, in a finally block, rolls back whatever is still active, so an exception before
 * commit undoes the work. Reads and saves commit explicitly, while applyRelationships never
 * commits. The save methods pick merge or persist by whether the object is already persisted.
 */
package com.zendenia.bobjdi.ui.internal;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.ui.internal.transferobj.ConfigurationBobjDiTransferObj;
import com.zendenia.bobjdi.ui.internal.transferobj.TaskBobjDiTransferObj;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.util.Assert;

public class BusinessLogicBobjDiUi implements IBusinessLogicBobjDiUi {

    private IConnectionMgr connectionMgr;
    private ITaskBobjDiUiMgr taskBobjDiUiMgr;
    private IExecutionUnitMgr executionUnitMgr;
    private IExecutionUnitUiMgr executionUnitUiMgr;
    private IConfigurationBobjDiUiMgr configurationBobjDiUiMgr;

    public TaskBobjDiTransferObj getTaskBobjDiTransferObject(
            ObjTaskDefinition <TaskBobjDi> task, ObjGroup parent)
            throws AgileException {
        // A null task fails here, before any connection or transaction is opened.
        Assert.isNotNull(task);

        TaskBobjDiTransferObj transferObject = null;

        // Declared outside the try so the finally block can test it. It stays null if
        // getConnection or getTransaction throws, and then no rollback is attempted.
        ITransaction transaction = null;
        try {
            IConnection connection = getConnectionMgr().getConnection(task);
            transaction = getConnectionMgr().getTransaction(connection);

            transferObject = getTaskBobjDiUiMgr()
                    .getTaskBobjDiTransferObj(task);

            // A null result from the manager fails before commit, so the finally block rolls the
            // transaction back.
            Assert.isNotNull(transferObject);
            
            // When the caller names a parent group, it is checked in the transfer object's parents
            // check set. A null parent leaves that set as built.
            if (parent != null)
            	transferObject.getParents().check(parent);
            
            // Commit comes last in the try. After it, rollbackIfActive in the finally block is the
            // only remaining step.
            transaction.commitTransaction();
        } finally {
            if (transaction != null) {
                transaction.rollbackIfActive();
            }
        }
        return transferObject;
    }

    public void save(TaskBobjDiTransferObj transferObject)
            throws AgileException {
        Assert.isNotNull(transferObject);
        ObjTaskDefinition  <TaskBobjDi> task = transferObject.getObject();
        ITransaction transaction = null;

        try {
            IConnection connection = getConnectionMgr().getConnection(task);
            transaction = getConnectionMgr().getTransaction(connection);

            // A task that is already persisted goes through merge, and a new one goes through
            // persist. The merge result is not read here.
            if (task.checkPersisted())
                getTaskBobjDiUiMgr().mergeTaskBobjDiTransferObj(transferObject);
            else
                getTaskBobjDiUiMgr()
                        .persistTaskBobjDiTransferObj(transferObject);
            transaction.commitTransaction();
        } finally {
            if (transaction != null) {
                transaction.rollbackIfActive();
            }
        }
    }

    public ConfigurationBobjDiTransferObj getConfigurationBobjDiTransferObject(
            ObjConfigurationBobjDi configuration) throws AgileException {
        Assert.isNotNull(configuration);

        ConfigurationBobjDiTransferObj transferObject = null;

        ITransaction transaction = null;
        try {
            IConnection connection = getConnectionMgr().getConnection(
                    configuration);
            transaction = getConnectionMgr().getTransaction(connection);

            transferObject = getConfigurationBobjDiUiMgr()
                    .getConfigurationBobjDiTransferObj(configuration);

            // A null configuration transfer object fails before commit and is rolled back in the
            // finally block.
            Assert.isNotNull(transferObject);
            
            transaction.commitTransaction();
        } finally {
            if (transaction != null) {
                transaction.rollbackIfActive();
            }
        }
        return transferObject;
    }

    public void save(ConfigurationBobjDiTransferObj transferObject)
            throws AgileException {
        Assert.isNotNull(transferObject);
        // The cast fails with a ClassCastException before any connection is looked up if the
        // transfer object holds another type.
        ObjConfigurationBobjDi bo = (ObjConfigurationBobjDi) transferObject.getObject();
        ITransaction transaction = null;

        try {
            IConnection connection = getConnectionMgr().getConnection(bo);
            transaction = getConnectionMgr().getTransaction(connection);

            // Same persisted test as the task save: merge for stored configurations, persist for
            // new ones.
            if (bo.checkPersisted())
                getConfigurationBobjDiUiMgr()
                        .mergeConfigurationBobjDiTransferObj(transferObject);
            else
                getConfigurationBobjDiUiMgr()
                        .persistConfigurationBobjDiTransferObj(transferObject);
            transaction.commitTransaction();
        } finally {
            if (transaction != null) {
                transaction.rollbackIfActive();
            }
        }
    }
    
    public TaskBobjDiTransferObj applyRelationships(TaskBobjDiTransferObj transferObj) throws AgileException {
        Assert.isNotNull(transferObj);
        // The task is used only to find the connection.
        ObjTaskDefinition  <TaskBobjDi> task= transferObj.getObject();
        ITransaction transaction = null;
        try {
            IConnection connection = getConnectionMgr().getConnection(task);
            transaction = getConnectionMgr().getTransaction(connection);
            // The result is returned from inside the try and no commit is issued, so the finally
            // block rolls the transaction back if it is still active.
            return getTaskBobjDiUiMgr().applyRelationships(transferObj);
        } finally {
            if (transaction != null) transaction.rollbackIfActive();
        }
    }    

    /**
     * @return Returns the connectionMgr.
     */
    public IConnectionMgr getConnectionMgr() {
        return this.connectionMgr;
    }

    /**
     * @param connectionMgr
     *            The connectionMgr to set.
     */
    public void setConnectionMgr(IConnectionMgr connectionMgr) {
        this.connectionMgr = connectionMgr;
    }

    /**
     * @return Returns the taskBobjDiUiMgr.
     */
    public ITaskBobjDiUiMgr getTaskBobjDiUiMgr() {
        return this.taskBobjDiUiMgr;
    }

    /**
     * @param taskBobjDiUiMgr
     *            The taskBobjDiUiMgr to set.
     */
    public void setTaskBobjDiUiMgr(ITaskBobjDiUiMgr taskBobjDiUiMgr) {
        this.taskBobjDiUiMgr = taskBobjDiUiMgr;
    }

    /**
     * @return Returns the configurationBobjDiUiMgr.
     */
    public IConfigurationBobjDiUiMgr getConfigurationBobjDiUiMgr() {
        return this.configurationBobjDiUiMgr;
    }

    /**
     * @param configurationBobjDiUiMgr
     *            The configurationBobjDiUiMgr to set.
     */
    public void setConfigurationBobjDiUiMgr(
            IConfigurationBobjDiUiMgr configurationBobjDiUiMgr) {
        this.configurationBobjDiUiMgr = configurationBobjDiUiMgr;
    }

    /**
     * @return Returns the executionUnitUiMgr.
     */
    public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
        return this.executionUnitUiMgr;
    }

    /**
     * @param executionUnitUiMgr
     *            The executionUnitUiMgr to set.
     */
    public void setExecutionUnitUiMgr(
            IExecutionUnitUiMgr executionUnitUiMgr) {
        this.executionUnitUiMgr = executionUnitUiMgr;
    }

    /**
     * @return the executionUnitMgr
     */
    public IExecutionUnitMgr getExecutionUnitMgr() {
        return executionUnitMgr;
    }

    /**
     * @param executionUnitMgr the executionUnitMgr to set
     */
    public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
        this.executionUnitMgr = executionUnitMgr;
    }
}
