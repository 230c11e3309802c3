/*
 * Prepares a connection for editing and writes the edits back. getRepositoryTransferObj wraps the
 * connection with a check set of every driver known to the connection manager, with the
 * connection's current driver checked. mergeRepositoryTransferObj validates the connection, copies
 * the newly checked driver onto it and saves it. Both managers are injected through setters and
 * must be set before either method is called.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.transferobj.RepositoryTransferObj;
import com.zendenia.util.Assert;

import java.util.Iterator;
import java.util.Set;

public class RepositoryUiMgr implements IRepositoryUiMgr
{
    private IConnectionMgr connectionMgr;

    private IValidationUiMgr validationUiMgr;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public RepositoryTransferObj getRepositoryTransferObj(Connection connection) throws AgileException
    {
        Assert.isNotNull(connection);

        RepositoryTransferObj transferObj = new RepositoryTransferObj(connection);

        // The single-object overload checks the entries equal to the current driver; a null driver
        // leaves all of them unchecked.
        transferObj.setDrivers(ObjCheckSet.makeSetFromCollection(connectionMgr.getDrivers(), connection.getDriver()));

        return transferObj;
    }

    public RepositoryTransferObj mergeRepositoryTransferObj(RepositoryTransferObj hibernateTransferObj)
            throws AgileException
    {
        Assert.isNotNull(hibernateTransferObj);
        Assert.isNotNull(hibernateTransferObj.getObject());

        try
        {
            // Validation failures are rethrown unchanged and stop the merge before anything is
            // saved.
            getValidationUiMgr().validate((Connection) hibernateTransferObj.getObject());
        }
        catch (AgileUiValidationException e)
        {
            throw e;
        }

        save(hibernateTransferObj);

        return hibernateTransferObj;
    }

    private void save(RepositoryTransferObj hibernateTransferObj) throws AgileException
    {
        // The driver is applied before the save so the stored connection carries the new choice.
        saveDrivers(hibernateTransferObj.getDrivers(), (Connection) hibernateTransferObj.getObject());

        // Finally saves the connection
        getConnectionMgr().save((Connection) hibernateTransferObj.getObject());
    }

    /**
     * Sets on the connection the driver newly selected in the gui. At most one driver may be removed and at most
     * one added.
     * 
     * @param drivers
     * @param connection
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void saveDrivers(IObjCheckSet drivers, Connection connection)
    {
        Assert.isNotNull(drivers);
        Assert.isNotNull(connection);

        // TODO: create a set of driver to remove, check if they are already referenced by another object, in case
        // I'll delete them
        Set driversToRemove = drivers.filterRemovedItems();
        // Each assertion allows at most one change in each direction; switching from driver A to B
        // gives removed {A} and added {B}.
        Assert.isTrue(driversToRemove.size() <= 1);

        Set driversToAdd = drivers.filterAddedItems();
        Assert.isTrue(driversToAdd.size() <= 1);

        // Only an added driver is written; when nothing was added the connection keeps its current
        // driver, even if it was unchecked.
        for (Iterator iter = driversToAdd.iterator(); iter.hasNext();)
        {

            Driver driver = (Driver) iter.next();
            connection.setDriver(driver);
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

    public IValidationUiMgr getValidationUiMgr()
    {
        return validationUiMgr;
    }

    public void setValidationUiMgr(IValidationUiMgr validationUiMgr)
    {
        this.validationUiMgr = validationUiMgr;
    }

}
