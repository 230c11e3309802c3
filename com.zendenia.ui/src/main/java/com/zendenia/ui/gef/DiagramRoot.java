package com.zendenia.ui.gef;

import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.base.dao.StatusDTO;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is the model associated with the GEF editor root. It holds the root objects of the diagram and notifies
 * listeners when roots are added or removed.
 * 
 * 
 */
public class DiagramRoot implements PropertyChangeListener {

    private boolean taskDiagram;
    private List<ObjGroup> selected;
    private boolean isGroupDetail;
    private Map<String, StatusDTO> statuses;

    /**
     * Value for an actual layout update.
     */
    public static final String REFRESH = "refresh";
    /**
     * Value for when the model is updated by adding a child. The layout is refreshed, any stale edit parts are removed, etc.
     */
    public static final String ADD_CHILD = "add child";
    /**
     * Value for when the model is updated by removing a child. The layout is refreshed, any stale edit parts are removed, etc.
     */
    public static final String REMOVE_CHILD = "remove_child";

    /**
     * The event source is this diagram.
     */
    protected transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private IConnection connection;
    /**
     * Roots are kept in a HashSet, so duplicates by ObjDE equals/hashCode collapse and no order is
     * kept.
     */
    private Set<ObjDE> roots;

    /**
     * Creates a new diagram instance
     */
    public DiagramRoot(IConnection connection, boolean taskDiagram, List<ObjGroup> selected) {

        this.connection = connection;
        this.taskDiagram = taskDiagram;
        this.selected = selected;
        // Statuses stay null until setStatuses is called; DiagramPartFactory then builds parts
        // without status.
        this.roots = new HashSet<ObjDE>();
    }

    public DiagramRoot(IConnection connection, boolean taskDiagram, List<ObjGroup> selected, boolean isGroupDetail) {

        this(connection, taskDiagram, selected);
        this.isGroupDetail = isGroupDetail;
    }

    /**
     * Replaces all roots by copying into the internal set and fires no event, so listeners must
     * refresh on their own. A null argument throws.
     */
    public void addRoots( Collection<ObjDE> roots ) {

        this.roots.clear();
        this.roots.addAll(roots);
    }

    public Collection<ObjDE> getRoots() {

        // Returns the live set; changes made through it bypass the change events.
        return roots;
    }

    /**
     * ADD_CHILD fires even when the set already held the object, because the old value is null.
     */
    public void addRoot( ObjDE de ) {

        getRoots().add(de);
        firePropertyChange(ADD_CHILD, null, de);
    }

    /**
     * REMOVE_CHILD fires even when the object was not present.
     */
    public void removeRoot( ObjDE de ) {

        getRoots().remove(de);
        firePropertyChange(REMOVE_CHILD, null, de);
    }

    public boolean contains( ObjDE obj ) {

        return getRoots().contains(obj);
    }

    /**
     * @return the selected
     */
    public List<ObjGroup> getSelected() {

        return selected;
    }

    /**
     * Returns the connection.
     * 
     * @return connection
     */
    public IConnection getConnection() {

        return connection;
    }

    public boolean isTaskDiagram() {

        return taskDiagram;
    }

    /**
     * @return the isGroupDetail
     */
    public boolean isGroupDetail() {

        return isGroupDetail;
    }

    /**
     * @param isGroupDetail
     *        the isGroupDetail to set
     */
    public void setGroupDetail( boolean isGroupDetail ) {

        this.isGroupDetail = isGroupDetail;
    }

    /**
     * Adds a property change listener.
     * 
     * @param l
     *        The listener to add; must not be <code>null</code>.
     * @see PropertyChangeSupport
     */
    public void addPropertyChangeListener( PropertyChangeListener l ) {

        listeners.addPropertyChangeListener(l);
    }

    /**
     * Removes a property change listener.
     * 
     * @param l
     *        The listener to remove; must not be <code>null</code>.
     * @see PropertyChangeSupport
     */
    public void removePropertyChangeListener( PropertyChangeListener l ) {

        listeners.removePropertyChangeListener(l);
    }

    /**
     * Notifies any listeners that this Diagram has been modified.
     * 
     * @param prop
     *        String used to describe which part of the Diagram has been changed.
     * @param old
     *        The value that Diagram was prior to the property change.
     * @param newValue
     *        The new value of the property.
     * @see PropertyChangeSupport
     * @see PropertyChangeListener
     */
    protected void firePropertyChange( String prop, Object old, Object newValue ) {

        listeners.firePropertyChange(prop, old, newValue);
    }

    /**
     * Same as firePropertyChange with a null old value, but public so other code can signal
     * structure changes.
     */
    public void fireStructureChange( final String prop, Object child ) {

        listeners.firePropertyChange(prop, null, child);
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
    }

    /**
     * @param statuses
     *        the statuses to set
     */
    public void setStatuses( Map<String, StatusDTO> statuses ) {

        this.statuses = statuses;

    }

    /**
     * @return the statuses
     */
    public Map<String, StatusDTO> getStatuses() {

        return statuses;
    }

}
