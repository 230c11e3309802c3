package com.zendenia.core.event.job;

import com.zendenia.core.App;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.util.ExceptionUtil;
import com.zendenia.util.LogUtil;

import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Evaluates one event instance: performWork() sets the event TRUE (triggered) or FALSE
 * (untriggered); errors are written as an error log entry of the event.
 */
public abstract class EventJob extends Job {

	private final EventInstance instance;
	private final StringBuilder errors = new StringBuilder();
	private IBusinessLogic businessLogic = App.getBusinessLogic();

	public EventJob(EventInstance instance) {
		super("Event " + (instance.getObjectDefinition() == null ? instance.getUuid() : instance.getObjectDefinition().getName()));
		this.instance = instance;
	}

	protected abstract void performWork() throws AgileException;

	/**
	 * Asks performWork() to stop; called from another thread when the job is cancelled.
	 */
	protected abstract void interrupt();

	@Override
	protected void canceling() {
		try {
			interrupt();
		} catch (RuntimeException e) {
			fetchLogProvider().logWarning("Event " + getName() + " cannot be cancelled: " + e);
		}
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		fetchLogProvider().logBeginMethod(instance);
		try {
			try {
				performWork();
			} catch (Throwable e) {
				fetchLogProvider().logError(e);
				addError(ExceptionUtil.getFullStackTrace(e));
			}
			Thread.interrupted();
			synchronized (errors) {
				if (errors.length() > 0) {
					getBusinessLogic().addLog(getEvent(), errors.toString(), instance, new Date(), EnmLogType.ERROR);
				}
			}
			return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
		} catch (AgileException e) {
			fetchLogProvider().logError(e);
			return new Status(IStatus.ERROR, "com.zendenia.core", "Could not record the errors of event " + getName(), e);
		} finally {
			fetchLogProvider().logEndMethod();
		}
	}

	/**
	 * Sets the event TRUE now.
	 */
	public void triggered() throws AgileException {
		triggered(new Date());
	}

	/**
	 * Sets the event TRUE as of the date.
	 */
	public void triggered(Date date) throws AgileException {
		getBusinessLogic().setStatus(getEvent(), EnmInstanceStatus.TRUE, date);
	}

	/**
	 * Sets the event FALSE now.
	 */
	public void untriggered() throws AgileException {
		getBusinessLogic().setStatus(getEvent(), EnmInstanceStatus.FALSE, new Date());
	}

	public boolean isCurrentlyTriggered() throws AgileException {
		return EnmInstanceStatus.TRUE.equals(getBusinessLogic().getStatus(getEvent()));
	}

	public boolean isCurrentlyUntriggered() throws AgileException {
		return EnmInstanceStatus.FALSE.equals(getBusinessLogic().getStatus(getEvent()));
	}

	/**
	 * Sets the event TRUE or FALSE, only when it is not so already.
	 */
	protected void setTriggered(boolean triggered) throws AgileException {
		if (triggered) {
			if (!isCurrentlyTriggered()) {
				triggered();
			}
		} else if (!isCurrentlyUntriggered()) {
			untriggered();
		}
	}

	/**
	 * Adds a line to the errors logged on the event at the end of the evaluation.
	 */
	public void addError(String text) {
		synchronized (errors) {
			errors.append(text).append('\n');
		}
	}

	public EventInstance getInstance() {
		return instance;
	}

	/**
	 * The event definition of the instance.
	 */
	public ObjEvent getEvent() {
		return (ObjEvent) instance.getObjectDefinition();
	}

	public IBusinessLogic getBusinessLogic() {
		return businessLogic;
	}

	public void setBusinessLogicMgr(IBusinessLogic businessLogic) {
		this.businessLogic = businessLogic;
	}

	public ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(getClass());
	}
}
