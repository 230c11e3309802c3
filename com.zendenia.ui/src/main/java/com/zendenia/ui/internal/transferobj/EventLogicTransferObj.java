/*
 * Logic-event transfer object that tracks a participants check set on top of the common event
 * sets.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.IObjCheckSet;

public class EventLogicTransferObj<T extends ObjEventLogic> extends EventTransferObj<T> {
	
	private IObjCheckSet participants;
	
	public EventLogicTransferObj(T object)throws AgileException{
		super(object);
	}
	
	@Override
	protected void addCollections(){
		super.addCollections();
		this.addCollection(participants.getAllObjects());
		this.addCheckSet(participants);
	}

	public IObjCheckSet getParticipants() {
		return participants;
	}

	public void setParticipants(IObjCheckSet objCheckSet) {
		this.participants = objCheckSet;
	}
	
}
