package com.zendenia.ui.gef.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.FreeformViewport;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.StackLayout;

/**
 * Container drawn as a titled box (a {@link CustomContainerBoxBorder}) with a scrollable freeform
 * pane for its children, as a cluster holds its agents.
 */
public class ContainerFigure extends Figure {

	private IFigure pane;

	/**
	 * @param label the title shown in the box, or null for none yet
	 */
	public ContainerFigure(Object label) {
		CustomContainerBoxBorder border = new CustomContainerBoxBorder();
		if (label != null) {
			border.setLabel(label.toString());
		}
		setBorder(border);

		ScrollPane scrollpane = new ScrollPane();
		pane = new FreeformLayer();
		pane.setLayoutManager(new FreeformLayout());
		setLayoutManager(new StackLayout());
		add(scrollpane);
		scrollpane.setViewport(new FreeformViewport());
		scrollpane.setContents(pane);

		setBackgroundColor(ColorConstants.listBackground);
		setOpaque(true);
	}

	public IFigure getPane() {
		return pane;
	}

}
