/*
 * Supplies the UI behaviour for events generated by execution units. Tree entries are
 * GeneratedEventNode wrappers, and the icon reflects the statuses of the execution units behind
 * the event. Double-click is not handled and the type is kept off the palette, so this provider
 * has no create or open path here.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.base.bo.EntityVisitor;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.GeneratedEventNode;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public class UiProviderEventGenerated extends UiProviderEvent {

	public UiProviderEventGenerated() {
		super();
	}

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		EntityVisitor v = null;
		// Building the visitor can fail with AgileException; that case yields a null image instead
		// of propagating.
		try {
			v = new EntityVisitor(entity);
		} catch (AgileException e) {
			return null;
		}
		// The whole status collection goes to UiProviderEnmInstanceStatus, which returns a single
		// image for the set at the requested size.
		Collection<EnmInstanceStatus> statuses = v.getEventGenerated().getExecutionUnitStatuses();
		return UiProviderEnmInstanceStatus.getImage(statuses, large);

	}

	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		// Throws ClassCastException unless the object is an ObjEventExecutionUnit.
		return new GeneratedEventNode(parent, (ObjEventExecutionUnit) object);
	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// Returning false reports the double-click as not handled, so no editor is opened.
		return false;
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjEventExecutionUnit.class;
	}

	@Override
	public boolean contributesToPalette() {
		return false;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.EVENT_EXECUTION;
	}

}
