// Stand-in for Nebula's org.eclipse.nebula.widgets.grid.GridColumn: an Item wrapping an SWT TableColumn, only the members this project calls.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Unlike Nebula's self-drawn Grid, text and width are kept on an SWT TableColumn in the grid's
 * table.
 */
public class GridColumn extends Item {

	private final Grid parent;
	private final TableColumn column;

	public GridColumn(Grid parent, int style) {
		super(parent, style);
		this.parent = parent;
		column = new TableColumn(parent.getTable(), style);
	}

	public Grid getParent() {
		return parent;
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		column.setText(text);
	}

	public int getWidth() {
		checkWidget();
		return column.getWidth();
	}

	public void setWidth(int width) {
		checkWidget();
		column.setWidth(width);
	}

	@Override
	public void dispose() {
		if (!column.isDisposed()) {
			column.dispose();
		}
		super.dispose();
	}
}
