/*
 * Builds a draw2d tooltip figure for a model object by stacking labels in a grid layout. The bold
 * name and the x,y coordinates come first, then type-specific lines gathered through a Visitor,
 * then the description. Instantiable objects get status and date lines when asked. Events and
 * tasks first run the instantiable branch, then add their agent. An AgileException raised during
 * the visit is logged, and the description is still added after it.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.Visitor;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.StatusDTO;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.ui.util.UIConstants;
import com.zendenia.util.CalendarUtil;
import com.zendenia.util.LogUtil;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;

public class ToolTipUtil {
    
    /**
     * Labels are added in a fixed order, so the order of the calls below is the order the lines
     * appear in the tooltip.
     */
    public static IFigure buildToolTip(final Obj obj, final StatusDTO statusDTO, final boolean showStatus, int x, int y){
        final IFigure figure = new Figure();
        figure.setLayoutManager(new GridLayout());
        //name bold
        addName(figure, obj);
        //coordinates
        figure.add(new Label(String.format("(%d,%d)", x,y)));
        try {
            obj.accept(new Visitor(){
                public void visitInstantiable(ObjInstantiable instantiable)throws AgileException {
                    // Both status lines need the caller's flag and a non-null StatusDTO; if either
                    // is missing, the tooltip shows no status section.
                    if(showStatus && statusDTO != null){
                        //status
                        ToolTipUtil.addStatus(figure, statusDTO);
                        //status date
                        ToolTipUtil.addDate(figure, statusDTO);
                    }
                }
                // The instantiable branch runs first, so for an event the status and date lines
                // come before the agent line.
                public void visitEvent(ObjEvent event) throws AgileException {
                    //common visit for Instantiable
                    visitInstantiable(event);
                    //event's agent
                    AbstractAgent agent = event.getAbstractAgent();
                    if(agent!=null){
                        ToolTipUtil.addAgent(figure, "Event's agent: " + agent.getName());
                    }
                }
                public void visitTask(ObjTaskDefinition<? extends TaskImplementation> task) throws AgileException {
                    //common visit for Instantiable
                    visitInstantiable(task);
                    //task's agent
                    AbstractAgent agent = task.getAbstractAgent();
                    if(agent!=null){
                        ToolTipUtil.addAgent(figure, "Task's agent: " + agent.getName());
                    }
                }
            });
            
        } catch (AgileException e) {
            // Logging instead of rethrowing keeps a partly built tooltip usable; the description
            // label below is still added.
            ToolTipUtil.fetchLogProvider().logError(e);
        }
        //description
        addDescription(figure, obj);
        //return
        return figure;
    }

    /**
     * Adds a label with the agent text when it is not empty
     * @param figure
     * @param agentName
     */
    protected static void addAgent(IFigure figure, String agentName) {
        // Null or empty text adds no label, so the figure never gets a blank agent row.
        if (agentName!=null && !agentName.isEmpty()){
            figure.add(new Label(agentName));
        }
        
    }

    private static void addName(IFigure figure, Obj obj) {
        if(obj.getName()!=null){
            Label label = new Label();
            label.setFont(UIConstants.boldSystemFont);
            label.setText(obj.getName());
            figure.add(label);    
        }
    }

    private static void addStatus(IFigure figure, StatusDTO statusDTO) {
        if(statusDTO.getStatus()!=null){
            figure.add(new Label(statusDTO.getStatus().toString()));
        }
    }

    private static void addDate(IFigure figure, StatusDTO statusDTO) {
        String date = null;
        // A missing end date is treated as still running, so the start date is shown; once an end
        // date exists it replaces the start date.
        if(statusDTO.getEndDateTime()==null){
            //in execution
            date = CalendarUtil.formatDateTime(statusDTO.getStartDateTime());
        } else {
            //inactive
            date = CalendarUtil.formatDateTime(statusDTO.getEndDateTime());
        }
        // Only a non-null formatted result becomes a label.
        if(date!=null){
            figure.add(new Label(date));
        }
    }
    
    private static void addDescription(IFigure figure, Obj obj) {
        if(obj.getDescription()!=null){
            figure.add(new Label(obj.getDescription()));   
        }
    }
    
    public static ILogProvider fetchLogProvider(){
        return LogUtil.getLogProvider(ToolTipUtil.class);
    }
}
