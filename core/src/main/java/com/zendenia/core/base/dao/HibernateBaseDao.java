package com.zendenia.core.base.dao;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.runtime.AgileEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.PersistenceException;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.proxy.HibernateProxyHelper;

/**
 * The Hibernate implementation of IBaseDao, and the base of the other Hibernate DAOs: they work
 * on the session of the transaction running on the current thread.
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public class HibernateBaseDao implements IBaseDao {

	/** Hibernate warns at every use of the Criteria API, which the DAOs are written with. */
	private static final Logger DEPRECATION_LOGGER = Logger.getLogger("org.hibernate.orm.deprecation");
	static {
		DEPRECATION_LOGGER.setLevel(Level.SEVERE);
	}

	private final IDAOFactory daoFactory;

	public HibernateBaseDao(IDAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	public IDAOFactory getDAOFactory() {
		return daoFactory;
	}

	public Session getSession() {
		return daoFactory.getSession();
	}

	/** A criteria query on the class, each entity once even when associations are fetched by join. */
	protected Criteria createCriteria(Class<?> clazz) {
		return getSession().createCriteria(clazz).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
	}

	@Override
	public <T> T findByUUID(Class<T> clazz, String uuid) throws AgileDaoException {
		try {
			try {
				return getSession().get(clazz, uuid);
			} catch (MappingException e) {
				// a class that is not mapped itself: ask its mapped subclasses
				return (T) createCriteria(clazz).add(Restrictions.idEq(uuid)).uniqueResult();
			}
		} catch (HibernateException e) {
			throw new AgileDaoException("Could not read " + clazz.getName() + " " + uuid, e);
		}
	}

	@Override
	public <T> Collection<T> findAll(Class<T> clazz) throws AgileDaoException {
		try {
			return new ArrayList<T>(createCriteria(clazz).list());
		} catch (HibernateException e) {
			throw new AgileDaoException("Could not read the objects of " + clazz.getName(), e);
		}
	}

	@Override
	public <T> List<T> findByName(Class<T> clazz, String name) throws AgileDaoException {
		try {
			return new ArrayList<T>(createCriteria(clazz).add(Restrictions.eq("name", name)).list());
		} catch (HibernateException e) {
			throw new AgileDaoException("Could not read " + clazz.getName() + " named " + name, e);
		}
	}

	@Override
	public <T> Collection<T> findByType(String property, AgileEnumeration value, Class<T> clazz) throws AgileDaoException {
		try {
			return new ArrayList<T>(createCriteria(clazz).add(Restrictions.eq(property, value)).list());
		} catch (HibernateException e) {
			throw new AgileDaoException("Could not read " + clazz.getName() + " with " + property + " " + value, e);
		}
	}

	@Override
	public void persist(Object entity) throws AgileDaoException {
		try {
			getSession().saveOrUpdate(entity);
			if (entity instanceof Obj) {
				// OBJ_CATEGORIES is stored from the categories' side: they take in the object saved.
				for (ObjCategory category : ((Obj) entity).getCategories()) {
					category.addObject((Obj) entity);
				}
			}
		} catch (HibernateException e) {
			throw new AgileDaoException("Could not save " + entity, e);
		}
	}

	@Override
	public <T> T merge(T entity) throws AgileDaoException {
		try {
			return (T) getSession().merge(entity);
		} catch (PersistenceException e) {
			// merge throws JPA's OptimisticLockException for a stale version, beside HibernateException
			throw new AgileDaoException("Could not merge " + entity, e);
		}
	}

	@Override
	public void delete(Object entity) throws AgileDaoException {
		try {
			Session session = getSession();
			Object persistent = entity;
			if (!session.contains(entity) && entity instanceof AgileEntity) {
				Object found = findByUUID(HibernateProxyHelper.getClassWithoutInitializingProxy(entity), ((AgileEntity) entity).getUuid());
				if (found != null) {
					persistent = found;
				}
			}
			if (persistent instanceof Obj) {
				// the objects that hold a link to it let go of it first (OBJ_CATEGORIES is stored from the categories' side)
				((Obj) persistent).dissociate();
			}
			session.delete(persistent);
		} catch (HibernateException e) {
			throw new AgileDaoException("Could not delete " + entity, e);
		}
	}
}
