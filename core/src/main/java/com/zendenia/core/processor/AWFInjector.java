package com.zendenia.core.processor;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;

import java.util.HashMap;
import java.util.Map;

/**
 * The objects a user script (task or event code, dynamic variable) can use by name.
 */
public final class AWFInjector {

	/** The repository connection the script runs against. */
	public static final String CONNECTION = "connection";
	/** The business logic facade, to read and change objects of the repository. */
	public static final String BUSINESS_LOGIC = "businessLogic";

	private AWFInjector() {
	}

	/**
	 * @return a new modifiable map, so callers can add their own names
	 */
	public static Map<String, Object> createInjectionMap(IConnection connection) throws AgileException {
		Map<String, Object> injections = new HashMap<String, Object>();
		injections.put(CONNECTION, connection);
		injections.put(BUSINESS_LOGIC, App.getBusinessLogic());
		return injections;
	}
}
