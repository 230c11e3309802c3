package com.zendenia.core.enumeration;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * How a logic event combines its participants.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmEventLogicType extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are IDBASE plus an offset. New values take the next offset.
	 */
	public static final int IDBASE = 500;

	public static final EnmEventLogicType LOGICAL_AND = new EnmEventLogicType(IDBASE + 1, "AND"); //501
	public static final EnmEventLogicType LOGICAL_OR = new EnmEventLogicType(IDBASE + 2, "OR"); //502
	public static final EnmEventLogicType LOGICAL_NOT = new EnmEventLogicType(IDBASE + 3, "NOT"); //503

	/**
	 * The public no-argument constructor lets JAXB create instances when reading XML.
	 */
	public EnmEventLogicType() {
		super();
	}

	private EnmEventLogicType(int key, String name) {
		super(key, name);
	}

	/**
	 * All the constants, in key order.
	 */
	public static List<EnmEventLogicType> getInstances() {
		return getInstances(EnmEventLogicType.class);
	}
}
