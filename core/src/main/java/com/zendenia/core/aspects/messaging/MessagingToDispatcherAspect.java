package com.zendenia.core.aspects.messaging;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.businesslogic.BusinessLogic;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.util.LogUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.CFlowCounter;

/**
 * After-returning advice of the business logic: once a change that can make new work ready is
 * committed (a unit status update, a forced execution, a logic-event update, a dispatch), the
 * dispatcher services of the repository's dispatcher agents are woken so they do not wait for
 * their next period. Nothing is sent from within a dispatch (ajc$cflowCounter$0 counts the
 * dispatch executions running on the current thread): the dispatcher is already at work.
 */
public class MessagingToDispatcherAspect {

	/** Service id of the agent dispatcher service, as the agent registers it. */
	public static final String DISPATCHER_SERVICE_ID = "ServiceDispatcher";

	/** Raised and lowered around every BusinessLogic.dispatch execution. */
	public static final CFlowCounter ajc$cflowCounter$0 = new CFlowCounter();

	private static final MessagingToDispatcherAspect INSTANCE = new MessagingToDispatcherAspect();

	public static MessagingToDispatcherAspect aspectOf() {
		return INSTANCE;
	}

	/**
	 * After dispatch(dispatcher): the dispatching agent is still inside its own pass, so only the
	 * other dispatcher agents of the repository are woken (all of them after a dispatch run with
	 * an agent that is not stored, as stepDispatch does).
	 */
	public void messageDispatcherForDispatch(JoinPoint joinPoint) {
		ObjAgent dispatcher = (ObjAgent) joinPoint.getArgs()[0];
		wakeDispatchers(joinPoint, dispatcher, dispatcher);
	}

	/** After updateUnitStatus(task, status, threshold). */
	public void messageDispatcherForUpdateUnitStatus(JoinPoint joinPoint) {
		if (ajc$cflowCounter$0.isValid()) {
			return;
		}
		wakeDispatchers(joinPoint, (AgileEntity) joinPoint.getArgs()[0], null);
	}

	/** After updateStatus(eventLogic). */
	public void messageDispatcherForUpdateEventLogic(JoinPoint joinPoint) {
		if (ajc$cflowCounter$0.isValid()) {
			return;
		}
		wakeDispatchers(joinPoint, (AgileEntity) joinPoint.getArgs()[0], null);
	}

	/** After forceExecutionUnit(unit, forceType). */
	public void messageDispatcherForForceExecutionUnit(JoinPoint joinPoint) {
		if (ajc$cflowCounter$0.isValid()) {
			return;
		}
		wakeDispatchers(joinPoint, (AgileEntity) joinPoint.getArgs()[0], null);
	}

	/**
	 * Sends the wake-up message to the dispatcher service of every dispatcher agent of the
	 * entity's repository but the excluded one. The advised change is already committed, so a
	 * failure here is only logged.
	 */
	private void wakeDispatchers(JoinPoint joinPoint, AgileEntity entity, ObjAgent excluded) {
		try {
			BusinessLogic businessLogic = (BusinessLogic) joinPoint.getThis();
			IConnection connection = businessLogic.getConnectionMgr().getConnection(entity);
			for (ObjAgent agent : businessLogic.getDispatcherAgents(connection)) {
				if (excluded != null && agent.getUuid().equals(excluded.getUuid())) {
					continue;
				}
				App.getServiceTimerMgr().sendMessageToService(DISPATCHER_SERVICE_ID, agent, connection);
			}
		} catch (Exception e) {
			fetchLogProvider().logWarning("Could not message the dispatcher after "
					+ joinPoint.getSignature().toShortString() + ": " + e);
		}
	}

	private ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(MessagingToDispatcherAspect.class);
	}
}
