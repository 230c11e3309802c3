/*
 * Obj holds the name, description, type, categories and permissions shared by the repository's
 * business objects, and takes part in the entity life cycle of its base class. initialize touches
 * its collections, clone copies them, and dissociate unlinks the categories. For export,
 * preMarshall records each category's uuid under a "category." key. After import, postUnmarshall
 * turns uuids with no matching category into proxies, and fixReferences swaps categories for the
 * imported entities and links both sides. diff and patch compare and copy name, description and
 * categories only, so the type and the permissions never take part.
 */
package com.zendenia.core.base.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.ExposedProperty;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A named business object of a repository: name, description, type, categories and the
 * permissions the roles have on it.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Obj extends AgileEntity implements Comparable<Obj> {

	private String name;
	private String description;
	private EnmType objType;
	/**
	 * Categories and permissions start as empty sets; addCategory and addPermission rely on them
	 * not being null.
	 */
	private Set<ObjCategory> categories = new HashSet<ObjCategory>();
	private Set<Permission> permissions = new HashSet<Permission>();

	public Obj() {
	}

	/**
	 * Orders -100 and -99 put name and description ahead of properties exposed with positive
	 * orders, such as Role's flags 1 to 6.
	 */
	@ExposedProperty(order = -100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@ExposedProperty(order = -99)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@DiffExcluded
	public EnmType getObjType() {
		return objType;
	}

	public void setObjType(EnmType objType) {
		this.objType = objType;
	}

	@XmlIDREF
	public Set<ObjCategory> getCategories() {
		return categories;
	}

	public void setCategories(Set<ObjCategory> categories) {
		this.categories = categories;
	}

	public void addCategory(ObjCategory category) {
		categories.add(category);
	}

	public void removeCategory(ObjCategory category) {
		categories.remove(category);
	}

	@XmlTransient
	@DiffExcluded
	public Set<Permission> getPermissions() {
		return permissions;
	}

	public void setPermissions(Set<Permission> permissions) {
		this.permissions = permissions;
	}

	/**
	 * Also sets the permission's obj so both sides agree; removePermission only drops it from the
	 * set and leaves the permission's obj as it was.
	 */
	public void addPermission(Permission permission) {
		permissions.add(permission);
		permission.setObj(this);
	}

	public void removePermission(Permission permission) {
		permissions.remove(permission);
	}

	/** Drops every permission of the object (they are deleted by whoever stores it). */
	public void removePermissions() {
		permissions.clear();
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitObj(this);
	}

	@Override
	public void initialize() {
		super.initialize();
		// size() forces both collections to be read so they can be used after the transaction; the
		// count itself is discarded.
		categories.size();
		permissions.size();
	}

	/** Keeps the categories' side of the link in step when the object goes away. */
	@Override
	public void dissociate() {
		super.dissociate();
		// Iterates over a copy so the loop is not disturbed if removeObject also changes this
		// object's categories.
		for (ObjCategory category : new HashSet<ObjCategory>(categories)) {
			category.removeObject(this);
		}
	}

	/** The clone has its own collections, holding the same elements. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Obj clone = (Obj) super.clone();
		// Without new sets, the clone and the original would share one collection, and adding a
		// category to one would change the other.
		clone.categories = new HashSet<ObjCategory>(categories);
		clone.permissions = new HashSet<Permission>(permissions);
		return clone;
	}

	/** Orders by name, objects without a name first. */
	@Override
	public int compareTo(Obj other) {
		// Example: null vs "A" gives -1, "A" vs null gives 1, and two nulls give 0; names compare
		// with String.compareTo, so "B" sorts before "a".
		if (getName() == null) {
			return other.getName() == null ? 0 : -1;
		}
		if (other.getName() == null) {
			return 1;
		}
		return getName().compareTo(other.getName());
	}

	@Override
	public void preMarshall() {
		super.preMarshall();
		for (ObjCategory category : categories) {
			// The "category.<uuid>" key gives each category its own entry in the ref map;
			// postUnmarshall reads back exactly the keys with this prefix.
			addRefUuid("category." + category.getUuid(), category.getUuid());
		}
	}

	/** Categories that the imported document did not carry become proxies bound to this object. */
	@Override
	public List<AgileEntity> postUnmarshall(IConnection connection) {
		List<AgileEntity> result = super.postUnmarshall(connection);
		// Null elements are dropped first so that containsUuid never calls getUuid on null.
		categories.remove(null);
		for (Map.Entry<String, String> ref : getRefUuids().entrySet()) {
			// Example: refs category.u1 and category.u2 with only u1 among categories create one
			// proxy, for u2; keys without the prefix are skipped.
			if (!ref.getKey().startsWith("category.") || containsUuid(categories, ref.getValue())) {
				continue;
			}
			ObjCategory category = new ObjCategory();
			category.setUuid(ref.getValue());
			category.setRepository(connection);
			category.setProxy(true);
			categories.add(category);
			// The proxy is linked on both sides and added to the result, so the caller gets it
			// along with the entities the base class returned.
			category.getObjects().add(this);
			result.add(category);
		}
		return result;
	}

	/**
	 * Swaps each category for the entity of the map with the same uuid, when there is one, and
	 * puts this object in its objects (the side that stores the link).
	 */
	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		// A new set is built rather than changing categories while iterating; a category absent
		// from the map is kept as it was but still gets this object added.
		Set<ObjCategory> fixed = new HashSet<ObjCategory>();
		for (ObjCategory category : categories) {
			AgileEntity found = entities.get(category.getUuid());
			ObjCategory kept = found instanceof ObjCategory ? (ObjCategory) found : category;
			kept.addObject(this);
			fixed.add(kept);
		}
		categories = fixed;
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		Obj source = (Obj) entity;
		// The other entity is the source and this object the target; each call passes the source's
		// value first.
		CoreDiffUtil.diff("name", excludedProperties, diffs, source.getName(), getName());
		CoreDiffUtil.diff("description", excludedProperties, diffs, source.getDescription(), getDescription());
		CoreDiffUtil.diff("categories", excludedProperties, diffs, source.getCategories(), getCategories());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		Obj source = (Obj) entity;
		if (diffs.containsKey("name")) {
			setName(source.getName());
		}
		if (diffs.containsKey("description")) {
			setDescription(source.getDescription());
		}
		if (diffs.containsKey("categories")) {
			// Before the source's categories are taken, this object is removed from each old
			// category so those categories keep no link to it; the new set is a copy, not the
			// source's own set.
			for (ObjCategory category : categories) {
				category.removeObject(this);
			}
			setCategories(new HashSet<ObjCategory>(source.getCategories()));
		}
	}

	/**
	 * Calls uuid.equals, so uuid must not be null; returns false for an empty set.
	 */
	private static boolean containsUuid(Set<? extends AgileEntity> entities, String uuid) {
		for (AgileEntity e : entities) {
			if (uuid.equals(e.getUuid())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		// An unnamed object falls back to the base class's text.
		return name != null ? name : super.toString();
	}
}
