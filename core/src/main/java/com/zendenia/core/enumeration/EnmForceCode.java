package com.zendenia.core.enumeration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * How an execution unit was forced: alone, or with the units it triggers.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmForceCode extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are IDBASE plus an offset. New values take the next offset.
	 */
	public static final int IDBASE = 550;

	public static final EnmForceCode SINGLE = new EnmForceCode(IDBASE + 1, "Single"); //551
	public static final EnmForceCode CASCADE = new EnmForceCode(IDBASE + 2, "Cascade"); //552

	/**
	 * The public no-argument constructor lets JAXB create instances when reading XML.
	 */
	public EnmForceCode() {
		super();
	}

	private EnmForceCode(int key, String name) {
		super(key, name);
	}
}
