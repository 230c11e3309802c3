/*
 * Tree node for a delay task definition; parent handling comes from AbstractTaskNode, and this
 * class only supplies the delay icon from this plugin.
 */
package com.zendenia.taskdelay.ui.model;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskDelayNode extends AbstractTaskNode {

	/**
	 * Create the tree node object
	 * @param parent
	 * @param object
	 */
	public TaskDelayNode(ITreeNode parent, ObjTaskDefinition<TaskDelay> object) {
		super(parent, object);
	}	
	
	@Override
	public Image getImage() {
		// Same icon path that UiProviderTaskDelay returns for both image sizes.
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/obj/tsk/tsk_delay.png");
	}
}
