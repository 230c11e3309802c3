/*
 * Builds and saves the UI transfer objects for execution units, which are groups and task
 * definitions. On load, getGroupTransferObj and getTaskDefinitionTransferObj reload a persisted
 * object, and refreshCheckSet then fills a transfer object. It holds check sets that pair every
 * possible parent, trigger event, child, agent or list generator with the ones currently selected,
 * plus categorizers for generated events, static entries and slots. On save, the persist, merge
 * and applyRelationships methods validate where they do, apply each check set's removed items and
 * then its added items through the core managers, reset the check set, and then persist or merge.
 * The injected managers are the only state, and each must be set before a path that reads it runs.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.App;
import com.zendenia.core.Visitor;
import com.zendenia.core.agent.IAgentMgr;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.history.IHistoryMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.IResourceMgr;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.variable.IEntryMgr;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.internal.transferobj.ExecutionUnitTransferObj;
import com.zendenia.ui.internal.transferobj.GroupTransferObj;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Stateless apart from the collaborating managers, so one instance can serve any number of
 * transfer objects.
 */
public class ExecutionUnitUiMgr implements IExecutionUnitUiMgr {
	
	
	/**
	 * Collaborators are supplied through the setters below and stay null until set; every method
	 * reaches them through the getters.
	 */
	private IBaseMgr baseMgr;
	private IAgentMgr agentMgr; 
	private IEventMgr eventMgr;
	private IBaseUiMgr baseUiMgr;
	private IHistoryMgr historyMgr;
	private IResourceMgr resourceMgr;
	private IExecutionUnitMgr executionUnitMgr;
	private IEntryMgr entryMgr;
	private IAuthMgr authMgr;
	
	/**
	 * Does nothing; the instance is unusable until the setters have injected the managers.
	 */
	public ExecutionUnitUiMgr() {
    }
    	
//  PUBLIC INTERFACE ////////////////////////////////////////////////
	
	/* (non-Javadoc)
	 * @see com.zendenia.ui.internal.IExecutionUnitUiMgr#getGroupTransferObj(com.zendenia.core.executionUnit.bo.ObjGroup)
	 */
	public GroupTransferObj getGroupTransferObj(ObjGroup group) throws AgileException {
		// Both the group and its uuid must be non-null, even for a group that has not been
		// persisted yet.
		Assert.isNotNull(group);
		Assert.isNotNull(group.getUuid());

    	ObjGroup retreivedGroup = group;
  		// Only a persisted group is reloaded by uuid and initialized before its relationships are
  		// read; a new group is used exactly as passed in.
  		if (group.checkPersisted()) {
   			retreivedGroup = getExecutionUnitMgr().findByUuid(group);
   			retreivedGroup.initialize();
  		}
    	
    	// The cast holds because refreshCheckSet returns a GroupTransferObj for every ObjGroup.
    	return (GroupTransferObj)refreshCheckSet(retreivedGroup);
    }
	
	/* (non-Javadoc)
	 * @see com.zendenia.ui.internal.IExecutionUnitUiMgr#getTaskDefinitionTransferObj(com.zendenia.core.executionUnit.bo.ObjTaskDefinition)
	 */
	public <T extends TaskImplementation> TaskDefinitionTransferObj<T> getTaskDefinitionTransferObj(ObjTaskDefinition<? extends TaskImplementation> taskDefinition) throws AgileException {
		Assert.isNotNull(taskDefinition);
		Assert.isNotNull(taskDefinition.getUuid());
    	
    	ObjTaskDefinition<?> retrievedTaskDefinition = taskDefinition;
  		if (taskDefinition.checkPersisted()) {
   			// Unlike the group path, the reload goes through the manager's initialize, and the
   			// result is cast back to a task definition.
   			retrievedTaskDefinition = (ObjTaskDefinition<?>)getExecutionUnitMgr().initialize(taskDefinition);
  		}
  		
    	// The cast to the caller's T is unchecked; refreshCheckSet takes its task-definition
    	// branch for any object that is not a group.
    	return (TaskDefinitionTransferObj<T>)refreshCheckSet(retrievedTaskDefinition);
    }
	
