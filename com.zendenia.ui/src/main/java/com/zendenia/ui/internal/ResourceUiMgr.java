/*
 * Connects the resource editing screen to persistence. getResourceTransferObj and refreshCheckSet
 * build a transfer object holding the resource, a categorizer seeded with its slots and every task
 * definition on the resource's connection. merge and persist validate the resource, write the slot
 * changes recorded by the categorizer, then merge or persist the resource.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.App;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.IResourceMgr;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.transferobj.ResourceTransferObj;
import com.zendenia.util.Assert;

import java.util.Collection;

public class ResourceUiMgr implements IResourceUiMgr {
    private IValidationUiMgr validationUiMgr;
    private IBaseMgr baseMgr;
    private IResourceMgr resourceMgr;
    private IExecutionUnitMgr executionUnitMgr;

    public ResourceTransferObj merge(ResourceTransferObj transferObject) throws AgileException {
        Assert.isNotNull(transferObject);
        // Both validation exception types are rethrown unchanged, so nothing is written when
        // validation fails.
        try {
            getValidationUiMgr().validate((ObjResource) transferObject.getObject());
        } catch (AgileValidationException e) {
            throw e;
        } catch (AgileUiValidationException e) {
            throw e;
        }

        // The slots are processed before the resource itself
        processSlots(transferObject);
        ObjResource mergedObject = getBaseMgr().merge((ObjResource) transferObject.getObject());
        // The transfer object is updated in place with the instance returned by the merge, and
        // that same transfer object is returned.
        transferObject.setObject(mergedObject);

        return transferObject;
    }

    public void persist(ResourceTransferObj transferObject) throws AgileDaoException, AgileValidationException,
            AgileException {
        Assert.isNotNull(transferObject);
        try {
            getValidationUiMgr().validate((ObjResource) transferObject.getObject());
        } catch (AgileValidationException e) {
            throw e;
        } catch (AgileUiValidationException e) {
            throw e;
        }

        // The slots are processed before the resource itself
        processSlots(transferObject);
        getBaseMgr().persist((ObjResource) transferObject.getObject());
    }

    @SuppressWarnings("unchecked")
    public ResourceTransferObj getResourceTransferObj(ObjResource resource) throws AgileNoResultException,
            AgileException {
        Assert.isNotNull(resource);
        // A stored resource is reloaded by uuid so the transfer object is built from persisted
        // state; a resource not yet persisted is used as given.
        if (resource.checkPersisted()) {
            resource = getBaseMgr().findByUuid(resource);
        }
        return this.refreshCheckSet(resource);
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.internal.IResourceUiMgr#refreshCheckSet(com .zendenia.core.base.bo.Obj)
     */
    @SuppressWarnings("unchecked")
    public ResourceTransferObj refreshCheckSet(Obj obj) throws AgileException {
        // The cast requires obj to be an ObjResource; any other type raises a ClassCastException.
        ResourceTransferObj transferObject = new ResourceTransferObj((ObjResource) obj);

        // getting all slots
        Collection<ResourceSlot> slots = ((ObjResource) obj).getSlots();
        transferObject.initSlotCategorizer(slots);

        // getting all tasks
        IConnection connection = App.getConnectionMgr().getConnection(obj);
        transferObject.setTasks(getBaseMgr().findByClass(connection, ObjTaskDefinition.class));

        return transferObject;

    }

    private void processSlots(ResourceTransferObj transferObj) throws AgileException {
        // Slots are handled in three passes: removed slots are reloaded and deleted, added slots
        // are persisted with a reloaded task and resource, and edited slots are copied onto their
        // stored versions and merged.
        for (ResourceSlot removed : transferObj.getSlotCategorizer().getRemoved()) {
            // Reloading by uuid hands the delete an instance the base manager loaded itself.
            removed = getBaseMgr().findByUuid(removed);
            getBaseMgr().delete(removed);
        }

        for (ResourceSlot added : transferObj.getSlotCategorizer().getAdded()) {

            // reload the slot's task
            added.setTask((ObjTaskDefinition) getBaseMgr().findByUuid(added.getTask()));

            // reload the slot's resource if it is already persisted
            ObjResource resource = added.getResource();
            // Only a stored resource is reloaded by uuid; one not yet persisted is kept as is.
            if (resource.checkPersisted()) {
                resource = getBaseMgr().findByUuid(added.getResource());
            }
            added.setResource(resource);
            getBaseMgr().persist(added);
        }

        for (ResourceSlot edit : transferObj.getSlotCategorizer().getEdited()) {
            // The stored slot is loaded and receives the edited percentage, task and resource, the
            // last two reloaded by uuid, before it is merged.
            ResourceSlot element = getBaseMgr().findByUuid(edit);
            element.setPercentage(edit.getPercentage());
            element.addTask((ObjTaskDefinition) getBaseMgr().findByUuid(edit.getTask()));
            element.setResource((ObjResource) getBaseMgr().findByUuid(edit.getResource()));
            getBaseMgr().merge(element);
        }

    }

    public void setBaseMgr(IBaseMgr baseMgr) {
        this.baseMgr = baseMgr;
    }

    public IBaseMgr getBaseMgr() {
        return baseMgr;
    }

    public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
        this.validationUiMgr = validationUiMgr;
    }

    public IValidationUiMgr getValidationUiMgr() {
        return validationUiMgr;
    }

    public void setResourceMgr(IResourceMgr resourceMgr) {
        this.resourceMgr = resourceMgr;
    }

    public IResourceMgr getResourceMgr() {
        return resourceMgr;
    }

    public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
        this.executionUnitMgr = executionUnitMgr;
    }

    public IExecutionUnitMgr getExecutionUnitMgr() {
        return executionUnitMgr;
    }

}
