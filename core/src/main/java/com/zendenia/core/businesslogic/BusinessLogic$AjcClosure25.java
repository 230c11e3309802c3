/*
 * Replays updateStatus on an ObjEventLogic when around advice proceeds. It passes the target, the
 * event logic and the JoinPoint to updateStatus_aroundBody24, which returns no value.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.event.bo.ObjEventLogic;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure25 extends AroundClosure {
    public BusinessLogic$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjEventLogic objEventLogic = (ObjEventLogic) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        BusinessLogic.updateStatus_aroundBody24(this_, objEventLogic, joinPoint);
        // Null stands in for the missing return value, since run is declared to return Object.
        return null;
    }
}
