package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.event.bo.ObjUDEvent;
import com.zendenia.core.exceptions.AgileException;

/**
 * Adds nothing beyond EventCustomTransferObj.
 */
public class EventUDTransferObj<T extends ObjUDEvent> extends EventCustomTransferObj<T>{
	
	public EventUDTransferObj(T object)throws AgileException{
		super(object);
	}

}
