/*
 * Replays the initialize overload for an Instance when around advice proceeds. The target, the
 * instance and the JoinPoint are read from the state array and passed to initialize_aroundBody30,
 * and its result is returned.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.instance.bo.Instance;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure31 extends AroundClosure {
    public BusinessLogic$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        Instance instance = (Instance) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return BusinessLogic.initialize_aroundBody30(this_, instance, joinPoint);
    }
}
