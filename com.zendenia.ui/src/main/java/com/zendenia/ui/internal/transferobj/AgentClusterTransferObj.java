/*
 * Agent cluster transfer object that adds an agents check set to what the agent base tracks.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.IObjCheckSet;

public class AgentClusterTransferObj<T extends ObjAgentCluster> extends AbstractAgentTransferObj<T>{

	private IObjCheckSet agents;
	
	public AgentClusterTransferObj(T object)throws AgileException{
		super(object);
	}
	
	@Override
	protected void addCollections(){
		super.addCollections();
		this.addCollection(agents.getAllObjects());
		this.addCheckSet(agents);
	}
	
	public IObjCheckSet getAgents(){
		return agents;
	}
	
	public void setAgents(IObjCheckSet objCheckSet){
		this.agents = objCheckSet;
	}
	
	
}
