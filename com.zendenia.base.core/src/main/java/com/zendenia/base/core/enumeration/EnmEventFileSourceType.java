/*
 * Two fixed source kinds for file events, filesystem and FTP, keyed from IDBASE. Only the private
 * constructor sets a key and name; the public no-argument one is there for JAXB, which needs it
 * and binds through properties.
 */
package com.zendenia.base.core.enumeration;

import com.zendenia.core.enumeration.AgileEnumeration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmEventFileSourceType extends AgileEnumeration {
	public static final int IDBASE = 5710;
	
	public static final EnmEventFileSourceType FILESYSTEM = new EnmEventFileSourceType(IDBASE + 1, "Filesystem"); //5711
	public static final EnmEventFileSourceType FTP = new EnmEventFileSourceType(IDBASE + 2, "FTP"); //5712
	
	public EnmEventFileSourceType() {
		super();
	}

	private EnmEventFileSourceType(int key, String name) {
		super(key, name);
	}
}
