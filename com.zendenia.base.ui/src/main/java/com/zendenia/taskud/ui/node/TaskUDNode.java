/*
 * Tree node for a user-defined task definition: it passes the parent and the task object to
 * AbstractTaskNode and shows the tsk_ud icon loaded from this plug-in.
 */
package com.zendenia.taskud.ui.node;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskUDNode   extends AbstractTaskNode {
	
	public TaskUDNode(ITreeNode parent, ObjTaskDefinition object){
		super(parent,object);
	}
	
	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/obj/tsk/tsk_ud.png");
	}

}
