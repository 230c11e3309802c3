package com.zendenia.core.log.enumeration;

import com.zendenia.core.enumeration.AgileEnumeration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The kind of a log entry written on an object's instance.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmLogType extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are IDBASE plus an offset. New values take the next offset.
	 */
	public static final int IDBASE = 700;

	public static final EnmLogType INFO = new EnmLogType(IDBASE + 1, "Info"); //701
	public static final EnmLogType WARNING = new EnmLogType(IDBASE + 2, "Warning"); //702
	public static final EnmLogType ERROR = new EnmLogType(IDBASE + 3, "Error"); //703
	public static final EnmLogType STDOUTPUT = new EnmLogType(IDBASE + 4, "Standard Output"); //704

	/**
	 * The public no-argument constructor lets JAXB create instances when reading XML.
	 */
	public EnmLogType() {
		super();
	}

	private EnmLogType(int key, String name) {
		super(key, name);
	}
}
