// Stand-in for Nebula's org.eclipse.nebula.widgets.grid.Grid: a Composite wrapping an SWT Table, only the members this project calls.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class Grid extends Composite {

	private final Table table;

	/** The style (SWT.CHECK, SWT.MULTI, SWT.FULL_SELECTION, SWT.BORDER, ...) goes to the table. */
	public Grid(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		table = new Table(this, style);
		table.setHeaderVisible(true);
	}

	/** The table that shows the rows. */
	public Table getTable() {
		return table;
	}

	public int getHeaderHeight() {
		checkWidget();
		return table.getHeaderHeight();
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		table.addSelectionListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		table.removeSelectionListener(listener);
	}
}
