// Stand-in for Nebula's org.eclipse.nebula.widgets.grid.GridItem: an Item wrapping an SWT TableItem, only the members this project calls.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;

public class GridItem extends Item {

	private final TableItem item;

	public GridItem(Grid parent, int style) {
		super(parent, style);
		item = new TableItem(parent.getTable(), style);
		// Table events carry this TableItem, not the GridItem as in Nebula; its data leads back.
		item.setData(this);
	}

	public void setText(int column, String text) {
		checkWidget();
		item.setText(column, text);
	}

	public String getText(int column) {
		checkWidget();
		return item.getText(column);
	}

	public void setChecked(boolean checked) {
		checkWidget();
		item.setChecked(checked);
	}

	public boolean getChecked() {
		checkWidget();
		return item.getChecked();
	}

	@Override
	public void dispose() {
		if (!item.isDisposed()) {
			item.dispose();
		}
		super.dispose();
	}
}
