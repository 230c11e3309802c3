package com.zendenia.core.base.dao;

import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.executionUnit.bo.ObjGroup;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The queries of the core that are not about one entity class: diagram roots and statuses, users.
 */
public interface ICoreDAO extends IBaseDao {

	/** The user with this uuid, or null. */
	User getUser(String uuid) throws AgileDaoException;

	/**
	 * The roots of a task diagram: the given groups, or, when selected is null, every event and
	 * execution unit that belongs to no group.
	 */
	Set<ObjDE> loadTaskDiagramRoots(List<ObjGroup> selected) throws AgileDaoException;

	/** The roots of the agent diagram: the clusters and the agents that belong to no cluster. */
	Set<ObjDE> loadAgentDiagramRoots() throws AgileDaoException;

	/** The status of the last instance of every instantiable that has one, by the instantiable's uuid. */
	Map<String, StatusDTO> loadStatus() throws AgileDaoException;
}
