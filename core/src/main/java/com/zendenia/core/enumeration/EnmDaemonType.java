package com.zendenia.core.enumeration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * How an agent process runs: from a command line, as an operating-system service, or inside the console.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmDaemonType extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are IDBASE plus an offset. New values take the next offset.
	 */
	public static final int IDBASE = 600;

	public static final EnmDaemonType CONSOLE = new EnmDaemonType(IDBASE + 1, "Console"); //601
	public static final EnmDaemonType SERVICE = new EnmDaemonType(IDBASE + 2, "Service"); //602
	public static final EnmDaemonType SANDBOX = new EnmDaemonType(IDBASE + 3, "Sandbox"); //603

	/**
	 * The public no-argument constructor lets JAXB create instances when reading XML.
	 */
	public EnmDaemonType() {
		super();
	}

	private EnmDaemonType(int key, String name) {
		super(key, name);
	}
}
