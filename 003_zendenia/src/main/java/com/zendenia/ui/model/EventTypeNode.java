package com.zendenia.ui.model;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.interfaces.model.ITreeNode;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

/**
 * Folder of the events of one type, under the Event folder. Name, class and icon come from the type's contribution.
 */
public class EventTypeNode extends AbstractTreeNode {

	private final String name;
	private final Class<? extends ObjEvent> type;
	private final Image image;

	@SuppressWarnings("unchecked")
	public EventTypeNode(ITreeNode parent, String name, Class<?> type, Image image) {
		super(parent);
		this.name = name;
		this.type = (Class<? extends ObjEvent>) type;
		this.image = image;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		return getRetriever().getEventsOfType(this, type);
	}

	@Override
	public Object getNodeObject() {
		return null;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Image getImage() {
		return image;
	}

}
