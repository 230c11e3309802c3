/*
 * A resource entity typed RESOURCE by every constructor, owning the set of slots that point at it.
 * The set is left out of the XML, since each slot writes its resource as an id reference, and
 * initialize and clone both handle it.
 */
package com.zendenia.core.resource.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A named resource (100% of a capacity); tasks take slots of it, a percentage each, while they run.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjResource extends Obj {

	/** The slots taken on this resource (inverse of ResourceSlot.resource). */
	private Set<ResourceSlot> slots = new HashSet<ResourceSlot>();

	public ObjResource() {
		setObjType(Enms.RESOURCE);
	}

	public ObjResource(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjResource(String name, IConnection repository) {
		this(repository);
		setName(name);
	}

	@XmlTransient
	public Set<ResourceSlot> getSlots() {
		return slots;
	}

	public void setSlots(Set<ResourceSlot> slots) {
		this.slots = slots;
	}

	@Override
	public void initialize() {
		super.initialize();
		// Touches the set so that its content is loaded while the session is still open.
		slots.size();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjResource clone = (ObjResource) super.clone();
		// A new set holding the same slot objects, so adding to or removing from one resource's
		// set leaves the other's alone.
		clone.slots = new HashSet<ResourceSlot>(slots);
		return clone;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitResource(this);
	}
}
