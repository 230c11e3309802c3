/*
 * Replays one captured getAgentFromLastInstance call: the constructor keeps the state array, and
 * run unpacks it and returns the body method's result unchanged.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.base.bo.ObjInstantiable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for getAgentFromLastInstance; state is target, instantiable, join point, read by
 * fixed index.
 */
public class BusinessLogic$AjcClosure33 extends AroundClosure {
    public BusinessLogic$AjcClosure33(Object[] args) {
        super(args);
    }

    /**
     * The args passed to run are not read; only the captured state drives the call.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjInstantiable objInstantiable = (ObjInstantiable) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return BusinessLogic.getAgentFromLastInstance_aroundBody32(this_, objInstantiable, joinPoint);
    }
}
