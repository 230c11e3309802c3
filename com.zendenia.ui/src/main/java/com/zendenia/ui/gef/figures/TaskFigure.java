package com.zendenia.ui.gef.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This class represents an ObjexecutionUnit on the GEF View
 * @see ObjExecutionUnit
 */
public class TaskFigure extends InstantiableFigure {

	/**
	 * Get's the Decoration Position
	 */
	@Override
	protected Point getDecorationPosition() {
		// There is no offset here, unlike EventFigure: the decoration sits at the figure's outer
		// top-left.
		return getBounds().getTopLeft();
	}

	/**
	 * Get's the text Margin
	 */
	@Override
	protected int getTextMargin() {
		return 15;
	}

	/**
	 * Get the Status(right) Margin
	 */
	@Override
	protected int getStateRightMargin() {
		// Together with bottom margin 1, the state image lands 70 px right of and 1 px below the
		// date.
		return 70;
	}

	/**
	 * Get's the Status(Bottom Margin)
	 */
	@Override
	protected int getStateBottomMargin() {
		return 1;
	}

	/**
	 * Paints the Container Image
	 */
	protected void paintContainer(Graphics graphics) {
		// The preferred size is reset to 135 x 80 on each paint, the same as EventFigure.
		setPreferredSize(135, 80);

		Rectangle rect = getClientArea().getExpanded(-5, -5);
		graphics.drawImage(getContainerImage(), rect.getTopLeft());
	}
}
