/*
 * Editor input that identifies a diagram editor by its connection, selected groups and diagram
 * kind, and carries the DiagramRoot model the editor shows. The constructor builds that root at
 * once from the same arguments; setDiagram can replace it later. To the workbench it reports a
 * non-existent, non-persistable input with a generated name, and equals and hashCode decide
 * whether an open editor matches a new request.
 */
package com.zendenia.ui.gef;

import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.util.Assert;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for the GEF editor.
 * 
 * 
 */
public class DiagramInput implements IEditorInput {

    private boolean         taskDiagram;
    private DiagramRoot     diagram;
    private List<ObjGroup>  selected;
    private IConnection     connection;
    /**
     * Affects only the title and the DiagramRoot; it takes no part in equals or hashCode.
     */
    private boolean         isGroupDetail;

    public DiagramInput( IConnection connection, boolean taskDiagram, List<ObjGroup> selected ) {

        this(connection, taskDiagram, selected, false);
    }

    public DiagramInput( IConnection connection, boolean taskDiagram, List<ObjGroup> selected, boolean isGroupDetail ) {

        // The connection is asserted non-null; getName dereferences it on every call.
        Assert.isNotNull(connection);
        this.connection = connection;
        this.taskDiagram = taskDiagram;
        this.selected = selected;

        this.isGroupDetail = isGroupDetail;

        this.diagram = new DiagramRoot(connection, taskDiagram, selected, isGroupDetail);

    }

    @Override
    public boolean exists() {

        // Returning false keeps this input out of the workbench's recently opened list.
        return false;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {

        return ImageDescriptor.getMissingImageDescriptor();
    }

    @Override
    public String getName() {

        // Example: a task diagram in group detail whose first selected group is Billing, on
        // connection Prod, is named "Task Diagram [Billing - Prod]"; an agent diagram without
        // detail gives "Agent Diagram [Prod]".
        StringBuilder builder = new StringBuilder();
        if (taskDiagram) {
            builder.append("Task ");
        } else {
            builder.append("Agent ");
        }
        builder.append("Diagram [");
        // When isGroupDetail is true, selected must not be null; an empty list just omits the
        // group part.
        if (isGroupDetail && selected.size() > 0) {
            builder.append(selected.get(0).getName());
            builder.append(" - ");
        }

        builder.append(connection.getName()).append(']');

        return builder.toString();
    }

    @Override
    public IPersistableElement getPersistable() {

        // With no persistable element, the workbench cannot restore this editor in a later
        // session.
        return null;
    }

    @Override
    public String getToolTipText() {

        return getName();
    }

    @Override
    public Object getAdapter( Class adapter ) {

        return null;
    }

    /**
     * Returns the connection.
     * 
     * @return connection
     */
    public IConnection getConnection() {

        return connection;
    }

    /**
     * Set the diagram.
     * 
     * @param diagram the diagram
     */
    public void setDiagram( DiagramRoot diagram ) {

        this.diagram = diagram;
    }

    /**
     * Returns the diagram.
     * 
     * @return the diagram
     */
    public DiagramRoot getDiagram() {

        return diagram;
    }

    /**
     * Indicates if the diagram is a Task diagram or an Agent diagram
     * 
     * @return <b>true</b> if Task diagram<br>
     *         <b>false</b> if Agent diagram
     */
    public boolean isTaskDiagram() {

        return taskDiagram;
    }

    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        // The hash uses the same three fields as equals, with 1231 and 1237 being the values
        // Boolean.hashCode gives for true and false.
        result = prime * result + ((connection == null) ? 0 : connection.hashCode());
        result = prime * result + ((selected == null) ? 0 : selected.hashCode());
        result = prime * result + (taskDiagram ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals( Object obj ) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Two inputs are equal when connection, selected list (element-wise, in order) and diagram
        // kind match; isGroupDetail and the diagram model are ignored.
        DiagramInput other = (DiagramInput) obj;
        if (connection == null) {
            if (other.connection != null) {
                return false;
            }
        } else if (!connection.equals(other.connection)) {
            return false;
        }
        if (selected == null) {
            if (other.selected != null) {
                return false;
            }
        } else if (!selected.equals(other.selected)) {
            return false;
        }
        if (taskDiagram != other.taskDiagram) {
            return false;
        }
        return true;
    }

}
