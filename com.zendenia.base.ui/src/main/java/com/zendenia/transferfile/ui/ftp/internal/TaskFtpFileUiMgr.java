/*
 * Builds and saves the editing model for an FTP file task: a TaskFtpFileTransferObj that wraps the
 * task definition together with a check set of every FTP transfer configuration on the task's
 * connection, with the task's current configuration marked. Loading goes through
 * getTaskFtpFileTransferObj, which reloads persisted tasks and hands them to refreshCheckSet.
 * Persist and merge share one sequence: validate the task, apply the related task definition, push
 * check-set removals and additions to the task implementation, then store the execution unit. All
 * collaborators are injected through setters and held in fields.
 */
package com.zendenia.transferfile.ui.ftp.internal;

import com.zendenia.core.App;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.transferfile.ftp.IFtpFileMgr;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TaskFtpFileTransferObj;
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

public class TaskFtpFileUiMgr implements ITaskFtpFileUiMgr {

	/**
	 * None of these managers is created here; each must be set through its setter before any
	 * public method runs, or the first call on it throws NullPointerException.
	 */
	private IBaseMgr baseMgr;
	private IExecutionUnitMgr executionUnitMgr;
	private IBaseUiMgr baseUiMgr;
	private IFtpFileMgr ftpFileMgr;
	private IExecutionUnitUiMgr executionUnitUiMgr;
	private IValidationFtpFileUiMgr validationFtpFileUiMgr;


	/**
	 * A persisted task is reloaded by UUID so the transfer object reflects stored state; an
	 * unsaved one is used as given. The cast holds because refreshCheckSet always returns a
	 * TaskFtpFileTransferObj.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public TaskFtpFileTransferObj getTaskFtpFileTransferObj(
			ObjTaskDefinition<TaskFtpFile> taskFtpFile) throws AgileException {
		Assert.isNotNull(taskFtpFile);
		Assert.isNotNull(taskFtpFile.getUuid());
		ObjTaskDefinition<TaskFtpFile> retreivedTask = taskFtpFile;
		if (retreivedTask.checkPersisted()) {
			retreivedTask = getBaseMgr()
					.findByUuid(taskFtpFile);
		}

		return (TaskFtpFileTransferObj) refreshCheckSet(retreivedTask);
	}

	@Override
	public void persistTaskFtpFileTransferObj(
			TaskFtpFileTransferObj taskFtpFileTransferObj)
			throws AgileException {
		Assert.isNotNull(taskFtpFileTransferObj);
		Assert.isNotNull(taskFtpFileTransferObj.getObject());
		Assert.isTrue(taskFtpFileTransferObj.getObject() instanceof ObjTaskDefinition);
		// Validation runs first, so an invalid task throws before any configuration is added or
		// removed and before anything is stored.
		this.getValidationFtpFileUiMgr().validate(
				taskFtpFileTransferObj
						.getObject());
		executionUnitUiMgr.applyRelTaskDefinition(taskFtpFileTransferObj);
		// Configuration changes are applied to the task implementation before the execution unit
		// is persisted.
		saveConfigurationSet(
				taskFtpFileTransferObj.getConfigurations(),
				taskFtpFileTransferObj
						.getObject().getTaskImplementation());
		getExecutionUnitMgr().persist(
				(ObjExecutionUnit) taskFtpFileTransferObj.getObject());
	}

	@Override
	public TaskFtpFileTransferObj mergeTaskFtpFileTransferObj(
			TaskFtpFileTransferObj taskFtpFileTransferObj)
			throws AgileException {
		Assert.isNotNull(taskFtpFileTransferObj);
		Assert.isNotNull(taskFtpFileTransferObj.getObject());
		Assert.isTrue(taskFtpFileTransferObj.getObject() instanceof ObjTaskDefinition);
		this.getValidationFtpFileUiMgr().validate(
				taskFtpFileTransferObj
						.getObject());
		executionUnitUiMgr.applyRelTaskDefinition(taskFtpFileTransferObj);
		saveConfigurationSet(
				taskFtpFileTransferObj.getConfigurations(),
				taskFtpFileTransferObj
						.getObject().getTaskImplementation());
		// merge returns the merged instance, which replaces the transfer object's task so the
		// caller keeps working on it rather than on the instance passed in.
		ObjTaskDefinition<TaskFtpFile> mergedTask = getExecutionUnitMgr()
				.merge(
						taskFtpFileTransferObj
								.getObject());
		taskFtpFileTransferObj.setObject(mergedTask);
		return taskFtpFileTransferObj;
	}

	/**
	 * Applies the check set's difference to the task: removed items first, then added ones, so
	 * switching from configuration A to B detaches A before attaching B.
	 */
	private void saveConfigurationSet(IObjCheckSet configurations,
			TaskFtpFile ftpFile) throws AgileException {
		Assert.isNotNull(configurations);
		Assert.isNotNull(ftpFile);

		Set<?> configurationsToRemove = getBaseMgr().initializeObjSet(
				configurations.filterRemovedItems());
		for (Iterator<?> iter = configurationsToRemove.iterator(); iter
				.hasNext();) {
			// Each item is cast to ObjConfigurationTransferFtp, so a check set holding any other
			// type fails here with ClassCastException.
			ObjConfigurationTransferFtp configurationToRemove = (ObjConfigurationTransferFtp) iter
					.next();
			getFtpFileMgr().removeConfiguration(configurationToRemove, ftpFile);
		}

		Set<?> configurationsToAdd = getBaseMgr().initializeObjSet(
				configurations.filterAddedItems());
		for (Iterator<?> iter = configurationsToAdd.iterator(); iter.hasNext();) {
			ObjConfigurationTransferFtp configurationToAdd = (ObjConfigurationTransferFtp) iter
					.next();
			getFtpFileMgr().addConfiguration(configurationToAdd, ftpFile);
		}

		// Reached only when both loops finish; an exception from either leaves the check set
		// unreset.
		configurations.resetInitialToFinal();
	}

