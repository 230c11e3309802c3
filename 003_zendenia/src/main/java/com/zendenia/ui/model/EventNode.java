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

}
