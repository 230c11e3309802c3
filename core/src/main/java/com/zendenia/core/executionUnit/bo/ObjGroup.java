package com.zendenia.core.executionUnit.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.bo.StaticEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A group of execution units and events (a workflow, or a part of one). With a list generator it
 * runs once per row of the list, each column going to the entry at the same position in entries.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjGroup extends ObjExecutionUnit {

	/**
	 * Filled by duplicate(): the copy of each object of the group, keyed by the uuid of the
	 * original, so that the relations between the copies can be rebuilt.
	 */
	@XmlTransient
	public Map<String, ObjInstantiable> relations;

	/** The units of this group (inverse of their group). */
	private Set<ObjExecutionUnit> executionUnits = new HashSet<ObjExecutionUnit>();

	/** The events of this group (inverse of their group). */
	private Set<ObjEvent> events = new HashSet<ObjEvent>();

	/** The entries that receive the columns of the list generator, in column order. */
	private List<StaticEntry> entries = new ArrayList<StaticEntry>();

	private ListGenerator listGenerator;

	/** With a list generator: stop the remaining rows once a row fails. */
	private boolean stopOnFailure;

	/** The period in which the group may run; null bounds are open. */
	private Date validFrom;
	private Date validTo;

	public ObjGroup() {
		setObjType(Enms.GROUP);
	}

	public ObjGroup(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjGroup(String name, IConnection repository) {
		this(repository);
		setName(name);
	}

	@XmlTransient
	public Set<ObjExecutionUnit> getExecutionUnits() {
		return executionUnits;
	}

	public void setExecutionUnits(Set<ObjExecutionUnit> executionUnits) {
		this.executionUnits = executionUnits;
	}

	/** Adds the unit on both sides: it now belongs to this group. */
	public void addExecutionUnit(ObjExecutionUnit unit) {
		executionUnits.add(unit);
		unit.setGroup(this);
		fireStructureChange(ADD_OBJECT, unit);
	}

	public void removeExecutionUnit(ObjExecutionUnit unit) {
		executionUnits.remove(unit);
		if (this.equals(unit.getGroup())) {
			unit.setGroup(null);
		}
		fireStructureChange(REMOVE_OBJECT, unit);
	}

	@XmlTransient
	public Set<ObjEvent> getEvents() {
		return events;
	}

	public void setEvents(Set<ObjEvent> events) {
		this.events = events;
	}

	/** Adds the event on both sides: it now belongs to this group. */
	public void addEvent(ObjEvent event) {
		events.add(event);
		event.setGroup(this);
		fireStructureChange(ADD_OBJECT, event);
	}

	public void removeEvent(ObjEvent event) {
		events.remove(event);
		if (this.equals(event.getGroup())) {
			event.setGroup(null);
		}
		fireStructureChange(REMOVE_OBJECT, event);
	}

	@XmlIDREF
	@XmlElement(name = "entry")
	public List<StaticEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<StaticEntry> entries) {
		this.entries = entries;
	}

	/** Appends the entry that receives the next column of the list generator. */
	public void addEntry(StaticEntry entry) {
		entries.add(entry);
	}

	public void removeAllEntries() {
		entries.clear();
	}

	@XmlAttribute
	@XmlIDREF
	public ListGenerator getListGenerator() {
		return listGenerator;
	}

	public void setListGenerator(ListGenerator listGenerator) {
		this.listGenerator = listGenerator;
	}

	public boolean isStopOnFailure() {
		return stopOnFailure;
	}

	public void setStopOnFailure(boolean stopOnFailure) {
		this.stopOnFailure = stopOnFailure;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

	@Override
	public void duplicateFrom(ObjExecutionUnit source) throws AgileException {
		super.duplicateFrom(source);
		if (!(source instanceof ObjGroup)) {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
		ObjGroup other = (ObjGroup) source;
		setEntries(new ArrayList<StaticEntry>(other.getEntries()));
		setListGenerator(other.getListGenerator());
		setStopOnFailure(other.isStopOnFailure());
		setValidFrom(other.getValidFrom());
		setValidTo(other.getValidTo());
	}

	@Override
	public ObjGroup duplicate() throws AgileException {
		return (ObjGroup) super.duplicate();
	}

	/**
	 * Copies the group with copies of its units (recursively) and events; the copies of generated
	 * events go with the copy of their unit. Called with no map, the map is made and kept in
	 * relations.
	 */
	@Override
	public ObjGroup duplicateCascade(Map<String, ObjInstantiable> relations) throws AgileException {
		if (relations == null) {
			this.relations = new HashMap<String, ObjInstantiable>();
			relations = this.relations;
		}
		ObjGroup copy = (ObjGroup) super.duplicateCascade(relations);
		for (ObjExecutionUnit unit : executionUnits) {
			ObjExecutionUnit unitCopy = unit.duplicateCascade(relations);
			copy.addExecutionUnit(unitCopy);
			for (ObjEventExecutionUnit generated : unitCopy.getGeneratedEvents()) {
				copy.addEvent(generated);
			}
		}
		for (ObjEvent event : events) {
			if (event instanceof ObjEventExecutionUnit) {
				continue;
			}
			ObjEvent eventCopy = event.duplicateCascade(relations);
			copy.addEvent(eventCopy);
			relations.put(event.getUuid(), eventCopy);
		}
		return copy;
	}

	@Override
	public void initialize() {
		super.initialize();
		executionUnits.size();
		events.size();
		entries.size();
		if (listGenerator != null) {
			listGenerator.getName();
		}
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		for (ObjExecutionUnit unit : executionUnits) {
			unit.initializeAll();
		}
		for (ObjEvent event : events) {
			event.initializeAll();
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjGroup clone = (ObjGroup) super.clone();
		clone.executionUnits = new HashSet<ObjExecutionUnit>(executionUnits);
		clone.events = new HashSet<ObjEvent>(events);
		clone.entries = new ArrayList<StaticEntry>(entries);
		clone.relations = null;
		return clone;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitGroup(this);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		ObjGroup source = (ObjGroup) entity;
		CoreDiffUtil.diffReference("listGenerator", excludedProperties, diffs, source.getListGenerator(), getListGenerator());
		if (CoreDiffUtil.checkProperty("entries", excludedProperties)
				&& !uuids(source.getEntries()).equals(uuids(getEntries()))) {
			diffs.put("entries", new Diff("entries", CoreDiffUtil.toText(source.getEntries()), CoreDiffUtil.toText(getEntries())));
		}
		CoreDiffUtil.diff("stopOnFailure", excludedProperties, diffs, source.isStopOnFailure(), isStopOnFailure());
		CoreDiffUtil.diff("validFrom", excludedProperties, diffs, source.getValidFrom(), getValidFrom());
		CoreDiffUtil.diff("validTo", excludedProperties, diffs, source.getValidTo(), getValidTo());
	}

	private static List<String> uuids(List<StaticEntry> list) {
		List<String> uuids = new ArrayList<String>();
		for (StaticEntry entry : list) {
			uuids.add(entry.getUuid());
		}
		return uuids;
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjGroup source = (ObjGroup) entity;
		if (diffs.containsKey("listGenerator")) {
			setListGenerator(source.getListGenerator());
		}
		if (diffs.containsKey("entries")) {
			entries.clear();
			entries.addAll(source.getEntries());
		}
		if (diffs.containsKey("stopOnFailure")) {
			setStopOnFailure(source.isStopOnFailure());
		}
		if (diffs.containsKey("validFrom")) {
			setValidFrom(source.getValidFrom());
		}
		if (diffs.containsKey("validTo")) {
			setValidTo(source.getValidTo());
		}
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		if (listGenerator != null && entities.get(listGenerator.getUuid()) instanceof ListGenerator) {
			listGenerator = (ListGenerator) entities.get(listGenerator.getUuid());
		}
		for (int i = 0; i < entries.size(); i++) {
			AgileEntity found = entities.get(entries.get(i).getUuid());
			if (found instanceof StaticEntry) {
				entries.set(i, (StaticEntry) found);
			}
		}
	}
}
