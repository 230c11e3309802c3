/*
 * Treats two static entries as having different fields exactly when their UUIDs are not equal.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.variable.bo.StaticEntry;

public class StaticEntriesDifferentiator extends IDifferentiator<StaticEntry> {

	@Override
	protected boolean areFieldsDifferent(StaticEntry o1, StaticEntry o2) {
		return !o1.getUuid().equals(o2.getUuid());
	}

}
