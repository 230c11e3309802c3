/*
 * Single-agent transfer object that tracks a clusters check set and an events check set in
 * addition to the agent tasks.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.util.Assert;

public class AgentTransferObj extends AbstractAgentTransferObj<ObjAgent>{

	private IObjCheckSet clusters;
	private IObjCheckSet events;
	
	public AgentTransferObj(ObjAgent object)throws AgileException{
		super(object);
	}
	
	@Override
	protected void addCollections(){
		super.addCollections();
		this.addCollection(clusters.getAllObjects());
		this.addCollection(events.getAllObjects());
		this.addCheckSet(clusters);
		this.addCheckSet(events);
	}
	
	public IObjCheckSet getClusters(){
		return clusters;
	}
	
	public void setClusters(IObjCheckSet objCheckSet){
		// Null is rejected here and in setEvents, unlike setTasks.
		Assert.isNotNull(objCheckSet);
		this.clusters = objCheckSet;
	}
	
	public IObjCheckSet getEvents(){
		return events;
	}
	
	public void setEvents(IObjCheckSet objCheckSet){
		Assert.isNotNull(objCheckSet);
		this.events = objCheckSet;
	}
	
}
