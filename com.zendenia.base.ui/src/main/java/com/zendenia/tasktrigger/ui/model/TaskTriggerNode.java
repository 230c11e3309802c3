/*
 * Tree node for task-trigger definitions that keeps the base task node's parent and object
 * handling and only supplies the trigger icon from this plugin.
 */
package com.zendenia.tasktrigger.ui.model;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskTriggerNode extends AbstractTaskNode {

	public TaskTriggerNode(ITreeNode parent, ObjTaskDefinition object) {
		super(parent, object);
	}

	public Image getImage() {
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/obj/tsk/tsk_trigger.png");
	}
	
}
