/*
 * Draws an agent as an icon with a label on the diagram and keeps it in step with its ObjAgent
 * model. activate registers the part as a property listener on the model and deactivate removes
 * it, so position events reach propertyChange only while the part is active. Each such event
 * recomputes the label text and the layout bounds in refreshVisuals. An open request opens the
 * agent's editor through the UI provider registered for its object type, and the properties view
 * reads the agent through an ObjectProperties adapter.
 */
package com.zendenia.ui.gef.parts;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.policies.AgentComponentRolePolicy;
import com.zendenia.ui.gef.policies.DiagramContainerEditPolicy;
import com.zendenia.ui.gef.policies.DiagramObjectEditorPolicy;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.properties.ObjectProperties;
import com.zendenia.ui.util.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.ui.views.properties.IPropertySource;

public class AgentEditPart extends AbstractGraphicalEditPart 
    implements NodeEditPart,PropertyChangeListener{

    /**
     * The label starts with the agent name alone, and refreshVisuals later replaces it with the
     * name plus the status. The text sits east of the icon, and the icon is fetched only if a UI
     * provider is registered for the agent's type.
     */
    protected IFigure createFigure(){
        Label label = new Label();
        label.setIconTextGap(4);
        label.setText(getModel().getName());
        label.setTextPlacement(PositionConstants.EAST);
        label.setOpaque(true);
		IUiProvider provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(getModel().getObjType());
		if (provider!=null){
			label.setIcon(provider.getImage(getModel(),true));
		}        
        // Margins are top 2, left 0, bottom 2 and right 9 pixels.
        label.setBorder(new MarginBorder(2, 0, 2, 9));
        return label;
    }
    
    /**
     * refresh agent label
     */
    public void refreshVisuals() {
        ObjAgent agent = getModel();
        Label label = (Label) getFigure();
        // Builds two lines of text: for example, the name "A1" and a status that prints as "S"
        // give "A1" with "S" on the line below. The status must be non-null for toString to
        // succeed.
        StringBuilder agentTextSB = new StringBuilder(agent.getName());
        agentTextSB.append("\n" + agent.getStatus().toString());
        label.setText(agentTextSB.toString());
        // The model's stored x, y, width and height become this figure's constraint in the
        // parent's layout, which is how moves and resizes appear on screen.
        Rectangle r = new Rectangle(getModel().getPositionX(),
                                    getModel().getPositionY(),
                                    getModel().getWidth(),
                                    getModel().getHeight());
        ((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), r);
        super.refreshVisuals();
    }
    
	public ObjAgent getModel() {
		return (ObjAgent) super.getModel();
	}    

	/**
	 * A later install under the same role replaces the earlier one, so AgentComponentRolePolicy is
	 * the component policy in effect.
	 */
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new DiagramObjectEditorPolicy());
		installEditPolicy(EditPolicy.CONTAINER_ROLE, new DiagramContainerEditPolicy());
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new AgentComponentRolePolicy());        
	}

    /**
     * property change
     * 
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */    
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// Only a position change whose source is this part's own model triggers a refresh; other
		// property names and other sources are ignored.
		if (prop.equals("POSITION_CHANGE")&& (evt.getSource().equals(getModel()))){
			refreshVisuals();
		}		
	}

	/**
	 * This getter returns null, and so do the other three anchor methods, so agents supply no
	 * connection anchors.
	 */
	public ConnectionAnchor getSourceConnectionAnchor(
			org.eclipse.gef.ConnectionEditPart connection) {
		return null;
	}

	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return null;
	}

	public ConnectionAnchor getTargetConnectionAnchor(
			org.eclipse.gef.ConnectionEditPart connection) {
		return null;
	}

	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return null;
	}
	
	public void activate() {
		super.activate();
		getModel().addPropertyChangeListener(this);
	}
		
	public void deactivate() {
		// The listener is removed before the superclass tears down, mirroring activate, so the
		// model keeps no reference to an inactive part.
		getModel().removePropertyChangeListener(this);
		super.deactivate();
	}
	
	public void performRequest(Request req) {
        // An open request, usually a double-click, looks up the provider for the agent's type. If
        // there is no provider, the method returns before super.performRequest runs.
        if (req.getType().equals(RequestConstants.REQ_OPEN)){
            try {

                IUiProvider provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(getModel().getObjType());
               if (provider == null){
                   return;
               }
               provider.openEditor(getModel(), null, null);
            } catch (AgileException e) {
                // A failure while opening the editor is shown in an error dialog instead of being
                // propagated.
                Util.showErrorWithException("Error", "Error editing an object", e, true);
            }
         }
        super.performRequest(req);
    }    
    
    @SuppressWarnings("unchecked")
    @Override
    public Object getAdapter(Class key) {
        if (key.equals(IPropertySource.class)){
            // A new ObjectProperties wrapper around the current model is built on each request.
            return new ObjectProperties(getModel());
        }
        return super.getAdapter(key);
    }
}
