/*
 * Acts as the root of the diagram: a free-form canvas whose children are the model's root objects,
 * with connections routed around them. While active it listens to both the DiagramRoot and the UI
 * plugin. Child events rebuild the children, and show or focus events find an existing part
 * through the viewer's edit part registry, which is keyed by model object. Dragging on the empty
 * canvas uses a marquee tracker.
 */
package com.zendenia.ui.gef.parts;

import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.gef.policies.DiagramContainerEditPolicy;
import com.zendenia.ui.gef.policies.DiagramXYLayoutEditPolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ShortestPathConnectionRouter;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.gef.tools.MarqueeDragTracker;

public class DiagramEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {

    protected IFigure createFigure() {
        Figure f = new FreeformLayer();
        // keep children from being placed at negative coordinates
        f.setLayoutManager(new FreeformLayout() {
            @Override
            public void setConstraint(IFigure figure, Object newConstraint) {
                // A negative x or y in a new constraint is set to 0 in place before the layout
                // stores it, so (-15, 30, 80, 40) becomes (0, 30, 80, 40). A null constraint
                // passes through unchanged.
                Rectangle bounds = (Rectangle) newConstraint;
                if (newConstraint != null) {
                    if (bounds.x < 0) {
                        bounds.x = 0;
                    }
                    if (bounds.y < 0) {
                        bounds.y = 0;
                    }
                }
                super.setConstraint(figure, bounds);
            }
        });
        f.setOpaque(true);

        ConnectionLayer connLayer = (ConnectionLayer) getLayer(LayerConstants.CONNECTION_LAYER);
        // The shortest-path router steers connections around the child figures of this layer.
        connLayer.setConnectionRouter(new ShortestPathConnectionRouter(f));
        return f;
    }
    
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new DiagramXYLayoutEditPolicy());
        installEditPolicy(EditPolicy.CONTAINER_ROLE, new DiagramContainerEditPolicy());
    }

    protected List getModelChildren() {
        List<ObjDE> children = new ArrayList<>();
        // The roots are copied into a new list, so the list returned is separate from the model's
        // collection.
        children.addAll(getModel().getRoots());
        return children;
    }

    public void activate() {
        super.activate();
        getModel().addPropertyChangeListener(this);
        // Registering with the plugin lets show and focus requests raised outside the diagram
        // reach this part. deactivate removes both listeners again.
        UiPlugin.getDefault().addPropertyChangeListener(this);
    }
    
    public void deactivate() {
        getModel().removePropertyChangeListener(this);
        UiPlugin.getDefault().removePropertyChangeListener(this);
        super.deactivate();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        String prop = evt.getPropertyName();
        // Property names are matched exactly, including "remove_child" with its underscore.
        if ("add child".equals(prop) || "remove_child".equals(prop) || "refresh".equals(prop)) {
            refreshChildren();
        }
        if ("Show object in diagram".equals(prop)) {
            // The event's new value is the model object to show. Nothing happens if that object
            // has no edit part in this viewer, or if its part is not an ObjWithPermissionEditPart.
            if (isObjectInDiagram(evt.getNewValue())) {
                final Map<?, ?> editPartRegistry = getParent().getViewer().getEditPartRegistry();
                Object part = editPartRegistry.get(evt.getNewValue());
                if (part instanceof ObjWithPermissionEditPart) {
                    ((ObjWithPermissionEditPart) part).showInDiagram();
                }
            }

        }
        if ("Focus object in diagram".equals(prop)) {
            if (isObjectInDiagram(evt.getNewValue())) {
                final Map<?, ?> editPartRegistry = getParent().getViewer().getEditPartRegistry();
                Object part = editPartRegistry.get(evt.getNewValue());
                if (part instanceof ObjWithPermissionEditPart) {
                    // Focusing selects the part in the viewer first and then calls activate on it.
                    getParent().getViewer().select((ObjWithPermissionEditPart) part);
                    ((ObjWithPermissionEditPart) part).activate();
                }
            }

        }
    }

    private boolean isObjectInDiagram(Object object) {
        // Edit parts are registered under their model object, so a present key means the object
        // currently has a part in this viewer.
        final Map<?, ?> editPartRegistry = getParent().getViewer().getEditPartRegistry();
        if (editPartRegistry.containsKey(object)) {
            return true;
        }
        return false;
    }

    public DiagramRoot getModel() {
        return (DiagramRoot) super.getModel();
    }

    /**
     * The field is static, so one MarqueeDragTracker is created on the first request and then
     * shared by every DiagramEditPart.
     */
    static DragTracker m_dragTracker = null;

    @Override
    public DragTracker getDragTracker(Request req) {
        if (m_dragTracker == null) {
            m_dragTracker = new MarqueeDragTracker();
        }
        return m_dragTracker;
    }
}
