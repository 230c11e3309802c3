/*
 * Folder for one event type; it asks the retriever for the events of the stored class, with this
 * node as their parent.
 */
package com.zendenia.ui.model;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.interfaces.model.ITreeNode;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

/**
 * Folder of the events of one type, under the Event folder.
 */
public class EventTypeNode extends AbstractTypeNode {

	public EventTypeNode(ITreeNode parent, String name, Class<?> type, Image image) {
		super(parent, name, type, image);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		// Unchecked cast: the class given at construction must be an event type.
		return getRetriever().getEventsOfType(this, (Class<? extends ObjEvent>) getNodeClass());
	}
}
