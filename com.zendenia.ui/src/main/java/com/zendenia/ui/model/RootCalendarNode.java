/*
 * Top-level Calendar category that holds no entity, reports ObjCalendar as its node class and
 * lists calendars taken from the data retriever.
 */
package com.zendenia.ui.model;

import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public class RootCalendarNode extends AbstractTreeNode {

	public RootCalendarNode(ITreeNode parent) {
		super(parent);
	}

	@Override
	public Object getNodeObject() {
		return null;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return ObjCalendar.class;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		// Under any parent other than a ConnectionNode or InputTreeNode, calendars are not fetched
		// and the shared empty NO_CHILDREN list is returned.
		if (!(getParent() instanceof ConnectionNode) && !(getParent() instanceof InputTreeNode)) {
			return NodeUtil.NO_CHILDREN;
		}
		// An AgileException from the retriever propagates out of createChildren.
		return getRetriever().getCalendars(this);
	}

	@Override
	public String getName() {
		return "Calendar";
	}

	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),"icons/obj/calendar/calendar_level1.png");
	}
}
