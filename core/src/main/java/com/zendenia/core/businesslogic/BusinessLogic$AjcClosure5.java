/*
 * Replays setStatus on an ObjExecutionUnit with an EnmInstanceStatus when around advice proceeds.
 * This is one of several setStatus overloads, told apart by target type, and this one routes to
 * setStatus_aroundBody4.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure5 extends AroundClosure {
    public BusinessLogic$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjExecutionUnit objExecutionUnit = (ObjExecutionUnit) state[1];
        EnmInstanceStatus enmInstanceStatus = (EnmInstanceStatus) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        // The target, unit, status and JoinPoint are passed in their state order, and the body's
        // return value is handed back unchanged.
        return BusinessLogic.setStatus_aroundBody4(this_, objExecutionUnit, enmInstanceStatus, joinPoint);
    }
}
