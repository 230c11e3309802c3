/*
 * Holds one condition of a variable event: a StaticEntry, a comparison operator code, the value to
 * compare against, and a logic operator code joining it to the next condition. Codes are ints
 * mapped to display labels by two bidirectional maps, so a label can be looked up from its code
 * with getKey and a code from its label. Both operator fields default to 1, which is Equals and
 * And.
 */
package com.zendenia.event.variable.bo;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.util.ExposedProperty;

import javax.xml.bind.annotation.XmlIDREF;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class EventVariableValue extends AgileEntity {
	public static final String OR = "Or";
	public static final String AND = "And";
	public static final String SE = "Smaller or equal";
	public static final String ST = "Smaller";
	public static final String GE = "Greater or equal";
	public static final String GT = "Greater";
	public static final String NE = "Different";
	public static final String EQ = "Equals";

	/** Variable affected */
	private StaticEntry entry;
	/** Operator for equality comparsion between variable and value */
	private int operator = 1;
	/** Value for test */
	private String value;
	/** Operator for logic comparsion with the next variable */
	private int operatorNext = 1;

	/**
	 * Comparison codes 1 to 6, with labels as keys and Integer codes as values; getKey on a code
	 * outside the map returns null.
	 */
	static public final BidiMap OPERATORS_EQUALITY;
	/**
	 * Logic codes 1 for And and 2 for Or; the last condition's logic code is not used when
	 * ObjEventVariable builds its expression text.
	 */
	static public final BidiMap OPERATORS_LOGIC;
	static {
		OPERATORS_EQUALITY = new DualHashBidiMap();
		OPERATORS_EQUALITY.put(EQ, 1);
		OPERATORS_EQUALITY.put(NE, 2);
		OPERATORS_EQUALITY.put(GT, 3);
		OPERATORS_EQUALITY.put(GE, 4);
		OPERATORS_EQUALITY.put(ST, 5);
		OPERATORS_EQUALITY.put(SE, 6);
		OPERATORS_LOGIC = new DualHashBidiMap();
		OPERATORS_LOGIC.put(AND, 1);
		OPERATORS_LOGIC.put(OR, 2);
	}

	public EventVariableValue() {
		super();
	}

	public EventVariableValue(IConnection connection) {
		this();
		this.setRepository(connection);
	}

	/**
	 * This form leaves operatorNext at its default of 1, which is And.
	 */
	public EventVariableValue(StaticEntry var, int operator, String value) {
		this();
		this.entry = var;
		this.operator = operator;
		this.value = value;
	}

	public EventVariableValue(StaticEntry var, int operator, String value, int operLogic) {
		this();
		this.entry = var;
		this.operator = operator;
		this.value = value;
		this.operatorNext = operLogic;
	}

	@XmlIDREF
	@ExposedProperty(order=0)
	public StaticEntry getEntry() {
		return entry;
	}

	public void setEntry(StaticEntry entry) {
		this.entry = entry;
	}

	@ExposedProperty(order=1)
	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	@ExposedProperty(order=2)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@ExposedProperty(order=3)
	public int getOperatorNext() {
		return operatorNext;
	}

	public void setOperatorNext(int operatorNext) {
		this.operatorNext = operatorNext;
	}

	public void validate() throws AgileValidationException {
		// Only the entry is required; the operator codes and the value are not checked.
		ValidationUtil.isNotNull(entry, "Variable is required");
	}

	@Override
	public void initialize() {
		super.initialize();
		// The values read are discarded, so these calls matter only for reaching the entry; a null
		// entry makes this throw NullPointerException.
		entry.getName();
		entry.getValue();
	}
}
