/*
 * Column header renderer that lets the default renderer paint first, then covers the header with
 * two stacked bands, switching to other colors while the mouse is down or hovering. It then draws
 * the column text in black at offset (5, 2). getTextBounds reports an empty rectangle.
 */
package com.zendenia.ui.editor.widget.custom;

import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.internal.DefaultColumnHeaderRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class GridTableHeaderRenderer extends DefaultColumnHeaderRenderer {

	public Rectangle getTextBounds(Object value, boolean anyImages) {
		return new Rectangle(0, 0, 0, 0);
	}

	/** {@inheritDoc} */
	@Override
	public void paint(GC gc, Object value) {
		super.paint(gc, value);
		GridColumn column = (GridColumn) value;
		boolean isMouseDown = isMouseDown() || isHover();
		
		 Color c228 = new Color(column.getDisplay(), 244,245,247); 
		 Color c186 = new Color(column.getDisplay(), 227,247,255);
		 Color c122 = new Color(column.getDisplay(), 186,230,253);
		 
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		if (isMouseDown)
	        gc.setBackground(c186);
		// Each band is half the header height by integer division, so a 24-pixel header gives a
		// top band over rows 0–11 and a bottom band over rows 12–23.
		gc.fillRectangle(0, 0, column.getWidth(), 
				column.getParent().getHeaderHeight()/2);
		gc.setBackground(c228);
		if(isMouseDown)
			gc.setBackground(c122);
		gc.fillRectangle(0, column.getParent().getHeaderHeight()/2, column.getWidth(), 
				column.getParent().getHeaderHeight()/2);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		gc.drawText(column.getText(), 5, 2, true);
		
		
	}

}
