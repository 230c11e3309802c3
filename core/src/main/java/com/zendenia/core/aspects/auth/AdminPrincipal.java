package com.zendenia.core.aspects.auth;

import com.zendenia.core.base.bo.User;

import java.security.Principal;

/**
 * Added to a connection's Subject, beside its UserPrincipal, when the logged-in user is an
 * administrator: every permission check then passes.
 */
public class AdminPrincipal implements Principal {

	private final User user;

	public AdminPrincipal(User user) {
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
		return other != null && other.getClass() == getClass() && getName().equals(((AdminPrincipal) other).getName());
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
