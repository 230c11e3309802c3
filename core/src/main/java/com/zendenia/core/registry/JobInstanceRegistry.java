/*
 * Turns task and event instances into Eclipse jobs and keeps a two-way map between each job and
 * its instance. All public methods are synchronized on the registry, so both maps change together.
 * getNewJobsForInstances calls createJob, which uses the job class registered for the instance's
 * type or its nearest superclass, and otherwise wraps the type's processor. A task that cannot get
 * a runtime gets a MissingRuntimeJob that fails it. Job classes are read lazily on the first
 * lookup, and cleanMapsByJob must be called when a job ends, or both maps keep the pair.
 */
package com.zendenia.core.registry;

import com.zendenia.core.App;
import com.zendenia.core.CorePlugin;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.job.EventEvaluationJob;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.executionUnit.runtime.TaskJob;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.job.TaskProcessorJob;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.processor.EventProcessor;
import com.zendenia.core.processor.IProcessor;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.util.LogUtil;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.jobs.Job;
import org.hibernate.Hibernate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The job of each task or event type comes from the elements
 * {@code <job type="TaskImplementation or ObjEvent class" class="TaskJob or EventJob class"/>} of
 * the extension point com.zendenia.core.registry (read from the extension registry under OSGi,
 * from every plugin.xml on the class path otherwise); a type without one runs through its
 * processor (getAdapter(IProcessor.class)).
 */
public class JobInstanceRegistry implements IJobInstanceRegistry {

	public static final String EXTENSION_POINT = "com.zendenia.core.registry";
	public static final String JOB_ELEMENT = "job";

	/**
	 * getNewJobsForInstances and cleanMapsByJob keep these two maps in step. Lookups use whichever
	 * side the caller has.
	 */
	private final Map<Instance, Job> jobsByInstance = new HashMap<Instance, Job>();
	private final Map<Job, Instance> instancesByJob = new HashMap<Job, Instance>();
	/** job class by the name of the task implementation or event class it runs */
	private Map<String, Class<?>> jobClasses;

	@Override
	public synchronized List<Instance> getInstancesForJobs(List<Job> jobs) {
		List<Instance> instances = new ArrayList<Instance>();
		for (Job job : new ArrayList<Job>(jobs)) {
			Instance instance = instancesByJob.get(job);
			// Jobs that the registry never made, or has already cleaned, are skipped, so the
			// result can be shorter than the list.
			if (instance != null) {
				instances.add(instance);
			}
		}
		return instances;
	}

	@Override
	public synchronized Map<Instance, Job> getNewJobsForInstances(List<Instance> instances) throws AgileException {
		Map<Instance, Job> jobs = new LinkedHashMap<Instance, Job>();
		for (Instance instance : instances) {
			// Skips an instance that already has a job and any repeat within the same list. For
			// [a, b, a] where b already runs, only a gets a new job.
			if (jobsByInstance.containsKey(instance) || jobs.containsKey(instance)) {
				continue;
			}
			Job job = createJob(instance);
			// A null job, from an event whose registered job cannot be built or from an unknown
			// instance kind, is neither registered nor returned, so a later call tries that
			// instance again.
			if (job != null) {
				App.setMgrInjections(job, 0);
				jobs.put(instance, job);
				jobsByInstance.put(instance, job);
				instancesByJob.put(job, instance);
			}
		}
		return jobs;
	}

	@Override
	public synchronized Collection<Job> getJobsForInstances(List<Instance> instances) {
		List<Job> jobs = new ArrayList<Job>();
		for (Instance instance : instances) {
			Job job = jobsByInstance.get(instance);
			if (job != null) {
				jobs.add(job);
			}
		}
		return jobs;
	}

	@Override
	public synchronized void cleanMapsByJob(Job job) {
		Instance instance = instancesByJob.remove(job);
		// Removes the instance entry only while it still maps to this job, so any other job
		// registered for that instance stays in place.
		if (instance != null && jobsByInstance.get(instance) == job) {
			jobsByInstance.remove(instance);
		}
	}

	private Job createJob(Instance instance) throws AgileException {
		ObjInstantiable definition = instance.getObjectDefinition();
		// A task needs both an execution-unit instance and a task definition. Any other
		// combination falls through to the event check and then to the warning.
		if (instance instanceof ExecutionUnitInstance && definition instanceof ObjTaskDefinition) {
			ExecutionUnitInstance unitInstance = (ExecutionUnitInstance) instance;
			TaskImplementation implementation = ((ObjTaskDefinition<?>) definition).getTaskImplementation();
			if (implementation == null) {
				return new MissingRuntimeJob(unitInstance, new AgileException("Task " + definition.getName() + " has no implementation"));
			}
			// a job or processor that cannot be made (such as one whose configuration was deleted)
			// fails its own instance only
			try {
				// A job class registered for the implementation's type takes precedence over its
				// processor.
				Class<?> jobClass = findJobClass(implementation);
				if (jobClass != null) {
					return newJob(jobClass, ExecutionUnitInstance.class, unitInstance);
				}
				Object processor = implementation.getAdapter(IProcessor.class);
				// A processor of any other kind, or no processor at all, falls through to the
				// MissingRuntimeJob below.
				if (processor instanceof TaskProcessor) {
					return new TaskProcessorJob(unitInstance, (TaskProcessor<?>) processor);
				}
			} catch (AgileException | RuntimeException e) {
				return new MissingRuntimeJob(unitInstance, new AgileException("Cannot run task " + definition.getName(), e));
			}
			// Hibernate.getClass gives the real class behind a proxy, so the message names the
			// task type rather than a proxy class.
			return new MissingRuntimeJob(unitInstance, new AgileException("No job or processor for task type " + Hibernate.getClass(implementation).getName()));
		}
		if (instance instanceof EventInstance && definition instanceof ObjEvent) {
			EventInstance eventInstance = (EventInstance) instance;
			Class<?> jobClass = findJobClass(definition);
			if (jobClass != null) {
				try {
					return newJob(jobClass, EventInstance.class, eventInstance);
				} catch (AgileException e) {
					// Unlike a task, an event whose registered job cannot be built gets no job:
					// the error is logged and null is returned.
					fetchLogProvider().logError(e);
					return null;
				}
			}
			Object processor = definition.getAdapter(IProcessor.class);
			// Without a registered job, the event still gets an EventEvaluationJob. Its processor
			// is null when the adapter is not an EventProcessor.
			return new EventEvaluationJob(eventInstance, processor instanceof EventProcessor ? (EventProcessor<?>) processor : null);
		}
		// Reached for instances that are neither tasks nor events with a matching definition.
		fetchLogProvider().logWarning("No job for instance " + instance.getUuid() + " of " + definition);
		return null;
	}

