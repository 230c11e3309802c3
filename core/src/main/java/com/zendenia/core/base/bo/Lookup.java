package com.zendenia.core.base.bo;

import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmForceCode;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.runtime.AgileEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the lookup table: the name of an enumeration key, so that the stored keys can be read
 * with plain SQL (reports).
 */
public class Lookup extends AgileEntity {

	/** The enumerations written by createAll. */
	private static final List<Class<? extends AgileEnumeration>> LOOKUP_CLASSES = new ArrayList<Class<? extends AgileEnumeration>>();
	static {
		LOOKUP_CLASSES.add(EnmInstanceStatus.class);
		LOOKUP_CLASSES.add(EnmType.class);
		LOOKUP_CLASSES.add(EnmLogType.class);
		LOOKUP_CLASSES.add(EnmAgentStatus.class);
		LOOKUP_CLASSES.add(EnmServiceStatus.class);
		LOOKUP_CLASSES.add(EnmForceCode.class);
	}

	private String lookupType;
	private int lookupKey;
	private String lookupName;

	public Lookup() {
	}

	public Lookup(String lookupType, int lookupKey, String lookupName) {
		this.lookupType = lookupType;
		this.lookupKey = lookupKey;
		this.lookupName = lookupName;
	}

	/** A lookup for every constant of the enumerations of the core (object types included). */
	public static List<Lookup> createAll() {
		// the core's object types are constants of Enms
		Enms.GROUP.getKey();
		List<Lookup> lookups = new ArrayList<Lookup>();
		for (Class<? extends AgileEnumeration> clazz : LOOKUP_CLASSES) {
			for (AgileEnumeration value : AgileEnumeration.getInstances(clazz)) {
				lookups.add(new Lookup(clazz.getSimpleName(), value.getKey(), value.getName()));
			}
		}
		return lookups;
	}

	/** The simple name of the enumeration class. */
	public String getLookupType() {
		return lookupType;
	}

	public void setLookupType(String lookupType) {
		this.lookupType = lookupType;
	}

	public int getLookupKey() {
		return lookupKey;
	}

	public void setLookupKey(int lookupKey) {
		this.lookupKey = lookupKey;
	}

	public String getLookupName() {
		return lookupName;
	}

	public void setLookupName(String lookupName) {
		this.lookupName = lookupName;
	}
}
