/*
 * Replays updateUnitStatus for an ObjTaskDefinition, an EnmInstanceStatus and an int when around
 * advice proceeds. Because the state is an Object array, the int travels boxed and is unboxed
 * before the body is called.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BusinessLogic$AjcClosure3 extends AroundClosure {
    public BusinessLogic$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjTaskDefinition objTaskDefinition = (ObjTaskDefinition) state[1];
        EnmInstanceStatus enmInstanceStatus = (EnmInstanceStatus) state[2];
        // Conversions.intValue turns the boxed value in slot 3 back into a primitive int, which
        // the body's int parameter needs. A plain cast would not unbox to int.
        int intValue = Conversions.intValue(state[3]);
        JoinPoint joinPoint = (JoinPoint) state[4];
        return BusinessLogic.updateUnitStatus_aroundBody2(this_, objTaskDefinition, enmInstanceStatus, intValue,
                joinPoint);
    }
}
