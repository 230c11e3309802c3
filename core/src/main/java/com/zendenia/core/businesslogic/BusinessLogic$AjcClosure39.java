/*
 * Replays updateStatus on an ObjEventExternal with an EnmInstanceStatus and a boolean flag when
 * around advice proceeds. The flag is stored boxed in the state array and is unboxed before the
 * body is called.
 */
package com.zendenia.core.businesslogic;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEventExternal;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BusinessLogic$AjcClosure39 extends AroundClosure {
    public BusinessLogic$AjcClosure39(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BusinessLogic this_ = (BusinessLogic) state[0];
        ObjEventExternal objEventExternal = (ObjEventExternal) state[1];
        EnmInstanceStatus enmInstanceStatus = (EnmInstanceStatus) state[2];
        // Conversions.booleanValue unboxes slot 3 into the primitive boolean the body expects.
        boolean booleanValue = Conversions.booleanValue(state[3]);
        JoinPoint joinPoint = (JoinPoint) state[4];
        // The result of updateStatus_aroundBody38 is returned as the closure's result.
        return BusinessLogic.updateStatus_aroundBody38(this_, objEventExternal, enmInstanceStatus, booleanValue,
                joinPoint);
    }
}
