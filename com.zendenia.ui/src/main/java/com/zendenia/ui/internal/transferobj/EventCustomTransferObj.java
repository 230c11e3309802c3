/*
 * Custom-event transfer object that adds nothing to EventTransferObj and is the base of
 * EventUDTransferObj.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.event.bo.ObjEventCustom;
import com.zendenia.core.exceptions.AgileException;

public class EventCustomTransferObj<T extends ObjEventCustom> extends EventTransferObj<T>{
	
	public EventCustomTransferObj(T object)throws AgileException{
		super(object);
	}
	
}
