/*
 * Orders the rows of an instance tree by the column chosen in criteria. When reversed is set, the
 * two rows are swapped before comparing. Text columns go through ViewerSorter's own comparison.
 * Dates, execution times and wait times use compareTo, with missing values placed first. Loop and
 * retry counts are parsed and compared as numbers, with empty counts placed first.
 */
package com.zendenia.ui.viewinstance.views.part;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/************************************************************************
 * Description
 * The Instance Tree Sorter used by the Instance Item Views
 ************************************************************************/

public class InstanceTreeSorter extends ViewerSorter {
    /**
     * The index of the column to sort on
     */
    private int criteria;

    /**
     * Indicates the Direction of the Sort, if false, it is ascending, if true, it is descending
     */
    private boolean reversed;

    /********************************************************************
     * Constructor -
     *
     * @param criteria
     * @param reverse
    ********************************************************************/
    public InstanceTreeSorter(final int criteria, final boolean reverse) {
        // criteria should be one of the AbstractInstanceTreeItem column constants handled in
        // compare; any other value is reported as an error.
        this.criteria = criteria;
        this.reversed = reverse;
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer,
     *      java.lang.Object, java.lang.Object)
     ********************************************************************/

    @Override
    public int compare(final Viewer viewer,
                       final Object e1,
                       final Object e2) {
        AbstractInstanceTreeItem item1;
        AbstractInstanceTreeItem item2;
        // Swapping the operands reverses the whole order, including where missing values land,
        // without negating any result.
        if (reversed) {
            item1 = (AbstractInstanceTreeItem) e2;
            item2 = (AbstractInstanceTreeItem) e1;
        } else {
            item1 = (AbstractInstanceTreeItem) e1;
            item2 = (AbstractInstanceTreeItem) e2;
        }

        switch (criteria) {
            case AbstractInstanceTreeItem.INSTANCE_COLUMN_NAME:
                // Compares the name strings, so the "Triggers" heading sorts among the others by
                // its text.
                return super.compare(viewer, item1.getNameColumn(), item2.getNameColumn());
            case AbstractInstanceTreeItem.INSTANCE_COLUMN_STATUS_DETAIL:
                // Log rows compare by their type's text here, and instance rows by their status
                // text.
                return super.compare(viewer, item1.getStatusDetailColumn(), item2.getStatusDetailColumn());
            case AbstractInstanceTreeItem.INSTANCE_COLUMN_STARTDATE:
                // A missing value sorts before any present one; two missing values compare as equal.
                if (item1.getStartDate() != null && item2.getStartDate() != null) {
                    // Only when both dates are present is their natural order used.
                    return item1.getStartDate().compareTo(item2.getStartDate());
                } else {
                    // If item1 has no start date and item2 has one, the result is 0 - 1 = -1, so
                    // item1 comes first. If both are missing, 0 - 0 = 0.
                    return (item1.getStartDate() == null ? 0 : 1) - (item2.getStartDate() == null ? 0 : 1);
                }
            case AbstractInstanceTreeItem.INSTANCE_COLUMN_ENDDATE:
                if (item1.getEndDate() != null && item2.getEndDate() != null) {
                    // Log rows take part here through their log date.
                    return item1.getEndDate().compareTo(item2.getEndDate());
                } else {
                    // Same rule as start dates: a missing end date sorts before a present one.
                    return (item1.getEndDate() == null ? 0 : 1) - (item2.getEndDate() == null ? 0 : 1);
                }
            case AbstractInstanceTreeItem.INSTANCE_COLUMN_EXECUTION_TIME:
                if (item1.getExecutionTime() != null && item2.getExecutionTime() != null) {
                    // Execution times are compared by their own compareTo when both exist.
                    return item1.getExecutionTime().compareTo(item2.getExecutionTime());
                } else {
                    // A row without an execution time, such as a log row, sorts before any row
                    // with one.
                    return (item1.getExecutionTime() == null ? 0 : 1) - (item2.getExecutionTime() == null ? 0 : 1);
                }
            case AbstractInstanceTreeItem.INSTANCE_COLUMN_AGENT:
                // Agent text is compared as a string; rows with no agent have an empty string
                // here.
                return super.compare(viewer, item1.getAgentColumn(), item2.getAgentColumn());
            case AbstractInstanceTreeItem.INSTANCE_COLUMN_WAIT_TIME:
                if (item1.getWaitTime() != null && item2.getWaitTime() != null) {
                    return item1.getWaitTime().compareTo(item2.getWaitTime());
                } else {
                    // Missing wait times sort first, as with the other optional values.
                    return (item1.getWaitTime() == null ? 0 : 1) - (item2.getWaitTime() == null ? 0 : 1);
                }
            case AbstractInstanceTreeItem.INSTANCE_COLUMN_LOOP_COUNT:
                // The counts are strings, so they are compared as numbers in compareCounts.
                return compareCounts(item1.getLoopCount(), item2.getLoopCount());
            case AbstractInstanceTreeItem.INSTANCE_COLUMN_RETRY_COUNT:
                return compareCounts(item1.getRetryCount(), item2.getRetryCount());
        }
        // An unhandled criteria value is reported on every comparison and treated as a tie.
        Util.showErrorWithException("Error: ", "Error in comparing elements in Instance Tree Sorter", new AgileException(),
                true);
        // Returning 0 leaves the unsortable rows as equals.
        return 0;
    }

    /**
     * @return the reversed
     */
    public boolean isReversed() {
        // True means the operands are swapped in compare.
        return reversed;
    }

    /**
     * @param reversed the reversed to set
     */
    public void setReversed(boolean reversed) {
        // Takes effect on the next comparison.
        this.reversed = reversed;
    }

    /**
     * @return the criteria
     */
    public int getCriteria() {
        // The column constant currently sorted on.
        return criteria;
    }

    /**
     * @param criteria the criteria to set
     */
    public void setCriteria(int criteria) {
        // Takes effect on the next comparison; should be one of the handled column constants.
        this.criteria = criteria;
    }

    /**
     * Compares two count columns as numbers; an empty count (a row that is no unit instance)
     * sorts before any number.
     */
    private int compareCounts(final String c1, final String c2) {
        // An empty count sorts first: "" against "3" gives 0 - 1 = -1, and two empty counts give
        // 0.
        if (c1.isEmpty() || c2.isEmpty()) {
            return (c1.isEmpty() ? 0 : 1) - (c2.isEmpty() ? 0 : 1);
        }
        // Counts are compared as integers, so "10" comes after "9", unlike string order. A
        // non-empty count must be numeric, or parseInt throws NumberFormatException.
        return Integer.compare(Integer.parseInt(c1), Integer.parseInt(c2));
    }
}
