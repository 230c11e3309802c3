package com.zendenia.core.base.dao;

import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileDaoException;

import java.util.Collection;
import java.util.List;

/**
 * Generic access to the entities of one repository, inside the transaction running on the
 * current thread.
 */
public interface IBaseDao {

	/** The entity of the class (or a mapped subclass) with this uuid, or null. */
	<T> T findByUUID(Class<T> clazz, String uuid) throws AgileDaoException;

	/** Every entity of the class, its mapped subclasses included. */
	<T> Collection<T> findAll(Class<T> clazz) throws AgileDaoException;

	/** The entities of the class whose property "name" equals name. */
	<T> List<T> findByName(Class<T> clazz, String name) throws AgileDaoException;

	/** The entities of the class whose enumeration property equals value. */
	<T> Collection<T> findByType(String property, AgileEnumeration value, Class<T> clazz) throws AgileDaoException;

	/** Stores a new entity, or updates a detached one. */
	void persist(Object entity) throws AgileDaoException;

	/** Copies the state of the entity onto its persistent instance and returns that instance. */
	<T> T merge(T entity) throws AgileDaoException;

	/** Deletes the entity (its persistent instance when it is detached). */
	void delete(Object entity) throws AgileDaoException;
}
