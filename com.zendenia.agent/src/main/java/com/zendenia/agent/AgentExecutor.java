/*
 * execute first reads the arguments into the config and the option fields, then connects to the
 * repository and loads the agent named there. It then runs the one command that was chosen and
 * disconnects unless in sandbox. The start command stops any earlier run, marks the agent started,
 * and opens a UDP listener. It records where the agent runs, starts its enabled services and, when
 * reporting is enabled, the web console, and then loops in mainLoop until a STOP request. The
 * services list is shared by startServices, stopServices and the RESTART branch of mainLoop:
 * starting appends to it and stopping empties it.
 */
package com.zendenia.agent;

import com.zendenia.agent.exceptions.AgileAgentInvalidDefinitionException;
import com.zendenia.agent.exceptions.ExceptionMessagesAgent;
import com.zendenia.agent.services.Service;
import com.zendenia.agent.services.ServiceDispatcher;
import com.zendenia.agent.services.ServiceEvent;
import com.zendenia.agent.services.ServiceExecution;
import com.zendenia.agent.services.ServiceReport;
import com.zendenia.core.App;
import com.zendenia.core.agent.bo.AgentAndServices;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.services.ServiceUdpListener;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmAgentUdpPortStatus;
import com.zendenia.core.enumeration.EnmDaemonType;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.util.LogUtil;
import com.zendenia.util.TimeUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one agent command from the options of AgentExecutorUtil: -start runs the agent and its
 * services until a STOP request; -stop, -status, -reset, -start_services and -stop_services act on
 * the agent's state in the repository. In sandbox mode (inside the console) the VM is never left.
 */
public class AgentExecutor {

	private final String[] args;
	private boolean sandbox = false;

	private String command;
	private String daemonName;
	private long exitDelay = 0;
	private boolean logStackTrace = false;
	private final IAgentConfig config = new AgentConfig();

	private final IBusinessLogic bl = App.getBusinessLogic();
	private final List<Service<?>> services = new ArrayList<Service<?>>();
	private ServiceUdpListener udpListener;
	private WebConsoleExecutor webConsole;

	public AgentExecutor(String[] args) {
		// A null array becomes empty. command then stays null, and execute ends in the
		// unsupported-action error after connecting.
		this.args = args == null ? new String[0] : args;
	}

	public void setSandbox(boolean sandbox) {
		this.sandbox = sandbox;
	}

	public void execute() throws Exception {
		try {
			parseArguments();
			String agentName = config.getAgentName();
			String repositoryName = config.getRepositoryName();
			// Index 0 holds the connection and index 1 the agent, as cast below.
			Object[] connectionAndAgent;
			try {
				connectionAndAgent = bl.connectWithAgent(agentName, repositoryName);
			} catch (AgileException e) {
				// Only a failure whose message starts with this text becomes
				// AgileAgentInvalidDefinitionException; any other failure is rethrown as it is.
				if (e.getMessage() != null && e.getMessage().startsWith("Missing agent definition")) {
					throw new AgileAgentInvalidDefinitionException(e.getMessage(), e);
				}
				throw e;
			}
			IConnection connection = (IConnection) connectionAndAgent[0];
			ObjAgent agent = (ObjAgent) connectionAndAgent[1];
			try {
				if (AgentExecutorUtil.P_START.equals(command)) {
					start(connection, agent);
				} else if (AgentExecutorUtil.P_STOP.equals(command)) {
					agent = bl.stopAgentGracefully(agent);
					bl.waitAgentAndServicesStop(agent);
					System.out.println("Agent " + agentName + " stopped");
				} else if (AgentExecutorUtil.P_RESET.equals(command)) {
					bl.resetAgent(agent, true);
					System.out.println("Agent " + agentName + " reset");
				} else if (AgentExecutorUtil.P_START_SERVICES.equals(command)) {
					bl.startAgentServices(agent);
				} else if (AgentExecutorUtil.P_STOP_SERVICES.equals(command)) {
					bl.stopAgentServices(agent);
				} else if (AgentExecutorUtil.P_STATUS.equals(command)) {
					printStatus(bl.getAgentAndServicesByName(agentName, connection));
				} else {
					// This branch is also reached when no command option was given, since command
					// is then null.
					throw new AgileException(ExceptionMessagesAgent.AGENT_UNSUPPORTED_ACTION + ": " + command);
				}
			} finally {
				// Runs on success and on failure alike. In sandbox the connection stays open.
				if (!sandbox) {
					bl.disconnect(connection);
				}
			}
		} catch (Exception e) {
			// Every failure prints its message before being rethrown, and prints its stack trace
			// only when the stack-trace option was given.
			System.err.println(e.getMessage());
			if (logStackTrace) {
				e.printStackTrace();
			}
			throw e;
		} finally {
			// The delay applies after success or failure, including failures in parseArguments.
			if (exitDelay > 0) {
				TimeUtil.sleep(exitDelay);
			}
		}
	}

