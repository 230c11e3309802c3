/*
 * Serves as the base for commands that connect an event (source) to an instantiable object
 * (target). Both ends are held in protected fields that subclasses set and cast. canExecute
 * rejects a missing end and a source equal to its target.
 */
package com.zendenia.ui.gef.commands;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.event.bo.ObjEvent;

import org.eclipse.gef.commands.Command;

public class AddEventConnectionCommand extends Command {

	protected ObjEvent source;
	protected ObjInstantiable target;

	public boolean canExecute() {
		// Either end being null rejects the connection before equals is called.
		if (source == null | target == null)
			return false;

		if (source.equals(target))
			return false;
		
		if (source instanceof ObjEvent && target instanceof ObjInstantiable) {
			return true;
		}
		
		return false;
	}
	
	public void setSource(ObjEvent source) {
		this.source = source;
	}

	public void setTarget(ObjInstantiable target) {
		this.target = target;
	}

	
}
