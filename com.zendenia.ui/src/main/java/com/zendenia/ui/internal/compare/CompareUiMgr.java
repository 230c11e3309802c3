/*
 * Performs a three-way comparison where load is the object as first read, edit is the user's
 * changed copy, and reload is the current database state. Property comparison diffs each pair
 * through the transfer manager, builds warnings, flags whether the edit still must be saved, and
 * collects the diffs whose target value should win. copyChanges then clones reload and applies
 * those target values to the clone. Collection comparison follows the same reasoning using plain
 * set differences from detectCollectionChanges.
 */
package com.zendenia.ui.internal.compare;

import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.transfer.ITransferMgr;
import com.zendenia.util.Assert;
import com.zendenia.util.reflectdiff.IObjectsDiffs;
import com.zendenia.util.reflectdiff.ObjectDiff;
import com.zendenia.util.reflectdiff.Property;
import com.zendenia.util.reflectdiff.PropertyDiff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompareUiMgr implements ICompareUiMgr {
	
	private ITransferMgr transferMgr;
	
	private IBaseMgr baseMgr;
	
	final static String REMOVED = "removed";
	final static String ADDED = "added";
	
	public CompareUiMgr() {}
	
	@Override
	public ComparisonResult comparePropertyChanges(Obj load, Obj edit, Obj reload) throws AgileException {
		Assert.isNotNull(load, "Cannot have a null Obj as parameter");
		Assert.isNotNull(edit, "Cannot have a null Obj as parameter");
		Assert.isNotNull(reload, "Cannot have a null Obj as parameter");

		//Get list of differences
		Map<String, PropertyDiff> loadEditDiffs = detectPropertyChanges(load, edit);
		// Each map is keyed by property name, and each PropertyDiff's source and target are the
		// first and second arguments, so reloadEditDiffs targets hold edit values and
		// editReloadDiffs targets hold reload values.
		Map<String, PropertyDiff> loadReloadDiffs = detectPropertyChanges(load, reload);
		Map<String, PropertyDiff> editReloadDiffs = detectPropertyChanges(edit, reload);
		Map<String, PropertyDiff> reloadEditDiffs = detectPropertyChanges(reload, edit);

		//Build warning
		Map<String, PropertyDiff> finalDiffs = new HashMap<String, PropertyDiff>();
		List<String> warningList = new ArrayList<String>();
		boolean dirty = false;

		for (String diffKey : loadEditDiffs.keySet()) {
			if (loadReloadDiffs.containsKey(diffKey)) {
				Property reloadProperty = loadReloadDiffs.get(diffKey).getPropertyTarget();

				String warning = "The '" + diffKey + "' was changed in database. The new value is '"  + reloadProperty.getReturnValue() +"'";

				// A field changed both in edit and in the database is a conflict when the two
				// values still differ. For load 'A', edit 'B' and reload 'C', the warning names
				// 'C' and 'B', dirty is set, and the stored diff targets 'B', so copyChanges
				// writes the user's value over the database one.
				if (editReloadDiffs.containsKey(diffKey)) {
					warning += ", but you have changed it to '"  + editReloadDiffs.get(diffKey).getPropertySource().getReturnValue() + "'.\n";
					dirty = true;
					//also add the field of edit modification to the next check in order to be saved on the database 
					finalDiffs.put(diffKey, reloadEditDiffs.get(diffKey));
				} 
				else {
					warning += ", same as your edition.\n";
				}
				warningList.add(warning);
			}
		}

		// Fields handled above, changed on both sides, are in both loadEditDiffs and
		// loadReloadDiffs and so trigger neither branch here.
		for (String diffKey : editReloadDiffs.keySet()) {
			Property reloadProperty = editReloadDiffs.get(diffKey).getPropertyTarget();
			Property editProperty = editReloadDiffs.get(diffKey).getPropertySource();			

			//If the field was changed only in database, take the database value
			if (!loadEditDiffs.containsKey(diffKey)) {					
				warningList.add("The '" + diffKey + "' was changed in database. The new value is '"  + reloadProperty.getReturnValue() +
						"' and the field has been updated.\n");
				//keep the database value for the field
				finalDiffs.put(diffKey, editReloadDiffs.get(diffKey));
			}

			//If the field was changed only in edit, mark as dirty
			if (!loadReloadDiffs.containsKey(diffKey)) {
				// Here reload still holds the load value, so the message reports the change from
				// the original value to the user's one.
				warningList.add("You changed '" + diffKey + "' from '"  + reloadProperty.getReturnValue() + 
						"' to '"  + editProperty.getReturnValue() +"'.\n"); 
				dirty = true;
				//also add the field of edit modification to the next check in order to be saved on the database
				finalDiffs.put(diffKey, reloadEditDiffs.get(diffKey));
			}
		}

		// The first argument is true when the user changed no property at all; it is read back
		// through isEmptyLoadEditPropertyChanges.
		return new ComparisonResult(loadEditDiffs.isEmpty(), finalDiffs, warningList, dirty);
	}


	@Override
	public ComparisonResult compareRelationshipCollectionChanges(Set<Object> load, Set<Object> edit, Set<Object> reload) {
		Assert.isNotNull(load, "Collection cannot be NULL");
		Assert.isNotNull(edit, "Collection cannot be NULL");
		Assert.isNotNull(reload, "Collection cannot be NULL");

		//Get list of differences
		SetDiff loadEditDiff = detectCollectionChanges(load, edit);
		SetDiff loadReloadDiff = detectCollectionChanges(load, reload);
		SetDiff editReloadDiff = detectCollectionChanges(edit, reload);

		List<String> warningList = new ArrayList<String>();
		boolean dirty = false;

		// Elements that both edit and the database added or removed, relative to load, get a 'same
		// as your edition' warning whose verb comes from the edit side.
		for (Object diff : loadEditDiff.getAll()) {
			if (loadReloadDiff.getAll().contains(diff)) {

				if (editReloadDiff.getAll().contains(diff)) {
					dirty = true;
				}
				else {
					String operation = ADDED;

					if (loadEditDiff.getRemoved().contains(diff)) {
						operation = REMOVED;
					}

					warningList.add("The object '" + diff + "' was " + operation + " in database collection, same as your edition.\n");										
				}
			}
		}

		// For load {a,b}, edit {b,c} and reload {a,b,d}, editReload holds c, a and d. Here c and a
		// are user changes and set dirty, while d, changed only in the database, gets an 'added'
		// warning.
		for (Object diff : editReloadDiff.getAll()) {
			if (!loadEditDiff.getAll().contains(diff)) {
				String operation = ADDED;

				if (editReloadDiff.getRemoved().contains(diff)) {
					operation = REMOVED;
				}

				warningList.add("The object '" + diff + "' was " + operation + " in database collection.\n");
			}

			if (!loadReloadDiff.getAll().contains(diff)) {
				dirty = true;
			}
		}
		return new ComparisonResult(warningList, dirty);
	}
	
	@Override
	public List<String> compareRelationshipCollectionChanges(List<Set<Object>> loads, List<Set<Object>> edits, List<Set<Object>> reloads) {
		Assert.isNotNull(loads, "Collection cannot be NULL");
		Assert.isNotNull(edits, "Collection cannot be NULL");
		Assert.isNotNull(reloads, "Collection cannot be NULL");
		// Sets are compared by position, so the three lists must line up; only warnings are
		// gathered, and each pair's dirty flag is not returned.
		Assert.isEquals(loads.size(), edits.size(), "Collections should have same size");
		Assert.isEquals(loads.size(), reloads.size(), "Collections should have same size");
		Assert.isEquals(edits.size(), reloads.size(), "Collections should have same size");
		
		ComparisonResult tempResult;
		
		List<String> returnValue = new ArrayList<String>();
		
		for (int i = 0; i < loads.size(); i++) {
			tempResult = this.compareRelationshipCollectionChanges(loads.get(i), edits.get(i), reloads.get(i));
			returnValue.addAll(tempResult.getWarnings());
		}
		
		return returnValue;
	}
	
	@Override
	public ComparisonResult copyChanges(Obj reload, ComparisonResult propertyChanges) throws AgileException {
		List<String> warnings = new ArrayList<String>();
		Obj newEdit;
		
		try {
			// Starting from a clone of reload keeps every database value except the properties
			// overwritten below; the returned warning list is always empty.
			newEdit = (Obj) reload.clone();
		} catch (CloneNotSupportedException e) {
			throw new AgileException("Error while cloning object", e);
		}
		
		//Add all changed fields to edit
		for (String diffKey : propertyChanges.getReloadEditPropertyChanges().keySet()) {
			Property reloadProperty = propertyChanges.getReloadEditPropertyChanges().get(diffKey).getPropertyTarget();				
			// Only the target side of each stored diff is applied, which is the value
			// comparePropertyChanges chose to keep.
			getTransferMgr().applySingleChangeSingleObject(reloadProperty, newEdit);				
		}
		
		return new ComparisonResult(newEdit, warnings);
	}
	
	public Map<String, PropertyDiff> detectPropertyChanges(Obj source,
			Obj target) throws AgileException {
		
		Map<String, PropertyDiff> changed = new HashMap<String, PropertyDiff>();

		IObjectsDiffs diffs = getTransferMgr().generateDifferences(source, target);

		int objDiffs = 0;
		for (ObjectDiff diff : diffs.getObjectsDiffs()) {
			// Only diffs whose object is an Obj count, and a second such diff aborts with an
			// exception after its properties were already put in the map.
			if (diff.getObject() instanceof Obj) {
				objDiffs++;
				for (PropertyDiff propertyDiff : diff.getPropertyDiffs()) {
					changed.put(propertyDiff.getPropertySource().getName(), propertyDiff);
				}
				if (objDiffs>1) {
					throw new AgileException("Should have only one difference for this object");
				}
			}
		}
		return changed;
	}
	
	public SetDiff detectCollectionChanges(Set<Object> source, Set<Object> target){

		// Source minus target gives removed, and target minus source gives added; working on
		// copies leaves the caller's sets unchanged.
		Set<Object> sourceDiff = new HashSet<Object>(source);
		sourceDiff.removeAll(target);

		Set<Object> targetDiff = new HashSet<Object>(target);
		targetDiff.removeAll(source);

		return new SetDiff(targetDiff, sourceDiff);
	}

	public ITransferMgr getTransferMgr() {
		return transferMgr;
	}

	public void setTransferMgr(ITransferMgr transferMgr) {
		this.transferMgr = transferMgr;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}
	
}
