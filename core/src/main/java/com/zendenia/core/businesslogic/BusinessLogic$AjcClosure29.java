/*
 * Replays initialize for an AgileEntity when around advice proceeds. It reads the target, the
 * entity and the JoinPoint from the captured state and returns whatever initialize_aroundBody28
 * produces.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.runtime.AgileEntity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure29 extends AroundClosure {
    public BusinessLogic$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        AgileEntity agileEntity = (AgileEntity) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return BusinessLogic.initialize_aroundBody28(this_, agileEntity, joinPoint);
    }
}
