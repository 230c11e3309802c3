package com.zendenia.core.aspects.deadlockreexecute;

import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.util.LogUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.sql.SQLException;
import java.sql.SQLTransactionRollbackException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.hibernate.PessimisticLockException;
import org.hibernate.exception.LockAcquisitionException;

/**
 * Around advice of the business logic: runs the woven body and, when the database reports a
 * deadlock or a lock it could not acquire, waits and runs the body again a few times.
 */
public class DeadlockExceptionReexecuteAspect {

	/**
	 * Marks a method whose execution is re-executed with a delay on a deadlock.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface ReexecuteWithDelay {
	}

	/** Re-executions after the first attempt. */
	static final int MAX_REEXECUTIONS = 3;

	/** Wait before the first re-execution; each further one waits one step longer. */
	static final long DELAY_MILLIS = 500L;

	private static final DeadlockExceptionReexecuteAspect INSTANCE = new DeadlockExceptionReexecuteAspect();

	public static DeadlockExceptionReexecuteAspect aspectOf() {
		return INSTANCE;
	}

	public Object reexecuteWithDelay(ProceedingJoinPoint joinPoint) throws Throwable {
		int reexecutions = 0;
		while (true) {
			try {
				return joinPoint.proceed();
			} catch (Throwable thrown) {
				if (reexecutions >= MAX_REEXECUTIONS || !isDeadlock(thrown)) {
					throw thrown;
				}
				reexecutions++;
				fetchLogProvider().logWarning("Deadlock in " + joinPoint.getSignature().toShortString()
						+ ", re-execution " + reexecutions + " of " + MAX_REEXECUTIONS + ": " + thrown);
				Thread.sleep(DELAY_MILLIS * reexecutions);
			}
		}
	}

	/**
	 * True when the throwable or one of its causes is a lock-acquisition failure: Hibernate's lock
	 * exceptions, a transaction rollback by the driver, or SQL state class 40 (serialization
	 * failure or deadlock).
	 */
	static boolean isDeadlock(Throwable thrown) {
		for (Throwable t = thrown; t != null; t = t.getCause()) {
			if (t instanceof LockAcquisitionException || t instanceof PessimisticLockException
					|| t instanceof SQLTransactionRollbackException) {
				return true;
			}
			if (t instanceof SQLException) {
				String state = ((SQLException) t).getSQLState();
				if (state != null && state.startsWith("40")) {
					return true;
				}
			}
			if (t.getCause() == t) {
				break;
			}
		}
		return false;
	}

	private ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(DeadlockExceptionReexecuteAspect.class);
	}
}
