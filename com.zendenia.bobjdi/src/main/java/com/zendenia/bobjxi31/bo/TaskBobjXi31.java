/*
 * Holds one report task's settings and turns them into work: getAdapter hands out a
 * BobjXi31Processor that reads the path, instance name, schedule format, prompts and export paths
 * when it runs. duplicate builds a copy whose variables and prompts are rebuilt from their values.
 * retrieveAllVariables gathers every variable the task owns, prompt values included. diff and
 * patch compare and copy six properties between two tasks of this type, while the export map and
 * the prompts take no part in either.
 */
package com.zendenia.bobjxi31.bo;

import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.enumeration.EnmBobjXi31Format;
import com.zendenia.bobjxi31.enumeration.Enms;
import com.zendenia.bobjxi31.processor.BobjXi31Processor;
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
import com.zendenia.core.variable.IVariableProtected;
import com.zendenia.core.variable.Variable;
import com.zendenia.core.variable.VariableProtected;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.DiffReference;
import com.zendenia.util.ExposedProperty;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

/**
 * SAP Business Objects XI 3.1 report task: schedules an instance of the report at path, whose
 * format on the server is formatOnBobj, in scheduleFormat with the values of its prompts, then
 * exports it to the paths of the formats the instance allows (the PDF path, protected, and the
 * others of exportFormatMap). The processor (BobjXi31Processor) runs it.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TaskBobjXi31 extends TaskImplementation {

	/**
	 * Shared with other tasks; setConfiguration sets only this side, so link through
	 * ObjConfigurationBobjXi31.addTask to also enter the configuration's task set.
	 */
	private ObjConfigurationBobjXi31 configuration;
	private IVariable instanceName = new Variable();
	private IVariable path = new Variable();
	/**
	 * Export path for PDF output, kept apart from exportFormatMap, which the processor consults
	 * for every other export format.
	 */
	private IVariableProtected pdfPath = new VariableProtected();
	/**
	 * Export paths of the non-PDF formats; a format with no entry, or with an empty variable, is
	 * skipped by the processor without error.
	 */
	private Map<EnmBobjXi31Format, IVariable> exportFormatMap = new HashMap<EnmBobjXi31Format, IVariable>();
	/**
	 * Format of the scheduled instance, which decides what is exported: DESKI leads to PDF and
	 * EXCEL, while PDF leads to PDF alone.
	 */
	private EnmBobjXi31Format scheduleFormat = EnmBobjXi31Format.DESKI;
	/**
	 * The report's own format on the server; the processor does not read it and works from
	 * scheduleFormat only.
	 */
	private EnmBobjXi31Format formatOnBobj = EnmBobjXi31Format.DESKI;
	/**
	 * Values per prompt name; a server prompt with no matching name here keeps its default values.
	 */
	private Set<ObjPromptBobjXi31> prompts = new HashSet<ObjPromptBobjXi31>();

	public TaskBobjXi31() {
	}

	public TaskBobjXi31(IConnection repository) {
		this();
		setRepository(repository);
	}

	@Override
	public EnmType getObjType() {
		return Enms.TASK_BOBJ_XI_31;
	}

	@XmlAttribute
	@XmlIDREF
	@DiffReference
	public ObjConfigurationBobjXi31 getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ObjConfigurationBobjXi31 configuration) {
		this.configuration = configuration;
	}

	@XmlElement(type = Variable.class)
	@ExposedProperty(order = 2, shownField = "Instance Name")
	public IVariable getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(IVariable instanceName) {
		this.instanceName = instanceName;
	}

	@XmlElement(type = Variable.class)
	@ExposedProperty(order = 1)
	public IVariable getPath() {
		return path;
	}

	public void setPath(IVariable path) {
		this.path = path;
	}

	/** The export path of a format other than PDF. */
	public void setPath(EnmBobjXi31Format format, IVariable exportPath) {
		// Replaces any earlier path of the same format; the processor takes the PDF path from
		// pdfPath, never from this map.
		exportFormatMap.put(format, exportPath);
	}

	@XmlElement(type = VariableProtected.class)
	public IVariableProtected getPdfPath() {
		return pdfPath;
	}

	public void setPdfPath(IVariableProtected pdfPath) {
		this.pdfPath = pdfPath;
	}

	@XmlTransient
	@DiffExcluded
	public Map<EnmBobjXi31Format, IVariable> getExportFormatMap() {
		// Returns the live map, so changes made through it change this task; it is neither written
		// to XML nor diffed.
		return exportFormatMap;
	}

	public void setExportFormatMap(Map<EnmBobjXi31Format, IVariable> exportFormatMap) {
		this.exportFormatMap = exportFormatMap;
	}

	@ExposedProperty(order = 3, shownField = "Schedule Format")
	public EnmBobjXi31Format getScheduleFormat() {
		return scheduleFormat;
	}

	public void setScheduleFormat(EnmBobjXi31Format scheduleFormat) {
		this.scheduleFormat = scheduleFormat;
	}

	public EnmBobjXi31Format getFormatOnBobj() {
		return formatOnBobj;
	}

	public void setFormatOnBobj(EnmBobjXi31Format formatOnBobj) {
		this.formatOnBobj = formatOnBobj;
	}

	@XmlElement(name = "prompt")
	@DiffExcluded
	public Set<ObjPromptBobjXi31> getPrompts() {
		return prompts;
	}

	public void setPrompts(Set<ObjPromptBobjXi31> prompts) {
		this.prompts = prompts;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends TaskImplementation> T duplicate() throws AgileException {
		// The copy shares the repository and configuration objects, but each variable is rebuilt
		// from its value, so editing the copy leaves this task's variables untouched.
		TaskBobjXi31 dup = new TaskBobjXi31(getRepository());
		dup.setConfiguration(configuration);
		dup.setInstanceName(new Variable(instanceName.getValue()));
		dup.setPath(new Variable(path.getValue()));
		// The password goes into the copy along with the PDF path.
		dup.setPdfPath(new VariableProtected(pdfPath.getValue(), pdfPath.getPassword()));
		for (Map.Entry<EnmBobjXi31Format, IVariable> exportPath : exportFormatMap.entrySet()) {
			dup.setPath(exportPath.getKey(), new Variable(exportPath.getValue().getValue()));
		}
		dup.setScheduleFormat(scheduleFormat);
		dup.setFormatOnBobj(formatOnBobj);
		for (ObjPromptBobjXi31 prompt : prompts) {
			// Each prompt and each of its values is rebuilt; only the name and the values'
			// contents are carried over.
			ObjPromptBobjXi31 copy = new ObjPromptBobjXi31(prompt.getName());
			for (ObjPromptValueBobjXi31 value : prompt.getPromptValues()) {
				ObjPromptValueBobjXi31 valueCopy = new ObjPromptValueBobjXi31();
				valueCopy.setPromptValue(new Variable(value.getPromptValue().getValue()));
				copy.getPromptValues().add(valueCopy);
			}
			dup.getPrompts().add(copy);
		}
		// Unchecked cast: a caller asking for a type that TaskBobjXi31 is not gets a
		// ClassCastException at its own call site.
		return (T) dup;
	}

	@Override
	public List<IVariable> retrieveAllVariables() {
		// Appends to the parent's list in this order: instance name, path, PDF path, export paths
		// in map order, then each prompt value.
		List<IVariable> variables = super.retrieveAllVariables();
		variables.add(instanceName);
		variables.add(path);
		variables.add(pdfPath);
		variables.addAll(exportFormatMap.values());
		for (ObjPromptBobjXi31 prompt : prompts) {
			for (ObjPromptValueBobjXi31 value : prompt.getPromptValues()) {
				variables.add(value.getPromptValue());
			}
		}
		return variables;
	}

	@Override
	public void initialize() {
		super.initialize();
		// The size is discarded; only the act of reading the map matters here.
		exportFormatMap.size();
		for (ObjPromptBobjXi31 prompt : prompts) {
			// Each prompt initializes itself, along with whatever it holds.
			prompt.initialize();
		}
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		if (configuration != null) {
			// The name is discarded; the call only touches the configuration when one is set.
			configuration.getName();
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			// The wrapper carries the configuration as a reference only when one is set.
			PropertyWrapper wrapper = DefaultEntityProperties.newPropertyWrapper("Implementation", this);
			if (configuration != null) {
				wrapper.addReference(DefaultEntityProperties.newPropertyWrapper("Configuration", configuration));
			}
			return wrapper;
		} else if (adapter == IProcessor.class) {
			// A new processor for each call; its constructor asserts a configuration, so asking
			// for one on a task without a configuration fails here.
			return new BobjXi31Processor(this);
		}
		// Any other adapter class gets null, and the parent is not consulted.
		return null;
	}

	@Override
	public <T extends TaskImplementation> void diff(T entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		// The entity must be a TaskBobjXi31, or the cast throws.
		TaskBobjXi31 source = (TaskBobjXi31) entity;
		// The configuration is compared as a reference, while the other five are compared by
		// value.
		CoreDiffUtil.diffReference("configuration", properties, map, source.getConfiguration(), getConfiguration());
		CoreDiffUtil.diff("formatOnBobj", properties, map, source.getFormatOnBobj(), getFormatOnBobj());
		CoreDiffUtil.diff("scheduleFormat", properties, map, source.getScheduleFormat(), getScheduleFormat());
		CoreDiffUtil.diff("instanceName", properties, map, source.getInstanceName(), getInstanceName());
		CoreDiffUtil.diff("path", properties, map, source.getPath(), getPath());
		CoreDiffUtil.diff("pdfPath", properties, map, source.getPdfPath(), getPdfPath());
	}

	@Override
	public <T extends TaskImplementation> void patch(T entity, Map<String, Diff> diffs) {
		// Copies only the properties named in diffs, taking the source's own objects, so
		// afterwards both tasks hold the same variable instances.
		super.patch(entity, diffs);
		TaskBobjXi31 source = (TaskBobjXi31) entity;
		if (diffs.containsKey("configuration")) {
			setConfiguration(source.getConfiguration());
		}
		if (diffs.containsKey("formatOnBobj")) {
			setFormatOnBobj(source.getFormatOnBobj());
		}
		if (diffs.containsKey("scheduleFormat")) {
			setScheduleFormat(source.getScheduleFormat());
		}
		if (diffs.containsKey("instanceName")) {
			setInstanceName(source.getInstanceName());
		}
		if (diffs.containsKey("path")) {
			setPath(source.getPath());
		}
		if (diffs.containsKey("pdfPath")) {
			setPdfPath(source.getPdfPath());
		}
	}
}
