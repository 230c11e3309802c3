/*
 * Role is an Obj of type ROLE that holds its users and six flags telling which kinds of top
 * objects its users may create. addUser and removeUser change both the role's users and each
 * user's roles. After import, fixReferences swaps users for the imported entities and adds the
 * role to each of them. clone gives the copy its own users set, and initialize touches users along
 * with the inherited collections. diff and patch extend Obj's with the users and the six flags,
 * each compared under its own property name.
 */
package com.zendenia.core.base.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.util.ExposedProperty;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * A set of users, the permissions given to it on objects, and which kinds of top objects its users
 * may create.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Role extends Obj {

	/** The role owns the link to its users (User.roles is the other side). */
	private Set<User> users = new HashSet<User>();
	/**
	 * All six flags start false, so a new role may create no top object of any kind until they are
	 * set.
	 */
	private boolean permissionCreateAgent;
	private boolean permissionCreateConfig;
	private boolean permissionCreateEntry;
	private boolean permissionCreateList;
	private boolean permissionCreateTopEvent;
	private boolean permissionCreateTopGroup;

	public Role() {
		// Every role gets the ROLE type, because the two-argument constructor calls this one
		// first.
		setObjType(Enms.ROLE);
	}

	/**
	 * A role made this way has no users and no flags set; its permissions on top objects can be
	 * created with createPermissionsForTopObjs.
	 */
	public Role(String name, IConnection repository) {
		this();
		setName(name);
		setRepository(repository);
	}

	@XmlIDREF
	public Set<User> getUsers() {
		return users;
	}

	public void setUsers(Set<User> users) {
		this.users = users;
	}

	/** Adds the user to the role, on both sides. */
	public void addUser(User user) {
		// Both sets are changed, so user must not be null and its roles set must exist.
		users.add(user);
		user.getRoles().add(this);
	}

	/**
	 * Removing a user that is not there leaves both sets as they were.
	 */
	public void removeUser(User user) {
		users.remove(user);
		user.getRoles().remove(this);
	}

	@ExposedProperty(order = 1)
	public boolean isPermissionCreateAgent() {
		return permissionCreateAgent;
	}

	public void setPermissionCreateAgent(boolean permissionCreateAgent) {
		this.permissionCreateAgent = permissionCreateAgent;
	}

	@ExposedProperty(order = 2)
	public boolean isPermissionCreateConfig() {
		return permissionCreateConfig;
	}

	public void setPermissionCreateConfig(boolean permissionCreateConfig) {
		this.permissionCreateConfig = permissionCreateConfig;
	}

	@ExposedProperty(order = 3)
	public boolean isPermissionCreateEntry() {
		return permissionCreateEntry;
	}

	public void setPermissionCreateEntry(boolean permissionCreateEntry) {
		this.permissionCreateEntry = permissionCreateEntry;
	}

	@ExposedProperty(order = 4)
	public boolean isPermissionCreateList() {
		return permissionCreateList;
	}

	public void setPermissionCreateList(boolean permissionCreateList) {
		this.permissionCreateList = permissionCreateList;
	}

	@ExposedProperty(order = 5)
	public boolean isPermissionCreateTopEvent() {
		return permissionCreateTopEvent;
	}

	public void setPermissionCreateTopEvent(boolean permissionCreateTopEvent) {
		this.permissionCreateTopEvent = permissionCreateTopEvent;
	}

	@ExposedProperty(order = 6)
	public boolean isPermissionCreateTopGroup() {
		return permissionCreateTopGroup;
	}

	public void setPermissionCreateTopGroup(boolean permissionCreateTopGroup) {
		this.permissionCreateTopGroup = permissionCreateTopGroup;
	}

	@Override
	public void initialize() {
		super.initialize();
		// size() on users, as Obj does for its own collections, makes the set readable after the
		// transaction.
		users.size();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Role clone = (Role) super.clone();
		// The copy gets a new set with the same users; the users' own roles sets are not changed,
		// so they do not list the clone.
		clone.users = new HashSet<User>(users);
		return clone;
	}

	/** Imported users are the document's: each gets this role on its side too. */
	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		Set<User> fixed = new HashSet<User>();
		for (User user : users) {
			// Null entries are skipped so getUuid is never called on null, and they are left out
			// of the new set.
			if (user == null) {
				continue;
			}
			AgileEntity found = entities.get(user.getUuid());
			// A user missing from the map is kept as it is; either way this role is added to its
			// roles, so both sides of the link agree.
			User u = found instanceof User ? (User) found : user;
			u.getRoles().add(this);
			fixed.add(u);
		}
		users = fixed;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitRole(this);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		Role source = (Role) entity;
		// users is compared as a whole set, and each flag under the name of its property, which is
		// the key patch looks for.
		CoreDiffUtil.diff("users", excludedProperties, diffs, source.getUsers(), getUsers());
		CoreDiffUtil.diff("permissionCreateAgent", excludedProperties, diffs, source.isPermissionCreateAgent(), isPermissionCreateAgent());
		CoreDiffUtil.diff("permissionCreateConfig", excludedProperties, diffs, source.isPermissionCreateConfig(), isPermissionCreateConfig());
		CoreDiffUtil.diff("permissionCreateEntry", excludedProperties, diffs, source.isPermissionCreateEntry(), isPermissionCreateEntry());
		CoreDiffUtil.diff("permissionCreateList", excludedProperties, diffs, source.isPermissionCreateList(), isPermissionCreateList());
		CoreDiffUtil.diff("permissionCreateTopEvent", excludedProperties, diffs, source.isPermissionCreateTopEvent(), isPermissionCreateTopEvent());
		CoreDiffUtil.diff("permissionCreateTopGroup", excludedProperties, diffs, source.isPermissionCreateTopGroup(), isPermissionCreateTopGroup());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		Role source = (Role) entity;
		if (diffs.containsKey("users")) {
			// Copies the source's users into a new set; unlike addUser, the users' own roles sets
			// are not touched here.
			setUsers(new HashSet<User>(source.getUsers()));
		}
		// Each flag is copied only when diff recorded a change under its key, so flags missing
		// from diffs keep this role's value.
		if (diffs.containsKey("permissionCreateAgent")) {
			setPermissionCreateAgent(source.isPermissionCreateAgent());
		}
		if (diffs.containsKey("permissionCreateConfig")) {
			setPermissionCreateConfig(source.isPermissionCreateConfig());
		}
		if (diffs.containsKey("permissionCreateEntry")) {
			setPermissionCreateEntry(source.isPermissionCreateEntry());
		}
		if (diffs.containsKey("permissionCreateList")) {
			setPermissionCreateList(source.isPermissionCreateList());
		}
		if (diffs.containsKey("permissionCreateTopEvent")) {
			setPermissionCreateTopEvent(source.isPermissionCreateTopEvent());
		}
		if (diffs.containsKey("permissionCreateTopGroup")) {
			setPermissionCreateTopGroup(source.isPermissionCreateTopGroup());
		}
	}
}
