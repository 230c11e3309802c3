/*
 * Converts a list of task definitions from a DI implementation to a DS implementation. For each
 * definition it loads the DI task, builds a DS copy with duplicateDItoDS, and attaches the DS
 * configuration mapped from the DI one. It then points the definition at the copy, saves the copy,
 * merges the definition and deletes the DI task. The two managers are injected through setters and
 * must be set before migrateBobjDItoDS runs. Transaction handling is left to the caller.
 */
package com.zendenia.admin.ui.internal;

import com.zendenia.bobj31ds.bo.ObjGlobalVarBobj31Ds;
import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobj31ds.enumeration.Enms;
import com.zendenia.bobjdi.bo.ObjGlobalVarBobjDi;
import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.App;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.util.Assert;

import java.util.List;
import java.util.Map;

public class AdminUiMgr implements IAdminUiMgr  {

	private IBaseMgr baseMgr;
	private IExecutionUnitMgr executionUnitMgr;

	@Override
	public List<ObjTaskDefinition> migrateBobjDItoDS(
			List<ObjTaskDefinition> selectedToMigrate,
			Map<ObjConfigurationBobjDi, ObjConfigurationBobj31Ds> configDItoDS)
			throws AgileException {
		// A null list or null map fails here, before any task is touched.
		Assert.isNotNull(selectedToMigrate, "Collection cannot be NULL");
		Assert.isNotNull(configDItoDS, "Collection cannot be NULL");
		Assert.isNotNull(selectedToMigrate.size() > 0, "Collection cannot be empty");
		Assert.isNotNull(configDItoDS.size() > 0, "Collection cannot be empty");
		
		for (ObjTaskDefinition taskDefinition : selectedToMigrate) {
			// The definition is initialized first, so its task implementation can be read on the
			// next line.
			taskDefinition = getExecutionUnitMgr()
					.initialize(taskDefinition);
			// The implementation found by UUID is cast to TaskBobjDi. Any other type throws a
			// ClassCastException partway through the batch.
			TaskBobjDi taskDi = (TaskBobjDi) getBaseMgr().findByUuid(
					taskDefinition.getTaskImplementation());
			TaskBobj31Ds taskDs = duplicateDItoDS(taskDi);
			// The DS configuration is looked up by the DI task's configuration. A key missing from
			// the map gives a null configuration, as Map.get returns null.
			taskDs.setConfiguration(configDItoDS.get(taskDi
					.getConfiguration()));
			
			taskDefinition.setTaskImplementation(taskDs);
			taskDefinition.setObjType(Enms.TASK_BOBJ_31DS);
			
			// The steps run in this order: save the new DS task, merge the definition that now
			// refers to it, and only then delete the DI task. This way the definition never points
			// at an unsaved or deleted task.
			getBaseMgr().persist(taskDs);
			getExecutionUnitMgr().merge(taskDefinition);
			
			//Now we delete the DI Task
			getBaseMgr().delete(taskDi);
		}
		// The same list object the caller passed in is returned.
		return selectedToMigrate;
	}

	/**
	 * Duplicates a DI Task without its declared Inputs and Outputs
	 * 
	 * @param sourceBobjDi - a BobjDi Task
	 * @return a BobjDs duplicate
	 * @throws AgileException 
	 */
	public TaskBobj31Ds duplicateDItoDS(TaskBobjDi sourceBobjDi)
			throws AgileException {
		// The copy is built with the connection belonging to the source task, so it is tied to the
		// same repository connection.
		TaskBobj31Ds targetBobjDs = new TaskBobj31Ds(App.getConnectionMgr().getConnection(
				sourceBobjDi));
		targetBobjDs.setMonitorSampleRate(sourceBobjDi.getMonitorSampleRate());
		targetBobjDs.setEnableAuditing(sourceBobjDi.isEnableAuditing());
		targetBobjDs.setDisableDataValidationStatisticsCollection(sourceBobjDi
				.isDisableDataValidationStatisticsCollection());
		targetBobjDs.setEnableRecovery(sourceBobjDi.isEnableRecovery());
		targetBobjDs.setCollectStatisticsForOptimization(sourceBobjDi
				.isCollectStatisticsForOptimization());
		targetBobjDs.setCollectStatisticsForMonitoring(sourceBobjDi
				.isCollectStatisticsForMonitoring());
		targetBobjDs.setUseCollectedStatistics(sourceBobjDi
				.isUseCollectedStatistics());
		targetBobjDs.setJobName(sourceBobjDi.getJobName());
		targetBobjDs.setSystemConfiguration(sourceBobjDi
				.getSystemConfiguration());
		// Each global variable is recreated with its name, its own connection and its value.
		// Inputs and outputs are not carried over.
		for (ObjGlobalVarBobjDi globalVarDi : sourceBobjDi.getGlobalVars()) {
			ObjGlobalVarBobj31Ds globalVarDs = new ObjGlobalVarBobj31Ds(
					globalVarDi.getName(), App.getConnectionMgr()
							.getConnection(globalVarDi));
			globalVarDs.setValue(globalVarDi.getValue());
			targetBobjDs.addGlobalVar(globalVarDs);
		}
		return targetBobjDs;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	/**
	 * @return the executionUnitMgr
	 */
	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	/**
	 * @param executionUnitMgr
	 *            the executionUnitMgr to set
	 */
	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}

}
