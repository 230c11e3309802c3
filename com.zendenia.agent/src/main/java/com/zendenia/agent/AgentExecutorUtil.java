package com.zendenia.agent;

/**
 * Command line option names. Each is PREFIX followed by the option word, so P_NAME is
 * "-agent_name". Changing PREFIX changes every option at once.
 */
public class AgentExecutorUtil {
	/**
	 * command option prefix
	 */
	public static final String PREFIX = "-";
	
	/**
	 * option - name to use as agent
	 */
	public static final String P_NAME = PREFIX + "agent_name";
	
	/**
	 * option - repository to use
	 */
	public static final String P_REPOSITORY = PREFIX + "repository";
	
	/**
	 * option - properties file to load up
	 */
	public static final String P_PROPERTIES = PREFIX + "properties";

	/**
	 * option - home path
	 */
	public static final String P_HOME = PREFIX + "awf_home";

	/**
	 * option - log file name
	 */
	public static final String P_LOG_FILENAME = PREFIX + "log_filename";

	/**
	 * option - flag to watch logs
	 */
	public static final String P_WATCH_LOG = PREFIX + "watch_log";

	/**
	 * option - daemon name
	 */
	public static final String P_DAEMON_NAME = PREFIX + "daemon_name";
	
	/**
	 * command option: reset agent
	 */
	public static final String P_RESET = PREFIX + "reset";

	/**
	 * command option: stop agent
	 */
	public static final String P_STOP = PREFIX + "stop";
	
	/**
	 * command option: start agent
	 */
	public static final String P_START = PREFIX + "start";
	
	/**
	 * command option: stop service
	 */
	public static final String P_STOP_SERVICES = PREFIX + "stop_services";

	/**
	 * command option: start service
	 */
	public static final String P_START_SERVICES = PREFIX + "start_services";

	/**
	 * command option: agent status
	 */
	public static final String P_STATUS = PREFIX + "status";
	
	/**
	 * option - exit delay
	 */
	public static final String P_EXIT_DELAY = PREFIX + "exit_delay";
	
	/**
	 * option - log stack trace
	 */
	public static final String P_LOG_STACK_TRACE = PREFIX + "log_stack_trace";
	

}
