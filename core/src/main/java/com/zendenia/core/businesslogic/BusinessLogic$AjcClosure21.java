/*
 * Replays dispatch for an ObjAgent when around advice proceeds. It casts the target, the agent and
 * the JoinPoint out of the captured state and returns the result of dispatch_aroundBody20.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.agent.bo.ObjAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure21 extends AroundClosure {
    public BusinessLogic$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjAgent objAgent = (ObjAgent) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return BusinessLogic.dispatch_aroundBody20(this_, objAgent, joinPoint);
    }
}
