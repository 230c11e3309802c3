/*
 * Declares the manager for SQL UI transfer objects and extends the refresh-check provider. For
 * configurations, events and tasks it offers get, persist and merge. Get wraps a business object
 * in its transfer object, and persist and merge take a transfer object back. Merge returns a
 * transfer object for configurations and events but nothing for tasks. applyRelationships returns
 * an updated task transfer object.
 */
package com.zendenia.sql.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.ui.internal.transferobj.ConfigurationSQLTransferObj;
import com.zendenia.sql.ui.internal.transferobj.EventSQLTransferObj;
import com.zendenia.sql.ui.internal.transferobj.TaskSQLTransferObj;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface ISQLUiMgr extends IRefreshCheckSetProvider {

	public abstract ConfigurationSQLTransferObj getConfigurationSQLTransferObj ( ObjConfigurationSQL config ) throws AgileException;

	public abstract ConfigurationSQLTransferObj mergeConfigurationSQLTransferObj ( ConfigurationSQLTransferObj transferObject ) throws AgileException;

	public abstract void persistConfigurationSQLTransferObj ( ConfigurationSQLTransferObj transferObject ) throws AgileException;

	/**
	 * The event and task getters also declare AgileNoResultException, so callers can handle a
	 * missing result apart from other failures.
	 */
	public abstract EventSQLTransferObj getEventSQLTransferObj ( ObjEventSQL event ) throws AgileNoResultException, AgileException;

	public abstract void persistEventSQLTransferObj ( EventSQLTransferObj transferObject ) throws AgileException;

	public abstract EventSQLTransferObj mergeEventSQLTransferObj ( EventSQLTransferObj transferObject ) throws AgileException;

	public abstract TaskSQLTransferObj getTaskSQLTransferObj ( ObjTaskDefinition<TaskSQL> task ) throws AgileNoResultException, AgileException;

	public abstract void persistTaskSQLTransferObj ( TaskSQLTransferObj transferObject ) throws AgileException;

	/**
	 * Returns nothing, unlike the configuration and event merges, which hand back a transfer
	 * object.
	 */
	public abstract void mergeTaskSQLTransferObj ( TaskSQLTransferObj transferObject ) throws AgileException;

	public abstract TaskSQLTransferObj applyRelationships ( TaskSQLTransferObj transferObject ) throws AgileException;
}
