/*
 * Shows an SSIS task definition as a tree node. The generic task node handles the parent and the
 * object, and this class supplies only the icon.
 */
package com.zendenia.ssis.ui.node;

import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ssis.ui.Activator;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskSSISNode extends AbstractTaskNode{



	public TaskSSISNode(ITreeNode parent, ObjTaskDefinition object) {
		super(parent, object);
	}

	/**
	 * The icon path is fixed, so every SSIS node looks the same.
	 */
	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/tsk_ssis_unt.png");
	}


	
	
	
	
}
