package com.zendenia.core.base.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.ExposedProperty;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A user of the console: its name, the SHA-1 hash of its password and its roles.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class User extends Obj {

	private String hash;
	private Date creationDate = new Date();
	/** The other side of Role.users. */
	private Set<Role> roles = new HashSet<Role>();

	public User() {
		setObjType(Enms.USER);
	}

	public User(String name, IConnection repository) {
		this();
		setName(name);
		setRepository(repository);
	}

	/** Hex SHA-1 of the password. */
	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	@ExposedProperty(order = 1)
	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	@XmlTransient
	@DiffExcluded
	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	@Override
	public void initialize() {
		super.initialize();
		roles.size();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		User clone = (User) super.clone();
		clone.roles = new HashSet<Role>(roles);
		return clone;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitUser(this);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		CoreDiffUtil.diff("hash", excludedProperties, diffs, ((User) entity).getHash(), getHash());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		if (diffs.containsKey("hash")) {
			setHash(((User) entity).getHash());
		}
	}
}
