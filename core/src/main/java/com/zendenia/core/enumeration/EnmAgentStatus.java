package com.zendenia.core.enumeration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Whether an agent is running.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmAgentStatus extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are IDBASE plus an offset. New values take the next offset.
	 */
	public static final int IDBASE = 150;

	public static final EnmAgentStatus STARTED = new EnmAgentStatus(IDBASE + 1, "Started"); //151
	public static final EnmAgentStatus STOPPED = new EnmAgentStatus(IDBASE + 2, "Stopped"); //152

	/**
	 * The public no-argument constructor lets JAXB create instances when reading XML.
	 */
	public EnmAgentStatus() {
		super();
	}

	private EnmAgentStatus(int key, String name) {
		super(key, name);
	}
}
