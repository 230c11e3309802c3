/*
 * Tree node for an email notification task definition. It reuses the generic task node behaviour
 * and only supplies the email notification icon, loaded from this bundle's activator.
 */
package com.zendenia.notification.ui.email.model;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskNotificationEmailNode extends AbstractTaskNode {

	public TaskNotificationEmailNode(ITreeNode aModel,
			ObjTaskDefinition<EmailNotification> anInstance) {
		super(aModel, anInstance);
	}

	public Image getImage() {
		return Util.getImageFromPlugin(Activator.getDefault(),
				"icons/obj/exe/exe_notification_email.png");
	}
}
