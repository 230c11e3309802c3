/*
 * Gives an SSIS task's three package sources as keyed constants that JAXB binds through
 * properties; JAXB needs the public no-argument constructor to create instances.
 */
package com.zendenia.ssis.enumeration;

import com.zendenia.core.enumeration.AgileEnumeration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Where dtexec finds the package: a file, SQL Server's msdb, or the SSIS package store.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EnmSSISType extends AgileEnumeration {

	public static final int IDBASE = 5900;

	public static final EnmSSISType TYPE_FILE_SYSTEM = new EnmSSISType(IDBASE + 1, "File system"); //5901
	public static final EnmSSISType TYPE_SQL_SERVER = new EnmSSISType(IDBASE + 2, "SQL Server"); //5902
	public static final EnmSSISType TYPE_PACKAGE_STORE = new EnmSSISType(IDBASE + 3, "SSIS Package Store"); //5903

	public EnmSSISType() {
		super();
	}

	/**
	 * Private, so the three constants are the only keyed instances this class makes.
	 */
	private EnmSSISType(int key, String name) {
		super(key, name);
	}
}
