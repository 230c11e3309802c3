/*
 * Reports two roles as different exactly when their UUIDs are not equal.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.base.bo.Role;

public class UserRoleDifferentiator extends IDifferentiator<Role> {

	@Override
	protected boolean areFieldsDifferent(Role o1, Role o2) {
		return !o1.getUuid().equals(o2.getUuid());
	}

}
