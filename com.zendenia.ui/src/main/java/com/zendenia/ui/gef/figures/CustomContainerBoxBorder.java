package com.zendenia.ui.gef.figures;

import com.zendenia.ui.util.Util;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Box border with a title bar: a rectangle outline, a line under the title and the label in bold
 * inside it. Used by containers such as clusters.
 */
public class CustomContainerBoxBorder extends AbstractBorder {

	private Insets padding = new Insets(25, 5, 5, 5);
	private String label = "";

	@Override
	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		Rectangle rect = getPaintRectangle(figure, insets).getResized(-1, -1);
		graphics.pushState();
		graphics.setLineWidth(2);
		graphics.drawRectangle(rect);
		Point left = rect.getTopLeft().translate(0, 20);
		Point right = rect.getTopRight().translate(0, 20);
		graphics.drawLine(left, right);
		graphics.setFont(Util.FONT_REGISTRY.getBold("instantiable"));
		graphics.drawString(label, rect.getTopLeft().translate(5, 3));
		graphics.popState();
	}

	@Override
	public Insets getInsets(IFigure figure) {
		return padding;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
