/*
 * Finds a time event's due fire dates and records the firings that were missed.
 */
package com.zendenia.core.event;

import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.EventInstance;

import java.util.Date;
import java.util.List;

/**
 * Fire dates of time events.
 */
public interface IEventTimeMgr {

	List<Date> getFireDates(EventInstance instance) throws AgileException;

	/**
	 * Takes dates such as getFireDates returns, in order.
	 */
	void fillTimeHoles(ObjEventTime event, List<Date> dates) throws AgileException;
}
