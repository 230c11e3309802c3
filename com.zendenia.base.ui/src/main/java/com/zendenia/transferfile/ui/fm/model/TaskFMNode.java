/*
 * Tree node for a file-manipulation task definition: the parent node and the task go to the shared
 * task-node base, and only the icon is supplied here, loaded from this plug-in's bundle.
 */
package com.zendenia.transferfile.ui.fm.model;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskFMNode extends AbstractTaskNode {

	public TaskFMNode(ITreeNode parent,  ObjTaskDefinition<TaskFileManipulation> object) {
		super(parent, object);
	}

	public Image getImage() {
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/obj/tsk/tsk_fm.png");
	}

}
