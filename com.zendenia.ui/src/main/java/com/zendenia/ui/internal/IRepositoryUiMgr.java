/*
 * Declares two operations for a repository Connection: wrapping it into a RepositoryTransferObj,
 * and merging such an object and returning the result.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.ui.internal.transferobj.RepositoryTransferObj;

public interface IRepositoryUiMgr {

	RepositoryTransferObj getRepositoryTransferObj(Connection repo) throws AgileException;
	
	RepositoryTransferObj mergeRepositoryTransferObj(RepositoryTransferObj objTransferObj)
			throws AgileException;

}
