package com.zendenia.core;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.IConnection;

import java.util.UUID;

/** Test helper: a new HSQLDB file repository under $AWF_HOME/sandboxdb, created and connected through the business logic. */
public class TestRepository {

	public static IConnection create() throws AgileException {
		String name = "test" + UUID.randomUUID().toString().substring(0, 8);
		return create(name, "jdbc:hsqldb:file:" + System.getenv("AWF_HOME") + "/sandboxdb/" + name + ".db");
	}

	/** The repository of that name at that HSQLDB URL. */
	public static IConnection create(String name, String url) throws AgileException {
		Connection connection = new Connection();
		connection.setName(name);
		connection.setUsername("sa");
		connection.setPassword("");
		connection.setUrl(url);
		connection.setDriver(App.getBusinessLogicInternal().getDriverByName("HSQL"));
		App.getBusinessLogic().connect(connection);
		App.getBusinessLogic().createRepository(connection);
		App.getConnectionMgr().save(connection);
		return connection;
	}

	/** The agent "sandbox" with its services, as the quick repository setup makes it. */
	public static ObjAgent createAgent(IConnection connection) throws AgileException {
		ObjAgent agent = ObjFactory.createAgent("sandbox", connection);
		App.getBusinessLogicInternal().persist(agent);
		return agent;
	}
}
