/*
 * Fixed message texts for agent and service failures, kept as public string constants so that
 * callers can share a single wording. Most of them are complete sentences, while ON_AGENT is a
 * joining fragment placed between other texts.
 */
package com.zendenia.agent.exceptions;

public class ExceptionMessagesAgent {
	
	public static final String AGENT_CANNOT_INSTANTIATE_SERVICE_JOB = "Cannot instantiate service job";

	public static final String AGENT_HAS_NOT_BEEN_INITIALIZED= "Agent data was not initialized when it was expected to!";

	public static final String AGENT_INTERRUPTED_SLEEP = "Pool was interrupted";

	/**
	 * AgentConfig starts its own messages with these two texts written as literals, not with the
	 * constants, so rewording them here does not change those messages.
	 */
	public static final String AGENT_MISSING_CONFIGURATION = "Missing agent configuration";

	public static final String AGENT_INVALID_CONFIGURATION = "Invalid agent configuration";

	/**
	 * This is the default message of the no-argument AgileAgentInvalidDefinitionException
	 * constructor.
	 */
	public static final String AGENT_INVALID_DEFINITION = "Missing agent definition from the Database.";

	public static final String AGENT_INVALID_SERVICE_STATE = "Invalid service state";

	public static final String AGENT_INVALID_STATE = "Agent invalid state";

	public static final String AGENT_MAIN_LOOP_FAILED = "Main loop generated an exception!";

	/**
	 * AgentConfig stores the repository under the key agent.repository.
	 */
	public static final String AGENT_REPOSITORY_PROPERTYNAME_NOT_SET = "Repository property name has not been set";

	public static final String AGENT_SHUTDOWN_FAILED = "Shutdown failed to complete properly";

	public static final String AGENT_STARTUP_FAILED = "Agent startup failed";

	public static final String AGENT_TRYING_TO_START_ALREADY_STARTED_SERVICE = "The service you are trying to start is already started";

	public static final String AGENT_TRYING_TO_STOP_ALREADY_STOPPED_SERVICE = "The service you tried to stop is not started" ;

	public static final String AGENT_UNSUPPORTED_ACTION = "The action you've requested is not supported by this agent";

	public static final String INTERRUPTED_WHILE_WAITING_FOR_CONNECTION = "Thread was interrupted while sleeping"; 

	public static final String INTERRUPTED_WHILE_WAITING_FOR_SERVICE_JOB_STOP = "Interrupted while waiting for service job stop";

	public static final String SERVICE_CANNOT_RETRIEVE_STATUS = "ServiceInstantiable cannot retrieve status";

	public static final String SERVICE_INITIAL_STATE_NOT_STOPPED = "ServiceInstantiable initial state is not stopped";

	public static final String SERVICE_LAST_ALIVE_DATE_SHOULD_HAVE_BEEN_CREATED = "ServiceInstantiable last alive date should have been created when the service was started";

	public static final String SERVICE_LOOKUP_FAILED = "ServiceInstantiable lookup failed";

	public static final String SERVICE_THREAD_DID_NOT_START = "Thread for service is not starting...";

	
	public static final String SERVICE_TRIED_SCHEDULING_WHEN_SCHEDULER_DOWN = "ServiceInstantiable tried scheduling itself when scheduler is already shutdown (this service should not be running at this point)";

	/**
	 * Both texts refer to the window after initialize and before the main loop, when the agent
	 * state must be STARTED and no action request may be pending.
	 */
	public static final String AGENT_INITIAL_STATE_SHOULD_BE_STARTED = "After initialize and before main loop, the agent initial state should be STARTED";

	public static final String AGENT_ACTION_REQUEST_SHOULD_NOT_BE_PRESENT = "After initialize and before main loop, the agent initial action request should not be present";

	/**
	 * SERVICE_DIED says the service will be stopped, while SERVICE_POSSIBLE_DIED says it is not,
	 * so pick the one that matches what the caller actually does.
	 */
	public static final String SERVICE_DIED = "ServiceInstantiable died or has exceeded its allocated time and will be stopped";

	public static final String SERVICE_REFUSES_TO_STOP_RUNNING = "ServiceInstantiable was asked to be cancelled but refuses to do so"; 

	public static final String SERVICE_EXCEPTION_OCCURRED = "An exception occurred in the doSomething of this service";

	public static final String SERVICE_ELAPSED_TIME_EXCEEDS_TIME_ALLOCATED = "ServiceInstantiable elapsed time exceeds time allocated; review sleep time";

	public static final String COULD_NOT_START_SERVICE = "Could not start ServiceInstantiable";

	public static final String COULD_NOT_STOP_SERVICE = "Could not stop service";

	public static final String TRYING_TO_CHANGE_TO_ALREADY_EXISTING_STATUS = "Trying to change to already existing status";

	public static final String SERVICE_POSSIBLE_DIED = "ServiceInstantiable may be dead or has exceeded its allocated time, but is not stopped";

	
	/**
	 * The space on each side lets it sit between two texts; COULD_NOT_STOP_SERVICE + ON_AGENT +
	 * "a1" gives "Could not stop service on Agent a1".
	 */
	public static final String ON_AGENT = " on Agent ";

	public static final String SERVICE_JOB_LOOKUP_FAILED = "ServiceJob not found";

	public static final String ERROR_GETTING_HOSTNAME = "Error getting the Hostname of the current machine";



}
