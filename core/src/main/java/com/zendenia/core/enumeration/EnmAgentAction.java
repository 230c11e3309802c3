package com.zendenia.core.enumeration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A request the console writes on an agent for the running agent to carry out.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmAgentAction extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are IDBASE plus an offset. New values take the next offset.
	 */
	public static final int IDBASE = 250;

	public static final EnmAgentAction STOP = new EnmAgentAction(IDBASE + 1, "Stop"); //251
	public static final EnmAgentAction RESTART = new EnmAgentAction(IDBASE + 2, "Restart"); //252

	/**
	 * The public no-argument constructor lets JAXB create instances when reading XML.
	 */
	public EnmAgentAction() {
		super();
	}

	private EnmAgentAction(int key, String name) {
		super(key, name);
	}
}
