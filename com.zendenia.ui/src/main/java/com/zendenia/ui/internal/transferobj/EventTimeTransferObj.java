/*
 * Time-event transfer object that tracks frequencies and calendars check sets on top of the common
 * event sets.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.IObjCheckSet;

public class EventTimeTransferObj<T extends ObjEventTime> extends EventTransferObj<T>{

	private IObjCheckSet frequencies;
	private IObjCheckSet calendars;
	
	public EventTimeTransferObj(T object)throws AgileException{
		super(object);
	}
	
	@Override
	protected void addCollections(){
		super.addCollections();
		this.addCollection(frequencies.getAllObjects());
		this.addCollection(calendars.getAllObjects());
		this.addCheckSet(frequencies);
		this.addCheckSet(calendars);
	}

	public IObjCheckSet getFrequencies() {
		return frequencies;
	}

	public void setFrequencies(IObjCheckSet objCheckSet) {
		this.frequencies = objCheckSet;
	}
	
	public IObjCheckSet getCalendars() {
		return calendars;
	}

	public void setCalendars(IObjCheckSet objCheckSet) {
		this.calendars = objCheckSet;
	}

}
