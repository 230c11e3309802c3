/*
 * Carries an ObjResource to the UI together with two extras that callers supply afterwards: the
 * task definitions linked to the resource and a categorizer over its resource slots. The
 * constructor fills neither, so getTasks and getSlotCategorizer return null until setTasks and
 * initSlotCategorizer have run.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.ui.internal.Categorizer;
import com.zendenia.ui.internal.ResourceSlotDifferentiator;

import java.util.Collection;

public class ResourceTransferObj extends ObjTransferObj {
    
    private Categorizer<ResourceSlot> slotCategorizer;
    private Collection<ObjTaskDefinition> tasks;

    public ResourceTransferObj(ObjResource obj) throws AgileException {
        super(obj);
    }
    
    /**
     * Left empty, so this object registers no collections; the tasks and the slot categorizer live
     * only in the fields above.
     */
    @Override
    protected void addCollections() {
    }

    /**
     * @param tasks the tasks to set
     */
    public void setTasks(Collection<ObjTaskDefinition> tasks) {
        this.tasks = tasks;
    }

    /**
     * @return the tasks
     */
    public Collection<ObjTaskDefinition> getTasks() {
        return tasks;
    }

    public void initSlotCategorizer(Collection<ResourceSlot> slots) {
        // Builds a fresh categorizer from the given slots and a new ResourceSlotDifferentiator on
        // each call, replacing any earlier one.
        slotCategorizer = new Categorizer<>(slots, new ResourceSlotDifferentiator());
    }

    /**
     * @return the slotCategorizer
     */
    public Categorizer<ResourceSlot> getSlotCategorizer() {
        return slotCategorizer;
    }
	
}
