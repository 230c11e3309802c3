/*
 * Declares the core's EnmType constants; constructing each registers it under EnmType and its key,
 * and AgileEnumeration loads this class whenever EnmType is looked up, so getInstances and
 * getByKey find these constants through that registry, not through fields of EnmType.
 */
package com.zendenia.core.enumeration;

/**
 * The object types of the core. The plug-ins add theirs in their own Enms classes, in the same
 * thousand groups (see EnmType).
 */
public class Enms {
	/**
	 * Keys must be unique across core and plug-in types: registration keeps the first instance
	 * made with a key, so getByKey never returns a later duplicate.
	 */
	public static final EnmType GROUP = new EnmType(1001, "Group");

	public static final EnmType EVENT_TIME = new EnmType(2001, "Event Time");
	public static final EnmType EVENT_LOGIC = new EnmType(2002, "Event Logic");
	public static final EnmType EVENT_EXTERNAL = new EnmType(2003, "Event External");
	public static final EnmType EVENT_USER_DEFINED = new EnmType(2004, "Event User Defined");
	public static final EnmType EVENT_EXECUTION = new EnmType(2005, "Event Execution");

	public static final EnmType COUNT_GENERATOR = new EnmType(4001, "Count Generator");
	public static final EnmType STATIC_GENERATOR = new EnmType(4002, "Static Generator");

	/**
	 * Agents and clusters start at 5001 and services at 5101, both in the 5000 group.
	 */
	public static final EnmType AGENT = new EnmType(5001, "Agent");
	public static final EnmType CLUSTER = new EnmType(5002, "Cluster");
	public static final EnmType SERVICE_DISPATCHER = new EnmType(5101, "Service Dispatcher");
	public static final EnmType SERVICE_EVENT = new EnmType(5102, "Service Event");
	public static final EnmType SERVICE_EXECUTION = new EnmType(5103, "Service Execution");
	public static final EnmType SERVICE_REPORT = new EnmType(5104, "Service Report");

	public static final EnmType VARIABLE_STATIC = new EnmType(7001, "Static Variable");
	public static final EnmType VARIABLE_DYNAMIC = new EnmType(7002, "Dynamic Variable");

	/**
	 * A new administration type takes the next free key in this group, for example 8007.
	 */
	public static final EnmType USER = new EnmType(8001, "User");
	public static final EnmType ROLE = new EnmType(8002, "Role");
	public static final EnmType CATEGORY = new EnmType(8003, "Category");
	public static final EnmType CONNECTION = new EnmType(8004, "Connection");
	public static final EnmType CALENDAR = new EnmType(8005, "Calendar");
	public static final EnmType RESOURCE = new EnmType(8006, "Resource");
}
