package com.zendenia.base.core;

import com.zendenia.core.App;
import com.zendenia.core.CorePlugin;
import com.zendenia.core.TestRepository;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.enumeration.EnmEventTimeType;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.registry.IJobInstanceRegistry;
import com.zendenia.core.repository.bo.IConnection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.jobs.Job;

/**
 * What the agent does with the built-in types, on an HSQLDB repository: a time event due a minute
 * ago starts the group of each task on the agent "sandbox"; the dispatched task instances and the
 * instances of the events the agent evaluates run the job that the job registry gives them, as
 * ServiceExecution and ServiceEvent run it.
 */
public class AgentRun {

	public final IBusinessLogic bl = App.getBusinessLogic();
	public final IConnection connection;
	public final ObjAgent agent;

	public AgentRun() throws Exception {
		connection = TestRepository.create();
		agent = TestRepository.createAgent(connection);
	}

	/** A task of the implementation, alone in a group that a due time event starts on the agent. */
	public <T extends TaskImplementation> ObjTaskDefinition<T> task(String name, T implementation) throws Exception {
		ObjEventTime time = ObjFactory.createEventTime(name + " time", connection);
		time.setFrequency(EnmEventTimeType.ONCE);
		time.setNumberOfCycle(1);
		time.setStartDate(new Date(System.currentTimeMillis() - 60000));
		bl.persist(time);
		bl.addControlOnAndMerge(agent, time);
		ObjGroup group = group(name + " group", time);
		ObjTaskDefinition<T> task = ObjFactory.createTask(name, connection, implementation);
		task.setGroup(group);
		bl.persist(task);
		return task;
	}

	/** A group on the agent, started by the event. */
	public ObjGroup group(String name, ObjEvent trigger) throws Exception {
		ObjGroup group = ObjFactory.createGroup(name, connection);
		group.setAbstractAgent(agent);
		bl.persist(group);
		bl.addTriggerTo(trigger, group);
		return group;
	}

	/**
	 * One pass of the event service, then dispatcher passes, each followed by the jobs of the
	 * dispatched task instances, until none is dispatched (tasks beyond the agent's threads wait).
	 */
	public void run() throws Exception {
		evaluateEvents();
		List<Instance> dispatched;
		do {
			bl.stepDispatch(connection);
			dispatched = bl.getDispatchedInstances(agent, new ArrayList<Instance>());
			runJobs(dispatched);
		} while (!dispatched.isEmpty());
	}

	/** Evaluates the events the agent controls through the job registry, as its event service does. */
	public void evaluateEvents() throws Exception {
		runJobs(bl.getEventNonLogicInstancesReadyToExecute(agent, new ArrayList<Instance>()));
	}

	/** Runs the registry's new job of each instance to its end, one after the other. */
	public static void runJobs(List<Instance> instances) throws Exception {
		IJobInstanceRegistry registry = CorePlugin.getJobInstanceRegistry();
		for (Job job : registry.getNewJobsForInstances(instances).values()) {
			job.schedule();
			job.join();
			registry.cleanMapsByJob(job);
		}
	}

	/** The texts of the object's log entries of that type, oldest first. */
	public List<String> logs(Obj obj, EnmLogType type) throws Exception {
		return bl.findLogEntriesByObjReference(obj).stream().filter(e -> type.equals(e.getLogType()))
				.sorted(Comparator.comparing(ObjLogEntry::getLogDate)).map(ObjLogEntry::getLogText).collect(Collectors.toList());
	}
}
