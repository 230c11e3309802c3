/*
 * Declares a checkable set of objects. Items can be checked or unchecked and filtered into
 * selected, unselected, added or removed sets, and the initial state can be reset to the final
 * one. Every set holds plain Object, so readers must cast the elements.
 */
package com.zendenia.ui.internal;

import java.util.Collection;
import java.util.Set;

public interface IObjCheckSet {
	Set<Object> filterSelectedObjects();
	Set<Object> filterNotSelectedObjects();
	Set<Object> getAllObjects();
	Set<Object> filterRemovedItems();
	Set<Object> filterAddedItems();
	void check(Object item);
	void uncheck(Object item);
	void uncheckAll();
	void updateSelectionWithSet(Set<?> selectionList);
	void updateSelection(Object obj);
	boolean isSingleSelectionOnly();
	void setSingleSelectionOnly(boolean singleSelectionOnly);
	void resetInitialToFinal();
	void updateInitialFinalSet(Collection<Object> initialSet, Collection<Object> finalSet);
	void updateSelectedObject(IObjCheckSet tmp);
}
