/*
 * Common base for notification tasks, giving them a repository-taking constructor and a visitor
 * hook.
 */
package com.zendenia.notification.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.notification.INotificationVisitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class TaskNotification extends TaskImplementation {

	public TaskNotification() {}
	
	public TaskNotification(final IConnection repository) {
		this();
		setRepository(repository);
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		// Does not call the parent's accept, so only a notification visitor sees the task here;
		// any other visitor is ignored.
		if(visitor instanceof INotificationVisitor) {
			((INotificationVisitor) visitor).visitTaskNotification(this);
		}
	}
	
}
