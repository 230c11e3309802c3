package com.zendenia.core.event;

import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileNotImplemented;
import com.zendenia.core.instance.bo.EventInstance;

import java.util.Date;
import java.util.List;

/**
 * Fire dates of time events; they come with the event evaluation issue.
 */
public class EventTimeMgr implements IEventTimeMgr {

	@Override
	public List<Date> getFireDates(EventInstance instance) {
		throw new AgileNotImplemented("getFireDates: time events come with the event evaluation issue");
	}

	@Override
	public void fillTimeHoles(ObjEventTime event, List<Date> dates) {
		throw new AgileNotImplemented("fillTimeHoles: time events come with the event evaluation issue");
	}
}
