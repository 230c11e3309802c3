/*
 * Builds new business objects, each bound to the repository connection it is given (or, for a
 * generated event, the unit's repository). The diagram elements (agents, clusters, groups, tasks
 * and events) pass through fillProperties for their starting width and height before they are
 * returned. Calendars, resources, list generators, users, roles and categories come straight from
 * their constructors. Every method is static and the constructor is protected, so the class is
 * used through its type name or through a subclass.
 */
package com.zendenia.core.factory;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.enumeration.EnmEventLogicType;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.event.bo.ObjUDEvent;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.executionUnit.list.CountGenerator;
import com.zendenia.core.executionUnit.list.StaticGenerator;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.service.bo.ObjServiceDispatcher;
import com.zendenia.core.service.bo.ObjServiceEvent;
import com.zendenia.core.service.bo.ObjServiceExecution;
import com.zendenia.core.service.bo.ObjServiceReport;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Creates new business objects with their defaults; the plug-ins' factories extend it.
 */
public class ObjFactory {

	/** Size of a new group in a diagram; other diagram elements take their figure's size (-1). */
	public static final int GROUP_WIDTH = 300;
	public static final int GROUP_HEIGHT = 200;

	/**
	 * Protected, so code outside the package can reach it only from a subclass; nothing here needs
	 * an instance.
	 */
	protected ObjFactory() {
	}

	/** Gives a new diagram element its default size. */
	protected static void fillProperties(ObjDE obj) {
		// Only groups get a fixed size, 300 by 200; every other element, agents and events
		// included, gets -1 for both.
		if (obj instanceof ObjGroup) {
			obj.setWidth(GROUP_WIDTH);
			obj.setHeight(GROUP_HEIGHT);
		} else {
			obj.setWidth(-1);
			obj.setHeight(-1);
		}
	}

	/** An agent with its four services; the report service (web dashboard) starts disabled. */
	public static ObjAgent createAgent(String name, IConnection connection) {
		ObjAgent agent = new ObjAgent(name, connection);
		// The agent is not a group, so it gets -1 by -1; its four services below share the agent's
		// connection.
		fillProperties(agent);
		agent.setServiceDispatcher(new ObjServiceDispatcher("Service Dispatcher", connection));
		agent.setServiceEvent(new ObjServiceEvent("Service Event", connection));
		agent.setServiceExecution(new ObjServiceExecution("Service Execution", connection));
		ObjServiceReport report = new ObjServiceReport("Service Report", connection);
		report.setEnabled(false);
		agent.setServiceReport(report);
		return agent;
	}

	public static ObjAgentCluster createCluster(String name, IConnection connection) {
		ObjAgentCluster cluster = new ObjAgentCluster(name, connection);
		fillProperties(cluster);
		return cluster;
	}

	public static ObjGroup createGroup(String name, IConnection connection) {
		ObjGroup group = new ObjGroup(name, connection);
		fillProperties(group);
		return group;
	}

	/** A task definition around the implementation; it takes the implementation's type. */
	public static <T extends TaskImplementation> ObjTaskDefinition<T> createTask(String name, IConnection connection,
			T taskImplementation) {
		// The implementation is pointed at the same connection before the definition wraps it, so
		// both belong to one repository.
		taskImplementation.setRepository(connection);
		ObjTaskDefinition<T> task = new ObjTaskDefinition<T>(name, connection, taskImplementation);
		task.setObjType(taskImplementation.getObjType());
		fillProperties(task);
		return task;
	}

	public static ObjEventTime createEventTime(String name, IConnection connection) {
		ObjEventTime event = new ObjEventTime(name, connection);
		fillProperties(event);
		return event;
	}

	public static ObjEventLogic createEventLogic(String name, EnmEventLogicType operand, IConnection connection) {
		ObjEventLogic event = new ObjEventLogic(name, operand, connection);
		fillProperties(event);
		return event;
	}

	public static ObjEventExternal createEventExternal(String name, IConnection connection) {
		ObjEventExternal event = new ObjEventExternal(name, connection);
		fillProperties(event);
		return event;
	}

	public static ObjUDEvent createEventUD(String name, IConnection connection) {
		ObjUDEvent event = new ObjUDEvent(name, connection);
		fillProperties(event);
		return event;
	}

	/**
	 * The event that becomes true when the unit reaches one of the statuses; it is named after
	 * them.
	 */
	public static ObjEventExecutionUnit createGeneratedEvent(ObjExecutionUnit executionUnit, EnmInstanceStatus... statuses) {
		// The name joins the status names with a comma and space, in argument order: two statuses
		// named A and B give "A, B"; no statuses give an empty name and an empty status set.
		StringBuilder name = new StringBuilder();
		for (EnmInstanceStatus status : statuses) {
			if (name.length() > 0) {
				name.append(", ");
			}
			name.append(status.getName());
		}
		// The event lives in the unit's repository; no connection is passed in.
		ObjEventExecutionUnit event = new ObjEventExecutionUnit(name.toString(), executionUnit.getRepository());
		event.setExecutionUnit(executionUnit);
		// The LinkedHashSet keeps the argument order and drops repeats, while the name does not:
		// passing A twice gives the name "A, A" but a set of one status.
		event.setExecutionUnitStatuses(new LinkedHashSet<EnmInstanceStatus>(Arrays.asList(statuses)));
		fillProperties(event);
		return event;
	}

	/**
	 * From here on no default size is set; each object is returned as its constructor made it.
	 */
	public static ObjCalendar createCalendar(String name, IConnection connection) {
		return new ObjCalendar(name, connection);
	}

	public static ObjResource createResource(String name, IConnection connection) {
		return new ObjResource(name, connection);
	}

	public static StaticGenerator createListStaticGenerator(String name, IConnection connection) {
		return new StaticGenerator(name, connection);
	}

	public static CountGenerator createListCountGenerator(String name, IConnection connection) {
		return new CountGenerator(name, connection);
	}

	public static User createUser(String name, IConnection connection) {
		return new User(name, connection);
	}

	public static Role createRole(String name, IConnection connection) {
		return new Role(name, connection);
	}

	public static ObjCategory createCategory(String name, IConnection connection) {
		return new ObjCategory(name, connection);
	}
}
