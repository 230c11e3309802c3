/*
 * Holds the elements a target set gained and lost relative to a source set, plus their union in
 * all for membership checks.
 */
package com.zendenia.ui.internal.compare;

import java.util.HashSet;
import java.util.Set;

public class SetDiff {

	Set<Object> added;
	Set<Object> removed;
	Set<Object> all = new HashSet<Object>();
	
	public SetDiff(Set<Object> added, Set<Object> removed) {
		this.added = added;
		this.removed = removed;
		all.addAll(added);
		all.addAll(removed);
	}

	public Set<Object> getAdded() {
		return added;
	}

	public Set<Object> getRemoved() {
		return removed;
	}

	public Set<Object> getAll() {
		return all;
	}
}
