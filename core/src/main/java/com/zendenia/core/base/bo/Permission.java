/*
 * A Permission ties one role to one object with three flags (read, write and execute), all false
 * until they are set. The (role, obj) constructor takes the repository from obj, or null when obj
 * is null; Obj.addPermission sets obj from the other side. In XML the role is written as an id
 * reference while obj is left out, so an imported permission needs its obj set again.
 */
package com.zendenia.core.base.bo;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.util.ExposedProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

/**
 * What the users of a role may do with an object: read it, change it, run it.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Permission extends AgileEntity {

	private Obj obj;
	private Role role;
	private boolean permsRead;
	private boolean permsWrite;
	private boolean permsExecute;

	public Permission() {
	}

	public Permission(IConnection repository) {
		setRepository(repository);
	}

	public Permission(Role role, Obj obj) {
		this.role = role;
		this.obj = obj;
		setRepository(obj != null ? obj.getRepository() : null);
	}

	@XmlTransient
	public Obj getObj() {
		return obj;
	}

	public void setObj(Obj obj) {
		this.obj = obj;
	}

	@XmlAttribute
	@XmlIDREF
	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	@ExposedProperty(order = 1)
	public boolean isPermsRead() {
		return permsRead;
	}

	public void setPermsRead(boolean permsRead) {
		this.permsRead = permsRead;
	}

	@ExposedProperty(order = 2)
	public boolean isPermsWrite() {
		return permsWrite;
	}

	public void setPermsWrite(boolean permsWrite) {
		this.permsWrite = permsWrite;
	}

	@ExposedProperty(order = 3)
	public boolean isPermsExecute() {
		return permsExecute;
	}

	public void setPermsExecute(boolean permsExecute) {
		this.permsExecute = permsExecute;
	}

	@Override
	public void initialize() {
		super.initialize();
		// role and obj are touched through getName so they are loaded; each is checked for null
		// first.
		if (role != null) {
			role.getName();
		}
		if (obj != null) {
			obj.getName();
		}
	}

	@Override
	public String toString() {
		// A missing end prints "?", for example "Admins on ?" for a permission not yet attached to
		// an object.
		return (role != null ? role.getName() : "?") + " on " + (obj != null ? obj.getName() : "?");
	}
}
