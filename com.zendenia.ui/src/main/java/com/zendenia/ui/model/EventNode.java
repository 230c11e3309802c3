package com.zendenia.ui.model;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.ui.interfaces.model.ITreeNode;

import org.eclipse.swt.graphics.Image;

/**
 * Leaf node for one event, shown with the icon its provider chose for it.
 */
public class EventNode extends AbstractAgileEntityTreeNode implements IEditableNode, IDeletableNode {

	private final ObjEvent event;
	private final Image image;

	public EventNode(ITreeNode parent, ObjEvent event, Image image) {
		super(parent);
		this.event = event;
		this.image = image;
	}

	@Override
	public String getName() {
		return event.getName();
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public ObjEvent getNodeObject() {
		return event;
	}

	/** "type" matches the name of the event's type, as on the event's diagram part. */
	@Override
	public boolean testAttribute(Object target, String name, String value) {
		if (name.equalsIgnoreCase("type")) {
			return event.getObjType().getName().equalsIgnoreCase(value);
		}
		return super.testAttribute(target, name, value);
	}

}
