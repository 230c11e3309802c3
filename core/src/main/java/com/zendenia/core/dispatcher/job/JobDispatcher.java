package com.zendenia.core.dispatcher.job;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.util.LogUtil;

import java.util.Collections;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * One dispatch pass of a dispatcher agent: creates the due group and task instances and assigns
 * them to agents.
 */
public class JobDispatcher extends Job {

	private final ObjAgent agent;
	private IBusinessLogic businessLogic = App.getBusinessLogic();
	private volatile Set<ObjAgent> dispatchedOnAgents = Collections.emptySet();

	public JobDispatcher(ObjAgent agent) {
		super("Dispatcher " + agent.getName());
		this.agent = agent;
		setSystem(true);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		fetchLogProvider().logBeginMethod(agent);
		try {
			Set<ObjAgent> agents = getBusinessLogic().dispatch(agent);
			dispatchedOnAgents = agents == null ? Collections.<ObjAgent>emptySet() : agents;
			return Status.OK_STATUS;
		} catch (Exception e) {
			fetchLogProvider().logError(e);
			return new Status(IStatus.ERROR, "com.zendenia.core", "Dispatch failed for agent " + agent.getName(), e);
		} finally {
			fetchLogProvider().logEndMethod();
		}
	}

	/**
	 * The agents that were given task instances by the last run; empty before it or when it failed.
	 */
	public Set<ObjAgent> getDispatchedOnAgents() {
		return dispatchedOnAgents;
	}

	public ObjAgent getAgent() {
		return agent;
	}

	public IBusinessLogic getBusinessLogic() {
		return businessLogic;
	}

	public void setBusinessLogicMgr(IBusinessLogic businessLogic) {
		this.businessLogic = businessLogic;
	}

	private ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(JobDispatcher.class);
	}
}
