/*
 * Counts two categories as having different fields exactly when their UUIDs are not equal.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.category.bo.ObjCategory;

public class CategoryDifferentiator extends IDifferentiator<ObjCategory> {

    @Override
    protected boolean areFieldsDifferent(ObjCategory o1, ObjCategory o2) {
        return !o1.getUuid().equals(o2.getUuid());
    }

}
