package com.zendenia.ui.gef.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.FreeformViewport;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * This class represents a Group Figure when it is shown in the GEF view
 * @see ObjGroup
 */
public class GroupFigure extends Figure {

	private IFigure pane;

	/**
	 * Creates a new Group Figure
	 */
	public GroupFigure() {

		// The border's 35 px top inset and 10 px side insets come out of this size.
		setMinimumSize(new Dimension(500, 300));

		// getGroupBorder casts to GroupBorder, so the border must not be replaced with another
		// type.
		setBorder(new GroupBorder());

		ScrollPane scrollpane = new ScrollPane();

		pane = new FreeformLayer();
		// A freeform layout lets children sit anywhere; this override only clamps their top-left
		// at the origin.
		pane.setLayoutManager(new FreeformLayout() {

			@Override
			public void setConstraint(IFigure child, Object constraint) {
				// A null constraint passes straight to the superclass, since casting null is
				// allowed.
				Rectangle rect = (Rectangle) constraint;

				if (constraint != null) {
					// Clamps the given Rectangle in place: (-12, 40) becomes (0, 40), so children
					// cannot be placed above or left of the pane.
					if (rect.x < 0) {
						rect.x = 0;
					}

					if (rect.y < 0) {
						rect.y = 0;
					}
				}

				super.setConstraint(child, rect);
			}
		});

		// StackLayout sizes the scroll pane to fill the client area inside the border.
		setLayoutManager(new StackLayout());
		add(scrollpane);

		// The FreeformLayer contents need a FreeformViewport to extend and scroll.
		scrollpane.setViewport(new FreeformViewport());
		scrollpane.setContents(pane);

		setBackgroundColor(ColorConstants.listBackground);
		setOpaque(true);
	}

	/**
	 * returns the pane
	 * @return
	 */
	public IFigure getPane() {
		return pane;
	}

	/**
	 * get the Group Border
	 */
	protected GroupBorder getGroupBorder() {
		return (GroupBorder) getBorder();
	}

	/**
	 * set the Decoration Image
	 * @param decoration
	 */
	public void setDecorationImage(Image decoration) {
		getGroupBorder().setDecorationImage(decoration);
	}

	/**
	 * set name of the Figure
	 * @param name
	 */
	public void setName(String name) {
		getGroupBorder().setName(name);
	}

	/**
	 * set's the Instance Status
	 * @param image
	 */
	public void setState(Image image) {
		getGroupBorder().setInstanceStateImage(image);
	}

	/**
	 * set's the date
	 * @param date
	 */
	public void setInstanceDate(String date) {
		getGroupBorder().setInstanceDate(date);
	}

	/**
	 * sets the time
	 * @param time
	 */
	public void setInstanceTime(String time) {
		getGroupBorder().setInstanceTime(time);
	}

	/**
	 * set's the color of the status
	 * @param color
	 */
	public void setStateColor(Color color) {
		getGroupBorder().setStateColor(color);
	}
}
