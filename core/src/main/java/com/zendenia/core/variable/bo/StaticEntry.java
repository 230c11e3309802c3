package com.zendenia.core.variable.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;

import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * A variable holding a value: global when it has no context ({GLOBAL:name}), else the variable of
 * an execution unit ({unit:name}), seen by that unit and what it contains.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class StaticEntry extends Entry {

	/** The execution unit the entry belongs to (owning side of ObjExecutionUnit.contextEntries). */
	private ObjExecutionUnit context;

	public StaticEntry() {
		setObjType(Enms.VARIABLE_STATIC);
	}

	public StaticEntry(String name, String value, IConnection repository) {
		super(name, value, repository);
		setObjType(Enms.VARIABLE_STATIC);
	}

	@XmlAttribute
	@XmlIDREF
	public ObjExecutionUnit getContext() {
		return context;
	}

	public void setContext(ObjExecutionUnit context) {
		this.context = context;
	}

	/** Leaves its unit's context entries: the unit saves them by cascade, and would save a deleted entry again. */
	@Override
	public void dissociate() {
		super.dissociate();
		if (context != null) {
			context.removeContextEntry(this);
		}
	}

	@Override
	public void initialize() {
		super.initialize();
		if (context != null) {
			context.getName();
		}
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitStaticEntry(this);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		CoreDiffUtil.diffReference("context", excludedProperties, diffs, ((StaticEntry) entity).getContext(), getContext());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		if (diffs.containsKey("context")) {
			setContext(((StaticEntry) entity).getContext());
		}
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		if (context != null && entities.get(context.getUuid()) instanceof ObjExecutionUnit) {
			context = (ObjExecutionUnit) entities.get(context.getUuid());
		}
	}
}
