/*
 * Tree node for a task definition that differs from AbstractTaskNode only in its icon, which is
 * loaded from the ActivatorBobjDiUi plugin.
 */
package com.zendenia.bobjdi.ui.model;

import com.zendenia.bobjdi.ui.ActivatorBobjDiUi;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskBobjDiNode extends AbstractTaskNode {

	/**
	 * Takes a raw ObjTaskDefinition; the implementation type is not checked here.
	 */
	public TaskBobjDiNode(ITreeNode parent, ObjTaskDefinition task) {
		super(parent, task);
	}
	
	public Image getImage() {
		return Util.getImageFromPlugin(
				ActivatorBobjDiUi.getDefault(),
				"icons/obj/tsk/tsk_bobjDi.png");
	}
	
}
