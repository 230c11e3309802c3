package com.zendenia.ui.gef.figures;

import com.zendenia.ui.util.Util;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents the ObjInstantiable on the GEF View
 *
 * @see ObjInstantiable
 */
public abstract class InstantiableFigure extends Figure {

	private Image containerImage;
	private Image decorationImage;

	private String name = "";
	private String instanceDate = "";
	private String instanceTime = "";
	private Image instanceStateImage;

	/**
	 * This method draws the Container of the object (ObjEvent) and a possible ObjInstance Status Image
	 */
	@Override
	public void paintFigure(Graphics graphics) {

		// The container is drawn first so the decoration, text and state image paint on top of it.
		paintContainer(graphics);

		// Text positions are relative to the client area inset 5 px on each side.
		Rectangle rect = getClientArea().getExpanded(-5, -5);

		// getDecorationImage falls back to a workbench shared image when none is set.
		if (getDecorationImage() != null) {
			graphics.drawImage(getDecorationImage(), getDecorationPosition());
		}

		Point taskNamePoint = rect.getTopLeft();
		// translate moves taskNamePoint itself: the name lands margin + 5 px in and 12 px down
		// from the client area's top-left.
		taskNamePoint.translate(getTextMargin(), 7);

		graphics.setFont(Util.FONT_REGISTRY.get("instantiable"));
		graphics.drawText(getSubStringText(), taskNamePoint);

		// Date, time and state image are drawn only when a state image is set.
		if (getInstanceStateImage() != null) {

			graphics.setFont(Util.FONT_REGISTRY.get("instance"));

			// Copies leave the name point unchanged: the date sits 25 px below the name, the time
			// 15 px below the date.
			Point datePoint = taskNamePoint.getCopy();
			datePoint.translate(0, 25);
			graphics.drawText(getInstanceDate(), datePoint);

			Point timePoint = datePoint.getCopy();
			timePoint.translate(0, 15);
			graphics.drawText(getInstanceTime(), timePoint);

			// This is not a copy, so the state image is placed by shifting the date point by the
			// margins, for example 70 right and 1 down for TaskFigure.
			Point statePoint = datePoint;
			statePoint.translate(getStateRightMargin(), getStateBottomMargin());
			graphics.drawImage(getInstanceStateImage(), statePoint);
		}

	}

	protected abstract void paintContainer(Graphics graphics);

	/**
	 * Returns the substring of the name label
	 * @return
	 */
	public String getSubStringText() {
		// Names over 14 characters become 13 plus "...", so a 20-character name shows as 16
		// characters.
		if (getName().length() > 14) {
			return new String(getName().substring(0, 13) + "...");
		}

		return getName();
	}

	/**
	 * Returns the state margin(right)
	 * @return
	 */
	protected abstract int getStateRightMargin();

	/**
	 * Returns the state margin(bottom)
	 * @return
	 */
	protected abstract int getStateBottomMargin();

	/**
	 * Returns the text margin
	 * @return
	 */
	protected abstract int getTextMargin();

	/**
	 * Returns the decoration position
	 * @return
	 */
	protected abstract Point getDecorationPosition();

	/**
	 * returns the current object name
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * sets the object name
	 * @param taskName
	 */
	public void setName(String taskName) {
		this.name = taskName;
	}

	/**
	 * returns the object status image
	 * @return
	 */
	public Image getInstanceStateImage() {
		return instanceStateImage;
	}

	/**
	 * set the object status image
	 * @param taskState
	 */
	public void setInstanceStateImage(Image taskState) {
		this.instanceStateImage = taskState;
	}

	/**
	 * sets the image
	 * @param taskImage
	 */
	public void setDecorationImage(Image taskImage) {
		this.decorationImage = taskImage;
	}

	/**
	 * returns the image
	 * @return
	 */
	public Image getDecorationImage() {
		// Falls back to the workbench's shared elements icon, so paintFigure always has a
		// decoration to draw.
		if (decorationImage != null) {
			return decorationImage;
		} else
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
	}

	/**
	 * sets the current Date
	 * @param instanceDate
	 */
	public void setInstanceDate(String instanceDate) {
		this.instanceDate = instanceDate;

	}

	/**
	 * returns the Current Date
	 * @return
	 */
	public String getInstanceDate() {
		return instanceDate;
	}

	/**
	 * set's the Current Time
	 * @param instanceTime
	 */
	public void setInstanceTime(String instanceTime) {
		this.instanceTime = instanceTime;
	}

	/**
	 * Returns the Current Time
	 * @return
	 */
	public String getInstanceTime() {
		return instanceTime;
	}

	/**
	 * Set the Container Image
	 * @param container
	 */
	public void setContainerImage(Image container) {
		this.containerImage = container;
	}

	/**
	 * Returns the Container Image
	 * @return
	 */
	public Image getContainerImage() {
		return this.containerImage;
	}

}
