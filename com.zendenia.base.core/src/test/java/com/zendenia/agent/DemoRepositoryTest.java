package com.zendenia.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.repository.bo.IConnection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/**
 * Makes the README's demo, only when run with -DAWF_HOME: the repository "demo" saved in that
 * AWF_HOME, with the agent "sandbox" and the workflow of AgentRunTest, in the database "demo" of
 * the HSQLDB server on localhost (default port), so that a second process can ask the running
 * agent for its status or stop it (HSQLDB locks a file database to one process).
 */
@EnabledIfSystemProperty(named = "AWF_HOME", matches = ".+")
public class DemoRepositoryTest {

	@Test
	public void createsTheDemoRepository() throws Exception {
		for (IConnection saved : App.getConnectionMgr().getConnections()) {
			assertNotEquals("demo", saved.getName(), "AWF_HOME has a repository demo already");
		}
		IConnection connection = TestRepository.create("demo", "jdbc:hsqldb:hsql://localhost/demo");
		AgentRunTest.createWorkflow(connection, TestRepository.createAgent(connection));
		App.getBusinessLogic().disconnect(connection);

		// what the agent does first
		Object[] connectionAndAgent = App.getBusinessLogic().connectWithAgent("sandbox", "demo");
		assertEquals("sandbox", ((ObjAgent) connectionAndAgent[1]).getName());
		App.getBusinessLogic().disconnect((IConnection) connectionAndAgent[0]);
	}
}
