/*
 * Holds one object with its initial and final check states, and offers static helpers that work on
 * raw sets of such entries. The helpers build a set from all objects and a selection, filter
 * entries by state, unwrap them into plain objects and change final states. Additions and removals
 * are found by comparing the two states of each entry. Every helper that takes a raw Set casts
 * each element to ObjInitialFinal, so any other element type raises a ClassCastException.
 */
package com.zendenia.ui.internal;

import com.zendenia.util.Assert;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ObjInitialFinal
{

    private final Object object;

    private boolean isSetInitial;

    private boolean isSetFinal;

    public ObjInitialFinal(Object object, boolean isInitialSet, boolean isFinalSet)
    {
        super();
        this.object = object;
        this.isSetInitial = isInitialSet;
        this.isSetFinal = isFinalSet;
    }

    public boolean isSetFinal()
    {
        return isSetFinal;
    }

    public void setFinal(boolean isSetFinal)
    {
        this.isSetFinal = isSetFinal;
    }

    public boolean isSetInitial()
    {
        return isSetInitial;
    }

    public void setInitial(boolean isSetInitial)
    {
        this.isSetInitial = isSetInitial;
    }

    public Object getObject()
    {
        return object;
    }

    /**
     * True only when the entry was unchecked at load and is checked now, the case that
     * filterAddedItems counts.
     */
    public boolean isInitialFalseAndFinalTrue()
    {
        if ((!isSetInitial) && isSetFinal)
            return true;
        return false;
    }

    /**
     * True only when the entry was checked at load and is unchecked now, the case that
     * filterRemovedItems counts.
     */
    public boolean isInitialTrueAndFinalFalse()
    {
        if (isSetInitial && (!isSetFinal))
            return true;
        return false;
    }

    /**
     * Utility method that creates a set of ObjInitialFinal from two collections the first contains all the objects
     * while the second contains only those objects that are selected. The method checks each object in all and
     * creates an objInitialFinal with initial and final state set according to the presence of the object in the
     * selected collection.
     * 
     * @param all
     *            The collection containing all the possible objects
     * @param selected
     *            The collection containing the selected object such that
     *            <ul>
     *            selected is a subset of all
     *            </ul>
     * @return a Set containing an ObjInitialFinal for each object in all. The object is set both to initial and
     *         final state if it is selected in the collection selected
     */
    public static Set<ObjInitialFinal> makeSetFromCollection(Collection all, Collection selected)
    {
        Assert.isNotNull(all);
        Assert.isNotNull(selected);

        Set<ObjInitialFinal> returnSet = new HashSet<ObjInitialFinal>();

        for (Iterator iter = all.iterator(); iter.hasNext();)
        {
            boolean isSet = false;
            Object element = iter.next();
            // Objects of selected that are not in all are ignored, and since both states start
            // equal the resulting set reports no added or removed items.
            if (selected.contains(element))
                isSet = true;
            ObjInitialFinal objInitialFinal = new ObjInitialFinal(element, isSet, isSet);
            returnSet.add(objInitialFinal);
        }

        return returnSet;
    }

    public static Set makeSetFromCollection(Collection all, Object selected)
    {
        Assert.isNotNull(all);

        Set<ObjInitialFinal> returnSet = new HashSet<ObjInitialFinal>();

        for (Iterator iter = all.iterator(); iter.hasNext();)
        {
            boolean isSet = false;
            Object element = iter.next();
            // A null selected leaves every entry unchecked; the result is a raw Set of entries.
            if (element.equals(selected))
                isSet = true;
            ObjInitialFinal objInitialFinal = new ObjInitialFinal(element, isSet, isSet);
            returnSet.add(objInitialFinal);
        }

        return returnSet;
    }

    /**
     * Returns the same entry instances held in the input set, which lets
     * filterInitialNotSelectedObjects remove them again by identity.
     */
    public static Set filterInitialSelectedObjects(Set objInitialFinalSet)
    {
        Assert.isNotNull(objInitialFinalSet);

        Set<ObjInitialFinal> returnSet = new HashSet<ObjInitialFinal>();

        for (Iterator iter = objInitialFinalSet.iterator(); iter.hasNext();)
        {
            ObjInitialFinal objInitialFinal = (ObjInitialFinal) iter.next();
            if (objInitialFinal.isSetInitial)
                returnSet.add(objInitialFinal);
        }

        return returnSet;
    }

    public static Set filterInitialNotSelectedObjects(Set<ObjInitialFinal> objInitialFinalSet)
    {
        Assert.isNotNull(objInitialFinalSet);

        Set<ObjInitialFinal> tempSet = new HashSet<ObjInitialFinal>(objInitialFinalSet);
        // ObjInitialFinal does not override equals or hashCode, so this complement matches entries
        // by identity.
        tempSet.removeAll(filterInitialSelectedObjects(objInitialFinalSet));

        return tempSet;
    }

    public static Set<ObjInitialFinal> filterFinalSelectedObjects(Set objInitialFinalSet)
    {
        Assert.isNotNull(objInitialFinalSet);

        Set<ObjInitialFinal> returnSet = new HashSet<ObjInitialFinal>();

        for (Iterator iter = objInitialFinalSet.iterator(); iter.hasNext();)
        {
            ObjInitialFinal objInitialFinal = (ObjInitialFinal) iter.next();
            if (objInitialFinal.isSetFinal)
                returnSet.add(objInitialFinal);
        }

        return returnSet;
    }

    public static Set filterFinalNotSelectedObjects(Set<ObjInitialFinal> objInitialFinalSet)
    {
        Assert.isNotNull(objInitialFinalSet);

        Set<ObjInitialFinal> tempSet = new HashSet<ObjInitialFinal>(objInitialFinalSet);
        tempSet.removeAll(filterFinalSelectedObjects(objInitialFinalSet));

        return tempSet;
    }

    public static Set filterRemovedItems(Set objInitialFinalSet)
    {
        // Both parts are fresh sets from extractRealObjects, so the result is modifiable and
        // independent of the entries; with initial {A, B} and final {B, C} it holds A.
        Set returnSet = extractRealObjects(filterInitialSelectedObjects(objInitialFinalSet));
        returnSet.retainAll(extractRealObjects(filterFinalNotSelectedObjects(objInitialFinalSet)));
        return returnSet;
    }

    public static Set filterAddedItems(Set objInitialFinalSet)
    {
        // With initial {A, B} and final {B, C} the result holds C.
        Set returnSet = extractRealObjects(filterFinalSelectedObjects(objInitialFinalSet));
        returnSet.retainAll(extractRealObjects(filterInitialNotSelectedObjects(objInitialFinalSet)));
        return returnSet;
    }

    /**
     * Two entries wrapping equal objects yield a single element.
     */
    public static Set<Object> extractRealObjects(Set objInitialFinalSet)
    {
        Set<Object> returnSet = new HashSet<Object>();

        for (Iterator iter = objInitialFinalSet.iterator(); iter.hasNext();)
        {
            ObjInitialFinal element = (ObjInitialFinal) iter.next();
            returnSet.add(element.getObject());
        }

        return returnSet;
    }

    public static boolean check(Object object, Set objInitialFinalSet)
    {
        // Returns false when no entry wraps object, letting the caller detect an unknown object;
        // nothing changes in that case.
        return checkFinalElement(object, objInitialFinalSet, true);
    }

    public static boolean uncheck(Object object, Set objInitialFinalSet)
    {
        return checkFinalElement(object, objInitialFinalSet, false);
    }

    private static boolean checkFinalElement(Object object, Set objInitialFinalSet, boolean flag)
    {
        for (Iterator iter = objInitialFinalSet.iterator(); iter.hasNext();)
        {
            ObjInitialFinal element = (ObjInitialFinal) iter.next();
            // Only the first matching entry is updated before returning.
            if (element.getObject().equals(object))
            {
                element.setFinal(flag);
                return true;
            }
        }

        return false;
    }

}
