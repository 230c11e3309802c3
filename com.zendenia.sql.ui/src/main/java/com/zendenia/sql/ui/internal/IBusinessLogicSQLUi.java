/*
 * Declares UI-side business operations for SQL configurations, events and tasks. For each type,
 * one method wraps a business object in its transfer object and a save overload takes that
 * transfer object back.
 */
package com.zendenia.sql.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.ui.internal.transferobj.ConfigurationSQLTransferObj;
import com.zendenia.sql.ui.internal.transferobj.EventSQLTransferObj;
import com.zendenia.sql.ui.internal.transferobj.TaskSQLTransferObj;

public interface IBusinessLogicSQLUi
{
	public abstract ConfigurationSQLTransferObj getConfigurationSQLTransferObject ( ObjConfigurationSQL configuration )
																																throws AgileException;

	public abstract void save ( ConfigurationSQLTransferObj transferObject ) throws AgileException;

	public abstract EventSQLTransferObj getEventSQLTransferObject ( ObjEventSQL event ) throws AgileException;

	public abstract void save ( EventSQLTransferObj transferObject ) throws AgileException;

	/**
	 * Unlike the configuration and event getters, building a task transfer object also needs the
	 * task's parent group.
	 */
	public abstract TaskSQLTransferObj getTaskSQLTransferObject ( ObjTaskDefinition<TaskSQL> task, ObjGroup parent )
																																			throws AgileException;

	public abstract void save ( TaskSQLTransferObj transferObject ) throws AgileException;

	/**
	 * Takes a task transfer object and returns a task transfer object with its relationships
	 * applied.
	 */
	public abstract TaskSQLTransferObj applyRelationships ( TaskSQLTransferObj transferObj ) throws AgileException;
}
