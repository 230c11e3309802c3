/*
 * Replays sendMessageToServiceAdHoc with a String template and an IConnection, without an agent,
 * when around advice proceeds. The state slots hold the target, the template, the connection and
 * the JoinPoint.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.repository.bo.IConnection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BusinessLogic$AjcClosure37 extends AroundClosure {
    public BusinessLogic$AjcClosure37(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        String template = (String) state[1];
        IConnection iConnection = (IConnection) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        BusinessLogic.sendMessageToServiceAdHoc_aroundBody36(this_, template, iConnection, joinPoint);
        // Null is returned because the body is void.
        return null;
    }
}
