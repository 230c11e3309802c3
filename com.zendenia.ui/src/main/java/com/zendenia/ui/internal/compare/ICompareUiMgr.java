package com.zendenia.ui.internal.compare;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;

import java.util.List;
import java.util.Set;

public interface ICompareUiMgr {

	/**
	 * Method to compare three Obj in order to detect changes in the properties of two Obj.
	 * 
	 * @param load
	 * @param edit
	 * @param reload
	 * @return ComparisonResult
	 * @throws AgileException
	 */
	ComparisonResult comparePropertyChanges(Obj load, Obj edit, Obj reload) throws AgileException;
	
	/**
	 * Method to detect changes in a collection referred by two different objects.
	 * 
	 * @param load
	 * @param edit
	 * @param reload
	 * @return ComparisonResult
	 */
	ComparisonResult compareRelationshipCollectionChanges(Set<Object> load, Set<Object> edit, Set<Object> reload);
	
	/**
	 * Applies the single-set comparison to each index of three lists of equal size. It returns all
	 * warnings in index order and drops the dirty flags.
	 */
	List<String> compareRelationshipCollectionChanges(List<Set<Object>> loads, List<Set<Object>> edits, List<Set<Object>> reloads);
	
	/**
	 * Method to clone the reload object and to apply changes made in edit object to it
	 * 
	 * @param reload
	 * @param propertyChanges
	 * @return ComparisonResult holding the cloned object
	 * @throws AgileException
	 */
	ComparisonResult copyChanges(Obj reload, ComparisonResult propertyChanges) throws AgileException;
	
}
