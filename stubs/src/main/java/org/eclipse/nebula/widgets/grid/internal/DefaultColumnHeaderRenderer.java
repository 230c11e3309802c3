// Stand-in for Nebula's org.eclipse.nebula.widgets.grid.internal.DefaultColumnHeaderRenderer: only the members this project calls.
package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/** Paints a column header (value is the GridColumn) into the given GC: a plain background and the column's text. */
public class DefaultColumnHeaderRenderer {

	private Display display;
	private boolean hover;
	private boolean mouseDown;

	public void paint(GC gc, Object value) {
		GridColumn column = (GridColumn) value;
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(0, 0, column.getWidth(), column.getParent().getHeaderHeight());
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		gc.drawText(column.getText(), 5, 2, true);
	}

	public Display getDisplay() {
		return display != null ? display : Display.getCurrent();
	}

	public void setDisplay(Display display) {
		this.display = display;
	}

	public boolean isHover() {
		return hover;
	}

	public void setHover(boolean hover) {
		this.hover = hover;
	}

	public boolean isMouseDown() {
		return mouseDown;
	}

	public void setMouseDown(boolean mouseDown) {
		this.mouseDown = mouseDown;
	}
}
