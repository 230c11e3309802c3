/*
 * Extends the standard delete question for an event with the number of execution units it
 * triggers, fetched through the business logic; for 2 triggers the text gains the line "Event
 * triggers 2 Execution Unit(s)."
 */
package com.zendenia.ui.actions;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;

/**
 * This action performs the delete on an event
 * 
 *@see DeleteAction
 */
public class DeleteEventAction extends DeleteAction {

	@Override
	protected String addMessageToDisplayConfirmation() throws AgileException {
		String returnValue = super.addMessageToDisplayConfirmation();
		int trgsize = getBusinessLogic().getTriggers((ObjEvent)getEntity()).size();
		if (trgsize > 0) {
			returnValue += "\nEvent triggers ".concat(String.valueOf(trgsize)).concat(" Execution Unit(s).");
		}
		return returnValue;
	}

}
