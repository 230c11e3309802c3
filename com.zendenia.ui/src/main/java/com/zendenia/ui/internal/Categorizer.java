/*
 * Tracks how a collection of entities changes against a snapshot taken at construction. The
 * constructor clones each entity into that snapshot. categorize compares a new collection with the
 * snapshot, matching entities by equals and using an IDifferentiator to tell edited entities from
 * unmodified ones. The getters return read-only views of the resulting lists and of the original
 * collection.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.runtime.AgileEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class Categorizer<T extends AgileEntity> {

    /**
     * Holds clones of the constructor's objects, which categorize uses as its baseline.
     */
    private List<T> internal;
    
    private Collection<T> initial;
    
    private IDifferentiator<T> differentiator;
    
    private List<T> added;
    
    private List<T> edited;
    
    private List<T> removed;

    private List<T> unmodified;
    
    public Categorizer(Collection<T> objects, IDifferentiator<T> differentiator) {
        internal = new ArrayList<T>(objects.size());
        for (T init: objects) {
            try {
                T cloned = (T)init.clone();
                internal.add(cloned);
            } catch (CloneNotSupportedException cnse) {
                // An entity that cannot be cloned aborts construction with an unchecked exception.
                throw new AgileRuntimeException(cnse);
            }
        }
        initial = objects;
        this.differentiator = differentiator;
        added = new ArrayList<T>();
        removed = new ArrayList<T>();
        edited = new ArrayList<T>();
        // Before the first categorize call, every object counts as unmodified and the other lists
        // are empty.
        unmodified = new ArrayList<T>(objects);
    }
    
    /**
     * Suppose the snapshot is {A,B,C} and objects is {B,C',D}, where C' equals C but the
     * differentiator finds it different. Then added is [D], removed is [A], edited is [C'] and
     * unmodified is [B].
     */
    public void categorize(Collection<T> objects) {
        //first calculate the added:
        added.clear();
        added.addAll(objects);
        added.removeAll(internal);
        //then calculate the removed:
        removed.clear();
        removed.addAll(internal);
        removed.removeAll(objects);
        //now calculate edited, and unmodified:
        edited.clear();
        unmodified.clear();
        // This set holds the entities present in both collections. Because it is a set, duplicates
        // in objects count once, and each kept element is the new instance, which is then compared
        // against its snapshot clone.
        HashSet<T> potential = new HashSet<T>(objects);
        potential.retainAll(internal);
        for (T pot: potential) {
            T init = internal.get(internal.indexOf(pot));
            if (differentiator.areDifferent(pot, init)) {
                edited.add(pot);
            }
            else {
                unmodified.add(pot);
            }
        }
    }
    
    public Collection<T> getAdded() {
        return Collections.unmodifiableCollection(added);
    }
    
    public Collection<T> getEdited() {
        return Collections.unmodifiableCollection(edited);
    }
    
    public Collection<T> getRemoved() {
        return Collections.unmodifiableCollection(removed);
    }
    
    public Collection<T> getUnmodified() {
        return Collections.unmodifiableCollection(unmodified);
    }
    
    public Collection<T> getInitial() {
        return Collections.unmodifiableCollection(initial);
    }
}
