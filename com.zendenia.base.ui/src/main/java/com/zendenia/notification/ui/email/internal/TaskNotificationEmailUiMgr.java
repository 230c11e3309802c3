/*
 * Turns email notification task definitions into transfer objects for the editor and writes edited
 * ones back. A transfer carries the task, the fields set by
 * initCommonTaskDefinitionTransferObject, and a check set of all SMTP configurations on the task's
 * connection, with the one linked to the task selected. Persist, merge and applyRelationships all
 * apply the task-definition relationships and then sync the SMTP check set through
 * saveConfigurationSet. Persist and merge also validate first and store the task afterwards. The
 * caller supplies the transaction.
 */
package com.zendenia.notification.ui.email.internal;

import com.zendenia.core.App;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.notification.INotificationMgr;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.notification.ui.email.internal.transferobj.TaskNotificationEmailTransferObj;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.ObjCheckSet;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TaskNotificationEmailUiMgr implements ITaskNotificationEmailUiMgr {

	private IBaseMgr baseMgr;
	private IBaseUiMgr baseUiMgr;
	private INotificationMgr notificationMgr;
	private IExecutionUnitMgr executionUnitMgr;
	private IExecutionUnitUiMgr executionUnitUiMgr;

	private IValidationTaskNotificationEmailUiMgr validationTaskNotificationEmailUiMgr;

	@Override
	public TaskNotificationEmailTransferObj getTaskNotificationEmailTransferObj(
			ObjTaskDefinition<EmailNotification> task) throws AgileException {
		Assert.isNotNull(task);
		Assert.isNotNull(task.getUuid());

		ObjTaskDefinition<EmailNotification> retrievedTask = task;
		// A stored task is reloaded by UUID through the execution unit manager; a new one goes
		// straight to refreshCheckSet.
		if (retrievedTask.checkPersisted()) {
			retrievedTask = getExecutionUnitMgr().findByUuid(task);
		}

		// The cast holds because refreshCheckSet in this class always builds a
		// TaskNotificationEmailTransferObj.
		return (TaskNotificationEmailTransferObj) this.refreshCheckSet(retrievedTask);
	}

	@Override
	public void persistTaskNotificationEmailTransferObj(TaskNotificationEmailTransferObj transferObject)
			throws AgileException {
		Assert.isNotNull(transferObject);
		Assert.isNotNull(transferObject.getObject());

		// Validation comes first, so an invalid task changes neither its relationships nor its
		// configuration links.
		this.getValidationTaskNotificationEmailUiMgr().validate(transferObject.getObject());

		getExecutionUnitUiMgr().applyRelTaskDefinition(transferObject);

		// Configuration links are synced before the task is persisted, so both are written in the
		// same transaction.
		saveConfigurationSet(transferObject.getConfigurations(), transferObject.getObject().getTaskImplementation());

		// The task is persisted through the execution unit manager, which takes it as an
		// ObjExecutionUnit.
		getExecutionUnitMgr().persist((ObjExecutionUnit) transferObject.getObject());

	}

	@Override
	public TaskNotificationEmailTransferObj mergeTaskNotificationEmailTransferObj(
			TaskNotificationEmailTransferObj transferObject) throws AgileException {
		Assert.isNotNull(transferObject);
		Assert.isNotNull(transferObject.getObject());

		this.getValidationTaskNotificationEmailUiMgr().validate(transferObject.getObject());

		getExecutionUnitUiMgr().applyRelTaskDefinition(transferObject);

		saveConfigurationSet(transferObject.getConfigurations(), transferObject.getObject().getTaskImplementation());

		ObjTaskDefinition<EmailNotification> mergedTask = getExecutionUnitMgr()
				.merge(transferObject.getObject());
		// The transfer now holds the merged instance returned by the manager.
		transferObject.setObject(mergedTask);
		return transferObject;
	}

	/**
	 * Applies the difference between the check set's initial and final selections to the
	 * notification's SMTP links. Example: initial {A} and final {B} give removed {A} and added
	 * {B}, so A is removed from the notification and then B is added; an unchanged selection does
	 * nothing.
	 */
	private void saveConfigurationSet(IObjCheckSet configurations, EmailNotification emailNotification)
			throws AgileException {
		Assert.isNotNull(configurations);
		Assert.isNotNull(emailNotification);
		// Removed items are initialized before use, and every removal runs before any addition.
		Set<?> configurationsToRemove = getBaseMgr().initializeObjSet(configurations.filterRemovedItems());
		Iterator<?> configurationsToRemoveIter = configurationsToRemove.iterator();
		while (configurationsToRemoveIter.hasNext()) {
			ObjConfigurationSmtp configurationToRemove = (ObjConfigurationSmtp) configurationsToRemoveIter.next();
			getNotificationMgr().removeConfiguration(configurationToRemove, emailNotification);
		}

		Set<?> configurationsToAdd = getBaseMgr().initializeObjSet(configurations.filterAddedItems());
		Iterator<?> configurationsToAddIter = configurationsToAdd.iterator();
		while (configurationsToAddIter.hasNext()) {
			getNotificationMgr().addConfiguration((ObjConfigurationSmtp) configurationsToAddIter.next(),
					emailNotification);
		}

		// The initial selection becomes the final one, so a second call with the same check set
		// finds nothing to add or remove.
		configurations.resetInitialToFinal();
	}

	@Override
	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
		ObjTaskDefinition<EmailNotification> task = (ObjTaskDefinition<EmailNotification>) obj;
		TaskNotificationEmailTransferObj returnTaskTransferObject = new TaskNotificationEmailTransferObj(task);
		getExecutionUnitUiMgr().initCommonTaskDefinitionTransferObject(task, returnTaskTransferObject);

		// At most one configuration starts out selected, the one currently linked;
		// AgileNoResultException means none is linked and leaves the selection empty.
		Set<ObjConfigurationSmtp> selectedConfigurationSet = new HashSet<ObjConfigurationSmtp>();
		try {
			selectedConfigurationSet.add(getNotificationMgr().getConfiguration(task.getTaskImplementation(), false));
		} catch (AgileNoResultException e) {
			// ignore
		}

		// The connection comes from the static App connection manager, and the candidates are
		// every SMTP configuration found for that connection.
		IConnection connection = App.getConnectionMgr().getConnection(task);
		Collection<ObjConfigurationSmtp> configurations = getBaseMgr().findByClass(connection,
				ObjConfigurationSmtp.class);
		// The check set starts with the linked configuration selected; saveConfigurationSet later
		// compares the final selection against this starting state.
		returnTaskTransferObject.setConfigurations(ObjCheckSet.makeSetFromCollection(configurations, selectedConfigurationSet));
		return returnTaskTransferObject;
	}

	@Override
	public TaskNotificationEmailTransferObj applyRelationships(TaskNotificationEmailTransferObj transfer)
			throws AgileException {
		// Same steps as persist and merge but without validation or storing; the transfer is
		// changed in place and returned.
		getExecutionUnitUiMgr().applyRelTaskDefinition(transfer);
		saveConfigurationSet(transfer.getConfigurations(), transfer.getObject().getTaskImplementation());

		return transfer;
	}

	public IBaseUiMgr getBaseUiMgr() {
		return baseUiMgr;
	}

	public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
		this.baseUiMgr = baseUiMgr;
	}

	public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
		return executionUnitUiMgr;
	}

	public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
		this.executionUnitUiMgr = executionUnitUiMgr;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}

	public INotificationMgr getNotificationMgr() {
		return notificationMgr;
	}

	public void setNotificationMgr(INotificationMgr notificationMgr) {
		this.notificationMgr = notificationMgr;
	}

	public IValidationTaskNotificationEmailUiMgr getValidationTaskNotificationEmailUiMgr() {
		return validationTaskNotificationEmailUiMgr;
	}

	public void setValidationTaskNotificationEmailUiMgr(
			IValidationTaskNotificationEmailUiMgr validationTaskNotificationEmailUiMgr) {
		this.validationTaskNotificationEmailUiMgr = validationTaskNotificationEmailUiMgr;
	}
}
