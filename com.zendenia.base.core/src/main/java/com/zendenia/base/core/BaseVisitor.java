/*
 * Records which entity kinds an entity reports when it accepts this visitor. visitTaskUD and
 * visitFileEvent first run the inherited handling, then keep the object; isTaskUD and isEventFile
 * report whether each kind was seen. The entity constructor runs accept at once, so the flags are
 * ready on return. getEventFile throws unless a file event was recorded.
 */
package com.zendenia.base.core;

import com.zendenia.core.base.bo.EntityVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.taskud.bo.TaskUD;

public class BaseVisitor extends EntityVisitor implements IBaseVisitor {
	private TaskUD taskUD;
	private ObjEventFile eventFile;

	public BaseVisitor() {
		super();
	}
	
	public BaseVisitor(AgileEntity entity) throws AgileException {
		entity.accept(this);
	}

	@Override
	public void visitTaskUD(TaskUD task) throws AgileException {
		super.visitTaskImplementation(task);
		this.taskUD = task;
	}
	
	public boolean isTaskUD() {
		if(this.taskUD != null)
			return true;
		return false;
	}
	
	@Override
	public void visitFileEvent(ObjEventFile eventFile) throws AgileException {
		super.visitEvent(eventFile);
		this.eventFile = eventFile;
	}
	
	public ObjEventFile getEventFile() {
		if(this.eventFile == null)
			throw new AgileRuntimeException("No such object in visitor");
		return eventFile;
	}
	
	public boolean isEventFile() {
		if(this.eventFile != null)
			return true;
		return false;
	}
}
