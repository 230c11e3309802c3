/*
 * Transfer object for execution units. Besides the diagram base, it tracks parents and triggering
 * events as check sets. It also holds categorizers for generated events, resource slots and static
 * entries, plus a plain resource collection. Only the two check sets take part in addCollections,
 * so only they are reconciled by applyCollections. The categorizers and resources are set by their
 * init or set methods and read back as they are.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.internal.Categorizer;
import com.zendenia.ui.internal.GeneratedEventsDifferentiator;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.ResourceSlotDifferentiator;
import com.zendenia.ui.internal.StaticEntriesDifferentiator;
import com.zendenia.util.Assert;

import java.util.Collection;

public class ExecutionUnitTransferObj<T extends ObjExecutionUnit> 
	extends TransferObjWithDiagram<T>{
	private IObjCheckSet parents;
	private IObjCheckSet eventsTriggerExecutionUnit;
	/**
	 * The three categorizers are null until their init method runs; each init call builds a new
	 * one and replaces the previous one.
	 */
	private Categorizer<ObjEventExecutionUnit> generatedEventsCategorizer;
	private Categorizer<ResourceSlot> slotCategorizer;
	private Collection<ObjResource> resources;
	private Categorizer<StaticEntry> entriesCategorizer;


	public ExecutionUnitTransferObj(T object) throws AgileException{
		super(object);
	}

	@Override
	protected void addCollections(){
		super.addCollections();
		this.addCollection(parents.getAllObjects());
		this.addCollection(eventsTriggerExecutionUnit.getAllObjects());
		this.addCheckSet(parents);
		this.addCheckSet(eventsTriggerExecutionUnit);
	}

	public IObjCheckSet getEventsTriggerExecutionUnit(){
		return  eventsTriggerExecutionUnit;
	}

	public void setEventsTriggerExecutionUnit(IObjCheckSet objCheckSet){
		// Both check set setters reject null, so once they have run, addCollections here cannot
		// fail on these fields.
		Assert.isNotNull(objCheckSet);
		this.eventsTriggerExecutionUnit = objCheckSet;
	}

	public IObjCheckSet getParents(){
		return parents;
	}

	public void setParents(IObjCheckSet objCheckSet){
		Assert.isNotNull(objCheckSet);
		this.parents = objCheckSet;
	}
	
	public Categorizer<ObjEventExecutionUnit> getGeneratedEventsCategorizer() {
		return generatedEventsCategorizer;
	}

	public void initGeneratedEventsCategorizer(
			Collection<ObjEventExecutionUnit> generatedEvents) {
		// Pairs the events with GeneratedEventsDifferentiator; the entry and slot categorizers
		// below follow the same pattern with their own differentiators.
		this.generatedEventsCategorizer = new Categorizer<ObjEventExecutionUnit>(generatedEvents, new GeneratedEventsDifferentiator());
	}

	public Categorizer<StaticEntry> getEntriesCategorizer() {
		return entriesCategorizer;
	}

	public void initEntriesCategorizer(Collection<StaticEntry> staticEntries) {
		this.entriesCategorizer = new Categorizer<StaticEntry>(staticEntries, new StaticEntriesDifferentiator());
	}
	
	public void setResources(Collection<ObjResource> resources) {
		this.resources = resources;
	}
	
	public Collection<ObjResource> getResources(){
		return resources;
	}

	public Categorizer<ResourceSlot> getSlotCategorizer() {
		return slotCategorizer;
	}

	public void initSlotCategorizer(Collection<ResourceSlot> slots) {
		this.slotCategorizer = new Categorizer<ResourceSlot>(slots, new ResourceSlotDifferentiator());
	}
}