	/**
	 * Fills the shared execution-unit parts first. It then offers every agent on the task's
	 * connection with at most the current agent selected, seeds the slot categorizer from the
	 * task's slots, and lists every resource on the same connection.
	 */
	public <T extends TaskImplementation> void initCommonTaskDefinitionTransferObject(ObjTaskDefinition<? extends TaskImplementation> retrievedTaskDefinition, TaskDefinitionTransferObj<T> taskDefinitionTransferObj)
	throws AgileException {
		initExecutionUnitTransferObj(retrievedTaskDefinition, taskDefinitionTransferObj);
		
    	// The selected set holds zero or one agent; a null agent leaves it empty, so no agent is
    	// preselected.
    	Set<AbstractAgent> selectedAgentSet = new HashSet<AbstractAgent>();
    	AbstractAgent agent = getExecutionUnitMgr().getAgent(retrievedTaskDefinition);
    	if (agent != null) {
    		selectedAgentSet.add(agent);
    	}
    	
    	// One connection lookup serves both the agent query and the resource query below.
    	IConnection connection = App.getConnectionMgr().getConnection(retrievedTaskDefinition);
		taskDefinitionTransferObj.setAgents(ObjCheckSet.makeSetFromCollection(getBaseMgr().findByClass(connection, AbstractAgent.class), selectedAgentSet));
		
		Collection<ResourceSlot> slots = retrievedTaskDefinition.getSlots();
		taskDefinitionTransferObj.initSlotCategorizer(slots);
		
		//		 get resources
		taskDefinitionTransferObj.setResources(getResourceMgr().getAllResources(connection));
	}
	
	/* (non-Javadoc)
	 * @see com.zendenia.ui.internal.IExecutionUnitUiMgr#persistGroupTransferObj(com.zendenia.ui.internal.transferobj.GroupTransferObj)
	 */
	public void persistGroupTransferObj(GroupTransferObj groupTransferObj) throws AgileException {
		// The transfer object and its wrapped object must be non-null, and the object must be a
		// group.
		Assert.isNotNull(groupTransferObj);
		Assert.isNotNull(groupTransferObj.getObject());
		Assert.isTrue(groupTransferObj.getObject() instanceof ObjGroup);
		
		ObjGroup group = groupTransferObj.getObject();
		// Validation runs before any relationship is touched.
		UiApp.getValidationUiMgr().validate(group);

		// Each check set is applied to the in-memory group in this order, ending with the list
		// generator, and only then is the group persisted.
		applyRelTaskDefinitionParentSet(groupTransferObj.getParents(), group);
		saveChildrenSet(groupTransferObj.getChildren(), group);
		applyRelEventsTriggerExecutionUnit(groupTransferObj.getEventsTriggerExecutionUnit(), group);
		processGeneratedEvents(groupTransferObj);
		processStaticEntries(groupTransferObj);
		processListGenerator(groupTransferObj.getListGenerators(), group);
		
		// Permissions are saved after the group is persisted; this path does not remove unselected
		// permissions the way the merge path does.
		getExecutionUnitMgr().persist(group);
		getAuthMgr().savePermissions(group);

	}
	
	/* (non-Javadoc)
	 * @see com.zendenia.ui.internal.IExecutionUnitUiMgr#mergeGroupTransferObj(com.zendenia.ui.internal.transferobj.GroupTransferObj)
	 */
	public GroupTransferObj mergeGroupTransferObj(GroupTransferObj groupTransferObj) throws AgileException {
		Assert.isNotNull(groupTransferObj);
		Assert.isNotNull(groupTransferObj.getObject());
		Assert.isTrue(groupTransferObj.getObject() instanceof ObjGroup);

		ObjGroup group = groupTransferObj.getObject();
		UiApp.getValidationUiMgr().validate(group);
	
		// Same relationship steps as persistGroupTransferObj, applied to the group before it is
		// merged.
		applyRelTaskDefinitionParentSet(groupTransferObj.getParents(), group);
		saveChildrenSet(groupTransferObj.getChildren(), group);
		applyRelEventsTriggerExecutionUnit(groupTransferObj.getEventsTriggerExecutionUnit(), group);
		processGeneratedEvents(groupTransferObj);
		processStaticEntries(groupTransferObj);

		processListGenerator(groupTransferObj.getListGenerators(), group);
		
		// Unselected permissions are stripped and the rest saved before the merge, so the merged
		// group carries the final permission state.
		getBaseUiMgr().removeUnselectedPermissions(groupTransferObj, group);
		getAuthMgr().savePermissions(group);
		
		// The instance returned by merge replaces the transfer object's wrapped group, so the
		// caller receives the merged copy.
		ObjGroup mergedGroup = getExecutionUnitMgr().merge(group);
		groupTransferObj.setObject(mergedGroup);
		
		return groupTransferObj;

	}
	
