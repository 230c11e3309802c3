package com.zendenia.core.enumeration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The type of a business object. The constants live in the Enms classes of the core and of each
 * plug-in; codes are grouped by thousand (100x execution units and tasks, 200x events, 300x
 * configurations, 400x list generators, 500x agents and services, 600x plug-in global variables,
 * 700x entries, 800x administration objects).
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmType extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by the plug-in types that pass true to the three-argument constructor; nothing in the
	 * tree reads it.
	 */
	private boolean extension;

	public EnmType() {
		super();
	}

	public EnmType(int key, String name) {
		super(key, name);
	}

	public EnmType(int key, String name, boolean extension) {
		super(key, name);
		this.extension = extension;
	}

	@XmlTransient
	public boolean isExtension() {
		return extension;
	}
}
