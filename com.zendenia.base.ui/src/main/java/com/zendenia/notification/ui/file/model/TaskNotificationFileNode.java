/*
 * Tree node for a file-notification task definition: it hands parent and task to the base task
 * node and shows a fixed icon, the same path the file-notification provider uses, loaded through
 * this bundle's activator.
 */
package com.zendenia.notification.ui.file.model;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskNotificationFileNode extends AbstractTaskNode {

	public TaskNotificationFileNode(ITreeNode parent, ObjTaskDefinition object) {
		
		super(parent,object);
	
	}

	@Override
	public Image getImage() {
		
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/obj/exe/exe_notification_file.png");
	
	}

}