	/* (non-Javadoc)
	 * @see com.zendenia.ui.internal.IExecutionUnitUiMgr#persistTaskDefinitionTransferObj(com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj)
	 */
	public <T extends TaskImplementation> void persistTaskDefinitionTransferObj(TaskDefinitionTransferObj<T> taskDefinitionTransferObj) throws AgileException {
    	Assert.isNotNull(taskDefinitionTransferObj);
    	Assert.isNotNull(taskDefinitionTransferObj.getObject());
    	Assert.isTrue(taskDefinitionTransferObj.getObject() instanceof ObjTaskDefinition);
    	
    	// Validates and applies relationships before persisting; no permissions are saved for task
    	// definitions.
    	UiApp.getValidationUiMgr().validate(taskDefinitionTransferObj.getObject());
    	applyRelTaskDefinition(taskDefinitionTransferObj);
		getExecutionUnitMgr().persist(taskDefinitionTransferObj.getObject());
    }

	/* (non-Javadoc)
	 * @see com.zendenia.ui.internal.IExecutionUnitUiMgr#mergeTaskDefinitionTransferObj(com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj)
	 */
	public <T extends TaskImplementation> TaskDefinitionTransferObj<T> mergeTaskDefinitionTransferObj(TaskDefinitionTransferObj<T> taskDefinitionTransferObj) throws AgileException {
		// Unlike the persist path, there is no instanceof check here; the generic type is relied
		// on instead.
		Assert.isNotNull(taskDefinitionTransferObj);
		Assert.isNotNull(taskDefinitionTransferObj.getObject());
    	
		UiApp.getValidationUiMgr().validate(taskDefinitionTransferObj.getObject());
		applyRelTaskDefinition(taskDefinitionTransferObj);
		
		ObjTaskDefinition<T> merged = 
			getExecutionUnitMgr().merge(taskDefinitionTransferObj.getObject());
		taskDefinitionTransferObj.setObject(merged);
		return taskDefinitionTransferObj;
	}

	/* (non-Javadoc)
	 * @see com.zendenia.ui.internal.IExecutionUnitUiMgr#applyRelTaskDefinition(com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj)
	 */
	public <T extends TaskImplementation> void applyRelTaskDefinition(TaskDefinitionTransferObj<T> taskDefinitionTransferObj) throws AgileException{
    	// Parents first, then trigger events, agents, generated events and static entries, with
    	// slots last; slot handling may reload the task by uuid.
    	applyRelTaskDefinitionParentSet(taskDefinitionTransferObj.getParents(), taskDefinitionTransferObj.getObject());
    	applyRelEventsTriggerExecutionUnit(taskDefinitionTransferObj.getEventsTriggerExecutionUnit(), taskDefinitionTransferObj.getObject());
    	applyRelTaskDefinitionAgentSet(taskDefinitionTransferObj.getAgents(), taskDefinitionTransferObj.getObject());
    	processGeneratedEvents(taskDefinitionTransferObj);
    	processStaticEntries(taskDefinitionTransferObj);
    	processSlots(taskDefinitionTransferObj);
    }

	/**
	 * Removed generated events are detached from the unit and then deleted outright, while added
	 * ones are only attached.
	 */
	private <T extends ObjExecutionUnit> void processGeneratedEvents(ExecutionUnitTransferObj<T> transferObj) throws AgileException {
		for (ObjEventExecutionUnit removed : transferObj.getGeneratedEventsCategorizer().getRemoved()) {
			getExecutionUnitMgr().removeGeneratedEvent(transferObj.getObject(), removed);
		    getEventMgr().deleteEvent(removed);
		 }
		for (ObjEventExecutionUnit added : transferObj.getGeneratedEventsCategorizer().getAdded()) {
		    getExecutionUnitMgr().addGeneratedEvent(transferObj.getObject(), added);
		 }
	}

