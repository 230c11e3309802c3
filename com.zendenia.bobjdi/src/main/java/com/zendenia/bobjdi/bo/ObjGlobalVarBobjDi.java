/*
 * Holds one named global variable value that belongs to a TaskBobjDi; startTask joins these
 * name=value pairs into the job's -GV option. Every constructor leads to the no-argument one, so
 * the object type is set to GLOBAL_VAR_BOBJ_DI before any name, value or repository is applied.
 */
package com.zendenia.bobjdi.bo;

import com.zendenia.bobjdi.enumeration.Enms;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.util.DiffReference;
import com.zendenia.util.ExposedProperty;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjGlobalVarBobjDi extends Obj {

	/**
	 * Written as-is after name= in the -GV option that startTask builds.
	 */
	private String value;
	
	private TaskBobjDi task;
	
	public ObjGlobalVarBobjDi() {
		setObjType(Enms.GLOBAL_VAR_BOBJ_DI);
	}
	
	public ObjGlobalVarBobjDi(String name) {
		this();
		setName(name);
	}
	
	public ObjGlobalVarBobjDi(IConnection repository) {
		this();
		setRepository(repository);
	}
	
	public ObjGlobalVarBobjDi(String name, IConnection repository) {
		this(name);
		setRepository(repository);
	}
	
	public ObjGlobalVarBobjDi(String name, String value, IConnection repository) {
		this(name);
		setValue(value);
		setRepository(repository);
	}
	
	public ObjGlobalVarBobjDi(String name, String value) {
		this(name);
		setValue(value);
	}
	
	@ExposedProperty(order = 1)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		// Requests for a property wrapper get one built from this object; any other adapter type
		// is handled by Obj.
		if (adapter == PropertyWrapper.class) {
			return DefaultEntityProperties.newPropertyWrapper(this);
		}
		return super.getAdapter(adapter);
	}


	/**
	 * Returns a new empty set on each call, so adding to it has no effect on this object.
	 */
	public Set<ObjCategory> getCategories() {
		return new HashSet<ObjCategory>();
	}

	/**
	 * In XML the task is written as an attribute holding its ID reference, not as a nested
	 * element.
	 */
	@XmlAttribute @XmlIDREF @DiffReference
	public TaskBobjDi getTask() {
		return task;
	}

	public void setTask(TaskBobjDi task) {
		this.task = task;
	}

	public void dissociate() {
		
		
	}

}
