/*
 * Declares the user-side UI operations: reading a user into a UserTransferObj, merging one and
 * returning the result, or persisting one. Like the resource manager, it extends
 * IRefreshCheckSetProvider.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.base.bo.User;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;
import com.zendenia.ui.internal.transferobj.UserTransferObj;

public interface IUserUiMgr extends IRefreshCheckSetProvider {

	UserTransferObj merge(UserTransferObj userTransferObj) throws AgileException;

	void persist(UserTransferObj userTransferObj) throws AgileDaoException, AgileValidationException, AgileException;

	/**
	 * The getter names AgileNoResultException separately from AgileException.
	 */
	UserTransferObj getUserTransferObj(User user) throws AgileNoResultException, AgileException;

}
