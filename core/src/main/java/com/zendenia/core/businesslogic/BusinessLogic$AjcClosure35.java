/*
 * Replays sendMessageToService with a String template, an ObjAgent and an IConnection when around
 * advice proceeds. All four captured values, the JoinPoint last, are passed to a body that returns
 * nothing.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.repository.bo.IConnection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure35 extends AroundClosure {
    public BusinessLogic$AjcClosure35(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        String template = (String) state[1];
        ObjAgent objAgent = (ObjAgent) state[2];
        IConnection iConnection = (IConnection) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        BusinessLogic.sendMessageToService_aroundBody34(this_, template, objAgent, iConnection, joinPoint);
        // Null is returned because the body is void.
        return null;
    }
}
