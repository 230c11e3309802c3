/*
 * Holds an agent together with its task check set and two permission collections, on top of the
 * diagram-capable transfer base.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.IObjCheckSet;

import java.util.Collection;

public class AbstractAgentTransferObj<T extends AbstractAgent> 
	extends TransferObjWithDiagram<T> implements IPermissionsTransferObj{
	private IObjCheckSet tasks;
	
	private Collection<Permission> allPermissions;
	private Collection<Permission> initialPermissions;	
	

	public AbstractAgentTransferObj(T object) throws AgileException{
		super(object);
	}

	@Override
	protected void addCollections(){
		super.addCollections();
		this.addCollection(tasks.getAllObjects());
		this.addCheckSet(tasks);
	}
	
	public IObjCheckSet getTasks(){
		return  tasks;
	}
	
	public void setTasks(IObjCheckSet objCheckSet){
		this.tasks = objCheckSet;
	}
	
	public Collection<Permission> getAllPermissions() {
		return allPermissions;
	}

	public void setAllPermissions(Collection<Permission> allPermissions) {
		this.allPermissions = allPermissions;
	}

	public Collection<Permission> getInitialPermissions() {
		return initialPermissions;
	}

	public void setInitialPermissions(Collection<Permission> initialPermissions) {
		this.initialPermissions = initialPermissions;
	}
	
}
