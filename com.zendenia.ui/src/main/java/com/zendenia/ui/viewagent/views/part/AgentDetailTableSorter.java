package com.zendenia.ui.viewagent.views.part;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewagent.model.LogTreeItem;

import java.util.Date;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Orders LogTreeItem rows by log text (criteria 0) or by log date (criteria 1). When reversed, the
 * operands are swapped instead of the result being negated.
 */
public class AgentDetailTableSorter extends ViewerSorter {
	private int criteria;
	private boolean reversed;
	
	public AgentDetailTableSorter(int criteria, boolean reversed) {
		this.criteria =  criteria;
		this.reversed =  reversed;
	}
	
	/**
	 * The default order is by log date, ascending.
	 */
	public AgentDetailTableSorter() {
		this(1, false);
	}
	
	@Override
	public void sort(Viewer viewer, Object[] elements) {
		super.sort(viewer, elements);
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
	   LogTreeItem logTreeItem1;
	   LogTreeItem logTreeItem2;
	   if (reversed) {
		   logTreeItem1 = (LogTreeItem) e2;
		   logTreeItem2 = (LogTreeItem) e1;
	   } else {
		   logTreeItem1 = (LogTreeItem) e1;
		   logTreeItem2 = (LogTreeItem) e2;
	   }

		switch (criteria) {
		  case 0 :
			  String log1 = logTreeItem1.getEntry().getLogText();
			  String log2 = logTreeItem2.getEntry().getLogText();
			  // A null text sorts before any non-null text; two null texts count as equal.
			  if (log1 == null || log2 == null) {
				  return (log1 == null ? 0 : 1) - (log2 == null ? 0 : 1);
			  } else {
				  return log1.compareTo(log2);
			  }
		  case 1 :
			  Date date1 = logTreeItem1.getEntry().getLogDate();
			  Date date2 = logTreeItem2.getEntry().getLogDate();
			  // A null date sorts before any non-null date; two null dates count as equal.
			  if (date1 == null || date2 == null) {
				  return (date1 == null ? 0 : 1) - (date2 == null ? 0 : 1);
			  } else {
				  return date1.compareTo(date2);
			  }
		}
		// Any other criteria value shows an error dialog on every comparison and treats the pair
		// as equal.
		Util.showErrorWithException("Error: ", "Error sorting detail entries", new AgileException(), true);
		return 0;
	}

	/**
	 * @return the reverse
	 */
	public boolean isReversed() {
		return reversed;
	}

	/**
	 * @param reverse the reverse to set
	 */
	public void setReversed(boolean reverse) {
		this.reversed = reverse;
	}

	/**
	 * @return the criteria
	 */
	public int getCriteria() {
		return criteria;
	}

	/**
	 * @param criteria the criteria to set
	 */
	public void setCriteria(int criteria) {
		this.criteria = criteria;
	}

}
