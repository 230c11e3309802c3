/*
 * Replays getNextStatus for an ObjInstantiable and an EnmTransition when around advice proceeds.
 * The target, the instantiable, the transition and the JoinPoint are read from state indices 0 to
 * 3, and the body's result is returned.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmTransition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure19 extends AroundClosure {
    public BusinessLogic$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjInstantiable objInstantiable = (ObjInstantiable) state[1];
        EnmTransition enmTransition = (EnmTransition) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        // The arguments follow the same order as the state slots.
        return BusinessLogic.getNextStatus_aroundBody18(this_, objInstantiable, enmTransition, joinPoint);
    }
}
