/*
 * Orders agent tree items by the column chosen by criteria, optionally reversed. Items named
 * "Forced" go first. Criteria 0, 1, 2 and 4 compare column text with ViewerSorter's own
 * comparison. Criterion 3 compares as dates, 5 and 6 as integers, and 7 as percentages. Criterion
 * 8 compares column 3 as dates after removing a dead marker. Any other criteria value shows an
 * error and treats the pair as equal.
 */
package com.zendenia.ui.viewagent.views.part;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewagent.model.AbstractAgentTreeItem;
import com.zendenia.util.CalendarUtil;

import java.util.Date;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class AgentViewTreeSorter extends ViewerSorter {
	private int criteria;
	private boolean reversed;
	
	public AgentViewTreeSorter(int criteria, boolean reversed) {
		this.criteria =  criteria;
		this.reversed =  reversed;
	}
	
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		Object e1Inside = e1;
		Object e2Inside = e2;
		String name1 = ((AbstractAgentTreeItem) e1).getColumn(0);
		String name2 = ((AbstractAgentTreeItem) e2).getColumn(0);
		// This runs before the swap for reversal, so a "Forced" row stays on top in either
		// direction.
		if (name1.equals("Forced")) {
			return -1;
		}
		if (name2.equals("Forced")) {
			return 1;
		}
		if (reversed) {
			Object temp = e1Inside;
			e1Inside = e2Inside;
			e2Inside = temp;
		}
		AbstractAgentTreeItem agentTreeItem1 = (AbstractAgentTreeItem) e1Inside;
		AbstractAgentTreeItem agentTreeItem2 = (AbstractAgentTreeItem) e2Inside;
		switch (criteria) {
		  case 0 : 
			  // The column strings are passed in place of the elements, so the viewer's label
			  // lookup and collator set the order.
			  return super.compare(viewer, agentTreeItem1.getColumn(0), agentTreeItem2.getColumn(0));
		  case 1 : 
			  return super.compare(viewer, agentTreeItem1.getColumn(1), agentTreeItem2.getColumn(1));
		  case 2 : 
			  return super.compare(viewer, agentTreeItem1.getColumn(2), agentTreeItem2.getColumn(2));
		  case 3 : 
			  return compareColumnsWithDates(agentTreeItem1.getColumn(3), agentTreeItem2.getColumn(3));
		  case 4 : 
			  return super.compare(viewer, agentTreeItem1.getColumn(4), agentTreeItem2.getColumn(4));
		  case 5 :
			  try {
			 	  // An empty or non-numeric value stays 0, so "" compared with "12" gives -1.
			 	  Integer elapsed1 = 0;
				  Integer elapsed2 = 0;
			 	  try {
					 elapsed1 = new Integer(agentTreeItem1.getColumn(5));
				  } catch (NumberFormatException e) {
				  }
			 	  try {
					 elapsed2 = new Integer(agentTreeItem2.getColumn(5));
				  } catch (NumberFormatException e) {
				  }
				  if (elapsed1 == null || elapsed2 == null) {
					  return 0;
				  } else {
				      return elapsed1.compareTo(elapsed2);
				  }
			  } catch (AgileRuntimeException e) {
				  // Any AgileRuntimeException thrown while reading the columns is shown, and the
				  // pair counts as equal.
				  Util.showErrorWithException("Error: ", "Error in comparing elements in Agent Tree Sorter", e, true);
				  return 0;
			  }
		  case 6 :
			  try {
			 	  // Same integer parsing as case 5, applied to column 6.
			 	  Integer elapsed1 = 0;
				  Integer elapsed2 = 0;
			 	  try {
					 elapsed1 = new Integer(agentTreeItem1.getColumn(6));
				  } catch (NumberFormatException e) {
				  }
			 	  try {
					 elapsed2 = new Integer(agentTreeItem2.getColumn(6));
				  } catch (NumberFormatException e) {
				  }
				  if (elapsed1 == null || elapsed2 == null) {
					  return 0;
				  } else {
				      return elapsed1.compareTo(elapsed2);
				  }
			  } catch (AgileRuntimeException e) {
				  Util.showErrorWithException("Error: ", "Error in comparing elements in Agent Tree Sorter", e, true);
				  return 0;
			  }
		  case 7 : 
			  try {
			 	  Integer elapsed1 = 0;
				  Integer elapsed2 = 0;
				  
				  String column1 = agentTreeItem1.getColumn(7);
				  String column2 = agentTreeItem2.getColumn(7);
				 
				  // Drops the last character, so "45%" is parsed as 45; an empty value stays empty
				  // and falls back to 0.
				  if (column1.length() > 0) {
					  column1 = column1.substring(0, column1.length() - 1);   //exclude %
				  }
				  if (column2.length() > 0) {
					  column2 = column2.substring(0, column2.length() - 1);   //exclude %
				  }

				  try {
					 elapsed1 = new Integer(column1);
				  } catch (NumberFormatException e) {
				  }
			 	  try {
					 elapsed2 = new Integer(column2);
				  } catch (NumberFormatException e) {
				  }
				  if (elapsed1 == null || elapsed2 == null) {
					  return 0;
				  } else {
				      return elapsed1.compareTo(elapsed2);
				  }
			  } catch (AgileRuntimeException e) {
				  Util.showErrorWithException("Error: ", "Error in comparing elements in Agent Tree Sorter", e, true);
				  return 0;
			  }
		  case 8 : 
			  // Reads the same column as case 3, but removes the dead marker first so the
			  // remaining text can be parsed as a date.
			  String column1 = agentTreeItem1.getColumn(3);
			  String column2 = agentTreeItem2.getColumn(3);
			  column1 = removeDeadfromColumnValue(column1);
			  column2 = removeDeadfromColumnValue(column2);
			  return compareColumnsWithDates(column1, column2);
		}
		// Reached only for criteria values outside 0 to 8.
		Util.showErrorWithException("Error: ", "Error in comparing elements in Instance Tree Sorter", new AgileException(), true);
		return 0;
	}
	
	/*
	 * Remove the (dead) sign e.g. "2010-02-28 01:54:36 (dead)" 
	 */
	private String removeDeadfromColumnValue(String columnValue) {
		if (columnValue != null && columnValue.length() > 0) {
			// The cut ends one character before "(dead)", removing the separating space too; a
			// marker at index 0 leaves the value unchanged.
			int deadIndex = columnValue.indexOf("(dead)");
			if (deadIndex > 0) {
				columnValue = columnValue.substring(0, deadIndex-1);
			}		 
		}
		return columnValue;
	}

	/**
	 * Compares two column values as dates; a value that parses to null sorts first.
	 */
	private int compareColumnsWithDates(String column1, String column2) {
		// If parsing throws, the error is shown and any date not yet parsed stays at the current
		// time, so the comparison still finishes.
		Date date1 = new Date();
		Date date2 = new Date();
		try {
			date1 = CalendarUtil.parseStringToDate(column1);
			date2 = CalendarUtil.parseStringToDate(column2);
		} catch (AgileRuntimeException e) {
			Util.showErrorWithException("Error: ", "Error in comparing elements in Agent Tree Sorter", e, true);
		}
		if (date1 == null || date2 == null) {
			// For example, a null first date against a set second date gives 0 - 1 = -1.
			return (date1 == null ? 0 : 1) - (date2 == null ? 0 : 1);
		}
		return date1.compareTo(date2);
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
