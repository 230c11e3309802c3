/*
 * Replays setStatus on an ObjService with an EnmServiceStatus when around advice proceeds. It
 * unpacks the four state slots and returns the result of setStatus_aroundBody8.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.service.bo.ObjService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure9 extends AroundClosure {
    public BusinessLogic$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjService objService = (ObjService) state[1];
        EnmServiceStatus enmServiceStatus = (EnmServiceStatus) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        // The argument order matches the state order, which is target, service, status, JoinPoint.
        return BusinessLogic.setStatus_aroundBody8(this_, objService, enmServiceStatus, joinPoint);
    }
}
