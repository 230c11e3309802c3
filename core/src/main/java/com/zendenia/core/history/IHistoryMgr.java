package com.zendenia.core.history;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.Instance;

import java.util.List;

/**
 * History entries (status changes) of instances.
 */
public interface IHistoryMgr {

	/** The newest entries of the instance, at most numItemsToRetrieve of them. */
	List<History> getHistoryEntries(Instance instance, int numItemsToRetrieve) throws AgileException;

	/** The newest entries of all the instances of the object, at most numItemsToRetrieve of them. */
	List<History> getHistoryEntries(ObjInstantiable instantiable, int numItemsToRetrieve) throws AgileException;
}
