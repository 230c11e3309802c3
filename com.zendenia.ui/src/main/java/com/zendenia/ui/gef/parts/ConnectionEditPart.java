/*
 * Draws a link between diagram nodes as a thick polyline with an arrowhead at the target, styled
 * from the execution status of its two ends. The setters store the status objects, and only
 * createFigure reads them. They must therefore be set before the figure is first requested, and
 * later changes do not restyle a line that already exists.
 */
package com.zendenia.ui.gef.parts;

import com.zendenia.core.base.dao.StatusDTO;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.policies.ConnEditPolicy;
import com.zendenia.ui.gef.policies.ConnEndpointEditPolicy;
import com.zendenia.ui.util.Util;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;

public class ConnectionEditPart extends AbstractConnectionEditPart {
    
    private StatusDTO sourceStatusDTO;
    private StatusDTO targetStatusDTO;
    
    protected IFigure createFigure() {
        PolylineConnection connection = new PolylineConnection()
        {
            protected void outlineShape(Graphics g)
            {
                // Width 3 is applied on every outline paint, so it holds whatever line width the
                // Graphics passed in carries.
                g.setLineWidth(3);
                super.outlineShape(g);
            }
        };
        // The line is dashed only when the source is BYPASSED and the target is FALSE.
        if (sourceStatusDTO != null && targetStatusDTO != null
                && EnmInstanceStatus.BYPASSED.equals(sourceStatusDTO.getStatus())
                && EnmInstanceStatus.FALSE.equals(targetStatusDTO.getStatus()))
        {
            connection.setLineStyle(Graphics.LINE_DASH);
        }
        PolygonDecoration p = new PolygonDecoration();
        p.setLineWidth(2);
        connection.setTargetDecoration(p);
        connection.setVisible(true);

		addColor(connection);

        return connection;
    }
    
    @Override
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnEndpointEditPolicy());
        installEditPolicy(EditPolicy.CONNECTION_ROLE, new ConnEditPolicy());
    }
    
    private void addColor(PolylineConnection connection) {
		// Colouring applies only when the exec_info diagram preference is switched on; otherwise
		// the line keeps its default colour.
		if (!UiPlugin.getDefault().getPreferenceStore().getBoolean("com.zendenia.ui.diagram.exec_info"))
		{
			return;
		}

    	// One TRUE end is enough: for example, a link from a TRUE source to a target with no
    	// status still turns light green.
    	if (shouldBeColored(sourceStatusDTO)||shouldBeColored(targetStatusDTO))
    	{
    		 connection.setForegroundColor(Util.GREEN_LIGHT);
    	}
	}

	private boolean shouldBeColored(StatusDTO statusDTO)
	{
    	// A missing status counts as not coloured.
    	if (statusDTO==null)
    	{
    		return false;
    	}
    	if (EnmInstanceStatus.TRUE.equals(statusDTO.getStatus()))
    	{
    		return true;
    	}
    	
    	return false;
	}
	
    public void setSourceStatusDTO(StatusDTO sourceStatusDTO) {
        this.sourceStatusDTO = sourceStatusDTO;
    }
    
    public void setTargetStatusDTO(StatusDTO targetStatusDTO) {
        this.targetStatusDTO = targetStatusDTO;
    }
}
