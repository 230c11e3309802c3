/*
 * Tree node for a Data Services 3.1 task that differs from AbstractTaskNode only in its icon,
 * IMG_BOBJ31_DS, loaded through this bundle's activator. The task definition is accepted as a raw
 * type.
 */
package com.zendenia.bobj31ds.ui.model;

import com.zendenia.bobj31ds.ui.ActivatorBobj31DsUi;
import com.zendenia.bobj31ds.ui.ISharedImagesBobj31Ds;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskBobj31DsNode extends AbstractTaskNode {

	@SuppressWarnings("rawtypes")
	public TaskBobj31DsNode(ITreeNode parent, ObjTaskDefinition task) {
		super(parent, task);
	}

	public Image getImage() {
		return Util.getImageFromPlugin(ActivatorBobj31DsUi.getDefault(), ISharedImagesBobj31Ds.IMG_BOBJ31_DS);
	}
}
