/*
 * Replays fillTimeHoles on an ObjEventTime and a List when around advice proceeds. The state array
 * holds the target, both arguments and the JoinPoint, in that order.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.event.bo.ObjEventTime;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure17 extends AroundClosure {
    public BusinessLogic$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjEventTime objEventTime = (ObjEventTime) state[1];
        // The list is cast to the raw List type, so its element type is not checked here.
        List list = (List) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        BusinessLogic.fillTimeHoles_aroundBody16(this_, objEventTime, list, joinPoint);
        // The body returns nothing, but run must return an Object, so null is returned.
        return null;
    }
}
