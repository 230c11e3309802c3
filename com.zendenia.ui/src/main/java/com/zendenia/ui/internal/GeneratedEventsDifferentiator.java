/*
 * Counts two generated event execution units as having different fields exactly when their UUIDs
 * are not equal.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.event.bo.ObjEventExecutionUnit;

public class GeneratedEventsDifferentiator extends IDifferentiator<ObjEventExecutionUnit> {

    @Override
    protected boolean areFieldsDifferent(ObjEventExecutionUnit o1, ObjEventExecutionUnit o2) {
        return !o1.getUuid().equals(o2.getUuid());
    }

}
