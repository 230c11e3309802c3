/*
 * Wraps one calendar for the tree. The name and node object come straight from the calendar, and
 * the icon is fetched on each call from the UI provider that the registry holds for the calendar's
 * type.
 */
package com.zendenia.ui.model;

import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;

import org.eclipse.swt.graphics.Image;

/**
 * Leaf node for one calendar; its icon comes from the calendar plug-in's provider, if any.
 */
public class CalendarNode extends AbstractAgileEntityTreeNode implements IEditableNode, IDeletableNode {

	private final ObjCalendar calendar;

	public CalendarNode(ITreeNode parent, ObjCalendar calendar) {
		super(parent);
		this.calendar = calendar;
	}

	@Override
	public String getName() {
		return calendar.getName();
	}

	@Override
	public Image getImage() {
		// When the registry has no provider for this type, null is returned, so the node is drawn
		// without an icon.
		IUiProvider provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(calendar.getObjType());
		return provider == null ? null : provider.getImage(calendar, false);
	}

	@Override
	public ObjCalendar getNodeObject() {
		return calendar;
	}

}
