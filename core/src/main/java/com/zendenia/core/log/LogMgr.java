/*
 * Stores and queries log entries through Hibernate Criteria on the session of each repository's
 * DAO factory. Every query starts from entries(), which sorts by logDate ascending, so the find
 * methods return entries oldest first. list() copies the untyped Criteria result into a typed
 * list. The find methods take the repository from the object or instance they filter on, while the
 * UUID lookup and the clearing are given the connection directly.
 */
package com.zendenia.core.log;

import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.repository.bo.IConnection;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Log entries on the repository, oldest first.
 */
public class LogMgr extends BaseMgr implements ILogMgr {

	@Override
	public void persist(ObjLogEntry logEntry) throws AgileException {
		super.persist(logEntry);
	}

	@Override
	public void addLog(Obj ownerObj, String logDetail, Instance instance, Date date, EnmLogType logType) throws AgileException {
		// The entry's constructor takes its repository from ownerObj when that is not null, and it
		// turns a null date into the current time.
		persist(new ObjLogEntry(ownerObj, logDetail, instance, date, logType));
	}

	@Override
	public Set<ObjLogEntry> findByObjReference(Obj referenceObject) throws AgileException {
		// The LinkedHashSet keeps the logDate order of the query and drops entries that are equal
		// to one already added.
		return new LinkedHashSet<ObjLogEntry>(list(entries(referenceObject.getRepository()).add(Restrictions.eq("obj", referenceObject))));
	}

	@Override
	public Set<ObjLogEntry> findByInstanceReference(Instance referenceInstance) throws AgileException {
		return new LinkedHashSet<ObjLogEntry>(list(entries(referenceInstance.getRepository()).add(Restrictions.eq("instance", referenceInstance))));
	}

	@Override
	public int countByInstanceReference(Instance instance) throws AgileException {
		// Loads all matching entries and returns how many there are.
		return findByInstanceReference(instance).size();
	}

	@Override
	public List<ObjLogEntry> getLogForInstanceUuid(IConnection connection, String instanceUuid) throws AgileException {
		// Joins to the instance under the alias i, so the filter can reach that instance's uuid
		// property.
		return list(entries(connection).createAlias("instance", "i").add(Restrictions.eq("i.uuid", instanceUuid)));
	}

	/** Deletes every log entry of the repository. */
	@Override
	public void clearAllEntityLogDetails(IConnection connection) throws AgileException {
		// Deletes the entries one at a time through BaseMgr.delete.
		for (ObjLogEntry entry : findByClass(connection, ObjLogEntry.class)) {
			delete(entry);
		}
	}

	private static Criteria entries(IConnection connection) throws AgileException {
		return DAOFactory.getDAOFactory(connection).getSession().createCriteria(ObjLogEntry.class).addOrder(Order.asc("logDate"));
	}

	@SuppressWarnings("unchecked")
	private static List<ObjLogEntry> list(Criteria criteria) {
		return new ArrayList<ObjLogEntry>(criteria.list());
	}
}
