/*
 * Sorts repository objects into one list per kind for export to and import from XML. JAXB reads
 * and writes the lists through the annotated getters and setters, each list inside its own wrapper
 * element. The add method picks a list with a chain of type tests, and addOnce drops equal
 * duplicates. getWorklowObjects joins all lists into one in a fixed order. Lists are shared by
 * reference, so changes through a getter or setter affect what add files and what is written.
 */
package com.zendenia.core.transfer;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.bo.DynamicEntry;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A set of repository objects as exported to (and imported from) workflow.xml, sorted by kind.
 * References between the objects are written as uuid references, so a workflow holds every object
 * its objects reference.
 */
@XmlRootElement(name = "workflow")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Workflow {

	/**
	 * Catch-all for entities that match none of the type tests in add.
	 */
	private List<AgileEntity> metadata = new ArrayList<AgileEntity>();
	private List<User> users = new ArrayList<User>();
	private List<Role> roles = new ArrayList<Role>();
	private List<ObjCategory> categories = new ArrayList<ObjCategory>();
	private List<ObjCalendar> calendars = new ArrayList<ObjCalendar>();
	private List<ObjAgentCluster> clusters = new ArrayList<ObjAgentCluster>();
	private List<ObjAgent> agents = new ArrayList<ObjAgent>();
	private List<AbstractConfiguration> configurations = new ArrayList<AbstractConfiguration>();
	private List<ListGenerator> listGenerators = new ArrayList<ListGenerator>();
	private List<ObjResource> resources = new ArrayList<ObjResource>();
	private List<ObjExecutionUnit> executionUnits = new ArrayList<ObjExecutionUnit>();
	private List<ObjEvent> events = new ArrayList<ObjEvent>();
	/**
	 * Holds dynamic entries and static entries whose context is null.
	 */
	private List<Entry> entriesWithoutContext = new ArrayList<Entry>();
	/**
	 * Holds only static entries with a non-null context.
	 */
	private List<StaticEntry> entriesWithContext = new ArrayList<StaticEntry>();
	private List<ResourceSlot> slots = new ArrayList<ResourceSlot>();

	/**
	 * JAXB creates the root object through a no-argument constructor when unmarshalling.
	 */
	public Workflow() {
	}

	/**
	 * Files the entity in the list of its kind: metadata for what is no other kind (the repository
	 * Info); an entity already present is not added again.
	 */
	public void add(AgileEntity entity) {
		// A null entity is ignored, with no error.
		if (entity == null) {
			return;
		}
		// The first matching test wins, so an entity that is an instance of two tested types goes
		// to the earlier list; reordering the branches changes where such entities land.
		if (entity instanceof ObjAgentCluster) {
			addOnce(clusters, (ObjAgentCluster) entity);
		} else if (entity instanceof ObjAgent) {
			addOnce(agents, (ObjAgent) entity);
		} else if (entity instanceof AbstractConfiguration) {
			addOnce(configurations, (AbstractConfiguration) entity);
		} else if (entity instanceof ObjEvent) {
			addOnce(events, (ObjEvent) entity);
		} else if (entity instanceof ObjExecutionUnit) {
			addOnce(executionUnits, (ObjExecutionUnit) entity);
		} else if (entity instanceof ObjCalendar) {
			addOnce(calendars, (ObjCalendar) entity);
		} else if (entity instanceof StaticEntry && ((StaticEntry) entity).getContext() != null) {
			addOnce(entriesWithContext, (StaticEntry) entity);
		} else if (entity instanceof StaticEntry || entity instanceof DynamicEntry) {
			addOnce(entriesWithoutContext, (Entry) entity);
		} else if (entity instanceof ObjResource) {
			addOnce(resources, (ObjResource) entity);
		} else if (entity instanceof ResourceSlot) {
			addOnce(slots, (ResourceSlot) entity);
		} else if (entity instanceof ListGenerator) {
			addOnce(listGenerators, (ListGenerator) entity);
		} else if (entity instanceof User) {
			addOnce(users, (User) entity);
		} else if (entity instanceof Role) {
			addOnce(roles, (Role) entity);
		} else if (entity instanceof ObjCategory) {
			addOnce(categories, (ObjCategory) entity);
		} else {
			// Any other AgileEntity is kept as metadata rather than rejected.
			addOnce(metadata, entity);
		}
	}

	/**
	 * List.contains compares with equals, so an entity equal to one already filed is skipped and
	 * the first one stays; each call scans the whole list.
	 */
	private static <T> void addOnce(List<T> list, T entity) {
		if (!list.contains(entity)) {
			list.add(entity);
		}
	}

	/**
	 * Every object of the workflow in one new list, referenced kinds first: metadata, users, roles,
	 * categories, calendars, clusters, agents, configurations, list generators, resources, execution
	 * units, events, entries, slots.
	 */
	@XmlTransient
	public List<AgileEntity> getWorklowObjects() {
		// A new list on each call: adding to or removing from it leaves the workflow unchanged,
		// though the elements are the same objects.
		List<AgileEntity> all = new ArrayList<AgileEntity>();
		all.addAll(metadata);
		all.addAll(users);
		all.addAll(roles);
		all.addAll(categories);
		all.addAll(calendars);
		all.addAll(clusters);
		all.addAll(agents);
		all.addAll(configurations);
		all.addAll(listGenerators);
		all.addAll(resources);
		all.addAll(executionUnits);
		all.addAll(events);
		all.addAll(entriesWithoutContext);
		// Entries with a context follow the global and dynamic ones, and slots come last.
		all.addAll(entriesWithContext);
		all.addAll(slots);
		return all;
	}

	/**
	 * The list is returned live, so a caller that adds to it bypasses the duplicate check in add;
	 * each item is written as an info element inside metadata.
	 */
	@XmlElementWrapper(name = "metadata")
	@XmlElement(name = "info")
	public List<AgileEntity> getMetadata() {
		return metadata;
	}

	/**
	 * Replaces the list rather than copying it; a null list makes later add and getWorklowObjects
	 * calls fail, since both call methods on it.
	 */
	public void setMetadata(List<AgileEntity> metadata) {
		this.metadata = metadata;
	}

	/**
	 * Getters return the stored list itself, as getMetadata does, and JAXB fills that list when
	 * reading.
	 */
	@XmlElementWrapper(name = "users")
	@XmlElement(name = "user")
	public List<User> getUsers() {
		return users;
	}

	/**
	 * Like setMetadata, the given list is kept by reference, and a null list breaks add and
	 * getWorklowObjects.
	 */
	public void setUsers(List<User> users) {
		this.users = users;
	}

	@XmlElementWrapper(name = "roles")
	@XmlElement(name = "role")
	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}

	@XmlElementWrapper(name = "categories")
	@XmlElement(name = "category")
	public List<ObjCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<ObjCategory> categories) {
		this.categories = categories;
	}

	@XmlElementWrapper(name = "calendars")
	@XmlElement(name = "calendar")
	public List<ObjCalendar> getCalendars() {
		return calendars;
	}

	public void setCalendars(List<ObjCalendar> calendars) {
		this.calendars = calendars;
	}

	@XmlElementWrapper(name = "clusters")
	@XmlElement(name = "cluster")
	public List<ObjAgentCluster> getClusters() {
		return clusters;
	}

	public void setClusters(List<ObjAgentCluster> clusters) {
		this.clusters = clusters;
	}

	@XmlElementWrapper(name = "agents")
	@XmlElement(name = "agent")
	public List<ObjAgent> getAgents() {
		return agents;
	}

	public void setAgents(List<ObjAgent> agents) {
		this.agents = agents;
	}

	@XmlElementWrapper(name = "configurations")
	@XmlElement(name = "configuration")
	public List<AbstractConfiguration> getConfigurations() {
		return configurations;
	}

	public void setConfigurations(List<AbstractConfiguration> configurations) {
		this.configurations = configurations;
	}

	@XmlElementWrapper(name = "listGenerators")
	@XmlElement(name = "listGenerator")
	public List<ListGenerator> getListGenerators() {
		return listGenerators;
	}

	public void setListGenerators(List<ListGenerator> listGenerators) {
		this.listGenerators = listGenerators;
	}

	@XmlElementWrapper(name = "resources")
	@XmlElement(name = "resource")
	public List<ObjResource> getResources() {
		return resources;
	}

	public void setResources(List<ObjResource> resources) {
		this.resources = resources;
	}

	@XmlElementWrapper(name = "executionUnits")
	@XmlElement(name = "executionUnit")
	public List<ObjExecutionUnit> getExecutionUnits() {
		return executionUnits;
	}

	public void setExecutionUnits(List<ObjExecutionUnit> executionUnits) {
		this.executionUnits = executionUnits;
	}

	@XmlElementWrapper(name = "events")
	@XmlElement(name = "event")
	public List<ObjEvent> getEvents() {
		return events;
	}

	public void setEvents(List<ObjEvent> events) {
		this.events = events;
	}

	/** Dynamic entries and static entries with no context (global variables). */
	@XmlElementWrapper(name = "entriesWithoutContext")
	@XmlElement(name = "entry")
	public List<Entry> getEntriesWithoutContext() {
		// Both entry lists use the element name entry, told apart only by their wrapper elements.
		return entriesWithoutContext;
	}

	public void setEntriesWithoutContext(List<Entry> entriesWithoutContext) {
		this.entriesWithoutContext = entriesWithoutContext;
	}

	/** Static entries that belong to an execution unit. */
	@XmlElementWrapper(name = "entriesWithContext")
	@XmlElement(name = "entry")
	public List<StaticEntry> getEntriesWithContext() {
		return entriesWithContext;
	}

	public void setEntriesWithContext(List<StaticEntry> entriesWithContext) {
		this.entriesWithContext = entriesWithContext;
	}

	@XmlElementWrapper(name = "slots")
	@XmlElement(name = "slot")
	public List<ResourceSlot> getSlots() {
		return slots;
	}

	public void setSlots(List<ResourceSlot> slots) {
		this.slots = slots;
	}
}
