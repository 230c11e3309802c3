/*
 * Wraps the logged-in User as a Principal whose name, equality and hash all come from the user's
 * name.
 */
package com.zendenia.core.aspects.auth;

import com.zendenia.core.base.bo.User;

import java.security.Principal;

/**
 * The user logged in on a connection, as held by the connection's Subject.
 */
public class UserPrincipal implements Principal {

	private final User user;

	public UserPrincipal(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	@Override
	public String getName() {
		return user.getName();
	}

	@Override
	public boolean equals(Object other) {
		// Two principals of exactly this class are equal when their users share a name, even if
		// they are different User objects; a subclass instance is never equal.
		return other != null && other.getClass() == getClass() && getName().equals(((UserPrincipal) other).getName());
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
