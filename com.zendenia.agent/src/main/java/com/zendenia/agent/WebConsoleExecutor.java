/*
 * Starts and stops an embedded web dashboard for one agent over a repository connection.
 * startWebServer builds refresher contexts from the connection, the agent and the AWF_HOME
 * environment variable, stops any runner it already holds, then runs a new RapRunner on the port
 * from the agent's service report. Failures are printed to standard output instead of thrown.
 */
package com.zendenia.agent;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjServiceReport;
import com.zendenia.webconsole.core.model.refresher.IRefresherFactory;
import com.zendenia.webconsole.core.session.MakeBelieveModelSessionFactory;
import com.zendenia.webconsole.logs.core.refresher.AgentLogsRefresherContext;
import com.zendenia.webconsole.monitoring.core.model.refresher.TaskRefresherContext;
import com.zendenia.webconsole.rap.RapRunner;
import com.zendenia.webconsole.ui.config.MakeBelieveRefresherFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class WebConsoleExecutor {
	private IConnection connection;
	/**
	 * This is null when no server is running, and stopWebServer clears it even when stop throws.
	 */
	private RapRunner rapRunner = null;

	public WebConsoleExecutor(IConnection connection) {
		this.connection = connection;
	}

	public void startWebServer(ObjAgent agent) throws AgileException {
		ObjServiceReport serviceReport = agent.getServiceReport();
		try{
			new AgentLogsRefresherContext(System.getenv("AWF_HOME"));
			
			String awfHome = System.getenv("AWF_HOME");
			String webResources = awfHome + "/rap/";
	
			TaskRefresherContext taskRefresherContext = new TaskRefresherContext(connection, agent);
			AgentLogsRefresherContext agentLogsRefresherContext = new AgentLogsRefresherContext(awfHome);
			IRefresherFactory refresherFactory = new MakeBelieveRefresherFactory(taskRefresherContext, agentLogsRefresherContext);
	
			MakeBelieveModelSessionFactory createModelSessionFactory = new MakeBelieveModelSessionFactory(refresherFactory);
	
			// Stopping first lets a repeated call replace the old server instead of leaving it
			// running beside the new one.
			stopWebServer();
			try{
				rapRunner = new RapRunner(createModelSessionFactory);
				int port = serviceReport.getPortNumber();
				rapRunner.run(port, "dashboard", webResources);
			} catch (RuntimeException e) {
				// After a failure the half-built runner is stopped and cleared so the next call
				// starts clean; the exception is not rethrown.
				e.printStackTrace();
				stopWebServer();
				writeToConsoleAndLog(true,e.getMessage());
			}
		}catch(NoClassDefFoundError e){
			writeToConsoleAndLog(true,e.getMessage());
		}
	}

	public void stopWebServer() {
		if (rapRunner != null) {
			try {
				rapRunner.stop();
			} catch (Exception e) {
				writeToConsoleAndLog(true,e.getMessage());
			} finally{
				rapRunner = null;
			}
		}
	}

	private void writeToConsoleAndLog(boolean newline, Object... values) {
		ArrayList<Object> newValues = new ArrayList<Object>(values.length);
		newValues.addAll(Arrays.asList(values));
		writeOut(newline, newValues);
	}

	private void writeOut(boolean newline, Collection<Object> values) {
		StringBuilder sb = new StringBuilder();
		// Each value is appended in its string form, with null written as the text null; for
		// example, the values "port " and 8080 give "port 8080".
		for (Iterator iterator = values.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			sb.append(object);
		}
		if (newline) {
			System.out.println(sb.toString());
		}else{
			System.out.print(sb.toString());
		}
	}

}
