/*
 * Visits an instantiable definition and stores any visited event as the definition of the Instance
 * it was built with. Each hook first runs the base Visitor behaviour. The instantiable hook then
 * reads the group's string form. The event hook initializes the event, reads its group name and
 * then sets it on the instance.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.Visitor;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.Instance;

class InstanceDefinitionVisitor extends Visitor {
	
    final BusinessLogic businessLogic;
    private final Instance instance;

    InstanceDefinitionVisitor(BusinessLogic logic, Instance instance) {
        this.businessLogic = logic;
        this.instance = instance;
    }
        
	@Override
	public void visitInstantiable(ObjInstantiable instantiable)
			throws AgileException 
	{
		// The base Visitor handling runs before the group is read.
		super.visitInstantiable(instantiable);
		// touches the group; the result is not used
		if (instantiable.getGroup()!=null){
			instantiable.getGroup().toString();
		}
			
	}

	@Override
	public void visitEvent(ObjEvent event) throws AgileException {
		// Unlike EventDefinitionVisitor, this calls the base visitEvent before initialize. Any
		// effects of the base method therefore see the event before it is initialized.
		super.visitEvent(event);
		event.initialize();
		// touches the group; the result is not used
		if (event.getGroup()!=null){
			event.getGroup().getName();
		}
		// The instance is given the event only after the initialize call returns.
		this.instance.setObjectDefinition(event);
		
	}
}