	/**
	 * Removed entries are taken off the unit's context and deleted; added entries are only
	 * attached here and are saved with the unit.
	 */
	private <T extends ObjExecutionUnit> void processStaticEntries(ExecutionUnitTransferObj<T> transferObj) throws AgileException {
		for (StaticEntry removed : transferObj.getEntriesCategorizer().getRemoved()) {
    		transferObj.getObject().removeContextEntry(removed);
    		getBaseMgr().delete(removed);
    	 }
    	for (StaticEntry added : transferObj.getEntriesCategorizer().getAdded()) {
    		transferObj.getObject().addContextEntry(added);
    	 } 
	}

	/**
	 * Handles slots in three passes: removed, then added, then edited. Each pass reloads the
	 * objects it touches by uuid before writing.
	 */
	private <T extends TaskImplementation> void processSlots(TaskDefinitionTransferObj<T> transferObj) throws AgileException{
		for (ResourceSlot removed : transferObj.getSlotCategorizer().getRemoved()) {
    		// The UI copy is swapped for the loaded copy, and that loaded copy is what gets
    		// deleted.
    		removed = getBaseMgr().findByUuid(removed);
    		getBaseMgr().delete(removed);
    	 }
    	for (ResourceSlot added : transferObj.getSlotCategorizer().getAdded()) {
    		// The slot's task is reloaded only if it is already persisted; a new task keeps its UI
    		// instance. The resource is always reloaded, and the slot is then persisted.
    		ObjTaskDefinition<?> task = added.getTask();
    		if (added.getTask().checkPersisted()){
    			task = (ObjTaskDefinition<?>)getBaseMgr().findByUuid(task);
    		}
    		added.setTask(task);
    		added.setResource((ObjResource)getBaseMgr().findByUuid(added.getResource()));
    		getBaseMgr().persist(added);
    	 }     	
    	for (ResourceSlot edit : transferObj.getSlotCategorizer().getEdited()) {
    		// The stored slot is loaded and takes the edited percentage, task and resource, each
    		// reloaded by uuid, before being merged back.
    		ResourceSlot element = getBaseMgr().findByUuid(edit);
    		element.setPercentage(edit.getPercentage());
    		element.addTask((ObjTaskDefinition<?>) getBaseMgr().findByUuid(edit.getTask()));
    		element.setResource((ObjResource)getBaseMgr().findByUuid(edit.getResource()));
    		getBaseMgr().merge(element);
    	 }
	}
    
    public Set<ObjEvent> getEventChildren(ObjGroup parent) {
    	Assert.isNotNull(parent);
    	// The group's own event set is returned, not a copy; size() is called only to touch the
    	// collection before returning it.
    	Set<ObjEvent> children = parent.getEvents();
    	children.size();
    	return children;
    }
    
    /* (non-Javadoc)
	 * @see com.zendenia.ui.internal.IExecutionUnitUiMgr#applyRelationships(com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj)
	 */
    public <T extends TaskImplementation> TaskDefinitionTransferObj<T> applyRelationships(TaskDefinitionTransferObj<T> transferObj) 
    throws AgileException {
     	// Applies all task-definition relationships without validating or saving, and hands back
     	// the same transfer object.
     	applyRelTaskDefinition(transferObj);
     	return transferObj;
    }
    
    /* (non-Javadoc)
	 * @see com.zendenia.ui.internal.IExecutionUnitUiMgr#applyRelationships(com.zendenia.ui.internal.transferobj.GroupTransferObj)
	 */
    public GroupTransferObj applyRelationships(GroupTransferObj groupTransferObj) throws AgileException {
		// Applies the group's check sets without validation, list generator, permissions or a
		// save, so the caller decides when to persist.
		applyRelTaskDefinitionParentSet(groupTransferObj.getParents(), groupTransferObj.getObject());
		saveChildrenSet(groupTransferObj.getChildren(), groupTransferObj.getObject());
		applyRelEventsTriggerExecutionUnit(groupTransferObj.getEventsTriggerExecutionUnit(), groupTransferObj.getObject());
		processGeneratedEvents(groupTransferObj);
		processStaticEntries(groupTransferObj);
		
		return groupTransferObj;
    }
    
    
    
