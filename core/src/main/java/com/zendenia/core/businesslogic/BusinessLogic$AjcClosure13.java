/*
 * Replays the two-argument setStatus overload for an ObjEvent and an EnmInstanceStatus when around
 * advice proceeds. Unlike the Date-taking overload, its state array has four slots, with the
 * JoinPoint at index 3.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure13 extends AroundClosure {
    public BusinessLogic$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjEvent objEvent = (ObjEvent) state[1];
        EnmInstanceStatus enmInstanceStatus = (EnmInstanceStatus) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        // The body's return value is passed back unchanged as the closure result.
        return BusinessLogic.setStatus_aroundBody12(this_, objEvent, enmInstanceStatus, joinPoint);
    }
}
