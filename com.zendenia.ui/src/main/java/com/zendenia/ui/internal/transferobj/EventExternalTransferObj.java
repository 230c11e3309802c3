/*
 * External-event transfer object that adds nothing to the check sets and permissions
 * EventTransferObj tracks.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;

public class EventExternalTransferObj<T extends ObjEventExternal> extends EventTransferObj<T>{
	
	public EventExternalTransferObj(T object)throws AgileException{
		super(object);
	}
	
}
