/*
 * Supplies display-only UI behaviour for static variable entries: a fixed icon and StaticEntryNode
 * tree entries. Double-click is not handled and the type stays off the palette, so no editor or
 * creation path is defined here.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.StaticEntryNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class UiProviderStaticEntry extends UiProvider {

	public UiProviderStaticEntry() {
		super();
	}

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		// Every static entry shows the same png icon, whatever the entity or size.
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/variable/static.png");
	}

	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		// Throws ClassCastException unless the object is a StaticEntry.
		return new StaticEntryNode(parent, (StaticEntry) object);
	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// Returning false reports the double-click as not handled, so nothing opens.
		return false;
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return StaticEntry.class;
	}

	@Override
	public boolean contributesToPalette() {
		return false;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.VARIABLE_STATIC;
	}

}
