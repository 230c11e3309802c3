/*
 * Fills a repository's hour-minute table by persisting one HourMinute per minute of the day
 * through the inherited persist. ConnectionMgr calls it inside the transaction that stores a new
 * repository's base data.
 */
package com.zendenia.core.reporting;

import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.reporting.bo.HourMinute;
import com.zendenia.core.repository.bo.IConnection;

/**
 * Reporting data of a repository.
 */
public class ReportingMgr extends BaseMgr implements IReportingMgr {

	/** Fills the hour-minute table: 1440 rows, 00:00 to 23:59. */
	@Override
	public void createPersistHourMinutes(IConnection connection) throws AgileException {
		for (int hour = 0; hour < 24; hour++) {
			for (int minute = 0; minute < 60; minute++) {
				// 24 × 60 = 1440 entities, the last labelled "23:59"; each carries the connection
				// before persist, and a failing persist stops the loop with the remaining minutes
				// unwritten.
				persist(new HourMinute(hour, minute, connection));
			}
		}
	}
}
