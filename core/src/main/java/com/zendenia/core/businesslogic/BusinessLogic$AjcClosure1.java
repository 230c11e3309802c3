/*
 * Carries a BusinessLogic target, an ObjInstantiable argument and a JoinPoint, and when run
 * replays the getStatus body through the static getStatus_aroundBody0, so that around advice can
 * proceed to the original code.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.base.bo.ObjInstantiable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure1 extends AroundClosure {
    public BusinessLogic$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The run argument array is ignored; the values come from the state array given to the
        // constructor, which must hold the target first and the join point last.
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjInstantiable objInstantiable = (ObjInstantiable) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return BusinessLogic.getStatus_aroundBody0(this_, objInstantiable, joinPoint);
    }
}
