/*
 * Routes each entity operation to the IBaseDao of a repository connection, taken from the entity
 * or passed in. Lookups reload entities by uuid, and both initialize and getTopGroup build on that
 * reload. updateEntries brings the stored rows in line with an edited collection.
 */
package com.zendenia.core.base;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.base.dao.IBaseDao;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.proxy.HibernateProxyHelper;

/**
 * The implementation of IBaseMgr on the DAOs of the entity's repository.
 */
public class BaseMgr implements IBaseMgr {

	protected IBaseDao getDao(IConnection connection) throws AgileException {
		// Every operation passes through here, so an entity with no repository fails with an
		// AgileException before the DAO factory is reached.
		if (connection == null) {
			throw new AgileException("The object belongs to no repository");
		}
		return DAOFactory.getDAOFactory(connection).getDAOService(IBaseDao.class);
	}

	protected IBaseDao getDao(AgileEntity entity) throws AgileException {
		return getDao(entity.getRepository());
	}

	@Override
	public void persist(AgileEntity entity) throws AgileException {
		getDao(entity).persist(entity);
	}

	@Override
	public <T extends AgileEntity> T merge(T entity) throws AgileException {
		return getDao(entity).merge(entity);
	}

	@Override
	public void delete(AgileEntity entity) throws AgileException {
		getDao(entity).delete(entity);
	}

	@Override
	public <T extends AgileEntity> T findByUuid(T entity) throws AgileException {
		return findByUuid(entity, entity.getRepository());
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends AgileEntity> T findByUuid(T entity, IConnection connection) throws AgileException {
		// Taking the class without initializing the proxy leaves a lazy proxy unloaded and
		// searches under the entity's real class.
		Class<T> clazz = HibernateProxyHelper.getClassWithoutInitializingProxy(entity);
		T found = getDao(connection).findByUUID(clazz, entity.getUuid());
		if (found == null) {
			throw new AgileNoResultException("No " + clazz.getSimpleName() + " " + entity.getUuid() + " in the repository");
		}
		return found;
	}

	@Override
	public <T extends AgileEntity> Collection<T> findByClass(IConnection connection, Class<T> clazz) throws AgileException {
		return getDao(connection).findAll(clazz);
	}

	@Override
	public <T extends AgileEntity> List<T> findByName(String name, Class<T> clazz, IConnection connection) throws AgileException {
		return getDao(connection).findByName(clazz, name);
	}

	@Override
	public <T extends AgileEntity> T initialize(T entity) throws AgileException {
		// A stored entity is swapped for a fresh copy found by uuid, so callers must use the
		// returned object; an unsaved entity is initialized as it is.
		T persistent = entity.checkPersisted() ? findByUuid(entity) : entity;
		Hibernate.initialize(persistent);
		persistent.initialize();
		return persistent;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Set initializeObjSet(Set<?> entities) throws AgileException {
		Set result = new HashSet();
		for (Object entity : entities) {
			result.add(initialize((AgileEntity) entity));
		}
		return result;
	}

	@Override
	public ObjGroup getTopGroup(ObjInstantiable instantiable) throws AgileException {
		ObjInstantiable current = findByUuid(instantiable);
		// A group starts from itself and anything else from its own group, and the loop climbs to
		// the outermost group: a task in G2 inside G1 gives G1, and an ungrouped task gives null.
		ObjGroup top = current instanceof ObjGroup ? (ObjGroup) current : current.getGroup();
		while (top != null && top.getGroup() != null) {
			top = top.getGroup();
		}
		return top;
	}

	@Override
	public <T extends AgileEntity> void updateEntries(IConnection connection, Collection<T> initial, Collection<T> current)
			throws AgileException {
		// Deletions run first: stored entries missing from current, compared by equals, are
		// deleted. Then every current entry without a repository gets this connection and is
		// merged if stored or persisted if new.
		for (T entry : initial) {
			if (!current.contains(entry) && entry.checkPersisted()) {
				getDao(connection).delete(entry);
			}
		}
		for (T entry : current) {
			if (entry.getRepository() == null) {
				entry.setRepository(connection);
			}
			if (entry.checkPersisted()) {
				getDao(connection).merge(entry);
			} else {
				getDao(connection).persist(entry);
			}
		}
	}
}
