/*
 * Holds one name and value for a Data Services 3.1 task, plus a reference back to that task, which
 * TaskBobj31Ds.addGlobalVar sets and removeGlobalVar clears. Bobj31DsUtil.startTask joins a task's
 * variables as name=value pairs separated by semicolons and passes them as the -GV option. Each
 * constructor chains to the no-argument one, so the object type is set before the name, value and
 * repository.
 */
package com.zendenia.bobj31ds.bo;

import com.zendenia.bobj31ds.enumeration.Enms;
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
 * A global variable (name and value) that a Data Services 3.1 task hands to its job.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjGlobalVarBobj31Ds extends Obj {

	private String value;

	private TaskBobj31Ds task;

	public ObjGlobalVarBobj31Ds() {
		setObjType(Enms.GLOBAL_VAR_BOBJ_31DS);
	}

	public ObjGlobalVarBobj31Ds(String name) {
		this();
		setName(name);
	}

	public ObjGlobalVarBobj31Ds(String name, IConnection repository) {
		this(name);
		setRepository(repository);
	}

	public ObjGlobalVarBobj31Ds(String name, String value) {
		this(name);
		setValue(value);
	}

	public ObjGlobalVarBobj31Ds(String name, String value, IConnection repository) {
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
	 * Global variables carry no categories.
	 */
	public Set<ObjCategory> getCategories() {
		// A new empty set is built on each call, so anything added to the result is lost.
		return new HashSet<ObjCategory>();
	}

	/**
	 * Written as an XML IDREF attribute, so only the task's id goes into the document;
	 * TaskBobj31Ds.postUnmarshall sets the reference again on reading.
	 */
	@XmlAttribute @XmlIDREF @DiffReference
	public TaskBobj31Ds getTask() {
		return task;
	}

	public void setTask(TaskBobj31Ds task) {
		this.task = task;
	}
}
