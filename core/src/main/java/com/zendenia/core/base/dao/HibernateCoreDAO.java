/*
 * Answers the core's queries that span several entity classes by building on the inherited
 * findByUUID and findAll. Every read runs in the session of the transaction already running on the
 * calling thread for this repository. Roots are gathered into HashSets, so an entity reached twice
 * appears once, and statuses are keyed by the instantiable's uuid.
 */
package com.zendenia.core.base.dao;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.instance.bo.Instance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Hibernate implementation of ICoreDAO.
 */
public class HibernateCoreDAO extends HibernateBaseDao implements ICoreDAO {

	public HibernateCoreDAO(IDAOFactory daoFactory) {
		super(daoFactory);
	}

	@Override
	public User getUser(String uuid) throws AgileDaoException {
		return findByUUID(User.class, uuid);
	}

	@Override
	public Set<ObjDE> loadTaskDiagramRoots(List<ObjGroup> selected) throws AgileDaoException {
		Set<ObjDE> roots = new HashSet<ObjDE>();
		// A non-null list, even an empty one, limits the roots to those groups. Each is re-read by
		// uuid, so a group no longer stored is dropped, and an empty list gives an empty set.
		if (selected != null) {
			for (ObjGroup group : selected) {
				ObjGroup found = findByUUID(ObjGroup.class, group.getUuid());
				if (found != null) {
					roots.add(found);
				}
			}
			return roots;
		}
		// With no selection, every instantiable that belongs to no group is a root.
		for (ObjInstantiable instantiable : findAll(ObjInstantiable.class)) {
			if (instantiable.getGroup() == null) {
				roots.add(instantiable);
			}
		}
		return roots;
	}

	@Override
	public Set<ObjDE> loadAgentDiagramRoots() throws AgileDaoException {
		Set<ObjDE> roots = new HashSet<ObjDE>();
		for (AbstractAgent agent : findAll(AbstractAgent.class)) {
			// An agent that is not an ObjAgent is always a root. An ObjAgent is a root only when
			// it has no parent.
			if (!(agent instanceof ObjAgent) || ((ObjAgent) agent).getParent() == null) {
				roots.add(agent);
			}
		}
		return roots;
	}

	@Override
	public Map<String, StatusDTO> loadStatus() throws AgileDaoException {
		Map<String, StatusDTO> statuses = new HashMap<String, StatusDTO>();
		for (ObjInstantiable instantiable : findAll(ObjInstantiable.class)) {
			Instance instance = instantiable.getLastInstanceRef();
			// An instantiable with no last instance is left out of the map instead of being mapped
			// to null.
			if (instance != null) {
				statuses.put(instantiable.getUuid(), new StatusDTO(instance.getStatus(),
						instance.getStartDateTime(), instance.getEndDateTime()));
			}
		}
		return statuses;
	}
}
