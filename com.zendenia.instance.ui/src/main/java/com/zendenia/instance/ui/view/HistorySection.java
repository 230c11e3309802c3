/*
 * Builds the collapsed "History" form section, whose four-column table of status entries the user
 * can sort by clicking headers. The column constants are shared with HistoryTableSorter, which
 * uses them to choose what to compare. createControls must run before setInstanceDetail and
 * refreshWidgets push an instance into the viewer.
 */
package com.zendenia.instance.ui.view;

import com.zendenia.core.instance.bo.Instance;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class HistorySection {

		
	private Instance instanceDetail;
	private TableViewer historyTableViewer;
	private Table historyTable;	
	
	/**
	 * These indexes must match the order in which createControls creates the columns, because the
	 * header listener turns the clicked column's table index into the sorter's criteria.
	 */
	public static final int HISTORY_COLUMN_STATUS = 0;
	public static final int HISTORY_COLUMN_START_DATE = 1;
	public static final int HISTORY_COLUMN_END_DATE = 2;
	public static final int HISTORY_COLUMN_DURATION = 3;
	
	public void createControls(final Composite parent, final FormToolkit formToolkit, Font font) {
		
		Section sctnHistory = formToolkit.createSection(parent, ExpandableComposite.TITLE_BAR|Section.TWISTIE);
		sctnHistory.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		formToolkit.paintBordersFor(sctnHistory);
		sctnHistory.setText("History");
		sctnHistory.setExpanded(false);
		
		Composite historyComposite = formToolkit.createComposite(sctnHistory, SWT.NONE);
		formToolkit.paintBordersFor(historyComposite);
		sctnHistory.setClient(historyComposite);
		
		historyComposite.setLayout(new GridLayout(1, true));
		
		historyTableViewer = new TableViewer(historyComposite, SWT.NONE);
		historyTableViewer.setLabelProvider(new HistoryTableLabelProvider()); 
		historyTableViewer.setContentProvider(new HistoryTableContentProvider());
	    // Rows start sorted by start date in ascending order, oldest first.
	    historyTableViewer.setSorter(new HistoryTableSorter(HISTORY_COLUMN_START_DATE, false));
		historyTableViewer.setInput(new Object());
	
		historyTable = historyTableViewer.getTable();
		formToolkit.adapt(historyTable, true, true);
	
		historyTable.setLinesVisible(true);
	    historyTable.setHeaderVisible(true);
	    
	    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
	    gd.heightHint = 200;
	    historyTable.setLayoutData(gd);
	    
	    createTableColumn(historyTable, "Status", 110, historyTableViewer);
	    createTableColumn(historyTable, "Start Date", 170, historyTableViewer);
	    createTableColumn (historyTable, "End Date", 170, historyTableViewer);	    
	    createTableColumn (historyTable, "Duration", 60, historyTableViewer);	    
	}
	
	public void refreshWidgets() {
		// Setting the stored instance as input rereads the rows and orders them with whatever
		// sorter is current.
		historyTableViewer.setInput(instanceDetail);
	}	
	
	public void setInstanceDetail(Instance instanceDetail) {
		this.instanceDetail = instanceDetail;
	}
	
	private void createTableColumn(Table table, String name, int width, TableViewer tableViewer) {
        TableColumn newColumnTableColumn = new TableColumn(table, SWT.NULL);
        newColumnTableColumn.setText(name);
        newColumnTableColumn.setWidth(width);
        // Each header gets its own listener, but all of them act on the one viewer and its current
        // sorter.
        SelectionListener headerListener = getHistoryColumnListener(tableViewer);
        newColumnTableColumn.addSelectionListener(headerListener);      
	}
	
    private SelectionListener getHistoryColumnListener(final TableViewer viewer) {
    	
        SelectionListener headerListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Determine new sort column and direction
                TableColumn currentColumn = (TableColumn) e.widget;
                // The index comes from the table, so it equals the HISTORY_COLUMN_ constant for
                // that column.
                int column = viewer.getTable().indexOf(currentColumn);                
                // The content provider's refresh flag is false while the re-sort below runs and is
                // set back to true after it.
                HistoryTableSorter oldSorter = (HistoryTableSorter) viewer
                        .getSorter();
                
               ((HistoryTableContentProvider)historyTableViewer.getContentProvider()).setRefresh(false);
                
                // Clicking the column already sorted on flips the direction and re-sorts in place;
                // clicking another column installs a new ascending sorter. Example: start date,
                // start date, then status gives descending start date, then ascending status.
                if (oldSorter != null && column == oldSorter.getCriteria()) {
                    oldSorter.setReversed(!oldSorter.isReversed());
                    viewer.refresh();
                } else {
                    viewer.setSorter(new HistoryTableSorter(column, false));
                }
                
               ((HistoryTableContentProvider)historyTableViewer.getContentProvider()).setRefresh(true);	                
            }
        };
        return headerListener;
    }	
	
}
