package com.zendenia.core.reporting;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;

/**
 * Reporting data kept in the repository.
 */
public interface IReportingMgr {

	void createPersistHourMinutes(IConnection connection) throws AgileException;
}
