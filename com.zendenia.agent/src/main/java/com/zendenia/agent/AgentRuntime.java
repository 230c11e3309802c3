package com.zendenia.agent;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

public class AgentRuntime implements IApplication{

	
	/**
	 * The agent runs on the calling thread. Any exception from execute (which execute has printed) ends the VM with status 1
	 * instead of returning.
	 */
	public Object start(IApplicationContext context) {
		AgentExecutor executor = new AgentExecutor((String[])context.getArguments().get(IApplicationContext.APPLICATION_ARGS));
		try{
			executor.execute();
		} catch(Exception ex) {
			System.exit(1);
		}

		return IApplication.EXIT_OK;
	}

	
	public void stop() {
		System.out.println("Agent is stopping now");
	}

}
