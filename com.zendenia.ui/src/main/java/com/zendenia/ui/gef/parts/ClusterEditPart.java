/*
 * Shows an agent cluster as a titled container whose inner pane holds the edit parts of its
 * agents. The children come from a copy of the model's child list, and refreshChildren rebuilds
 * them whenever an "add object" or "remove object" event arrives. Position events instead push new
 * bounds through refreshVisuals. Listening starts in activate and stops in deactivate. Connections
 * attach to the container's outline through chopbox anchors, and an open request opens the
 * cluster's editor through the provider for its type.
 */
package com.zendenia.ui.gef.parts;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.figures.ContainerFigure;
import com.zendenia.ui.gef.figures.CustomContainerBoxBorder;
import com.zendenia.ui.gef.policies.ClusterComponentRolePolicy;
import com.zendenia.ui.gef.policies.ClusterContainerEditPolicy;
import com.zendenia.ui.gef.policies.ClusterXYLayoutEditPolicy;
import com.zendenia.ui.gef.policies.DiagramContainerEditPolicy;
import com.zendenia.ui.gef.policies.DiagramObjectEditorPolicy;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.properties.ObjectProperties;
import com.zendenia.ui.util.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.MouseWheelHelper;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.ViewportMouseWheelHelper;
import org.eclipse.ui.views.properties.IPropertySource;

public class ClusterEditPart extends AbstractGraphicalEditPart implements NodeEditPart,PropertyChangeListener,LayerConstants{
    
    protected IFigure createFigure()
    {
        ContainerFigure groupFigure = new ContainerFigure(null);
        // The 200 by 200 size is only a starting size, because refreshVisuals later sets the
        // bounds from the model.
        groupFigure.setSize(200, 200);
        groupFigure.setOpaque(true);
        // The cast relies on ContainerFigure's border being a CustomContainerBoxBorder. The title
        // is padded with one space on each side, so the name "East" becomes " East ".
        CustomContainerBoxBorder border = (CustomContainerBoxBorder) groupFigure.getBorder();
        StringBuilder br = new StringBuilder(" ");
        br.append(getModel().getName());
        br.append(" ");
        border.setLabel(br.toString());
        return groupFigure;
    }

    protected List getModelChildren() 
    {
        // The model's children are copied into a new list, so the list handed back is separate
        // from the model's own collection.
        List<ObjAgent> agents = new ArrayList<>();
        agents.addAll(getModel().getChildren());
        return agents;
    }
    
    public IFigure getContentPane() 
    {
        // Child figures go into the container's inner pane instead of onto the outer figure, so
        // they are placed inside the titled border.
        return ((ContainerFigure) getFigure()).getPane();
    }
    
    protected void createEditPolicies() 
    {
        installEditPolicy(EditPolicy.COMPONENT_ROLE,new DiagramObjectEditorPolicy());
        installEditPolicy(EditPolicy.CONTAINER_ROLE,new DiagramContainerEditPolicy());
		// Layout requests are handled by the cluster-specific XY policy. A later install under the
		// same role replaces an earlier one, so ClusterContainerEditPolicy and
		// ClusterComponentRolePolicy are the container and component policies in effect.
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new ClusterXYLayoutEditPolicy());
		installEditPolicy(EditPolicy.CONTAINER_ROLE, new ClusterContainerEditPolicy()); 
		installEditPolicy(EditPolicy.COMPONENT_ROLE,new ClusterComponentRolePolicy());
    }
    
    public void propertyChange(PropertyChangeEvent evt) 
    {
        String prop = evt.getPropertyName();
        if (prop.equals("POSITION_CHANGE")&& (evt.getSource().equals(getModel())))
        {
            refreshVisuals();
        }
        // This check is independent of the position check and does not test the event source, so
        // add and remove events from the listened-to model rebuild the children whatever their
        // source field holds.
        if (prop.equals("add object") || prop.equals("remove object")) 
        {
            refreshChildren();
        }    
    }
    
    public ObjAgentCluster getModel() {
        return (ObjAgentCluster) super.getModel();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public Object getAdapter(Class key) 
    {
        // The viewport wheel helper lets mouse-wheel events over this part scroll the enclosing
        // viewport.
        if (key == MouseWheelHelper.class)
        {
            return new ViewportMouseWheelHelper(this);
        }
        if (key.equals(IPropertySource.class))
        {
            return new ObjectProperties(getModel());
        }
        return super.getAdapter(key);
    }
    
    public ConnectionAnchor getSourceConnectionAnchor(org.eclipse.gef.ConnectionEditPart connection) 
    {
        // Each call builds a new ChopboxAnchor, which puts the connection end where a line toward
        // the other end crosses this figure's bounding box; the other three anchor methods do the
        // same.
        return new ChopboxAnchor(getFigure());
    }
    
    public ConnectionAnchor getSourceConnectionAnchor(Request request) 
    {
        return new ChopboxAnchor(getFigure());
    }
    
    public ConnectionAnchor getTargetConnectionAnchor(org.eclipse.gef.ConnectionEditPart connection) 
    {
        return new ChopboxAnchor(getFigure());
    }
    
    public ConnectionAnchor getTargetConnectionAnchor(Request request) 
    {
        return new ChopboxAnchor(getFigure());
    }
    
    public void activate() 
    {
        super.activate();
        getModel().addPropertyChangeListener(this);
    }
    
    public void deactivate() 
    {
        getModel().removePropertyChangeListener(this);
        super.deactivate();
    }
    
    public void refreshVisuals() {
        // Only the layout constraint is updated, taken straight from the model. For example, a
        // model at (10, 20) sized 300 by 150 is laid out at exactly those bounds in the parent.
        Rectangle r = new Rectangle(getModel().getPositionX(),
                                    getModel().getPositionY(),
                                    getModel().getWidth(),
                                    getModel().getHeight());
        ((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), r);
    }
    
    public void performRequest(Request req) 
    {
        if (req.getType().equals(RequestConstants.REQ_OPEN))
        {
            try 
            {
                IUiProvider provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(getModel().getObjType());
                // If no provider is registered, the method returns before super.performRequest
                // runs.
                if (provider == null)
                {
                    return;
                }
                provider.openEditor(getModel(), null, null);
            } 
            catch (AgileException e) 
            {
                // A failure while opening the editor is shown in an error dialog instead of being
                // propagated.
                Util.showErrorWithException("Error", "Error editing an object", e, true);
            }
         }
        super.performRequest(req);
    }
}
