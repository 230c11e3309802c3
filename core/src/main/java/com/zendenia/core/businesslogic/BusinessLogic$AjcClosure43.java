/*
 * Replays one captured call: the state array given at construction is unpacked in run and passed
 * to the static body method, whose result run returns as is.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.agent.bo.ObjAgent;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for getEventLogicInstancesReadyToExecute; state is target, agent, list, join
 * point, read by fixed index.
 */
public class BusinessLogic$AjcClosure43 extends AroundClosure {
    public BusinessLogic$AjcClosure43(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjAgent objAgent = (ObjAgent) state[1];
        // The raw list at index 2 is passed through without any check on its elements.
        List list = (List) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return BusinessLogic.getEventLogicInstancesReadyToExecute_aroundBody42(this_, objAgent, list, joinPoint);
    }
}