	private void parseArguments() {
		// An option that takes a value consumes the next argument through ++i. An argument
		// starting with PREFIX that matches no option becomes the command, and the last such
		// argument wins.
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (AgentExecutorUtil.P_NAME.equals(arg)) {
				config.setAgentName(args[++i]);
			} else if (AgentExecutorUtil.P_REPOSITORY.equals(arg)) {
				config.setRepositoryName(args[++i]);
			} else if (AgentExecutorUtil.P_PROPERTIES.equals(arg)) {
				config.loadPropertiesFromFile(args[++i]);
			} else if (AgentExecutorUtil.P_HOME.equals(arg)) {
				System.setProperty("AWF_HOME", args[++i]);
			} else if (AgentExecutorUtil.P_LOG_FILENAME.equals(arg)) {
				LogUtil.setLogFileName(args[++i]);
			} else if (AgentExecutorUtil.P_WATCH_LOG.equals(arg)) {
				LogUtil.activateConsoleDebugging();
			} else if (AgentExecutorUtil.P_DAEMON_NAME.equals(arg)) {
				daemonName = args[++i];
			} else if (AgentExecutorUtil.P_EXIT_DELAY.equals(arg)) {
				exitDelay = Long.parseLong(args[++i]);
			} else if (AgentExecutorUtil.P_LOG_STACK_TRACE.equals(arg)) {
				logStackTrace = true;
			} else if (arg.startsWith(AgentExecutorUtil.PREFIX)) {
				command = arg;
			}
		}
	}

	private void start(IConnection connection, ObjAgent agent) throws AgileException {
		// An agent left started by an earlier run is stopped first, so the status check after
		// startAgent starts from a clean state.
		agent = bl.stopAgentAndServicesIfAlreadyStarted(agent);
		bl.checkCanStartAgent(agent);
		agent = bl.startAgent(agent);
		if (!EnmAgentStatus.STARTED.equals(agent.getStatus())) {
			throw new AgileException(ExceptionMessagesAgent.AGENT_INITIAL_STATE_SHOULD_BE_STARTED);
		}
		if (agent.getAgentAction() != null) {
			throw new AgileException(ExceptionMessagesAgent.AGENT_ACTION_REQUEST_SHOULD_NOT_BE_PRESENT);
		}

		udpListener = new ServiceUdpListener(agent);
		EnmAgentUdpPortStatus udpStatus = EnmAgentUdpPortStatus.OPEN;
		try {
			// A UDP port that cannot be opened does not stop the start. It is recorded as
			// UNAVAILABLE in the daemon update below.
			udpListener.start();
		} catch (AgileException e) {
			udpStatus = EnmAgentUdpPortStatus.UNAVAILABLE;
		}
		try {
			String hostname;
			try {
				hostname = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				throw new AgileException(ExceptionMessagesAgent.ERROR_GETTING_HOSTNAME, e);
			}
			// Sandbox gives SANDBOX. Otherwise a daemon name gives SERVICE, and no daemon name
			// gives CONSOLE.
			agent = bl.updateAgentDaemon(agent, daemonName, hostname, sandbox ? EnmDaemonType.SANDBOX : daemonName != null ? EnmDaemonType.SERVICE : EnmDaemonType.CONSOLE, udpStatus);
			startServices(agent);
			if (agent.getServiceReport() != null && agent.getServiceReport().isEnabled()) {
				webConsole = new WebConsoleExecutor(connection);
				webConsole.startWebServer(agent);
			}
			System.out.println("Agent " + agent.getName() + " started");

			try {
				mainLoop(agent);
			} catch (AgileException e) {
				throw new AgileException(ExceptionMessagesAgent.AGENT_MAIN_LOOP_FAILED, e);
			}
		} finally {
			stopServices();
			if (webConsole != null) {
				webConsole.stopWebServer();
			}
			udpListener.stop();
		}
		// Reached only when mainLoop returns on STOP; only then are the repository statuses set to
		// stopped.
		bl.stopAgentServices(agent);
		bl.setStatus(agent, EnmAgentStatus.STOPPED);
		System.out.println("Agent " + agent.getName() + " stopped");
	}

	/**
	 * Beats the agent's heartbeat every sleep time and obeys the request the console wrote.
	 */
	private void mainLoop(ObjAgent agent) throws AgileException {
		while (true) {
			// Sleeps before each beat, so the first timestamp is written one sleep time after
			// start.
			TimeUtil.sleep(agent.getSleepTime());
			try {
				agent = bl.updateTimestamp(agent);
				bl.updateTimestampAllServices(agent);
			} catch (AgileDaoException e) {
				// the services write their own timestamps and the console its requests: a beat that
				// meets one of them is skipped (as JobExecutor skips a pass)
				continue;
			}
			EnmAgentAction action = agent.getAgentAction();
			if (action == null) {
				continue;
			}
			if (EnmAgentAction.STOP.equals(action)) {
				return;
			} else if (EnmAgentAction.RESTART.equals(action)) {
				// RESTART stops the running services and marks their definitions stopped, then
				// rebuilds the list from the current definitions.
				stopServices();
				bl.stopAgentServices(agent);
				// a new status answers the request
				agent = bl.setStatus(agent, EnmAgentStatus.STARTED);
				startServices(agent);
			} else {
				// The exception leaves start, wrapped as AGENT_MAIN_LOOP_FAILED, after its finally
				// has stopped everything.
				throw new AgileException(ExceptionMessagesAgent.AGENT_UNSUPPORTED_ACTION);
			}
		}
	}

	private void startServices(ObjAgent agent) throws AgileException {
		services.add(new ServiceDispatcher(ServiceDispatcher.ID, agent, bl.getServiceDispatcher(agent)));
		services.add(new ServiceEvent(ServiceEvent.ID, agent, bl.getServiceEvent(agent)));
		services.add(new ServiceExecution(ServiceExecution.ID, agent, bl.getServiceExecution(agent)));
		services.add(new ServiceReport(ServiceReport.ID, agent, bl.getServiceReport(agent)));
		// Iterates over a copy because entries are removed from services inside the loop.
		for (Service<?> service : new ArrayList<Service<?>>(services)) {
			ObjService definition = service.getService();
			// A missing or disabled definition is dropped from the list, so stopServices handles
			// only services that were started.
			if (definition == null || !definition.isEnabled()) {
				services.remove(service);
				continue;
			}
			// If this check throws, the services already started stay in the list for the caller's
			// stopServices.
			bl.checkCanStartService(definition, agent, true);
			bl.setStatus(definition, EnmServiceStatus.STARTED);
			service.setServiceUdpListener(udpListener);
			App.getServiceTimerMgr().start(service);
		}
	}

	private void stopServices() throws AgileException {
		if (!services.isEmpty()) {
			// All services belong to one agent, so the uuid of the first service stops the timers
			// of all of them.
			App.getServiceTimerMgr().stop(services.get(0).getAgent().getUuid());
		}
		for (Service<?> service : services) {
			service.dispose();
		}
		// a pass under way writes its service's timestamp: it ends before the statuses are written
		for (Service<?> service : services) {
			try {
				// Each job gets up to its service's sleep time to end. A job still running
				// afterwards is only logged, and the others are still awaited.
				if (!service.getJobExecutor().join(service.getSleepTime(), null)) {
					LogUtil.getLogProvider(AgentExecutor.class).logWarning(ExceptionMessagesAgent.SERVICE_REFUSES_TO_STOP_RUNNING + ": " + service);
				}
			} catch (InterruptedException e) {
				throw new AgileException(ExceptionMessagesAgent.INTERRUPTED_WHILE_WAITING_FOR_SERVICE_JOB_STOP, e);
			}
		}
		// Cleared only after every join, so the next startServices begins with an empty list.
		services.clear();
	}

	private void printStatus(AgentAndServices agentAndServices) {
		ObjAgent agent = agentAndServices.getAgent();
		System.out.println("Agent " + agent.getName() + ": " + agent.getStatus() + ", last alive " + agent.getLastAliveDate()
				+ (agent.getAgentAction() == null ? "" : ", request " + agent.getAgentAction()));
		for (ObjService service : agentAndServices.getServices()) {
			System.out.println("  " + service.getName() + ": " + service.getStatus() + (service.isEnabled() ? "" : " (disabled)")
					+ ", last alive " + service.getLastAliveDate());
		}
	}
}
