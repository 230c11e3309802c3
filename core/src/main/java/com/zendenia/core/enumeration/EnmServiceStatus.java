package com.zendenia.core.enumeration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Whether a service of an agent is running.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmServiceStatus extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are IDBASE plus an offset. New values take the next offset.
	 */
	public static final int IDBASE = 200;

	public static final EnmServiceStatus STARTED = new EnmServiceStatus(IDBASE + 1, "Started"); //201
	public static final EnmServiceStatus STOPPED = new EnmServiceStatus(IDBASE + 2, "Stopped"); //202

	/**
	 * The public no-argument constructor lets JAXB create instances when reading XML.
	 */
	public EnmServiceStatus() {
		super();
	}

	private EnmServiceStatus(int key, String name) {
		super(key, name);
	}
}
