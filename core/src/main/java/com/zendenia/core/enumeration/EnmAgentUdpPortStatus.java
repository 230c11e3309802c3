package com.zendenia.core.enumeration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Whether the agent could open its UDP port for service messages.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmAgentUdpPortStatus extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are IDBASE plus an offset. New values take the next offset.
	 */
	public static final int IDBASE = 650;

	public static final EnmAgentUdpPortStatus OPEN = new EnmAgentUdpPortStatus(IDBASE + 1, "Open"); //651
	public static final EnmAgentUdpPortStatus UNAVAILABLE = new EnmAgentUdpPortStatus(IDBASE + 2, "Unavailable"); //652

	/**
	 * The public no-argument constructor lets JAXB create instances when reading XML.
	 */
	public EnmAgentUdpPortStatus() {
		super();
	}

	private EnmAgentUdpPortStatus(int key, String name) {
		super(key, name);
	}
}
