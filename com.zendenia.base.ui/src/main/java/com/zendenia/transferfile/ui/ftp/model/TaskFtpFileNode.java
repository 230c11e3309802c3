/*
 * Tree node for a task definition that only replaces the icon with the FTP task image from this
 * plug-in. All other node behaviour comes from AbstractTaskNode.
 */
package com.zendenia.transferfile.ui.ftp.model;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskFtpFileNode extends AbstractTaskNode {

	public TaskFtpFileNode(ITreeNode parent, ObjTaskDefinition object) {
		super(parent, object);
	}

	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(Activator.getDefault(),"icons/obj/tsk/tsk_ftp_file.png");
	}

}
