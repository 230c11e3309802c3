/*
 * Replays setStatus on an ObjAgent with an EnmAgentStatus when around advice proceeds. The agent
 * overload uses its own status enum, and its state holds the target, agent, status and JoinPoint
 * at indices 0 to 3.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.enumeration.EnmAgentStatus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure7 extends AroundClosure {
    public BusinessLogic$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjAgent objAgent = (ObjAgent) state[1];
        EnmAgentStatus enmAgentStatus = (EnmAgentStatus) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        // The result of setStatus_aroundBody6 is returned as the closure's result.
        return BusinessLogic.setStatus_aroundBody6(this_, objAgent, enmAgentStatus, joinPoint);
    }
}
