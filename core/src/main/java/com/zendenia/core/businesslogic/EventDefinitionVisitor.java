/*
 * When it visits an event, this visitor initializes the event, reads the name of the event's group
 * if it has one, and stores the event as the definition of the Instance it was built with.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.Visitor;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.Instance;

class EventDefinitionVisitor extends Visitor {

    final BusinessLogic businessLogic;
    private final Instance instance;    
    EventDefinitionVisitor(BusinessLogic logic, Instance instance) {
        this.businessLogic = logic;
        this.instance = instance;
    }

	@Override
	public void visitEvent(ObjEvent event) throws AgileException {
		// Initialization comes before setObjectDefinition, so the instance only ever receives an
		// event that has already been initialized.
		event.initialize();
		// touches the group; the result is not used
		if (event.getGroup()!=null){
			event.getGroup().getName();
		}
		this.instance.setObjectDefinition(event);		
	}
}
