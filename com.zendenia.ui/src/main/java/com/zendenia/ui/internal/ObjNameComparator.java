/*
 * Orders Obj instances by name, placing null objects and then null names before all others; any
 * pair that is not two Obj instances raises an AgileRuntimeException.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileRuntimeException;

import java.util.Comparator;

public class ObjNameComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        if (o1 == null)
            return (o2 == null) ? 0 : -1;
        if (o2 == null)
            return 1;
        // The null checks above run first, so a null compared with a non-Obj returns -1 or 1
        // instead of throwing.
        if ((o1 instanceof Obj) && (o2 instanceof Obj))
        {
            if (((Obj) o1).getName() == null)
                return (((Obj) o2).getName() == null) ? 0 : -1;
            if (((Obj) o2).getName() == null)
                return 1;
            return ((Obj) o1).getName().compareTo(((Obj) o2).getName());
        }
        else
            throw new AgileRuntimeException("Unable to compare objects: check objects instances");
    }

}
