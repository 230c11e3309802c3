/*
 * Holds the arguments of one intercepted call and, when the advice proceeds, passes them unchanged
 * to the static body method on BusinessLogic, returning its result.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.repository.bo.IConnection;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for getExecutionUnitInstancesToCancel; the list comes before the connection in
 * state, then the join point.
 */
public class BusinessLogic$AjcClosure23 extends AroundClosure {
    public BusinessLogic$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        List list = (List) state[1];
        // Each cast checks its type, so a state array built in another order fails here with
        // ClassCastException.
        IConnection iConnection = (IConnection) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return BusinessLogic.getExecutionUnitInstancesToCancel_aroundBody22(this_, list, iConnection, joinPoint);
    }
}
