/*
 * Describes an event whose firing depends on an ordered list of conditions, each an
 * EventVariableValue joined to the next by its logic code. A new event starts with one blank
 * condition. duplicateFrom and patch rebuild the conditions as new objects that share only their
 * entries. diff compares the whole list as a single "expression" property and renders it as text
 * with buildExpression. getAdapter supplies property wrappers and an EventVariableProcessor, and
 * fixReferences rebinds entries to instances looked up by UUID.
 */
package com.zendenia.event.variable.bo;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.processor.IProcessor;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.event.variable.processor.EventVariableProcessor;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.ExposedProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjEventVariable extends ObjEvent {
	/**
	 * Order matters, because each element's operatorNext links it to the element that follows.
	 */
	private List<EventVariableValue> variablesValues;

	public ObjEventVariable() {
		super();
		setObjType(Enms.EVENT_VARIABLE);
		this.variablesValues = new ArrayList<EventVariableValue>();
		EventVariableValue variableValue = new EventVariableValue();
		// The blank condition has no entry, so validate fails on a new event until an entry is
		// set.
		addVariableValue(variableValue);
	}

	public ObjEventVariable(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjEventVariable(String name) {
		this();
		setName(name);
	}

	public ObjEventVariable(String name, IConnection repository) {
		this(name);
		setRepository(repository);
	}

	@Override
	public void duplicateFrom(ObjEvent source) throws AgileException {
		// The parent's fields are copied first, so an argument of another type throws only after
		// they have changed.
		super.duplicateFrom(source);
		if (source instanceof ObjEventVariable) {
			ObjEventVariable sourceFile = (ObjEventVariable) source;
			// The conditions are copied, so the copy holds neither the source's list nor its
			// conditions (Hibernate refuses a collection or an entity shared by two events).
			this.setVariablesValues(new ArrayList<EventVariableValue>());
			for (EventVariableValue value : sourceFile.getVariablesValues()) {
				addVariableValue(new EventVariableValue(value.getEntry(), value.getOperator(), value.getValue(), value.getOperatorNext()));
			}
		} else {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
	}

	public ObjEventVariable duplicate() throws AgileException {
		ObjEventVariable newEvent = new ObjEventVariable();
		newEvent.duplicateFrom(this);
		// The copy is offset from the source, for example from (100, 100) to (150, 175).
		newEvent.setPositionX(newEvent.getPositionX() + 50);
		newEvent.setPositionY(newEvent.getPositionY() + 75);
		return newEvent;
	}

	public ObjEventVariable duplicateCascade(Map<String, ObjInstantiable> relations) throws AgileException {
		// Unlike duplicate, this keeps the source's position unchanged.
		ObjEventVariable newEvent = new ObjEventVariable();
		newEvent.duplicateFrom(this);
		return newEvent;
	}

	@XmlElementWrapper
	@XmlElement(name = "variablevalue")
	@DiffExcluded
	@ExposedProperty(order=0)
	public List<EventVariableValue> getVariablesValues() {
		// diff compares this list under the key "expression" rather than under its own name.
		return variablesValues;
	}

	public void setVariablesValues(List<EventVariableValue> variablesValues) {
		this.variablesValues = variablesValues;
	}

	public void addVariableValue(EventVariableValue variableValue) {
		// There is no check for null or duplicate conditions.
		variablesValues.add(variableValue);
	}

	public void removeVariableValue(EventVariableValue variableValue) {
		variablesValues.remove(variableValue);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjEventVariable clone = (ObjEventVariable) super.clone();
		// Only the list is new; the clone and the original hold the same condition objects.
		clone.variablesValues = new ArrayList<EventVariableValue>(variablesValues);
		return clone;
	}

	public void initialize() {
		super.initialize();
		// The size is read only to reach the list; initializeAll below also reaches each
		// condition's entry.
		variablesValues.size();
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		for (EventVariableValue variableValue : variablesValues) {
			variableValue.initialize();
		}
	}

	@Override
	public void dissociate() {
		super.dissociate();
		// The loop runs over a copy, because removing from the list while iterating it would throw
		// ConcurrentModificationException.
		for (EventVariableValue value : new ArrayList<EventVariableValue>(variablesValues)) {
			removeVariableValue(value);
		}
	}

	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			PropertyWrapper wrapper = DefaultEntityProperties.newPropertyWrapper(this);
			for (EventVariableValue varVal : getVariablesValues()) {
				// Each condition is labelled by its entry's value; a condition with no entry yet has
				// no label.
				wrapper.addReference(DefaultEntityProperties.newPropertyWrapper(
						varVal.getEntry() == null ? null : varVal.getEntry().getValue(), varVal));
			}
			return wrapper;
		}
		if (adapter == IProcessor.class) {
			// A new processor is created on each request.
			return new EventVariableProcessor(this);
		}
		return super.getAdapter(adapter);
	}

	public void validate() throws AgileValidationException {
		// An empty list fails validation, and then each condition must have an entry.
		ValidationUtil.isTrue(getVariablesValues().size() > 0, "At least one Variable required for this event");
		for (EventVariableValue value : getVariablesValues()) {
			value.validate();
		}
	}

	/**
	 * Renders the conditions as text, and every condition must have an entry or this throws
	 * NullPointerException. For example, entry A with code 3 and value 5 joined by code 2 to entry
	 * B with code 1 and value x gives "[A] Greater 5 Or [B] Equals x". The last condition's logic
	 * code is never appended.
	 */
	private static String buildExpression(ObjEventVariable event) {
		StringBuilder builder = new StringBuilder();
		EventVariableValue value;
		int size = event.getVariablesValues().size();
		for (int i = 0; i < event.getVariablesValues().size(); i++) {
			value = event.getVariablesValues().get(i);
			builder.append("[").append(value.getEntry().getName()).append("] ");
			builder.append(EventVariableValue.OPERATORS_EQUALITY.getKey(value.getOperator())).append(" ");
			builder.append(value.getValue());
			if (i + 1 < size) {
				builder.append(" ").append(EventVariableValue.OPERATORS_LOGIC.getKey(value.getOperatorNext()))
						.append(" ");
			}
		}
		return builder.toString();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void diff(AgileEntity entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		ObjEventVariable source = (ObjEventVariable) entity;
		EventVariableValue v1;
		EventVariableValue v2;

		if (CoreDiffUtil.checkProperty("expression", properties)) {
			// With equal sizes, conditions are compared by position, so a reordered list counts as
			// changed. Otherwise a size difference records the change directly.
			if (source.getVariablesValues().size() == this.getVariablesValues().size()) {
				int size = source.getVariablesValues().size();
				for (int i = 0; i < size; i++) {
					v1 = source.getVariablesValues().get(i);
					v2 = this.getVariablesValues().get(i);
					// Both the condition and its entry must match; at the first mismatch the
					// source's text and this event's text are stored and the loop stops.
					if (!(CoreDiffUtil.isEqual(v1, v2) && CoreDiffUtil.isEqual(v1.getEntry(), v2.getEntry()))) {
						map.put("expression",
								new Diff("expression", buildExpression(source), buildExpression(this)));
						return;
					}
				}
			} else {
				map.put("expression",
						new Diff("expression", buildExpression(source), buildExpression(this)));
			}
		}
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjEventVariable source = (ObjEventVariable) entity;
		EventVariableValue val;
		EventVariableValue sourceVal;
		// The list is emptied in place and refilled with new conditions copied from the source,
		// which share only the entry objects.
		if (diffs.containsKey("expression")) {
			getVariablesValues().clear();
			for (Iterator<EventVariableValue> it = source.getVariablesValues().iterator(); it.hasNext();) {
				sourceVal = it.next();
				val = new EventVariableValue();
				val.setEntry(sourceVal.getEntry());
				val.setOperator(sourceVal.getOperator());
				val.setOperatorNext(sourceVal.getOperatorNext());
				val.setValue(sourceVal.getValue());
				getVariablesValues().add(val);
			}
		} else {
			return;
		}
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		for (EventVariableValue val : getVariablesValues()) {
			// Each entry that is set is replaced by the instance in entities with the same UUID, or
			// null when there is none. When this event has no version, every condition's version is
			// cleared as well.
			if (val.getEntry() != null)
				val.setEntry((StaticEntry) entities.get(val.getEntry().getUuid()));
			if (getVersion() == null) {
				val.setVersion(null);
			}
		}
		// The event is given a new list object that holds the same conditions, so it no longer
		// holds the list instance it had before.
		if (getVersion() == null) {
			List<EventVariableValue> values = getVariablesValues();
			setVariablesValues(new ArrayList<EventVariableValue>(values));
		}
	}
}