	/**
	 * Builds a fresh transfer object: common task-definition fields first, then a check set of all
	 * FTP configurations on the task's connection with at most one selected, the task's current
	 * configuration.
	 */
	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
		final ObjTaskDefinition<TaskFtpFile> task = (ObjTaskDefinition<TaskFtpFile>) obj;
		TaskFtpFileTransferObj returnTaskFtpFileTransferObject = new TaskFtpFileTransferObj(
				task);
		this.executionUnitUiMgr.initCommonTaskDefinitionTransferObject(task,
				returnTaskFtpFileTransferObject);
		final Set<AbstractConfiguration> selectedConfigurationSet = new HashSet<AbstractConfiguration>();
		// AgileNoResultException means the task has no configuration, so the check set is built
		// with nothing selected.
		try {
			selectedConfigurationSet.add(getFtpFileMgr().getConfiguration(
					task.getTaskImplementation(), false));
		} catch (AgileNoResultException e) {
			// No configuration selected for this task; leave the set empty.
		}
		// The choices are looked up on the task's own connection, so only configurations from that
		// repository appear.
		IConnection connection = App.getConnectionMgr().getConnection(task);
		final Collection<ObjConfigurationTransferFtp> allConfigurationFtp = getBaseMgr()
				.findByClass(connection, ObjConfigurationTransferFtp.class);
		returnTaskFtpFileTransferObject.setConfigurations(ObjCheckSet
				.makeSetFromCollection(allConfigurationFtp,
						selectedConfigurationSet));
		return returnTaskFtpFileTransferObject;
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

	public IFtpFileMgr getFtpFileMgr() {
		return ftpFileMgr;
	}

	public void setFtpFileMgr(IFtpFileMgr ftpFileMgr) {
		this.ftpFileMgr = ftpFileMgr;
	}

	public IValidationFtpFileUiMgr getValidationFtpFileUiMgr() {
		return validationFtpFileUiMgr;
	}

	public void setValidationFtpFileUiMgr(
			IValidationFtpFileUiMgr validationFtpFileUiMgr) {
		this.validationFtpFileUiMgr = validationFtpFileUiMgr;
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

}
