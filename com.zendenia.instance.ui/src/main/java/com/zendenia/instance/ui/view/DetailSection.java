/*
 * Builds the expandable "Detail" form section, which holds a two-column name and value table, and
 * refills it for one instance. createControls must run first because it creates the viewer;
 * setInstanceDetail then stores the instance, and refreshWidgets hands it to the viewer, whose
 * content provider turns it into rows.
 */
package com.zendenia.instance.ui.view;

import com.zendenia.core.instance.bo.Instance;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class DetailSection {

	private Instance instanceDetail;
	private TableViewer detailTableViewer;
	private Table detailTable;	
	private Composite detailComposite;		
	
	public void createControls(final Composite parent, final FormToolkit formToolkit, Font font) {
			
		Section sctnDetail = formToolkit.createSection(parent, ExpandableComposite.TITLE_BAR|Section.TWISTIE);
		sctnDetail.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		formToolkit.paintBordersFor(sctnDetail);
		sctnDetail.setText("Detail");
		sctnDetail.setExpanded(true);
		
		detailComposite = formToolkit.createComposite(sctnDetail, SWT.NONE);
		formToolkit.paintBordersFor(detailComposite);
		sctnDetail.setClient(detailComposite);
		
		detailComposite.setLayout(new GridLayout(1, true));
		
		detailTableViewer = new TableViewer(detailComposite, SWT.NONE);
		detailTableViewer.setLabelProvider(new DetailTableLabelProvider());
		detailTableViewer.setContentProvider(new DetailTableContentProvider());
		// A plain Object is not an Instance, so the content provider returns no rows and the table
		// starts empty.
		detailTableViewer.setInput(new Object());
	
		detailTable = detailTableViewer.getTable();
		formToolkit.adapt(detailTable, true, true);
	
		detailTable.setLinesVisible(true);
	    detailTable.setHeaderVisible(true);
	    
	    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
	    gd.widthHint = 100;
	    // The minimum height is the computed height for three rows plus the header, so the layout
	    // never squeezes the table below that.
	    gd.minimumHeight = detailTable.computeSize(SWT.DEFAULT, ((3 * detailTable.getItemHeight()) + detailTable.getHeaderHeight())).y;
	    detailTable.setLayoutData(gd);
	    
	    // The columns are created in the order name, then value, matching the row items' column
	    // indexes 0 and 1.
	    createTableColumn(detailTable, "Name", 110, detailTableViewer);
	    createTableColumn (detailTable, "Value", 170, detailTableViewer);		
		
	}

	public void refreshWidgets() {
		// A null instance also gives an empty table, because the content provider builds rows only
		// for an Instance.
		detailTableViewer.setInput(instanceDetail);
	}
	
	
	public void setInstanceDetail(Instance instanceDetail) {
		this.instanceDetail = instanceDetail;
	}
	
	private void createTableColumn(Table table, String name, int width, TableViewer tableViewer) {
        TableColumn newColumnTableColumn = new TableColumn(table, SWT.NULL);
        newColumnTableColumn.setText(name);
        newColumnTableColumn.setWidth(width);
	}	
}
