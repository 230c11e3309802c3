package com.zendenia.core.enumeration;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Which occurrence of a weekday in the month a monthly time event fires on (for example the second Monday).
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmEventTimeSequence extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are IDBASE plus an offset. New values take the next offset.
	 */
	public static final int IDBASE = 450;

	public static final EnmEventTimeSequence FIRST = new EnmEventTimeSequence(IDBASE + 1, "First"); //451
	public static final EnmEventTimeSequence SECOND = new EnmEventTimeSequence(IDBASE + 2, "Second"); //452
	public static final EnmEventTimeSequence THIRD = new EnmEventTimeSequence(IDBASE + 3, "Third"); //453
	public static final EnmEventTimeSequence FOURTH = new EnmEventTimeSequence(IDBASE + 4, "Fourth"); //454
	public static final EnmEventTimeSequence LAST = new EnmEventTimeSequence(IDBASE + 5, "Last"); //455

	/**
	 * The public no-argument constructor lets JAXB create instances when reading XML.
	 */
	public EnmEventTimeSequence() {
		super();
	}

	private EnmEventTimeSequence(int key, String name) {
		super(key, name);
	}

	/**
	 * All the constants, in key order.
	 */
	public static List<EnmEventTimeSequence> getInstances() {
		return getInstances(EnmEventTimeSequence.class);
	}
}
