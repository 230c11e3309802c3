package com.zendenia.core.base.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * An object drawn in a diagram (groups, tasks, events, agents): its position and size, and the
 * listeners (edit parts) told about its changes.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjDE extends Obj {

	/** Fired by the containers when a child is added or removed. */
	public static final String ADD_OBJECT = "add object";
	public static final String REMOVE_OBJECT = "remove object";
	/** Fired when the links drawn from or to the object change. */
	public static final String REFRESH_CONNECTIONS = "refresh connections";

	private int positionX;
	private int positionY;
	/** -1: the figure's own size (an object made with new, such as the quick setup's agent, shows in a diagram). */
	private int width = -1;
	private int height = -1;

	private transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public ObjDE() {
	}

	public int getPositionX() {
		return positionX;
	}

	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	protected void firePropertyChange(String prop, Object old, Object newValue) {
		listeners.firePropertyChange(prop, old, newValue);
	}

	/** Tells the listeners that prop changed; child is the object concerned, if any. */
	public void fireStructureChange(String prop, Object child) {
		listeners.firePropertyChange(prop, null, child);
	}

	/** Tells the listeners of both ends that the links between this object and the other changed. */
	protected void fireConnectionsChange(ObjDE other) {
		fireStructureChange(REFRESH_CONNECTIONS, other);
		other.fireStructureChange(REFRESH_CONNECTIONS, this);
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitObjDE(this);
	}

	/** The clone has no listeners of its own. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjDE clone = (ObjDE) super.clone();
		clone.listeners = new PropertyChangeSupport(clone);
		return clone;
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		ObjDE source = (ObjDE) entity;
		CoreDiffUtil.diff("positionX", excludedProperties, diffs, source.getPositionX(), getPositionX());
		CoreDiffUtil.diff("positionY", excludedProperties, diffs, source.getPositionY(), getPositionY());
		CoreDiffUtil.diff("width", excludedProperties, diffs, source.getWidth(), getWidth());
		CoreDiffUtil.diff("height", excludedProperties, diffs, source.getHeight(), getHeight());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjDE source = (ObjDE) entity;
		if (diffs.containsKey("positionX")) {
			setPositionX(source.getPositionX());
		}
		if (diffs.containsKey("positionY")) {
			setPositionY(source.getPositionY());
		}
		if (diffs.containsKey("width")) {
			setWidth(source.getWidth());
		}
		if (diffs.containsKey("height")) {
			setHeight(source.getHeight());
		}
	}
}
