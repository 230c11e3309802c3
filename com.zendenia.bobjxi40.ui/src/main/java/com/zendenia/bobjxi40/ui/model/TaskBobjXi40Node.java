/*
 * Tree node for a task definition typed to TaskBobjXi40, built by UiProviderTaskBobjXi40.getNode;
 * it keeps the parent and object through AbstractTaskNode and adds only its icon.
 */
package com.zendenia.bobjxi40.ui.model;

import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.ui.activator.ActivatorBobjXi40Ui;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskBobjXi40Node extends AbstractTaskNode {

	public TaskBobjXi40Node(ITreeNode parent, ObjTaskDefinition<TaskBobjXi40> object) {
		super(parent,object);
	}

	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(ActivatorBobjXi40Ui.getDefault(), "icons/obj/tsk/tsk_bobjXi40.png");
		}

}
