/*
 * Keeps the set of objects that carry this category label; addObject and removeObject change that
 * set in place, and a repeated add leaves one entry. The object type is set to CATEGORY in the
 * no-argument constructor, which the named constructor calls first. clone gives the copy a set of
 * its own.
 */
package com.zendenia.core.category.bo;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.util.DiffExcluded;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A label the user puts on objects to sort them in the repository explorer.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjCategory extends Obj {

	/** The other side of Obj.categories. */
	private Set<Obj> objects = new HashSet<Obj>();

	public ObjCategory() {
		setObjType(Enms.CATEGORY);
	}

	public ObjCategory(String name, IConnection repository) {
		this();
		setName(name);
		setRepository(repository);
	}

	@XmlTransient
	@DiffExcluded
	public Set<Obj> getObjects() {
		return objects;
	}

	public void setObjects(Set<Obj> objects) {
		this.objects = objects;
	}

	public void addObject(Obj obj) {
		objects.add(obj);
	}

	public void removeObject(Obj obj) {
		objects.remove(obj);
	}

	@Override
	public void initialize() {
		super.initialize();
		// Only reads the set after the parent's initialization; the size itself is discarded.
		objects.size();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjCategory clone = (ObjCategory) super.clone();
		// A new HashSet, so adding to or removing from the clone's set leaves the original's set
		// unchanged, though both hold the same Obj elements.
		clone.objects = new HashSet<Obj>(objects);
		return clone;
	}
}
