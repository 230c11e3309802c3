/*
 * Replays one captured call: the constructor hands the state array to AroundClosure, and run casts
 * each slot to its parameter type before calling the static body.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.agent.bo.ObjAgent;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for getEventNonLogicInstancesReadyToExecute; state is target, agent, list, join
 * point.
 */
public class BusinessLogic$AjcClosure41 extends AroundClosure {
    public BusinessLogic$AjcClosure41(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjAgent objAgent = (ObjAgent) state[1];
        // The list is raw, so its element type is not checked here.
        List list = (List) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return BusinessLogic.getEventNonLogicInstancesReadyToExecute_aroundBody40(this_, objAgent, list, joinPoint);
    }
}
