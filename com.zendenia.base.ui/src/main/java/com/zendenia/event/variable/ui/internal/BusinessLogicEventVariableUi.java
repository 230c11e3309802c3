/*
 * Runs the loading and saving of an event variable for the UI inside a transaction, and hands the
 * actual work to the injected event variable UI manager. Both public methods get a connection for
 * the object, open a transaction on it, call the manager and then commit. A finally block then
 * calls rollbackIfActive, so an exception before the commit still reaches the open transaction.
 * The collaborators are set through setters after the empty constructor, so they must be injected
 * before either method is called.
 */
package com.zendenia.event.variable.ui.internal;

import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.ui.internal.BusinessLogicUi;
import com.zendenia.ui.internal.transferobj.EventTransferObj;
import com.zendenia.util.Assert;
import com.zendenia.util.LogUtil;

public class BusinessLogicEventVariableUi implements IBusinessLogicEventVariableUi
{
    private IConnectionMgr                      connectionMgr;
    private IEventVariableUiMgr                 eventVariableUiMgr;
    private IValidationEventVariableUiMgr       validationEventVariableUiMgr;
    
    public BusinessLogicEventVariableUi()
    {
        
    }
    
    public EventTransferObj<ObjEventVariable> getEventVariableTransferObject(final ObjEventVariable event) throws AgileException
    {
        Assert.isNotNull(event);
        EventTransferObj<ObjEventVariable> transferObject = null;
        ITransaction transaction = null;
        
        try
        {
            final IConnection connection = this.getConnectionMgr().getConnection(event);
            transaction = this.getConnectionMgr().getTransaction(connection);
        
            // Generate and refresh the transfer object
            transferObject = this.getEventVariableUiMgr().getEventVariableTransferObj(event);
            // Assert transfer object
            Assert.isNotNull(transferObject);
        
            // The commit is reached only after the transfer object passes its null check; a failed
            // check skips the commit and leaves the transaction to the finally block.
            transaction.commitTransaction();
        }
        finally
        {
            // transaction is still null if getConnection or getTransaction throws, and this check
            // stops the finally block from hiding that exception behind a NullPointerException.
            if (transaction != null)
            {
                transaction.rollbackIfActive();
            }
        }
        
        return transferObject;
    }
    
    public void save(final EventTransferObj<ObjEventVariable> transferObject) throws AgileException
    {
        Assert.isNotNull(transferObject, "Cannot have a null Obj as parameter");
        final ObjEventVariable config = transferObject.getObject();
        // Initializing transaction to null so if an error occurs before transaction starts, it won't try to rollback
        ITransaction transaction = null;
        
        // Validation runs before any connection or transaction is obtained, so invalid input
        // throws without opening a transaction.
        this.getValidationEventVariableUiMgr().validate(config);
        
        try
        {            
            final IConnection connection = this.getConnectionMgr().getConnection(config);
            // Start Transaction
            transaction = this.getConnectionMgr().getTransaction(connection);
            
            // save or merge based on persisted
            if (config.checkPersisted())
            {
                // Merging also replaces the object inside transferObject with the merged instance,
                // so the caller's transfer object shows the saved state; unpersisted objects go
                // through persist instead.
                this.getEventVariableUiMgr().mergeEventVariableTransferObj(transferObject);
            }
            else
            {
                this.getEventVariableUiMgr().persistEventVariableTransferObj(transferObject);
            }          
            
            transaction.commitTransaction();
        }
        finally
        {
            rollbackTransactionIfRunning(transaction);
            // Because this sits in finally after the rollback check, the end of the method is
            // logged on both success and failure.
            this.fetchLogProvider().logEndMethod();
        }
    }

    public IConnectionMgr getConnectionMgr()
    {
        return connectionMgr;
    }

    public void setConnectionMgr(IConnectionMgr connectionMgr)
    {
        this.connectionMgr = connectionMgr;
    }

    public IEventVariableUiMgr getEventVariableUiMgr()
    {
        return eventVariableUiMgr;
    }

    public void setEventVariableUiMgr(IEventVariableUiMgr eventVariableUiMgr)
    {
        this.eventVariableUiMgr = eventVariableUiMgr;
    }
    
    public IValidationEventVariableUiMgr getValidationEventVariableUiMgr()
    {
        return validationEventVariableUiMgr;
    }

    public void setValidationEventVariableUiMgr(IValidationEventVariableUiMgr validationEventVariableUiMgr)
    {
        this.validationEventVariableUiMgr = validationEventVariableUiMgr;
    }

    public ILogProvider fetchLogProvider()
    {
        // The provider is looked up again on every call and is keyed by BusinessLogicUi, not by
        // this class.
        return LogUtil.getLogProvider(BusinessLogicUi.class);
    }
    
    /**
     * Null-safe rollback used by save; a null tx means no transaction was ever opened.
     */
    private void rollbackTransactionIfRunning( ITransaction tx ) throws AgileDaoException
    {
        if ( tx == null )
        {
            return;
        }
        tx.rollbackIfActive();
    }
}
