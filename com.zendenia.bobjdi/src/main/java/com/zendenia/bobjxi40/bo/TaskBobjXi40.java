/*
 * Holds a report task's settings and keeps them consistent through copying, diffing and patching.
 * duplicate builds an independent task from variable values, diff and patch compare and copy six
 * named properties, and retrieveAllVariables gathers every variable the task holds, down to each
 * prompt value. The configuration is a reference shared with ObjConfigurationBobjXi40, which links
 * it from its side through addTask. getAdapter hands out a property wrapper or a fresh
 * BobjXi40Processor. The export paths and the prompts are left out of diffs, and the export map is
 * not written to XML.
 */
package com.zendenia.bobjxi40.bo;

import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.enumeration.EnmReportFormat;
import com.zendenia.bobjxi40.enumeration.Enms;
import com.zendenia.bobjxi40.processor.BobjXi40Processor;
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
 * SAP Business Objects XI 4.0 report task: runs an instance of the document at path, of kind
 * documentKind, in instanceFormat with the values of its prompts, then exports it to the paths of
 * the formats the instance format allows (the PDF path, protected, and the others of
 * exportFormatMap). The processor (BobjXi40Processor) runs it.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TaskBobjXi40 extends TaskImplementation {

	/**
	 * Set by ObjConfigurationBobjXi40.addTask and removeTask; written to XML only as an ID
	 * reference.
	 */
	private ObjConfigurationBobjXi40 configuration;
	private IVariable instanceName = new Variable();
	private IVariable path = new Variable();
	/**
	 * Kept apart from exportFormatMap; a VariableProtected also carries a password, which
	 * duplicate copies along.
	 */
	private IVariableProtected pdfPath = new VariableProtected();
	private Map<EnmReportFormat, IVariable> exportFormatMap = new HashMap<EnmReportFormat, IVariable>();
	/**
	 * Both default to Web Intelligence; EnmReportFormat lists the instance formats that fit a
	 * document kind.
	 */
	private EnmReportFormat instanceFormat = EnmReportFormat.WEBI;
	private EnmReportFormat documentKind = EnmReportFormat.WEBI;
	/**
	 * A HashSet, so prompts come back in no set order; schedule matches them to the document's
	 * prompts by name.
	 */
	private Set<SAPPrompt> prompts = new HashSet<SAPPrompt>();

	public TaskBobjXi40() {
	}

	public TaskBobjXi40(IConnection repository) {
		this();
		setRepository(repository);
	}

	@Override
	public EnmType getObjType() {
		return Enms.TASK_BOBJ_XI_40;
	}

	@XmlAttribute
	@XmlIDREF
	@DiffReference
	public ObjConfigurationBobjXi40 getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ObjConfigurationBobjXi40 configuration) {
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
	public void setPath(EnmReportFormat format, IVariable exportPath) {
		// A second call for the same format replaces the earlier path.
		exportFormatMap.put(format, exportPath);
	}

	@XmlElement(type = VariableProtected.class)
	public IVariableProtected getPdfPath() {
		return pdfPath;
	}

	public void setPdfPath(IVariableProtected pdfPath) {
		this.pdfPath = pdfPath;
	}

	/**
	 * Not written to XML and left out of diffs, and patch does not copy export paths.
	 */
	@XmlTransient
	@DiffExcluded
	public Map<EnmReportFormat, IVariable> getExportFormatMap() {
		return exportFormatMap;
	}

	public void setExportFormatMap(Map<EnmReportFormat, IVariable> exportFormatMap) {
		this.exportFormatMap = exportFormatMap;
	}

	@ExposedProperty(order = 3, shownField = "Instance Format")
	public EnmReportFormat getInstanceFormat() {
		return instanceFormat;
	}

	public void setInstanceFormat(EnmReportFormat instanceFormat) {
		this.instanceFormat = instanceFormat;
	}

	public EnmReportFormat getDocumentKind() {
		return documentKind;
	}

	public void setDocumentKind(EnmReportFormat documentKind) {
		this.documentKind = documentKind;
	}

	/**
	 * Left out of diffs, so patch does not carry prompt changes over.
	 */
	@XmlElement(name = "prompt")
	@DiffExcluded
	public Set<SAPPrompt> getPrompts() {
		return prompts;
	}

	public void setPrompts(Set<SAPPrompt> prompts) {
		this.prompts = prompts;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends TaskImplementation> T duplicate() throws AgileException {
		// The copy gets this task's repository and shares its configuration object; only the task
		// side of that link is set, since setConfiguration does not touch the configuration's task
		// set.
		TaskBobjXi40 dup = new TaskBobjXi40(getRepository());
		dup.setConfiguration(configuration);
		// Each variable is rebuilt from its value alone, so the copy's variables are separate
		// objects.
		dup.setInstanceName(new Variable(instanceName.getValue()));
		dup.setPath(new Variable(path.getValue()));
		dup.setPdfPath(new VariableProtected(pdfPath.getValue(), pdfPath.getPassword()));
		for (Map.Entry<EnmReportFormat, IVariable> exportPath : exportFormatMap.entrySet()) {
			dup.setPath(exportPath.getKey(), new Variable(exportPath.getValue().getValue()));
		}
		dup.setInstanceFormat(instanceFormat);
		dup.setDocumentKind(documentKind);
		// Prompts and their values are copied one by one, so changing the copy's prompts leaves
		// this task's prompts unchanged.
		for (SAPPrompt prompt : prompts) {
			SAPPrompt copy = new SAPPrompt(prompt.getName());
			for (SAPPromptValue value : prompt.getPromptValues()) {
				SAPPromptValue valueCopy = new SAPPromptValue();
				valueCopy.setPromptValue(new Variable(value.getPromptValue().getValue()));
				copy.getPromptValues().add(valueCopy);
			}
			dup.getPrompts().add(copy);
		}
		return (T) dup;
	}

	@Override
	public List<IVariable> retrieveAllVariables() {
		// Adds to the superclass's list: instance name, path, PDF path, every export path, then
		// each value of each prompt.
		List<IVariable> variables = super.retrieveAllVariables();
		variables.add(instanceName);
		variables.add(path);
		variables.add(pdfPath);
		variables.addAll(exportFormatMap.values());
		for (SAPPrompt prompt : prompts) {
			for (SAPPromptValue value : prompt.getPromptValues()) {
				variables.add(value.getPromptValue());
			}
		}
		return variables;
	}

	@Override
	public void initialize() {
		super.initialize();
		// size() is called only to touch the map, and its result is unused; each prompt touches
		// its own values the same way.
		exportFormatMap.size();
		for (SAPPrompt prompt : prompts) {
			prompt.initialize();
		}
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		if (configuration != null) {
			// Reads the name only to touch the referenced configuration; the value is dropped.
			configuration.getName();
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			PropertyWrapper wrapper = DefaultEntityProperties.newPropertyWrapper("Implementation", this);
			if (configuration != null) {
				wrapper.addReference(DefaultEntityProperties.newPropertyWrapper("Configuration", configuration));
			}
			return wrapper;
		} else if (adapter == IProcessor.class) {
			// A new processor is made on each call; any other adapter class gives null.
			return new BobjXi40Processor(this);
		}
		return null;
	}

	@Override
	public <T extends TaskImplementation> void diff(T entity, Set<String> properties, Map<String, Diff> map) {
		// The six keys compared here are the ones patch tests; configuration is compared as a
		// reference, the rest by value.
		super.diff(entity, properties, map);
		TaskBobjXi40 source = (TaskBobjXi40) entity;
		CoreDiffUtil.diffReference("configuration", properties, map, source.getConfiguration(), getConfiguration());
		CoreDiffUtil.diff("documentKind", properties, map, source.getDocumentKind(), getDocumentKind());
		CoreDiffUtil.diff("instanceFormat", properties, map, source.getInstanceFormat(), getInstanceFormat());
		CoreDiffUtil.diff("instanceName", properties, map, source.getInstanceName(), getInstanceName());
		CoreDiffUtil.diff("path", properties, map, source.getPath(), getPath());
		CoreDiffUtil.diff("pdfPath", properties, map, source.getPdfPath(), getPdfPath());
	}

	@Override
	public <T extends TaskImplementation> void patch(T entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		TaskBobjXi40 source = (TaskBobjXi40) entity;
		if (diffs.containsKey("configuration")) {
			setConfiguration(source.getConfiguration());
		}
		if (diffs.containsKey("documentKind")) {
			setDocumentKind(source.getDocumentKind());
		}
		if (diffs.containsKey("instanceFormat")) {
			setInstanceFormat(source.getInstanceFormat());
		}
		if (diffs.containsKey("instanceName")) {
			// Takes the source's variable object itself, not a copy, so both tasks then share it.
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
