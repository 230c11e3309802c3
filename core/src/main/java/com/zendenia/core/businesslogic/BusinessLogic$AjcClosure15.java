/*
 * Replays getFireDates for an EventInstance when around advice proceeds. It unpacks the target,
 * the instance and the JoinPoint from the captured state and returns whatever
 * getFireDates_aroundBody14 returns.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.instance.bo.EventInstance;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure15 extends AroundClosure {
    public BusinessLogic$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        EventInstance eventInstance = (EventInstance) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return BusinessLogic.getFireDates_aroundBody14(this_, eventInstance, joinPoint);
    }
}
