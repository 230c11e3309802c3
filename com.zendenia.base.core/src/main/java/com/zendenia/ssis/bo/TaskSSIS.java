/*
 * Keeps the settings of a task that runs an SSIS package and hands them on through getAdapter:
 * either a TaskSSISProcessor, which reads these fields to build the dtexec command line, or a
 * property wrapper for the editor. duplicate, diff and patch each walk the same eight fields, and
 * diff and patch do so after the superclass's own. A new field therefore has to be added to all
 * three, and the string names in diff and patch must match. retrieveAllVariables adds the path and
 * server variables to the list the superclass gives.
 */
package com.zendenia.ssis.bo;

import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.processor.IProcessor;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.ssis.enumeration.EnmSSISType;
import com.zendenia.ssis.enumeration.Enms;
import com.zendenia.ssis.runtime.TaskSSISProcessor;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.ExposedProperty;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A task that runs an SSIS package with dtexec. The reporting strings hold dtexec's letters: the
 * console events of /REP (N E W C D I V) and the console logging columns of /CONSOLELOG
 * (N C O S G X M T).
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TaskSSIS extends TaskImplementation {

	/**
	 * The default makes the processor use /F and leave out /SER, and it lets validation pass with
	 * an empty server.
	 */
	private EnmSSISType packageSource = EnmSSISType.TYPE_FILE_SYSTEM;
	/**
	 * Holds the package location; the processor expands it at run time and passes it after /F,
	 * /SQL or /DTS.
	 */
	private IVariable path = new Variable();
	/**
	 * Read only when the package source is not the file system, and then passed as the value after
	 * /SER.
	 */
	private IVariable server = new Variable();
	/** -1 lets dtexec choose. */
	private int maxconcurrent = -1;
	/** Never null: the editor reads it without a check. */
	private String reportingEvents = "EW";
	/**
	 * Null by default; the processor adds /CONSOLELOG only for a value that is neither null nor
	 * empty.
	 */
	private String reportingLogging;
	/**
	 * True adds /WARNASERROR to the command line; validateWithoutExecuting likewise adds
	 * /VALIDATE.
	 */
	private boolean failOnValidationWarnings;
	private boolean validateWithoutExecuting;

	public TaskSSIS() {
	}

	/**
	 * Runs the no-argument constructor first, so the field defaults above are in place before the
	 * repository is set.
	 */
	public TaskSSIS(IConnection repository) {
		this();
		this.setRepository(repository);
	}

	public EnmType getObjType() {
		return Enms.TASK_SSIS;
	}

	/**
	 * Builds new Variable objects from the values, so the copy's path and server are separate
	 * objects from this task's. A null path or server becomes a Variable holding null rather than
	 * a null field. Only these eight task fields are set on the copy.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public TaskSSIS duplicate() throws AgileException {
		TaskSSIS dup = new TaskSSIS();
		dup.setPackageSource(packageSource);
		dup.setPath(new Variable(path == null ? null : path.getValue()));
		dup.setServer(new Variable(server == null ? null : server.getValue()));
		dup.setMaxconcurrent(maxconcurrent);
		dup.setReportingEvents(reportingEvents);
		dup.setReportingLogging(reportingLogging);
		dup.setFailOnValidationWarnings(failOnValidationWarnings);
		dup.setValidateWithoutExecuting(validateWithoutExecuting);
		return dup;
	}

	@ExposedProperty(order = 1)
	public EnmSSISType getPackageSource() {
		return packageSource;
	}

	public void setPackageSource(EnmSSISType packageSource) {
		this.packageSource = packageSource;
	}

	/**
	 * XmlElement(type = Variable.class) tells JAXB which concrete class to build for this
	 * IVariable property when reading XML.
	 */
	@ExposedProperty(order = 2)
	@XmlElement(type = Variable.class)
	public IVariable getPath() {
		return path;
	}

	public void setPath(IVariable path) {
		this.path = path;
	}

	@ExposedProperty(order = 3)
	@XmlElement(type = Variable.class)
	public IVariable getServer() {
		return server;
	}

	public void setServer(IVariable server) {
		this.server = server;
	}

	@ExposedProperty(order = 4)
	public String getReportingEvents() {
		return reportingEvents;
	}

	public void setReportingEvents(String reportingEvents) {
		this.reportingEvents = reportingEvents;
	}

	@ExposedProperty(order = 5)
	public String getReportingLogging() {
		return reportingLogging;
	}

	public void setReportingLogging(String reportingLogging) {
		this.reportingLogging = reportingLogging;
	}

	/**
	 * Always sent as /MAXCONCURRENT followed by this number, so the default -1 reaches dtexec as
	 * "-1".
	 */
	@ExposedProperty(order = 6)
	public int getMaxconcurrent() {
		return maxconcurrent;
	}

	public void setMaxconcurrent(int maxconcurrent) {
		this.maxconcurrent = maxconcurrent;
	}

	@ExposedProperty(order = 7)
	public boolean isFailOnValidationWarnings() {
		return failOnValidationWarnings;
	}

	public void setFailOnValidationWarnings(boolean failOnValidationWarnings) {
		this.failOnValidationWarnings = failOnValidationWarnings;
	}

	@ExposedProperty(order = 8)
	public boolean isValidateWithoutExecuting() {
		return validateWithoutExecuting;
	}

	public void setValidateWithoutExecuting(boolean validateWithoutExecuting) {
		this.validateWithoutExecuting = validateWithoutExecuting;
	}

	/**
	 * Appends path and server to the superclass's list, skipping either one when it is null. For
	 * example, with both set, a superclass list of two variables comes back with four.
	 */
	@Override
	public List<IVariable> retrieveAllVariables() {
		List<IVariable> variables = super.retrieveAllVariables();
		if (path != null) {
			variables.add(path);
		}
		if (server != null) {
			variables.add(server);
		}
		return variables;
	}

	/**
	 * The run ends dtexec's process.
	 */
	@XmlTransient
	@DiffExcluded
	public boolean isCancelable() {
		return true;
	}

	/**
	 * Each request for IProcessor builds a new TaskSSISProcessor around this task; any adapter
	 * class other than the two handled here gives null.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			return DefaultEntityProperties.newPropertyWrapper("Implementation", this);
		} else if (adapter == IProcessor.class) {
			return new TaskSSISProcessor(this);
		}
		return null;
	}

	/**
	 * Compares the given task (the source) with this one, field by field, after the superclass's
	 * fields. The names given to CoreDiffUtil are the keys that patch looks up, so they must stay
	 * in step.
	 */
	@Override
	public <T extends TaskImplementation> void diff(T entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		TaskSSIS source = (TaskSSIS) entity;
		CoreDiffUtil.diff("packageSource", properties, map, source.getPackageSource(), getPackageSource());
		CoreDiffUtil.diff("path", properties, map, source.getPath(), getPath());
		CoreDiffUtil.diff("server", properties, map, source.getServer(), getServer());
		CoreDiffUtil.diff("reportingEvents", properties, map, source.getReportingEvents(), getReportingEvents());
		CoreDiffUtil.diff("reportingLogging", properties, map, source.getReportingLogging(), getReportingLogging());
		CoreDiffUtil.diff("maxconcurrent", properties, map, source.getMaxconcurrent(), getMaxconcurrent());
		CoreDiffUtil.diff("failOnValidationWarnings", properties, map, source.isFailOnValidationWarnings(), isFailOnValidationWarnings());
		CoreDiffUtil.diff("validateWithoutExecuting", properties, map, source.isValidateWithoutExecuting(), isValidateWithoutExecuting());
	}

	/**
	 * Copies from the source only the fields whose name is a key of diffs. For example, diffs
	 * holding just "server" leave the other seven fields as they are. path and server take the
	 * source's own Variable objects.
	 */
	@Override
	public <T extends TaskImplementation> void patch(T entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		TaskSSIS source = (TaskSSIS) entity;
		if (diffs.containsKey("packageSource")) {
			setPackageSource(source.getPackageSource());
		}
		if (diffs.containsKey("path")) {
			setPath(source.getPath());
		}
		if (diffs.containsKey("server")) {
			setServer(source.getServer());
		}
		if (diffs.containsKey("reportingEvents")) {
			setReportingEvents(source.getReportingEvents());
		}
		if (diffs.containsKey("reportingLogging")) {
			setReportingLogging(source.getReportingLogging());
		}
		if (diffs.containsKey("maxconcurrent")) {
			setMaxconcurrent(source.getMaxconcurrent());
		}
		if (diffs.containsKey("failOnValidationWarnings")) {
			setFailOnValidationWarnings(source.isFailOnValidationWarnings());
		}
		if (diffs.containsKey("validateWithoutExecuting")) {
			setValidateWithoutExecuting(source.isValidateWithoutExecuting());
		}
	}
}
