package com.zendenia.ui.internal.provider;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.gef.parts.ObjEventEditPart;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.EventNode;

import org.eclipse.gef.EditPart;

/**
 * Shared base for event providers. Subclasses supply the image, editor, entity class and type.
 */
public abstract class UiProviderEvent extends UiProvider {

	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		final ObjEvent event = (ObjEvent) object;
		// The node is given the small icon for this particular event.
		return new EventNode(parent, event, getImage(event, false));
	}
	
	@Override
	public EditPart getPart() {
		return new ObjEventEditPart();
	}

	/**
	 * Handles what happens when a model is double clicked.
	 * Opens the editor for the double clicked entity.
	 * @return true if the double click was consumed by the model, false otherwise.
	 */
	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		openEditor(entity, null, null);
		return true;
	}

	@Override
	public boolean contributesToPalette() {
		return true;
	}
}
