package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.base.bo.Obj;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * This sorter just define how to display in alphabetic order the
 * elements of a viewer
 * 
 */
public class BasicSorter extends ViewerSorter {

	public int compare(Viewer viewer, Object e1, Object e2) {
		// Only pairs of Obj compare by name, ignoring case. Any other pair falls back to the
		// superclass comparison.
		if (e1 instanceof Obj && e2 instanceof Obj) {
			final Obj o1 = ((Obj) e1);
			final Obj o2 = ((Obj) e2);
			return o1.getName().compareToIgnoreCase(o2.getName());
		} else {
			return super.compare(viewer, e1, e2);
		}
	}
}
