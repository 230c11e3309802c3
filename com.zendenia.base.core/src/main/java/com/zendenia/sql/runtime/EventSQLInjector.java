package com.zendenia.sql.runtime;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.AWFInjector;
import com.zendenia.sql.bo.ObjEventSQL;

import java.util.Map;

/**
 * The objects the code of an SQL event sees: those of every script (AWFInjector) and ROWS, the
 * rows its query gives now.
 */
public final class EventSQLInjector {

	/** The rows of the event's query: a list of rows, each a list of its columns as text. */
	public static final String ROWS = "rows";

	private EventSQLInjector() {
	}

	/** Runs the event's query and gives the injections of its code. */
	public static Map<String, Object> createInjectionMap(ObjEventSQL event) throws AgileException {
		Map<String, Object> injections = AWFInjector.createInjectionMap(App.getConnectionMgr().getConnection(event));
		injections.put(ROWS, SQLUtil.query(event.getConfiguration(), SQLUtil.readStatement(event, event.getFilePath(), event.getQuery())));
		return injections;
	}
}
