package com.zendenia.ui.internal;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;
import com.zendenia.ui.internal.transferobj.AbstractAgentTransferObj;
import com.zendenia.ui.internal.transferobj.AgentClusterTransferObj;
import com.zendenia.ui.internal.transferobj.AgentTransferObj;

import java.util.Map;

/**
 * Top interface for UI interaction of any agent related operations ({@link ObjAgent} and {@link ObjAgentCluster})
 * Responsible for providing the refresh mechanism over all the type of agent nodes.
 */
public interface IAgentUiMgr extends IRefreshCheckSetProvider {

    /**
     * Persists the entities held by the given transfer object.
     * 
     * @param transferObject transfer object for the agent
     * @throws AgileDaoException
     * @throws AgileValidationException
     * @throws AgileException
     */
    void persist(AgentTransferObj transferObject) throws AgileDaoException, AgileValidationException, AgileException;
    
    /**
     * Persists the entities held by an agent cluster transfer object; this is the counterpart of
     * the agent overload.
     */
    void persist(AgentClusterTransferObj transferObject) throws AgileDaoException, AgileValidationException, AgileException;
    
    /**
     * Merges the entities held by the given transfer object.
     * 
     * @param transferObject transfer object for the agent
     * @return the merged transfer object
     * @throws AgileException
     */
    AgentTransferObj merge(AgentTransferObj transferObject) throws AgileException;
    
    /**
     * Merges the entities held by an agent cluster transfer object and returns the merged transfer
     * object.
     */
    AgentClusterTransferObj merge(AgentClusterTransferObj transferObject) throws AgileException;

    /**
     * Method used to obtain the {@link AgentTransferObj} for the given agent.
     * 
     * @param agentFarm the agent to build the transfer object for
     * @return AgentTransferObj for the given agent
     * @throws AgileException
     */
    public AgentTransferObj getAgentTransferObj(ObjAgent agentFarm) throws AgileNoResultException, AgileException;
    
    /**
     * Builds the transfer object for the given agent cluster.
     */
    public AgentClusterTransferObj getAgentClusterTransferObj(ObjAgentCluster farm) throws AgileException;
    
    /**
     * Returns values keyed by name for the given agent. The keys are chosen by the implementation.
     */
    Map<String, Object> getCountUsedDefinedTasksOnServiceExecution(ObjAgent agentFarm) throws AgileException;
    
    /**
     * Works on either an agent or an agent cluster transfer object, since both share the abstract
     * type.
     */
    AbstractAgentTransferObj applyRelationships(AbstractAgentTransferObj agentTransferObject) throws AgileException;

}
