/*
 * Carries the outcome of one comparison: warning texts, a dirty flag, the property diffs to apply,
 * whether load and edit had no property changes, and an edited object. Each constructor fills only
 * the fields its caller produces, so the other fields stay null, false or an empty map.
 */
package com.zendenia.ui.internal.compare;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.reflectdiff.PropertyDiff;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComparisonResult {
	
	private List<String> warnings;
	
	private boolean dirty;
	
	/**
	 * Defaults to an empty map, so copyChanges iterates nothing for results built without property
	 * diffs.
	 */
	private Map<String, PropertyDiff> reloadEditPropertyChanges = new HashMap<String, PropertyDiff>();
	
	/**
	 * Holds true when load and edit had no property differences, because comparePropertyChanges
	 * passes isEmpty() here.
	 */
	private boolean loadEditPropertyChanges;
	
	private Obj edit;
	
	private ObjTransferObj editTransferObject;
	
	public ComparisonResult() {

	}
	
	public ComparisonResult(List<String> warningList, boolean dirty) {
		this.warnings = warningList;
		this.dirty = dirty;
	}
	
	public ComparisonResult(boolean loadEditPropertyChanges, Map<String, PropertyDiff> reloadEditPropertyChanges, List<String> warningList, boolean dirty) {
		this(warningList, dirty);
		this.reloadEditPropertyChanges = reloadEditPropertyChanges;
		this.loadEditPropertyChanges = loadEditPropertyChanges;
	}
	
	public ComparisonResult(Obj edit, List<String> warnings) {
		this.warnings = warnings;
		this.edit = edit;
	}
	
	public String getWarning() {
		// Warnings built by CompareUiMgr each end in a newline, so concatenation yields one
		// warning per line.
		String returnValue = "";
		
		for (String aWarning : warnings) {
			returnValue += aWarning;
		}
		
		return returnValue;
	}
	
	public List<String> getWarnings() {
		return warnings;
	}
	
	
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	public boolean isDirty() {
		return this.dirty;
	}
	
	public Map<String, PropertyDiff> getReloadEditPropertyChanges() {
		return reloadEditPropertyChanges;
	}
	
	public boolean isEmptyLoadEditPropertyChanges() {
		return loadEditPropertyChanges;
	}

	/**
	 * @return the edit
	 */
	public Obj getEdit() {
		return edit;
	}

	public ObjTransferObj getEditTransferObject() {
		return editTransferObject;
	}

	public void setEditTransferObject(ObjTransferObj ediTransferObject) {
		this.editTransferObject = ediTransferObject;
	}
}
