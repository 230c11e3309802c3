/*
 * Tree node for a task definition. It only supplies the icon and takes everything else from
 * AbstractTaskNode.
 */
package com.zendenia.bobj40ds.ui.model;

import com.zendenia.bobj40ds.ui.ActivatorBobj40DsUi;
import com.zendenia.bobj40ds.ui.ISharedImagesBobj40Ds;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskBobj40DsNode extends AbstractTaskNode {

	/**
	 * The constructor takes a raw ObjTaskDefinition, so a definition of any type parameter is
	 * accepted.
	 */
	@SuppressWarnings("rawtypes")
	public TaskBobj40DsNode(ITreeNode parent, ObjTaskDefinition task) {
		super(parent, task);
	}

	public Image getImage() {
		return Util.getImageFromPlugin(ActivatorBobj40DsUi.getDefault(), ISharedImagesBobj40Ds.IMG_BOBJ40_DS);
	}
}
