/*
 * Lets the presentation layer load and save calendars, running each call to the injected
 * ICalendarUiMgr inside a transaction opened on the calendar's own connection. Both public methods
 * follow the same pattern: get a connection and transaction from IConnectionMgr, do the work, and
 * commit as the last step. In the finally block they roll back any transaction still active and
 * log the end of the method. save validates first and then picks merge or persist. All three
 * collaborators are injected through the setters and stay null until set.
 */
package com.zendenia.calendar.ui.internal;

import com.zendenia.calendar.ui.internal.transferobj.CalendarTransferObj;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.internal.BusinessLogicUi;
import com.zendenia.util.Assert;
import com.zendenia.util.LogUtil;

public class BusinessLogicCalendarUi implements IBusinessLogicCalendarUi
{
	/**
	 * Injected through setConnectionMgr; getConnection and getTransaction are called on it at the
	 * start of each transaction.
	 */
	private IConnectionMgr connectionMgr;
	private ICalendarUiMgr calendarMgr;
	private IValidationCalendarUiMgr validationCalendarUiMgr;

	/**
	 * Retrieve a Calendar Transfer Object from the give Calendar Object {@link ObjCalendar}
	 */
	public CalendarTransferObj<ObjCalendar> getCalendarTransferObject(
			ObjCalendar objCalendar) throws AgileException
	{
		// A null calendar fails here, before any connection is requested.
		Assert.isNotNull(objCalendar);
		
		CalendarTransferObj<ObjCalendar> calendarTransferObject = null;

		ITransaction transaction = null;
		try
		{
			IConnection connection = getConnectionMgr().getConnection(objCalendar);
			transaction = getConnectionMgr().getTransaction(connection);
			
			calendarTransferObject = getCalendarUiMgr().getCalendarTransferObj(objCalendar);
			// A null transfer object throws before the commit, so the finally block rolls the
			// transaction back.
			Assert.isNotNull(calendarTransferObject);
			// The commit must stay the last step in the try block; anything that throws earlier
			// leaves the transaction active for the rollback below.
			transaction.commitTransaction();
		}
		finally
		{
			// This also runs after a successful commit; the transaction is still null if
			// getConnection or getTransaction threw, and the helper skips that case.
			rollbackTransactionIfRunning(transaction);
			
			fetchLogProvider().logEndMethod();
		}

		return calendarTransferObject;
	}

	/**
	 * Update the Persisted Calendar Object from a Calendar Transfer Object Calendar {@link ObjCalendar}
	 */
	public void save(CalendarTransferObj<ObjCalendar> calendarTransferObject)
			throws AgileException
	{
		Assert.isNotNull(calendarTransferObject);

		ObjCalendar objCalendar = calendarTransferObject.getObject();

		ITransaction transaction = null;
		
		// Validation runs before a connection or transaction is obtained, so an invalid calendar
		// never opens one; CalendarUiMgr's persist and merge paths validate again inside the
		// transaction.
		getValidationCalendarUiMgr().validate(objCalendar);
		
		try
		{
			IConnection connection = getConnectionMgr().getConnection(objCalendar);
			transaction = getConnectionMgr().getTransaction(connection);
			// checkPersisted sends stored calendars to merge and new ones to persist; the merged
			// object returned here is not used, but mergeCalendarTransferObj also stores it on the
			// transfer object.
			if (objCalendar.checkPersisted())
			{
				getCalendarUiMgr().mergeCalendarTransferObj(
						calendarTransferObject);
			}
			else
			{
				getCalendarUiMgr().persistCalendarTransferObj(
						calendarTransferObject);
			}
			transaction.commitTransaction();
		}
		finally
		{
			rollbackTransactionIfRunning(transaction);

			fetchLogProvider().logEndMethod();
		}

	}

	public IConnectionMgr getConnectionMgr()
	{
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr)
	{
		this.connectionMgr = connectionMgr;
	}
	
	public ICalendarUiMgr getCalendarUiMgr()
	{
		return calendarMgr;
	}

	public void setCalendarUiMgr(ICalendarUiMgr calendarUiMgr)
	{
		this.calendarMgr = calendarUiMgr;
	}

	public IValidationCalendarUiMgr getValidationCalendarUiMgr() {
		return validationCalendarUiMgr;
	}

	public void setValidationCalendarUiMgr(
			IValidationCalendarUiMgr validationCalendarUiMgr) {
		this.validationCalendarUiMgr = validationCalendarUiMgr;
	}

	/**
	 * The transaction is null when getConnection or getTransaction threw before assignment.
	 */
	private void rollbackTransactionIfRunning(ITransaction tx)
			throws AgileDaoException
	{
		if (tx == null)
		{
			return;
		}
		tx.rollbackIfActive();
	}
	
	/**
	 * Looked up on every call, keyed on BusinessLogicUi.class.
	 */
	public ILogProvider fetchLogProvider()
	{
		return LogUtil.getLogProvider(BusinessLogicUi.class);
	}
}
