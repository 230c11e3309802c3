/*
 * Tracks, for a group of objects, whether each was checked when loaded (the initial state) and
 * whether it is checked now (the final state), so a form can report which objects the user added
 * or removed. The static factories build entries with both states equal to membership in a
 * selection. The check, uncheck and update methods change only final states, and
 * resetInitialToFinal makes the current selection the new baseline. Queries unwrap entries into
 * plain object sets and find additions and removals by comparing the two states. An optional
 * single-selection flag is consulted only by check.
 */
package com.zendenia.ui.internal;

import com.zendenia.util.Assert;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ObjCheckSet implements IObjCheckSet
{

    /**
     * Pairs one object with its two check states; it does not override equals or hashCode, so sets
     * of entries compare them by identity and removeAll between entry sets only matches the same
     * entry instances.
     */
    private static class ObjInitialFinal
    {
        private final Object object;

        boolean initialstate;

        boolean finalState;

        ObjInitialFinal(Object object, boolean isInitialSet, boolean isFinalSet)
        {
            super();
            this.object = object;
            initialstate = isInitialSet;
            finalState = isFinalSet;
        }

        Object getObject()
        {
            return object;
        }

        void setFinalState(boolean state)
        {
            finalState = state;
        }

        void resetInitialToFinal()
        {
            initialstate = finalState;
        }
    }

    private final Set<ObjInitialFinal> objInitialFinalSet;

    private boolean singleSelectionOnly = false;

    /**
     * The given set is stored as is, not copied, so changes made through this check set are
     * visible to any other holder of that set.
     */
    public ObjCheckSet(Set<ObjInitialFinal> set)
    {
        objInitialFinalSet = set;
    }

    /**
     * Adds unchecked entries for the added objects and drops the entries of the removed objects
     */
    public void updateInitialFinalSet(Collection<Object> added, Collection<Object> removed)
    {
        // Because entries compare by identity, adding an object that is already present creates a
        // second entry for it.
        for (Object toAdd : added)
        {
            ObjInitialFinal objInitialFinal = new ObjInitialFinal(toAdd, false, false);
            objInitialFinalSet.add(objInitialFinal);
        }
        for (Object toRemove : removed)
        {
            // The snapshot lets entries be removed from the live set without disturbing the
            // iteration; every entry whose object equals toRemove is dropped, not just the first.
            Set<ObjInitialFinal> initialFinalSetCopy = new HashSet<ObjInitialFinal>(objInitialFinalSet);
            for (ObjInitialFinal objInitialFinal : initialFinalSetCopy)
            {
                if (objInitialFinal.getObject().equals(toRemove))
                    this.objInitialFinalSet.remove(objInitialFinal);
            }
        }
    }

    /**
     * If the object is selected in the given check set, set the object "final" checked, otherwise "final" unchecked
     * 
     * @param checkSet
     */
    public void updateSelectedObject(IObjCheckSet checkSet)
    {
        Set<Object> selectedObjects = checkSet.filterSelectedObjects();
        // Initial states are left alone, so afterwards filterAddedItems and filterRemovedItems
        // report the difference from the selection as it was loaded.
        for (ObjInitialFinal objInitialFinal : objInitialFinalSet)
        {
            if (selectedObjects.contains(objInitialFinal.getObject()))
                objInitialFinal.setFinalState(true);
            else
                objInitialFinal.setFinalState(false);
        }
    }

    public static IObjCheckSet makeSetFromCollection(Collection all, Collection selected)
    {
        Assert.isNotNull(all);
        Assert.isNotNull(selected);

        Set<ObjInitialFinal> returnSet = new HashSet<ObjInitialFinal>();

        for (Iterator iter = all.iterator(); iter.hasNext();)
        {
            boolean isSet = false;
            Object element = iter.next();
            // Initial and final start equal, so a fresh set reports no added or removed items; all
            // {A, B, C} with selected {B} gives B checked and A, C unchecked, and objects in
            // selected but not in all are ignored.
            if (selected.contains(element))
                isSet = true;
            ObjInitialFinal objInitialFinal = new ObjInitialFinal(element, isSet, isSet);
            returnSet.add(objInitialFinal);
        }

        return new ObjCheckSet(returnSet);
    }

    public static IObjCheckSet makeSetFromCollection(Collection all, Object selected)
    {
        Assert.isNotNull(all);

        Set<ObjInitialFinal> returnSet = new HashSet<ObjInitialFinal>();

        for (Iterator iter = all.iterator(); iter.hasNext();)
        {
            boolean isSet = false;
            Object element = iter.next();
            // Entries whose object equals selected start checked, and a null selected leaves every
            // entry unchecked; the single-selection flag is not set here.
            if (element.equals(selected))
                isSet = true;
            ObjInitialFinal objInitialFinal = new ObjInitialFinal(element, isSet, isSet);
            returnSet.add(objInitialFinal);
        }

        return new ObjCheckSet(returnSet);
    }

    /**
     * After this, filterAddedItems and filterRemovedItems return empty sets until something is
     * checked or unchecked again.
     */
    public void resetInitialToFinal()
    {
        for (Iterator iter = objInitialFinalSet.iterator(); iter.hasNext();)
        {
            ObjInitialFinal objInitialFinal = (ObjInitialFinal) iter.next();
            objInitialFinal.resetInitialToFinal();
        }
    }

    public Set<Object> filterSelectedObjects()
    {
        // The result wraps a freshly built set, so it does not follow later changes to the
        // entries.
        return Collections.unmodifiableSet(extractRealObjects(filterFinalSelectedObjects()));
    }

    public Set<Object> filterNotSelectedObjects()
    {
        return Collections.unmodifiableSet(extractRealObjects(filterFinalNotSelectedObjects()));
    }

    public Set<Object> getAllObjects()
    {
        // Unlike the filter methods this returns the fresh set unwrapped, so callers may modify it
        // without touching the entries.
        return extractRealObjects(objInitialFinalSet);
    }

    public Set<Object> filterRemovedItems()
    {
        // Removed means checked initially and unchecked now: with initial {A, B} and final {B, C},
        // the result is {A}.
        Set<Object> returnSet = new HashSet<Object>(extractRealObjects(filterInitialSelectedObjects()));
        returnSet.retainAll(filterNotSelectedObjects());
        return Collections.unmodifiableSet(returnSet);
    }

    public Set<Object> filterAddedItems()
    {
        // Added means checked now and unchecked initially: with initial {A, B} and final {B, C},
        // the result is {C}.
        Set<Object> returnSet = new HashSet<Object>(filterSelectedObjects());
        returnSet.retainAll(extractRealObjects(filterInitialNotSelectedObjects()));
        return Collections.unmodifiableSet(returnSet);
    }

    public void check(Object object)
    {
        // With the single-selection flag set this requires that nothing is checked yet, even when
        // object itself is the one already checked, so callers switching the selection must
        // uncheck first.
        Assert.isTrue(!isSingleSelectionOnly() || (filterSelectedObjects().size() == 0),
                "Flag for single selection only is set and you've tried selecting another item when one is already selected");

        // An object with no entry is silently ignored.
        checkFinalElement(object, true);
    }

    public void uncheck(Object object)
    {
        checkFinalElement(object, false);
    }

    public void uncheckAll()
    {
        for (ObjInitialFinal initialFinal : objInitialFinalSet)
        {
            uncheck(initialFinal.getObject());
        }
    }

    // TODO: more efficient way of implementing this? maybe doing just the intersection of the sets?
    private void uncheckAllNotSelected(Set objects)
    {
        // A copy is needed because filterSelectedObjects returns an unmodifiable set; every
        // checked object outside the given set is then unchecked.
        Set<Object> selected = new HashSet<Object>(filterSelectedObjects());
        selected.removeAll(objects);
        for (Iterator iter = selected.iterator(); iter.hasNext();)
        {
            uncheck(iter.next());
        }
    }

    // TODO: more efficient way of implementing this? maybe doing just the intersection of the sets?
    private void uncheckAllNotSelected(Object object)
    {
        Set<Object> selected = new HashSet<Object>(filterSelectedObjects());
        selected.remove(object);
        for (Iterator iter = selected.iterator(); iter.hasNext();)
        {
            uncheck(iter.next());
        }
    }

    private void checkAllSelected(Set<?> objects)
    {
        Set<Object> added = new HashSet<Object>(objects);
        added.removeAll(filterSelectedObjects());
        for (Iterator iter = added.iterator(); iter.hasNext();)
        {
            check(iter.next());
        }
    }

    public void updateSelectionWithSet(Set<?> selected)
    {
        // Unchecking first matters: with the single-selection flag set, check asserts that nothing
        // is selected, so the old selection must be cleared before the new one is checked.
        uncheckAllNotSelected(selected);
        checkAllSelected(selected);
    }

    public void updateSelection(Object object)
    {
        uncheckAllNotSelected(object);
        // Skipping check when object is already the only checked one keeps the single-selection
        // assertion from firing on an unchanged selection.
        if (!filterSelectedObjects().contains(object))
            check(object);
    }

    // Methods that filter the collection

    private Set<ObjInitialFinal> filterInitialSelectedObjects()
    {
        Assert.isNotNull(objInitialFinalSet);

        Set<ObjInitialFinal> returnSet = new HashSet<ObjInitialFinal>();

        for (Iterator iter = objInitialFinalSet.iterator(); iter.hasNext();)
        {
            ObjInitialFinal objInitialFinal = (ObjInitialFinal) iter.next();
            if (objInitialFinal.initialstate)
                returnSet.add(objInitialFinal);
        }

        return returnSet;
    }

    private Set<ObjInitialFinal> filterInitialNotSelectedObjects()
    {
        Assert.isNotNull(objInitialFinalSet);

        Set<ObjInitialFinal> tempSet = new HashSet<ObjInitialFinal>(objInitialFinalSet);
        // The complement works by entry identity, because filterInitialSelectedObjects returns the
        // same entry instances held in the set.
        tempSet.removeAll(filterInitialSelectedObjects());

        return tempSet;
    }

    private Set<ObjInitialFinal> filterFinalSelectedObjects()
    {
        Assert.isNotNull(objInitialFinalSet);

        Set<ObjInitialFinal> returnSet = new HashSet<ObjInitialFinal>();

        for (Iterator iter = objInitialFinalSet.iterator(); iter.hasNext();)
        {
            ObjInitialFinal objInitialFinal = (ObjInitialFinal) iter.next();
            if (objInitialFinal.finalState)
                returnSet.add(objInitialFinal);
        }

        return returnSet;
    }

    private Set<ObjInitialFinal> filterFinalNotSelectedObjects()
    {
        Assert.isNotNull(objInitialFinalSet);

        Set<ObjInitialFinal> tempSet = new HashSet<ObjInitialFinal>(objInitialFinalSet);
        tempSet.removeAll(filterFinalSelectedObjects());

        return tempSet;
    }

    private Set<Object> extractRealObjects(Set<ObjInitialFinal> objInitialSet)
    {
        Set<Object> returnSet = new HashSet<Object>();

        for (ObjInitialFinal element : objInitialSet)
        {
            returnSet.add(element.getObject());
        }

        return returnSet;
    }

    private void checkFinalElement(Object object, boolean finalStateFlag)
    {
        for (Iterator iter = objInitialFinalSet.iterator(); iter.hasNext();)
        {
            ObjInitialFinal element = (ObjInitialFinal) iter.next();
            // Only the first entry whose object equals the argument is updated; the break leaves
            // any later entries for an equal object unchanged.
            if (element.getObject().equals(object))
            {
                element.setFinalState(finalStateFlag);
                break;
            }
        }
    }

    public boolean isSingleSelectionOnly()
    {
        return singleSelectionOnly;
    }

    public void setSingleSelectionOnly(boolean singleSelectionOnly)
    {
        this.singleSelectionOnly = singleSelectionOnly;
    }

}
