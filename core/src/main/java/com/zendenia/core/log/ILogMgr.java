/*
 * Declares the repository log operations: storing entries about an object and, optionally, one of
 * its instances; reading them back by object, by instance or by instance UUID; counting them; and
 * deleting every entry of a repository.
 */
package com.zendenia.core.log;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.repository.bo.IConnection;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Log entries kept in the repository for objects and their instances.
 */
public interface ILogMgr {

	void persist(ObjLogEntry logEntry) throws AgileException;

	void addLog(Obj ownerObj, String logDetail, Instance instance, Date date, EnmLogType logType) throws AgileException;

	Set<ObjLogEntry> findByObjReference(Obj referenceObject) throws AgileException;

	Set<ObjLogEntry> findByInstanceReference(Instance referenceInstance) throws AgileException;

	int countByInstanceReference(Instance instance) throws AgileException;

	/**
	 * Takes the connection explicitly, unlike the find methods, because a UUID string does not
	 * carry a repository.
	 */
	List<ObjLogEntry> getLogForInstanceUuid(IConnection connection, String instanceUuid) throws AgileException;

	void clearAllEntityLogDetails(IConnection connection) throws AgileException;
}