    /**
     * Fills the common execution unit parts of the transfer object: possible parents,
     * triggering events, generated events and static entries.
     * 
     * @param executionUnit
     * @param executionUnitTransferObj
     * @throws AgileException
     */
    private <T extends ObjExecutionUnit> void initExecutionUnitTransferObj(ObjExecutionUnit executionUnit, ExecutionUnitTransferObj<T> executionUnitTransferObj)
    throws AgileException {
    	
    	//get other possible parents
    	executionUnitTransferObj.setParents(ObjCheckSet.makeSetFromCollection(getAllPossibleGroupsForExecutionUnit(executionUnit), executionUnit.getGroup()));
    	
    	// Trigger candidates are every event on the unit's connection, narrowed to the unit's
    	// group context, with the current triggers selected.
    	IConnection connection = App.getConnectionMgr().getConnection(executionUnit);
    	Collection<ObjEvent> allEvents = getEventMgr().getAllEvents(connection);
    	Collection<ObjEvent> validEvents = filterValidEventsTriggerExecutionUnit(allEvents, executionUnit);
    	executionUnitTransferObj.setEventsTriggerExecutionUnit(ObjCheckSet.makeSetFromCollection(validEvents, executionUnit.getTriggeredBy()));
    	
//		get generated events
        Set<ObjEventExecutionUnit> selectedGeneratedEvents = getExecutionUnitMgr().getGeneratedEvents(executionUnit);
        // Each generated event is initialized before it enters the categorizer.
        for (ObjEventExecutionUnit generated : selectedGeneratedEvents) {
            generated.initialize();
        } 
		executionUnitTransferObj.initGeneratedEventsCategorizer(selectedGeneratedEvents);
		
		//get static entries
		List<StaticEntry> staticEntries = new ArrayList<StaticEntry>();
		// Static entries are loaded only for a persisted unit; a new unit starts with an empty
		// list. The permissions size() call touches that collection.
		if (executionUnit.checkPersisted()) {
			staticEntries = getEntryMgr().getStaticEntriesWithContext(executionUnit);
			executionUnit.getPermissions().size();
		}
		for (StaticEntry staticEntry: staticEntries) {
			staticEntry.initialize();
			// Each entry and its permissions are touched so the categorizer receives them fully
			// loaded.
			staticEntry.getPermissions().size();
		}
		
		executionUnitTransferObj.initEntriesCategorizer(staticEntries);
    }
    
    /**
     * Valid events for an execution unit are those events that are within the same group context<br>
     * (or without a group when the unit has none)<br>
     * the results of this method can be used with the makeSetFromCollection method whose intention<br>
     * is to provide pivot list to be viewed in UI<br>
     * 
     * @param allEvents Input list to be filtered, e.g. allEvents from a given profile or connection
     * @param unit The execution unit for which you need a list of possible events that can trigger this execution unit
     * 
     * @return the events of the unit's group context, without the events generated by the unit
     */
    private Collection<ObjEvent> filterValidEventsTriggerExecutionUnit(Collection<ObjEvent> allEvents, ObjExecutionUnit unit) throws AgileException {
    	// Example: a unit with no group keeps only events that have no group either. A unit in
    	// group G keeps only events whose group equals G, so an event with no group is dropped
    	// because G.equals(null) is false.
    	Assert.isNotNull(allEvents);
    	Assert.isNotNull(unit);
    	
    	Collection<ObjEvent> filtered = new ArrayList<ObjEvent>();
    	for (ObjEvent event : allEvents) {
    		if (unit.getGroup() == null) {
    			if (event.getGroup() != null) {
        			continue;
    			}
        		filtered.add(event);
    		} else {
    			if (unit.getGroup().equals(event.getGroup())) {
    				filtered.add(event);
    			}
    		}
    	}
    	
    	//do not show any generated events that were registered 
    	filtered.removeAll(unit.getGeneratedEvents());
    	
		return filtered;
	}

	/**
     * Removes and adds the triggers from the selected events to the execution unit.
     */
    private void applyRelEventsTriggerExecutionUnit(IObjCheckSet events, ObjExecutionUnit executionUnit)
    throws AgileException {     
    	Assert.isNotNull(events);
    	Assert.isNotNull(executionUnit);
    	
    	// Removed events lose their trigger before added events gain one. The check set is then
    	// reset, so its initial selection equals the final one just applied.
    	Set<?> eventsToRemove = getBaseMgr().initializeObjSet(events.filterRemovedItems());
		for (Iterator<?> iter = eventsToRemove.iterator(); iter.hasNext();) {
			getEventMgr().removeTriggerTo((ObjEvent)iter.next(), executionUnit);
		}
		Set<?> eventsToAdd = getBaseMgr().initializeObjSet(events.filterAddedItems());
		for (Iterator<?> iter = eventsToAdd.iterator(); iter.hasNext();) {
			getEventMgr().addTriggerTo((ObjEvent)iter.next(), executionUnit);
		}
    	events.resetInitialToFinal();
    }

