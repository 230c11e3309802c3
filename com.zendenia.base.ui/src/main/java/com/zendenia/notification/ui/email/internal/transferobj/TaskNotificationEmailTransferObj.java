/*
 * Carries an email notification task definition to its editor, together with a check set of the
 * configurations it can choose from. The configurations are added to the object's collections and
 * check sets along with those of the parent.
 */
package com.zendenia.notification.ui.email.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.util.Assert;

public class TaskNotificationEmailTransferObj extends
		TaskDefinitionTransferObj<EmailNotification> {
	/**
	 * Stays null until setConfigurations is called; addCollections reads it, so it needs to be set
	 * before that hook runs.
	 */
	private IObjCheckSet configurations;

	public TaskNotificationEmailTransferObj(
			final ObjTaskDefinition<EmailNotification> taskEmail)
			throws AgileException {
		super(taskEmail);
	}

	/**
	 * 
	 * @see com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj#addCollections()
	 */
	@Override
	protected void addCollections() {
		// The parent's collections are registered first, then the configuration objects and their
		// check set.
		super.addCollections();
		addCollection(this.configurations.getAllObjects());
		addCheckSet(this.configurations);
	}

	/**
	 * @return the configurations
	 */
	public IObjCheckSet getConfigurations() {
		return this.configurations;
	}

	/**
	 * @param aConfigurations
	 *            the configurations to set
	 */
	public void setConfigurations(final IObjCheckSet aConfigurations) {
		// A null check set is rejected so addCollections always has something to read.
		Assert.isNotNull(aConfigurations);
		this.configurations = aConfigurations;
	}

}
