/*
 * AgileException for a missing or invalid agent definition. The no-argument constructor uses the
 * stock AGENT_INVALID_DEFINITION text, and the cause-taking constructors pass the cause on to the
 * superclass.
 */
package com.zendenia.agent.exceptions;

import com.zendenia.core.exceptions.AgileException;

/**
 * Thrown when the agent definition is missing or invalid
 */
public class AgileAgentInvalidDefinitionException extends AgileException{

	private static final long serialVersionUID = 4643822080170058198L;

	public AgileAgentInvalidDefinitionException() {
		super(ExceptionMessagesAgent.AGENT_INVALID_DEFINITION);
	}
	
	public AgileAgentInvalidDefinitionException(String message) {
		super(message);
	}
	
	public AgileAgentInvalidDefinitionException(String message, AgileException e) {
		super(message, e);
	}
	
	public AgileAgentInvalidDefinitionException(Throwable e) {
		super(e);
	}

}
