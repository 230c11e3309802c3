package com.zendenia.core.base;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Generic persistence of entities, inside the transaction the caller runs on the entity's
 * repository.
 */
public interface IBaseMgr {

	/** Stores a new entity (or updates a detached one). */
	void persist(AgileEntity entity) throws AgileException;

	/** Copies the entity's state onto its persistent instance and returns that instance. */
	<T extends AgileEntity> T merge(T entity) throws AgileException;

	void delete(AgileEntity entity) throws AgileException;

	/**
	 * The persistent instance with the entity's uuid, read from the entity's repository.
	 * 
	 * @throws com.zendenia.core.exceptions.AgileNoResultException when there is none
	 */
	<T extends AgileEntity> T findByUuid(T entity) throws AgileException;

	/** The same, read from the given repository. */
	<T extends AgileEntity> T findByUuid(T entity, IConnection connection) throws AgileException;

	/** Every entity of the class (its subclasses included). */
	<T extends AgileEntity> Collection<T> findByClass(IConnection connection, Class<T> clazz) throws AgileException;

	/** The entities of the class with this name (empty when there is none). */
	<T extends AgileEntity> List<T> findByName(String name, Class<T> clazz, IConnection connection) throws AgileException;

	/**
	 * The persistent instance of the entity with its lazy state loaded, so that it can be read
	 * once the transaction is over; an entity never stored is only initialized.
	 */
	<T extends AgileEntity> T initialize(T entity) throws AgileException;

	/** initialize applied to every element; returns a new set. */
	@SuppressWarnings("rawtypes")
	Set initializeObjSet(Set<?> entities) throws AgileException;

	/** The outermost group holding the instantiable (the instantiable itself for a top group); null when it is in no group. */
	ObjGroup getTopGroup(ObjInstantiable instantiable) throws AgileException;

	/**
	 * Stores a list edited from initial to current: deletes the entries no longer there, stores the
	 * new ones and merges the others.
	 */
	<T extends AgileEntity> void updateEntries(IConnection connection, Collection<T> initial, Collection<T> current)
			throws AgileException;
}
