/*
 * Saves users from a UI transfer object and keeps each role's user list in step with the roles the
 * user gained or lost. getUserTransferObj reloads a stored user and wraps it through
 * refreshCheckSet, which seeds the role categorizer from the user's current roles. merge and
 * persist then validate the user through the validation manager, save it through the base manager,
 * and apply the categorizer's added and removed roles in processRoles.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.transferobj.UserTransferObj;
import com.zendenia.util.Assert;

import java.util.Collection;

public class UserUiMgr implements IUserUiMgr {

	private IBaseMgr baseMgr;
	
	private IValidationUiMgr validationUiMgr;
	
	@Override
	public UserTransferObj merge(UserTransferObj transferObject) throws AgileException {
		Assert.isNotNull(transferObject);
		// Validation runs before any role or user write, so a failing check leaves both the roles
		// and the user untouched.
		try {
			getValidationUiMgr().validate(transferObject.getObject());
		} catch (AgileValidationException e) {
			throw e;
		} catch (AgileUiValidationException e) {
			throw e;
		}
		// Roles are updated before the user is merged, and the merged user returned by the base
		// manager then replaces the one held in the transfer object.
		processRoles(transferObject);
		User mergedObject = getBaseMgr().merge(transferObject.getObject());
		transferObject.setObject(mergedObject);
		return transferObject;
	}

	@Override
	public void persist(UserTransferObj transferObject) throws AgileDaoException,
			AgileValidationException, AgileException {
		Assert.isNotNull(transferObject);
		try {
			getValidationUiMgr().validate(transferObject.getObject());
		} catch (AgileValidationException e) {
			throw e;
		} catch (AgileUiValidationException e) {
			throw e;
		}
		// The user is persisted before its roles are processed, so the added roles are merged with
		// a stored user in their user list.
		getBaseMgr().persist(transferObject.getObject());
		processRoles(transferObject);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UserTransferObj refreshCheckSet(Obj obj) throws AgileException {
		UserTransferObj transferObject = new UserTransferObj((User) obj);
		Collection<Role> roles = ((User) obj).getRoles();
		transferObject.initRoleCategorizer(roles);	
		return transferObject;
	}
	
	/**
	 * Adds the user to the added roles and removes it from the removed roles,
	 * merging each role.
	 * 
	 * @param transferObj
	 * @throws AgileException 
	 */
	private void processRoles(UserTransferObj transferObj) throws AgileException {
		
		User user = transferObj.getObject();	
		// Added
		for (Role added: transferObj.getRoleCategorizer().getAdded()) {
			// Each role is reloaded by UUID, so the user is added to the stored role's list rather
			// than to the copy held by the categorizer.
			added = getBaseMgr().findByUuid(added);
			added.addUser(user);
			getBaseMgr().merge(added);
		}
		// Removed
		for (Role removed: transferObj.getRoleCategorizer().getRemoved()) {
			removed = getBaseMgr().findByUuid(removed);
			removed.removeUser(user);
			getBaseMgr().merge(removed);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public UserTransferObj getUserTransferObj(User user) throws AgileNoResultException, AgileException {
		Assert.isNotNull(user);
		
		// An unsaved user is wrapped as is, while a persisted one is replaced by its stored copy
		// so the categorizer starts from the stored roles.
		if (user.checkPersisted()) {
			user = getBaseMgr().findByUuid(user);
		}
		return refreshCheckSet(user);
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
		this.validationUiMgr = validationUiMgr;
	}

	public IValidationUiMgr getValidationUiMgr() {
		return validationUiMgr;
	}	

}
