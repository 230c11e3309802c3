/*
 * Abstract base for diagram edit parts. It answers action-filter tests by passing the part's model
 * to the permission utility, and it can select its own figure and center it in the viewer's
 * canvas.
 */
package com.zendenia.ui.gef.parts;

import com.zendenia.ui.aspect.AuthUtilUi;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.ui.IActionFilter;

public abstract class ObjWithPermissionEditPart extends AbstractGraphicalEditPart implements IActionFilter {

	@Override
	public boolean testAttribute(Object target, String name, String value) {
		
		// The target is cast to this type, so filter tests must only reach such edit parts; a part
		// with no model fails every test.
		ObjWithPermissionEditPart editPart = (ObjWithPermissionEditPart)target;
		Object object = editPart.getModel();
		if (object == null) {
			return false;
		} else {
			return AuthUtilUi.testAttribute(object, name, value);
		}
	}

	public void showInDiagram() {
		// Nothing is selected or scrolled unless the root edit part is active.
		boolean rootIsActive = getParent().getRoot().isActive();
		if (rootIsActive) {
			getParent().getViewer().select(this);
			FigureCanvas figureCanvas = (FigureCanvas) getParent().getViewer().getControl();
			figureCanvas.scrollTo(0,0); //initial reset at 0,0
			Rectangle clientArea = figureCanvas.getClientArea();
			org.eclipse.draw2d.geometry.Rectangle newBounds = getFigure().getBounds().getCopy();
			// The bounds are copied before translation so the figure's own rectangle is not
			// altered. Translating them to absolute gives canvas coordinates: for example, x=400
			// and width 100 in a 300-wide client area scroll to 400+(100-300)/2=300, which puts
			// the figure's center mid-view.
			getFigure().translateToAbsolute(newBounds);
			// center the figure in the visible area
			figureCanvas.scrollTo( 
					(newBounds.x + (newBounds.width - clientArea.width)/2),
					(newBounds.y + (newBounds.height - clientArea.height)/2)
			);
		}
	}
	
}