    /**
     * A group has at most one list generator; applies the removed and added
     * selection to the group.
     */
    private void processListGenerator(IObjCheckSet listGenerator, ObjGroup group)
    throws AgileException {     
    	Assert.isNotNull(listGenerator);
    	Assert.isNotNull(group);
    	
    	// At most one generator may be removed and at most one added. Example: switching from A to
    	// B has A in removed, which clears the field, and B in added, which sets it, so B wins.
    	List<ListGenerator> listToRemove = new ArrayList<ListGenerator>(getBaseMgr().initializeObjSet(listGenerator.filterRemovedItems()));
		Assert.isTrue(listToRemove.size()<2);
		if (listToRemove.size() > 0) {
			group.setListGenerator(null);
		}
		List<ListGenerator> listToAdd = new ArrayList<ListGenerator>(getBaseMgr().initializeObjSet(listGenerator.filterAddedItems()));
		Assert.isTrue(listToAdd.size()<2);
		if (listToAdd.size() > 0) {
			group.setListGenerator(listToAdd.get(0));
		}
    	listGenerator.resetInitialToFinal();
    }

    private void applyRelTaskDefinitionParentSet(IObjCheckSet parents, ObjExecutionUnit executionUnit)
    throws AgileException {
    	Assert.isNotNull(parents);
    	Assert.isNotNull(executionUnit);
 
    	// The single-parent rule is asserted as for list generators; the unit is removed from its
    	// old parent before it is added to the new one.
    	List<ObjGroup> parentsToRemove = new ArrayList<ObjGroup>(getBaseMgr().initializeObjSet(parents.filterRemovedItems()));
		Assert.isTrue(parentsToRemove.size()<2);
		if (parentsToRemove.size() > 0) {
	    	getExecutionUnitMgr().removeChild(parentsToRemove.get(0), executionUnit);
		}
		List<ObjGroup> parentsToAdd = new ArrayList<ObjGroup>(getBaseMgr().initializeObjSet(parents.filterAddedItems()));
		Assert.isTrue(parentsToAdd.size()<2);
		if (parentsToAdd.size() > 0) {
	    	getExecutionUnitMgr().addChild(parentsToAdd.get(0), executionUnit);
		}
    	parents.resetInitialToFinal();
    }

    /**
     * Post Condition: getGroup().getChildren contains all elements from childrenSet.filterAddedItems
     * and does not contain any elements from childrenSet.filterRemovedItems
     * 
     * @param children
     * @param group
     * @throws AgileException
     */
    private void saveChildrenSet(IObjCheckSet children, final ObjGroup group)
    throws AgileException {
    	Assert.isNotNull(children);
    	Assert.isNotNull(group);
    	
		// Removed children that are events go through the group's removeEvent; anything else is
		// cast to an execution unit and detached through the manager.
		Set<?> childrenToRemove = getBaseMgr().initializeObjSet(children.filterRemovedItems());
		for (Iterator<?> iter = childrenToRemove.iterator(); iter.hasNext();) {
			Object childToRemove = iter.next();
			if (childToRemove instanceof ObjEvent) {
				group.removeEvent((ObjEvent) childToRemove);
			} else {
	    		getExecutionUnitMgr().removeChild(group, (ObjExecutionUnit)childToRemove);
			}
		}
		// Added children are not bulk-initialized like removed ones. The visitor instead
		// initializes each event or execution unit on its own before attaching it to the group.
		Set<?> childrenToAdd = children.filterAddedItems();
		for (Iterator<?> iter = childrenToAdd.iterator(); iter.hasNext();) {
			final ObjInstantiable child = (ObjInstantiable)iter.next();
			child.accept(new Visitor() {
				@Override
				public void visitEvent(ObjEvent event) throws AgileException {
					// The visitor's own handling runs before the group is changed.
					super.visitEvent(event);
					
		 			ObjEvent eventChild = (ObjEvent)ExecutionUnitUiMgr.this.getBaseMgr().initialize(child);
		 			group.addEvent(eventChild);
				}
				@Override
				public void visitExecutionUnit(ObjExecutionUnit executionUnit) throws AgileException {
					super.visitExecutionUnit(executionUnit);
					
		 			ObjExecutionUnit executionUnitChild = (ObjExecutionUnit)ExecutionUnitUiMgr.this.getBaseMgr().initialize(child);
		 			group.addExecutionUnit(executionUnitChild);
				}
			});
		}
    	// Runs after both removals and additions, like the other check sets.
    	children.resetInitialToFinal();
    }

