package com.zendenia.admin.ui.internal;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;

import java.util.List;
import java.util.Map;

/**
 * AdminUiMgr, the implementation here, opens no transaction of its own; BusinessLogicAdminUi
 * supplies one around the call.
 */
public interface IAdminUiMgr {

	/**
	 * Migrates a collection of BobjDi Tasks to BobjDs Tasks
	 * 
	 * @param selectedToMigrate
	 *            - the collection of BobjDi Tasks to migrate
	 * @param configDItoDS
	 *            - the collection to be used when migrating DI Configurations
	 *            to DS Configs
	 * @return a collection of DS objects
	 * @throws AgileException
	 */
	public abstract List<ObjTaskDefinition> migrateBobjDItoDS(
			List<ObjTaskDefinition> selectedToMigrate,
			Map<ObjConfigurationBobjDi, ObjConfigurationBobj31Ds> configDItoDS)
			throws AgileException;

}
