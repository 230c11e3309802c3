/*
 * Base transfer object for the custom, external, logic and time event variants. It carries the
 * event, four check sets (participations, triggers, agents, parents) and two permission
 * collections. addCollections registers the four check sets in a fixed order, and subclasses
 * append theirs after. The collection list and check set list therefore line up index by index for
 * ObjTransferObj.applyCollections.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.util.Assert;

import java.util.Collection;

public class EventTransferObj<T extends ObjEvent> 
	extends TransferObjWithDiagram<T> 
	implements IObjTransferObj<T>, IPermissionsTransferObj{
		
	private IObjCheckSet agents;
	private IObjCheckSet parents;
	private IObjCheckSet triggers;
	private IObjCheckSet participations;
	private Collection<Permission> allPermissions;
	private Collection<Permission> initialPermissions;	

	public EventTransferObj(T object) throws AgileException{
		super(object);
	}

	@Override
	protected void addCollections(){
		super.addCollections();
		this.addCollection(participations.getAllObjects());
		this.addCollection(triggers.getAllObjects());
		this.addCollection(agents.getAllObjects());
		this.addCollection(parents.getAllObjects());
		this.addCheckSet(participations);
		this.addCheckSet(triggers);
		this.addCheckSet(agents);
		this.addCheckSet(parents);
	}
	
	public IObjCheckSet getParticipations(){
		return  participations;
	}
	
	public void setParticipations(IObjCheckSet objCheckSet){
		this.participations = objCheckSet;
	}
	
	public IObjCheckSet getAgents(){
		return agents;
	}
	
	public void setAgents(IObjCheckSet objCheckSet){
		this.agents = objCheckSet;
	}
	
	public IObjCheckSet getTriggers(){
		return triggers;
	}
	
	public void setTriggers(IObjCheckSet objCheckSet){
		this.triggers = objCheckSet;
	}
	
	public IObjCheckSet getParents(){
		return parents;
	}
	
	public void setParents(IObjCheckSet objCheckSet){
		// Parents is the only event check set that rejects null; the other three setters accept
		// it, and an unset one makes addCollections fail later.
		Assert.isNotNull(objCheckSet);
		this.parents = objCheckSet;
	}

	@Override
	public Collection<Permission> getAllPermissions() {
		return allPermissions;
	}

	@Override
	public void setAllPermissions(Collection<Permission> allPermissions) {
		this.allPermissions = allPermissions;
	}

	@Override
	public Collection<Permission> getInitialPermissions() {
		return initialPermissions;
	}

	@Override
	public void setInitialPermissions(Collection<Permission> initialPermissions) {
		this.initialPermissions = initialPermissions;
	}

	

}