    private void applyRelTaskDefinitionAgentSet(IObjCheckSet agents, ObjTaskDefinition taskDefinition)
    throws AgileException {
    	Assert.isNotNull(agents);
    	Assert.isNotNull(taskDefinition);
    	
    	// Raw types are used here. Each removed agent loses control of the task before each added
    	// agent gains it, and then the check set is reset.
    	Set agentsToRemove = getBaseMgr().initializeObjSet(agents.filterRemovedItems());
		for (Iterator iter = agentsToRemove.iterator(); iter.hasNext();) {
			AbstractAgent agentToRemove = (AbstractAgent)iter.next();
     		getAgentMgr().removeControlOn(agentToRemove, taskDefinition);
		}
		Set agentsToAdd = getBaseMgr().initializeObjSet(agents.filterAddedItems());
		for (Iterator iter = agentsToAdd.iterator(); iter.hasNext();) {
			getAgentMgr().addControlOn((AbstractAgent)iter.next(), taskDefinition);
		}
    	agents.resetInitialToFinal();
    }
    
    
    /**
     * Offers candidate parent groups. A group may move under any group on its connection except
     * itself and the groups returned by getAllChildren, which keeps the hierarchy free of cycles;
     * a task may go under any group.
     */
    private List<ObjGroup> getAllPossibleGroupsForExecutionUnit(ObjExecutionUnit unit) throws AgileException {
     	Assert.isNotNull(unit);

     	final List<ObjGroup> possibleGroups = new ArrayList<ObjGroup>();
     	IConnection connection = App.getConnectionMgr().getConnection(unit);
    	final Collection<ObjGroup> groups = getExecutionUnitMgr().getAllGroups(connection);
    	
		unit.accept(new Visitor() {
			@Override
			public void visitGroup(ObjGroup group) throws AgileException {
				super.visitGroup(group);
				// Example: groups G, H and K, where H is a child of G; visiting G skips G and H
				// and offers only K.
				Set<ObjExecutionUnit> children = ExecutionUnitUiMgr.this.getExecutionUnitMgr().getAllChildren(group);
		    	for (ObjGroup aGroup : groups) {
		    		if (group.equals(aGroup)) {
		    			continue;
		    		}
		    		if (children.contains(aGroup)) {
		    			continue;
		    		}
		    		possibleGroups.add(aGroup);
		    	}
			}
			@Override
			public void visitTask(ObjTaskDefinition<?> task) throws AgileException {
				super.visitTask(task);
				// A task cannot contain groups, so no group is excluded for it.
				possibleGroups.addAll(groups);
			}
		});
    	return possibleGroups;
     }

    /**
     * Given a group, get all possible children of the group.<br>
     * All events that are able to be children are returned as well as all executionUnits within the connection<br>
     * except itself and its ancestors (no loops)<br>
     * 
     * @param group
     * @throws AgileException
     */
 	private Collection<ObjInstantiable> getAllPossibleChildrenForGroup(ObjGroup group) 
 	throws AgileException {
 		Assert.isNotNull(group);
 		
 		// A HashSet is used so that an object reached twice is offered once.
 		Collection<ObjInstantiable> possibleChildren = new HashSet<ObjInstantiable>();
    	IConnection connection = App.getConnectionMgr().getConnection(group);
 			Collection<ObjEvent> events = getEventMgr().getAllEvents(connection);
 			for (ObjEvent event : events) {
 				// An event is offered only when the base UI manager says it may belong to this
 				// group.
 				if (getBaseUiMgr().eventCanHaveParent(event, group)) {
 					possibleChildren.add(event);
 				}
 			}
 			
 		Collection<ObjExecutionUnit> units = getBaseMgr().findByClass(connection, ObjExecutionUnit.class); 
 		// Example: for group C inside B inside A, C, B and A are removed by walking up through
 		// getGroup; C's own descendants stay offered.
 		units.remove(group);
 		ObjGroup parent = group.getGroup();
 		while (parent != null) { 
 			units.remove(parent);
 			parent = parent.getGroup();
 		}
 		possibleChildren.addAll(units);
 		
 		return possibleChildren;
 	}
    
