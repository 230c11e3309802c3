package com.zendenia.ui.gef.figures;

import com.zendenia.ui.util.Util;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * A border for the group, with the name on top. Also draws the instance's date and time values near the top right corner of the figure.
 * 
 * @see ObjGroup
 */
public class GroupBorder extends AbstractBorder {

	/**
	 * Insets run top, left, bottom, right: 35 px on top leaves room for the name header, with none
	 * at the bottom.
	 */
	private Insets padding = new Insets(35, 10, 0, 10);
	private Image decorationImage;
	private String name = "";
	private Color stateColor;
	private String instanceDate = "";
	private String instanceTime = "";
	private Image instanceStateImage;

	/**
	 * Paints the border for the figure
	 */
	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		// tempRect is the shared scratch rectangle from AbstractBorder, so rec must not be kept
		// beyond this call.
		tempRect.setBounds(getPaintRectangle(figure, insets));
		Rectangle rec = tempRect;

		// The outline is inset 5 px, while rec keeps the full area for placing the date and time.
		Rectangle rect = rec.getExpanded(-5, -5);

		// The header separator lies 32 px below the outline top, 37 px below the outer edge.
		Point left = rect.getTopLeft().translate(0, 32);
		Point right = rect.getTopRight().translate(0, 32);

		// popState restores the line width and colour, so the text drawn below does not inherit
		// them.
		graphics.pushState();
		graphics.setLineWidth(3);

		// With no state colour set, the outline uses the current foreground colour.
		if (getStateColor() != null) {
			graphics.setForegroundColor(getStateColor());
		}

		graphics.drawRoundRectangle(rect, 25, 25);
		graphics.drawLine(left, right);
		graphics.popState();

		graphics.pushState();
		graphics.setFont(Util.FONT_REGISTRY.getBold("instantiable"));
		graphics.drawString(getName(), rect.getTopLeft().translate(15, 9));
		graphics.popState();

		// Paint for Data and Hora
		graphics.pushState();
		graphics.setFont(Util.FONT_REGISTRY.get("instance"));
		// DATE
		Point p = rec.getTopRight().translate(-90, 12);
		graphics.drawString(getInstanceDate(), p);
		// Time
		graphics.drawString(getInstanceTime(), p.translate(0, 10));

		if (getInstanceStateImage() != null) {
			// The state image is drawn 30 px left of the outline's right edge and 2 px below its
			// top.
			graphics.drawImage(getInstanceStateImage(), rect.getTopRight().translate(-30, 2));
		}

		if (getDecorationImage() != null) {
			// The -6, -6 offset from the inset outline puts the decoration 1 px outside the outer
			// top-left corner.
			graphics.drawImage(getDecorationImage(), rect.getTopLeft().translate(-6, -6));
		}

		graphics.popState();
	}

	/**
	 * returns the Insets for the figure 
	 * @see Insets
	 */
	public Insets getInsets(IFigure figure) {
		return padding;
	}

	/**
	 * returns the possible String for the figure
	 * @return
	 */
	public String getSubStringText() {
		// Names over 14 characters are cut to 13 plus "...". A 20-character name becomes 16
		// characters; a 14-character name is kept whole.
		if (getName().length() > 14) {
			return new String(getName().substring(0, 13) + "...");
		}

		return getName();
	}

	/**
	 * returns the status color for the figure
	 * @return
	 */
	public Color getStateColor() {
		return stateColor;
	}

	/**
	 * sets the status color for the figure
	 * @param stateColor
	 */
	public void setStateColor(Color stateColor) {
		this.stateColor = stateColor;
	}

	/**
	 * returns the decoration Image for the figure 
	 * @return
	 */
	public Image getDecorationImage() {
		// There is no fallback image here, unlike InstantiableFigure: null means no decoration is
		// drawn.
		if (decorationImage != null) {
			return decorationImage;
		} else
			return null;
	}

	/**
	 * sets the decoration Image for the figure
	 */
	public void setDecorationImage(Image decorationImage) {
		this.decorationImage = decorationImage;
	}

	/**
	 * returns the instance Date for the Figure
	 * @return
	 */
	public String getInstanceDate() {
		return instanceDate;
	}

	/**
	 * sets the instance Date for the Figure
	 * @param instanceDate
	 */
	public void setInstanceDate(String instanceDate) {
		this.instanceDate = instanceDate;
	}

	/**
	 * returns the instance Time for the Figure
	 * @return
	 */
	public String getInstanceTime() {
		return instanceTime;
	}

	/**
	 * sets the instance Time for the Figure
	 * @param instanceTime
	 */
	public void setInstanceTime(String instanceTime) {
		this.instanceTime = instanceTime;
	}

	/**
	 * returns the instance Status for the Figure
	 * @return
	 */
	public Image getInstanceStateImage() {
		return instanceStateImage;
	}

	/**
	 * sets the instance Status for the Figure
	 * @param instanceStateImage
	 */
	public void setInstanceStateImage(Image instanceStateImage) {
		this.instanceStateImage = instanceStateImage;
	}

	/**
	 * get the name of the Group 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * set's the name of the Group 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
}
