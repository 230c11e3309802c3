/*
 * Decides whether two resource slots differ in task, resource or percentage.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.resource.bo.ResourceSlot;

/**
 * Implementation of the differentiator for {@link ResourceSlot}
 */
public class ResourceSlotDifferentiator extends IDifferentiator<ResourceSlot> {
    @Override
    protected boolean areFieldsDifferent(final ResourceSlot o1, final ResourceSlot o2) {
        // Task and resource are compared with equals and percentage with !=; any single difference
        // counts.
        return !o1.getTask().equals(o2.getTask()) || !o1.getResource().equals(o2.getResource()) || o1.getPercentage() != o2.getPercentage();
    }
}
