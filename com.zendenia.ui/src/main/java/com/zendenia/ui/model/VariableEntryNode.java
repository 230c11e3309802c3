package com.zendenia.ui.model;

import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

/**
 * Leaf node for one variable (static or dynamic entry). Variables are edited together in the entry
 * editor, so the node is neither editable nor deletable on its own.
 */
public class VariableEntryNode extends AbstractAgileEntityTreeNode {

	private final Entry entry;

	public VariableEntryNode(ITreeNode parent, Entry entry) {
		super(parent);
		this.entry = entry;
	}

	@Override
	public String getName() {
		return entry.getName();
	}

	@Override
	public Image getImage() {
		String path = Enms.VARIABLE_STATIC.equals(entry.getObjType()) ? "icons/variable/static.png" : "icons/variable/variable.png";
		return Util.getImageFromPlugin(UiPlugin.getDefault(), path);
	}

	@Override
	public Entry getNodeObject() {
		return entry;
	}

}
