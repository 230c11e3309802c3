/*
 * Base for entity transfer objects. It keeps the wrapped object, a load set to its clone, and
 * parallel lists of object sets and check sets that subclasses fill through addCollections.
 * getCheckSets and getLoadCollections build these lazily, and getCollectionsRefreshed rebuilds the
 * set list. applyCollections compares the held sets with a refreshed copy and pushes additions,
 * removals and selections into the check sets. Every step relies on the two lists sharing one
 * order.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.Categorizer;
import com.zendenia.ui.internal.CategoryDifferentiator;
import com.zendenia.ui.internal.IObjCheckSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class ObjTransferObj<T extends Obj> 
	extends BaseTransferObj<T>
		implements IObjTransferObj<T>{

	private T load;
	/**
	 * Snapshot of the first non-empty collections list, taken by getLoadCollections and not
	 * refreshed afterwards.
	 */
	private List<Set<Object>> loadCollections = new ArrayList<Set<Object>>();
	private List<Set<Object>> collections = new ArrayList<Set<Object>>();
	private List<IObjCheckSet> checkSets = new ArrayList<IObjCheckSet>();
	private Categorizer<ObjCategory> categoryCategorizer;

	public ObjTransferObj(T object) throws AgileException{
		super(object);
		// The superclass receives the object before this null check, so a null argument reaches
		// BaseTransferObj and then fails here.
		if(object == null)
			throw new AgileException("Error while cloning object");
		try {
			this.setLoad((T)object.clone());
		} catch (CloneNotSupportedException e) {
			throw new AgileException("Error while cloning object", e);
		}

	}

	public Categorizer<ObjCategory> getCategoryCategorizer() {
		return categoryCategorizer;
	}

	public void initCategoryCategorizer(Collection<ObjCategory> categories) {
		this.categoryCategorizer = new Categorizer<ObjCategory>(categories, new CategoryDifferentiator());
	}

	public T getLoad(){
		return load;
	}

	public void setLoad(T load){
		this.load = load;
	}

	public T getObject(){
		return super.getObject();
	}	

	protected abstract void addCollections();

	protected void addCollection(Set<Object> collection){
		collections.add(collection);

	}
	
	protected void addCheckSet(IObjCheckSet checkSet){
		checkSets.add(checkSet);

	}


	public List<Set<Object>> getCollectionsRefreshed(){
		// Rebuild collections with fresh data on demand
		try{
			// Clearing first matters because addCollections only appends; without it each refresh
			// would add the sets again behind the old ones.
			collections.clear();
			addCollections();
		}catch(NullPointerException npExc){
			// check sets not yet set; keep what was collected so far
		}

		return collections;
	}
	
	public List<IObjCheckSet> getCheckSets(){
		// An empty list means addCollections has not run, so it runs now; this also appends to
		// collections without clearing it.
		if(checkSets.size() == 0)
			addCollections();
		return checkSets;
	}

	
	public List<Set<Object>> getCollections(){
		return collections;
	}

	public List<Set<Object>> getLoadCollections(){

		// Copies the Set references once, not their elements; if there are still no sets, the next
		// call tries again.
		if(loadCollections.isEmpty()){
			if(collections.isEmpty())
				addCollections();
			loadCollections.addAll(collections);
		}
		return loadCollections;
	}
	
	public void setCollections(List<Set<Object>> collections){
		// Clears the previously held list unless it is the one passed in, so any other list
		// obtained earlier from getCollections is emptied too.
		if(this.collections != collections)
			this.collections.clear();
		this.collections = collections;
	}
	
	/**
	 * Walks by position through four lists: this object's sets and check sets, the refreshed sets
	 * of transferWithCollections, and the check sets of transferWithSelection. All four must share
	 * one order and be at least as long as collections, or next() throws NoSuchElementException.
	 */
	public void applyCollections(ObjTransferObj<T> transferWithCollections, ObjTransferObj<T> transferWithSelection){
		
		Iterator<Set<Object>> iterCollections = collections.iterator();
		Iterator<Set<Object>> iterCollectionsRefreshed = transferWithCollections.getCollectionsRefreshed().iterator();
		Iterator<IObjCheckSet> iterCheckSets = checkSets.iterator();
		Iterator<IObjCheckSet> iterCheckSetsWithSelections = transferWithSelection.getCheckSets().iterator();
		

		while(iterCollections.hasNext()){
			Set<Object> current = iterCollections.next();
			Set<Object> refreshed = iterCollectionsRefreshed.next();
			IObjCheckSet currentCheckSet = iterCheckSets.next();
			IObjCheckSet checkSetWithSelection = iterCheckSetsWithSelections.next();
			// For current {a, b} and refreshed {b, c}, added becomes {c} and removed becomes {a};
			// working on copies leaves both input sets unchanged.
			Collection<Object> removed = new HashSet<Object>(current);
			Collection<Object> added = new HashSet<Object>(refreshed);
			added.removeAll(current);
			removed.removeAll(refreshed);
			currentCheckSet.updateInitialFinalSet(added, removed);
			currentCheckSet.updateSelectedObject(checkSetWithSelection);

		}
	}

}
