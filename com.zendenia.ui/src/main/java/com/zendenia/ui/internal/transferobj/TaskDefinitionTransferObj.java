package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;
import com.zendenia.util.Assert;

public class TaskDefinitionTransferObj<T extends TaskImplementation> extends ExecutionUnitTransferObj<ObjTaskDefinition<T>> {

    private IObjCheckSet agents;

    public TaskDefinitionTransferObj(ObjTaskDefinition<T> object) throws AgileException {
        super(object);
    }
    
    /**
     * setAgents must have been called before this runs. Otherwise agents is null and this throws
     * NullPointerException.
     */
    @Override
    protected void addCollections() {
        // The parent's collections go in first, then the agents' objects and the agents check set
        // itself.
        super.addCollections();
        addCollection(agents.getAllObjects());
        addCheckSet(agents);
    }
    
    /**
     * @return the agents
     */
    public IObjCheckSet getAgents() {
        return agents;
    }
    
    /**
     * @param objCheckSet the agents to set
     */
    public void setAgents(IObjCheckSet objCheckSet) {
        // Null is rejected here so that addCollections can dereference agents.
        Assert.isNotNull(objCheckSet);
        this.agents = objCheckSet;
    }

    /**
     * @return the refresh check set provider for specified task, or null if there is none.
     * @throws AgileException 
     */
    @SuppressWarnings("unchecked")
	public IRefreshCheckSetProvider getRefreshCheckSetProvider() throws AgileException {

    	IRefreshCheckSetProvider refreshCheckSetProvider = null;
    	try {
			refreshCheckSetProvider = UiPlugin.getRefreshCheckSetProviderRegistry().getRefreshCheckSetProviderForObject(getObject().getTaskImplementation());
		} catch (AgileNoResultException e) {
			// noop - no refresh check set provider for specified task implementation.
		}
    	
    	return refreshCheckSetProvider;
    }
}
