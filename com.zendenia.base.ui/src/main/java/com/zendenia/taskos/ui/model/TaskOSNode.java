/*
 * Tree node for an OS task definition that shows the OS execution-unit icon; all other node
 * behaviour comes from AbstractTaskNode.
 */
package com.zendenia.taskos.ui.model;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskOSNode extends AbstractTaskNode {

	/**
	 * The object is handed to the superclass unchanged; the node keeps no state of its own.
	 */
	public TaskOSNode(ITreeNode parent, ObjTaskDefinition<TaskOS> object) {
		super(parent, object);
	}

	@Override
	public Image getImage() {
		// The image is resolved through the com.zendenia.base.ui activator, not this package's own
		// plugin.
		return Util.getImageFromPlugin(Activator.getDefault(), ISharedImagesTaskOS.IMG_EXECUTION_UNIT_OS);
	}
}
