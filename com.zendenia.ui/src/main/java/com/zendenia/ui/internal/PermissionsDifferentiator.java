package com.zendenia.ui.internal;

import com.zendenia.core.base.bo.Permission;

/**
 * Implementation of the differentiator for {@link Permission}
 */
public class PermissionsDifferentiator extends IDifferentiator<Permission> {
    @Override
    protected boolean areFieldsDifferent(final Permission o1, final Permission o2) {
        // Any difference by Permission.equals counts as a field change.
        return !o1.equals(o2);
    }
}
