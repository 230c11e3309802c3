/*
 * Holds one name and value pair for a Data Services 4.x task, with a pointer back to that task;
 * the name and repository come from the inherited object. The task's add and remove methods keep
 * this pointer in step with the task's set, and on import the task sets it again.
 */
package com.zendenia.bobj40ds.bo;

import com.zendenia.bobj40ds.enumeration.Enms;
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

/**
 * A global variable (name and value) handed to the Data Services 4.x job of its task.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjGlobalVarBobj40Ds extends Obj {

	private String value;

	private TaskBobj40Ds task;

	public ObjGlobalVarBobj40Ds() {
		setObjType(Enms.GLOBAL_VAR_BOBJ_40DS);
	}

	public ObjGlobalVarBobj40Ds(String name, String value) {
		this();
		setName(name);
		setValue(value);
	}

	public ObjGlobalVarBobj40Ds(String name, String value, IConnection repository) {
		this(name, value);
		setRepository(repository);
	}

	@ExposedProperty(order = 1)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			return DefaultEntityProperties.newPropertyWrapper(this);
		}
		return super.getAdapter(adapter);
	}

	/**
	 * Returns a new empty set on each call, so adding to it changes nothing that is stored.
	 */
	public Set<ObjCategory> getCategories() {
		return new HashSet<ObjCategory>();
	}

	/**
	 * Written to XML as an attribute that holds the task's id rather than the task itself.
	 */
	@XmlAttribute @XmlIDREF @DiffReference
	public TaskBobj40Ds getTask() {
		return task;
	}

	public void setTask(TaskBobj40Ds task) {
		this.task = task;
	}
}
