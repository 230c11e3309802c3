/*
 * Replays setStatus on an ObjEvent with an EnmInstanceStatus and a Date when around advice
 * proceeds. The captured state array is unpacked in a fixed order and passed to the static
 * setStatus_aroundBody10.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure11 extends AroundClosure {
    public BusinessLogic$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjEvent objEvent = (ObjEvent) state[1];
        EnmInstanceStatus enmInstanceStatus = (EnmInstanceStatus) state[2];
        // Slot 3 must hold a Date and slot 4 the JoinPoint; a misordered array fails these casts
        // with ClassCastException before the body runs.
        Date date = (Date) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        return BusinessLogic.setStatus_aroundBody10(this_, objEvent, enmInstanceStatus, date, joinPoint);
    }
}
