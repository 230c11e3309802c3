package com.zendenia.core.base.bo;

import java.util.Comparator;

/**
 * Orders objects by name (see Obj.compareTo): unnamed first, then alphabetically.
 */
public class NameComparator implements Comparator<Obj> {

	@Override
	public int compare(Obj o1, Obj o2) {
		return o1.compareTo(o2);
	}
}
