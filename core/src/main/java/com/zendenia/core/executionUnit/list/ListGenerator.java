package com.zendenia.core.executionUnit.list;

import com.zendenia.core.IVisitor;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A list of rows; a group using it runs once per row, with the row's columns put into the group's
 * entries.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class ListGenerator extends Obj {

	/** The number of columns of each row (the entries a group must associate). */
	private int numberOfColumns = 1;

	/** The groups using this generator (inverse of ObjGroup.listGenerator). */
	private Set<ObjGroup> groups = new HashSet<ObjGroup>();

	public ListGenerator() {
	}

	public ListGenerator(IConnection repository) {
		this();
		setRepository(repository);
	}

	public int getNumberOfColumns() {
		return numberOfColumns;
	}

	public void setNumberOfColumns(int numberOfColumns) {
		this.numberOfColumns = numberOfColumns;
	}

	@XmlTransient
	public Set<ObjGroup> getGroups() {
		return groups;
	}

	public void setGroups(Set<ObjGroup> groups) {
		this.groups = groups;
	}

	/** The group uses this generator (both sides). */
	public void addGroup(ObjGroup group) {
		groups.add(group);
		group.setListGenerator(this);
	}

	/** The group no longer uses this generator (both sides). */
	public void removeGroup(ObjGroup group) {
		groups.remove(group);
		if (this.equals(group.getListGenerator())) {
			group.setListGenerator(null);
		}
	}

	/** Makes the rows of this generator (its variables expanded as they are now). */
	@XmlTransient
	public abstract IListProcessor getListProcessor();

	/** The variables of this generator (a new list, so that subclasses can add theirs). */
	public List<IVariable> retrieveAllVariables() {
		return new ArrayList<IVariable>();
	}

	@Override
	public void initialize() {
		super.initialize();
		groups.size();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ListGenerator clone = (ListGenerator) super.clone();
		clone.groups = new HashSet<ObjGroup>(groups);
		return clone;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitListGenerator(this);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		CoreDiffUtil.diff("numberOfColumns", excludedProperties, diffs, ((ListGenerator) entity).getNumberOfColumns(),
				getNumberOfColumns());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		if (diffs.containsKey("numberOfColumns")) {
			setNumberOfColumns(((ListGenerator) entity).getNumberOfColumns());
		}
	}
}
