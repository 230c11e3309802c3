package com.zendenia.ui.gef.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This class represents an ObjEvent on the GEF View
 * @see ObjEvent
 */
public class EventFigure extends InstantiableFigure {

	/**
	 * get's the decoration position
	 */
	@Override
	protected Point getDecorationPosition() {
		// The decoration sits 5 px in from the figure's top-left, matching the 5 px inset of the
		// container image.
		return getBounds().getTopLeft().translate(5, 5);
	}

	/**
	 * Get's the left margin of the Name text 
	 */
	@Override
	protected int getTextMargin() {
		// This margin is 20 px, against TaskFigure's 15, measured from a client area already inset
		// by 5.
		return 20;
	}

	/**
	 * get's the Margin(right) of the Status Image 
	 */
	@Override
	protected int getStateRightMargin() {
		return 66;
	}

	/**
	 * get's the Margin(bottom) of the Status Image 
	 */
	@Override
	protected int getStateBottomMargin() {
		return 0;
	}

	/**
	 * This method paints the container of the ObjEvent
	 */
	@Override
	protected void paintContainer(Graphics graphics) {
		// The preferred size is reset to 135 x 80 on every paint, before the image is drawn.
		setPreferredSize(135, 80);

		// The image is drawn 5 px inside the client area on each side.
		Rectangle rect = getClientArea().getExpanded(-5, -5);
		graphics.drawImage(getContainerImage(), rect.getTopLeft());
	}

}
