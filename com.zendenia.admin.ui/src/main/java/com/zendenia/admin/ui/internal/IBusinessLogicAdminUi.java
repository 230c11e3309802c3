package com.zendenia.admin.ui.internal;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;

import java.util.List;
import java.util.Map;

/**
 * Entry point for the migration that runs the manager's work in one transaction on the given
 * connection; a null connection fails the assertion before anything changes.
 */
public interface IBusinessLogicAdminUi {

	/**
	 * Migrates a collection of BobjDi Tasks to BobjDs Tasks in a TX scope
	 * 
	 * @param connection
	 *            - A {@link IConnection} object
	 * @param selectedToMigrate
	 *            - the collection of BobjDi Tasks to migrate
	 * @param configDItoDS
	 *            - the collection to be used when migrating DI Configurations
	 *            to DS Configs
	 * @return a collection of DS objects
	 * @throws AgileException
	 */
	public abstract List<ObjTaskDefinition> migrateBobjDItoDS(
			IConnection connection,
			List<ObjTaskDefinition> selectedToMigrate,
			Map<ObjConfigurationBobjDi, ObjConfigurationBobj31Ds> configDItoDS)
			throws AgileException;

}