    /**
     * Dispatches on the runtime type. Groups get children, list generator, static entry and
     * permission sets on top of the shared parts; any other object is cast to a task definition
     * and fails with ClassCastException if it is not one.
     */
    public ObjTransferObj<?> refreshCheckSet(Obj obj)
    throws AgileException {
    	if (obj instanceof ObjGroup) {
    		ObjGroup group = (ObjGroup)obj;
        	GroupTransferObj groupTransferObj = new GroupTransferObj(group);
			initExecutionUnitTransferObj(group, groupTransferObj);
			
	    	// CHILDREN : all possible and selected
	    	Collection<ObjInstantiable> children = new ArrayList<ObjInstantiable>();
	    	children.addAll(group.getExecutionUnits());
	    	children.addAll(group.getEvents());
	    	groupTransferObj.setChildren(
	    			ObjCheckSet.makeSetFromCollection(getAllPossibleChildrenForGroup(group), children));
	    	
	    	//LIST GENERATOR: all possible and selected
	    	IConnection connection = App.getConnectionMgr().getConnection(group);
	    	// Every list generator on the group's connection is offered, with the group's current
	    	// one selected.
	    	Collection<ListGenerator> generators = getBaseMgr().findByClass(connection, ListGenerator.class);
	    	groupTransferObj.setListGenerators(
	    			ObjCheckSet.makeSetFromCollection(generators, group.getListGenerator()));

	    	//STATIC ENTRIES: all selected
	    	if (group.checkPersisted()) {
	    		// Static entries are read only for a persisted group; a new group keeps the
	    		// transfer object's default.
	    		groupTransferObj.setStaticEntries(getEntryMgr().getStaticEntriesWithContext(group));
	    	}	    	
	    	
	    	getBaseUiMgr().changeSetPermissionsForTransferObj(groupTransferObj, (ObjGroup)obj);
	    	return groupTransferObj;
    	} else {
        	// Raw types here make the transfer object's type parameter unchecked.
        	ObjTaskDefinition taskDef = (ObjTaskDefinition)obj;
	    	TaskDefinitionTransferObj taskDefinitionTransferObj = new TaskDefinitionTransferObj(taskDef);
			initCommonTaskDefinitionTransferObject(taskDef, taskDefinitionTransferObj);
	    	return taskDefinitionTransferObj;
    	}
    }

    /**
     * Plain accessors for the injected managers; the setters only assign the field.
     */
    public IEventMgr getEventMgr() {
		return eventMgr;
	}

	public void setEventMgr(IEventMgr eventMgr) {
		this.eventMgr = eventMgr;
	}

	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}
	
	public IAgentMgr getAgentMgr() {
		return agentMgr;
	}

	public void setAgentMgr(IAgentMgr agentMgr) {
		this.agentMgr = agentMgr;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	public IBaseUiMgr getBaseUiMgr() {
		return baseUiMgr;
	}

	public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
		this.baseUiMgr = baseUiMgr;
	}

	public IHistoryMgr getHistoryMgr() {
		return historyMgr;
	}

	public void setHistoryMgr(IHistoryMgr historyMgr) {
		this.historyMgr = historyMgr;
	}

	public void setResourceMgr(IResourceMgr resourceMgr) {
		this.resourceMgr = resourceMgr;
	}

	public IResourceMgr getResourceMgr() {
		return resourceMgr;
	}

	/**
	 * @return the entryMgr
	 */
	public IEntryMgr getEntryMgr() {
		return entryMgr;
	}

	/**
	 * @param entryMgr the entryMgr to set
	 */
	public void setEntryMgr(IEntryMgr entryMgr) {
		this.entryMgr = entryMgr;
	}

	/**
	 * @return the authMgr
	 */
	public IAuthMgr getAuthMgr() {
		return authMgr;
	}

	/**
	 * @param authMgr the authMgr to set
	 */
	public void setAuthMgr(IAuthMgr authMgr) {
		this.authMgr = authMgr;
	}

}
