package com.zendenia.core.enumeration;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * How often a time event fires.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmEventTimeType extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are IDBASE plus an offset. New values take the next offset.
	 */
	public static final int IDBASE = 400;

	public static final EnmEventTimeType ONCE = new EnmEventTimeType(IDBASE + 1, "Once"); //401
	public static final EnmEventTimeType MINUTE = new EnmEventTimeType(IDBASE + 2, "Minute"); //402
	public static final EnmEventTimeType HOURLY = new EnmEventTimeType(IDBASE + 3, "Hourly"); //403
	public static final EnmEventTimeType DAILY = new EnmEventTimeType(IDBASE + 4, "Daily"); //404
	public static final EnmEventTimeType WEEKLY = new EnmEventTimeType(IDBASE + 5, "Weekly"); //405
	public static final EnmEventTimeType MONTHLY = new EnmEventTimeType(IDBASE + 6, "Monthly"); //406

	/**
	 * The public no-argument constructor lets JAXB create instances when reading XML.
	 */
	public EnmEventTimeType() {
		super();
	}

	private EnmEventTimeType(int key, String name) {
		super(key, name);
	}

	/**
	 * All the constants, in key order.
	 */
	public static List<EnmEventTimeType> getInstances() {
		return getInstances(EnmEventTimeType.class);
	}
}