	private Class<?> findJobClass(Object typeObject) {
		Map<String, Class<?>> classes = getJobClasses();
		// Starts at the real class of a possibly proxied object and climbs the superclasses, so a
		// job registered for a base type also serves its subclasses. With B extends A and only A
		// registered, a B gets A's job. Interfaces are never consulted.
		for (Class<?> type = Hibernate.getClass(typeObject); type != null; type = type.getSuperclass()) {
			Class<?> jobClass = classes.get(type.getName());
			if (jobClass != null) {
				return jobClass;
			}
		}
		return null;
	}

	private static <I extends Instance> Job newJob(Class<?> jobClass, Class<I> instanceType, I instance) throws AgileException {
		try {
			// The job class needs a public constructor whose single parameter is exactly the
			// instance type, because getConstructor matches parameter types exactly.
			return (Job) jobClass.getConstructor(instanceType).newInstance(instance);
		} catch (InvocationTargetException e) {
			// Unwraps the constructor's own exception so that it becomes the cause.
			throw new AgileException("Cannot create job " + jobClass.getName(), e.getCause());
		} catch (ReflectiveOperationException | ClassCastException e) {
			// Covers a missing or inaccessible constructor, an abstract class, and a class that is
			// not a Job.
			throw new AgileException("Cannot create job " + jobClass.getName(), e);
		}
	}

	private synchronized Map<String, Class<?>> getJobClasses() {
		// Filled once for the life of this registry. Entries that failed to load are not tried
		// again.
		if (jobClasses == null) {
			jobClasses = new HashMap<String, Class<?>>();
			// A null CorePlugin default means there is no extension registry to use, so plugin.xml
			// files are read from the class path instead.
			IExtensionRegistry registry = CorePlugin.getDefault() == null ? null : RegistryFactory.getRegistry();
			if (registry != null) {
				readExtensionRegistry(registry);
			} else {
				readPluginXmlFiles();
			}
		}
		return jobClasses;
	}

	private void readExtensionRegistry(IExtensionRegistry registry) {
		for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
			if (JOB_ELEMENT.equals(element.getName())) {
				try {
					// Loads the class through the bundle that contributed the element, so classes
					// visible only to that bundle can be found.
					Class<?> jobClass = ContributorFactoryOSGi.resolve(element.getContributor()).loadClass(element.getAttribute("class"));
					// A later element for the same type replaces an earlier one. The same holds
					// for plugin.xml entries.
					jobClasses.put(element.getAttribute("type"), jobClass);
				} catch (ClassNotFoundException e) {
					fetchLogProvider().logError(e);
				}
			}
		}
	}

	private void readPluginXmlFiles() {
		ClassLoader loader = JobInstanceRegistry.class.getClassLoader();
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Enumeration<URL> urls = loader.getResources("plugin.xml");
			while (urls.hasMoreElements()) {
				Document document;
				// A plugin.xml that cannot be opened or parsed is logged and skipped, and the
				// remaining files are still read.
				try (InputStream in = urls.nextElement().openStream()) {
					document = builder.parse(in);
				} catch (Exception e) {
					fetchLogProvider().logError(e);
					continue;
				}
				// Searches the whole document, and uses only the extensions whose point attribute
				// matches.
				NodeList extensions = document.getElementsByTagName("extension");
				for (int i = 0; i < extensions.getLength(); i++) {
					Element extension = (Element) extensions.item(i);
					if (!EXTENSION_POINT.equals(extension.getAttribute("point"))) {
						continue;
					}
					NodeList jobs = extension.getElementsByTagName(JOB_ELEMENT);
					for (int j = 0; j < jobs.getLength(); j++) {
						Element job = (Element) jobs.item(j);
						try {
							// Loads the class through this class's loader without initializing it.
							jobClasses.put(job.getAttribute("type"), Class.forName(job.getAttribute("class"), false, loader));
						} catch (ClassNotFoundException e) {
							fetchLogProvider().logError(e);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any other failure, such as a parser that cannot be created, stops the scan and keeps
			// the classes read so far.
			fetchLogProvider().logError(e);
		}
	}

	private ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(JobInstanceRegistry.class);
	}

	/**
	 * Fails the task with the reason, so a task that cannot run is not left dispatched.
	 */
	private static final class MissingRuntimeJob extends TaskJob {

		private final AgileException reason;

		MissingRuntimeJob(ExecutionUnitInstance instance, AgileException reason) {
			super(instance);
			this.reason = reason;
		}

		@Override
		protected void performWork() throws Exception {
			// The same exception object is thrown every time the job runs.
			throw reason;
		}

		/**
		 * There is nothing to interrupt, since performWork throws at once.
		 */
		@Override
		protected void interrupt() {
		}
	}
}
