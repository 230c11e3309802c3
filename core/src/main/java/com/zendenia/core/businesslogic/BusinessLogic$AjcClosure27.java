/*
 * Replays the getStatus overload for an Instance when around advice proceeds. It unpacks the
 * target, the instance and the JoinPoint from state and returns getStatus_aroundBody26's result.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.instance.bo.Instance;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure27 extends AroundClosure {
    public BusinessLogic$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        Instance instance = (Instance) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return BusinessLogic.getStatus_aroundBody26(this_, instance, joinPoint);
    }
}
