package com.zendenia.calendar.ui.internal;

import com.zendenia.calendar.ui.internal.transferobj.CalendarTransferObj;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.calendar.ICalendarMgr;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

/**
 * {@link ICalendarUiMgr}
 * 
 * Its main responsibility is to return transfer objects that will be
 * utilized by the presentation layer.
 * 
 */
public class CalendarUiMgr implements ICalendarUiMgr
{
	private IBaseMgr baseMgr;
	private ICalendarMgr calendarMgr;
	private IBaseUiMgr baseUiMgr;
	private ICalendarUiMgr calendarUiMgr;
	private IValidationCalendarUiMgr validationCalendarUiMgr;
	
	/* (non-Javadoc)
	 * @see com.zendenia.ui.internal.provider.IRefreshCheckSetProvider#refreshCheckSet(com.zendenia.core.base.bo.Obj)
	 */
	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException
	{
		Assert.isNotNull(obj);
		Assert.isNotNull(obj.getUuid());
		
		ObjTransferObj<?> objTransferObj = null;

		// Any Obj that is not an ObjCalendar yields null, so callers must handle a null result.
		if (obj instanceof ObjCalendar)
		{
			objTransferObj = refreshCheckSet((ObjCalendar) obj);
		}
		
		return objTransferObj;
	}

	public <T extends ObjCalendar> CalendarTransferObj<T> refreshCheckSet(
			T calendar) throws AgileException
	{
		Assert.isNotNull(calendar);

		
		// Wraps the given instance as is, without reloading it. This overload checks only the
		// calendar, not its uuid.
		return new CalendarTransferObj<T>(calendar);
	}
	
	/**
	 * Return all the necessary data to create a Calendar Transfer Object
	 * 
	 * @param calendar
	 *            Calendar whose data will be retrieved.
	 * @return Calendar Transfer Object
	 * @throws AgileException
	 *             if calendar is null or its uuid
	 */
	public CalendarTransferObj<ObjCalendar> getCalendarTransferObj(
			ObjCalendar calendar) throws AgileException
	{
		Assert.isNotNull(calendar);
		Assert.isNotNull(calendar.getUuid());

		ObjCalendar reloadedObjCalendar = calendar;

		// Only persisted calendars are reloaded by uuid. A new calendar is wrapped exactly as
		// passed in.
		if (calendar.checkPersisted())
		{
			reloadedObjCalendar = getCalendarMgr().findByUuid(
					calendar);
			// Initialized while the caller's transaction is still open.
			reloadedObjCalendar.initializeAll();
		}

		return refreshCheckSet(reloadedObjCalendar);
	}

	/**
	 * Persist the ObjCalendar of this Transfer Object
	 * 
	 * @throws AgileException
	 *             If transferObj is Null or the Calendar Object from this
	 *             Transfer Object is null.
	 */
	public void persistCalendarTransferObj(
			CalendarTransferObj<ObjCalendar> transferObj) throws AgileException
	{
		Assert.isNotNull(transferObj);
		Assert.isNotNull(transferObj.getObject());
		Assert.isTrue(transferObj.getObject() instanceof ObjCalendar);
		
		// Validates independently of save(), so callers that reach this method directly are
		// checked too.
		getValidationCalendarUiMgr().validate(transferObj.getObject());

		getCalendarMgr().persist(transferObj.getObject());
	}

	/**
	 * Merge the Calendar of this Transfer Object
	 * 
	 * @throws AgileException
	 *             If Transfer is null or the calendar from this transfer
	 *             Object is null
	 */
	public CalendarTransferObj<ObjCalendar> mergeCalendarTransferObj(
			CalendarTransferObj<ObjCalendar> transferObj) throws AgileException
	{
		Assert.isNotNull(transferObj);
		Assert.isNotNull(transferObj.getObject());
		Assert.isTrue(transferObj.getObject() instanceof ObjCalendar);

		getValidationCalendarUiMgr().validate(transferObj.getObject());
		
		ObjCalendar mergedObjCalendar = getCalendarMgr().merge(
				transferObj.getObject());
		// The transfer object now holds the instance returned by merge, not the one passed in. The
		// same transfer object is returned.
		transferObj.setObject(mergedObjCalendar);

		return transferObj;
	}

	public ICalendarMgr getCalendarMgr()
	{
		return calendarMgr;
	}

	public void setCalendarMgr(ICalendarMgr calendarMgr)
	{
		this.calendarMgr = calendarMgr;
	}

	public ICalendarUiMgr getCalendarUiMgr()
	{
		return calendarUiMgr;
	}

	public void setCalendarUiMgr(ICalendarUiMgr calendarUiMgr)
	{
		this.calendarUiMgr = calendarUiMgr;
	}

	public IValidationCalendarUiMgr getValidationCalendarUiMgr() {
		return validationCalendarUiMgr;
	}

	public void setValidationCalendarUiMgr(
			IValidationCalendarUiMgr validationCalendarUiMgr) {
		this.validationCalendarUiMgr = validationCalendarUiMgr;
	}

	public IBaseMgr getBaseMgr()
	{
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr)
	{
		this.baseMgr = baseMgr;
	}

	public IBaseUiMgr getBaseUiMgr()
	{
		return baseUiMgr;
	}

	public void setBaseUiMgr(IBaseUiMgr baseUiMgr)
	{
		this.baseUiMgr = baseUiMgr;
	}
}
