/*
 * Describes an event that watches for a file, either on the local filesystem or through an FTP
 * configuration. It holds a file-name variable, a flag to delete the file once found, and the
 * source type. Every constructor chains to the no-arg one, which sets the object type, defaults
 * the source to FILESYSTEM and creates an empty Variable for the name. duplicateFrom copies the
 * four fields after the parent's copy, and both duplicate methods build their new event through
 * it. diff and patch handle only deleteIndicator and fileName, under those same string keys.
 */
package com.zendenia.event.file.bo;

import com.zendenia.base.core.IBaseVisitor;
import com.zendenia.base.core.enumeration.EnmEventFileSourceType;
import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.core.IVisitor;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.util.DiffReference;
import com.zendenia.util.ExposedProperty;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjEventFile extends ObjEvent {
	/** File name and/or path */
	private IVariable fileName;
	/** delete the file when it is found */
	private boolean deleteIndicator = false;
	/** Indicates the source type */
	private EnmEventFileSourceType sourceType;
	/**
	 * FTP settings used when the source type is FTP; the getter's annotations write it to XML as
	 * an ID reference attribute rather than a nested element.
	 */
	private ObjConfigurationTransferFtp configuration;

	public ObjEventFile() {
		super();
		setObjType(Enms.EVENT_FILE);
		setSourceType(EnmEventFileSourceType.FILESYSTEM);
		// Starting with an empty Variable gives retrieveAllVariables and the job's expand call an
		// object to work on before any name is set.
		this.fileName = new Variable();
	}

	public ObjEventFile(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjEventFile(String name) {
		this();
		setName(name);
	}

	public ObjEventFile(String name, IConnection repository) {
		this(name);
		setRepository(repository);
	}

	@Override
	public void duplicateFrom(ObjEvent source) throws AgileException {
		super.duplicateFrom(source);
		if (source instanceof ObjEventFile) {
			ObjEventFile sourceFile = (ObjEventFile) source;
			// The configuration and file-name objects are assigned by reference, so the copy
			// shares them with the source.
			this.setConfiguration(sourceFile.getConfiguration());
			this.setSourceType(sourceFile.getSourceType());
			this.setFileName(sourceFile.getFileName());
			this.setDeleteIndicator(sourceFile.isDeleteIndicator());
		} else {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
	}

	public ObjEventFile duplicate() throws AgileException {
		ObjEventFile newEvent = new ObjEventFile();
		newEvent.duplicateFrom(this);
		// The copy is offset from the source, for example from (100, 100) to (150, 175).
		newEvent.setPositionX(newEvent.getPositionX() + 50);
		newEvent.setPositionY(newEvent.getPositionY() + 75);
		return newEvent;
	}
	
	public ObjEventFile duplicateCascade(Map<String, ObjInstantiable> relations) throws AgileException {
		// Unlike duplicate, this keeps the source's position unchanged.
		ObjEventFile newEvent = new ObjEventFile();
		newEvent.duplicateFrom(this);
		return newEvent;
	}

	@ExposedProperty(order = 0, shownField = "Source Type")
	public EnmEventFileSourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(EnmEventFileSourceType sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * The property is typed by the IVariable interface, so JAXB is told to use Variable as the
	 * concrete class.
	 */
	@XmlElement(type = Variable.class)
	@ExposedProperty(order = 1)
	public IVariable getFileName() {
		return fileName;
	}

	public void setFileName(IVariable fileName) {
		this.fileName = fileName;
	}

	@ExposedProperty(order = 2, shownField = "Delete File")
	public boolean isDeleteIndicator() {
		return deleteIndicator;
	}

	public void setDeleteIndicator(boolean deleteIndicator) {
		this.deleteIndicator = deleteIndicator;
	}

	@XmlAttribute
	@XmlIDREF
	@DiffReference
	public ObjConfigurationTransferFtp getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ObjConfigurationTransferFtp configuration) {
		this.configuration = configuration;
	}

	@Override
	public List<IVariable> retrieveAllVariables() {
		List<IVariable> variables = super.retrieveAllVariables();
		// The list returned by the parent is extended in place with the file name.
		variables.add(fileName);
		return variables;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		// Visitors that know base events get the file-specific callback; any other visitor falls
		// back to the parent's handling.
		if (visitor instanceof IBaseVisitor) {
			((IBaseVisitor) visitor).visitFileEvent(this);
		} else {
			super.accept(visitor);
		}
	}

	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			PropertyWrapper wrapper = DefaultEntityProperties.newPropertyWrapper(this);
			if(getConfiguration()!=null) {
				// The FTP configuration is exposed as a referenced wrapper labelled
				// "Configuration" only when one is set.
				wrapper.addReference(DefaultEntityProperties.newPropertyWrapper("Configuration", getConfiguration()));
			}
			return wrapper;
		}
		return super.getAdapter(adapter);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void diff(AgileEntity entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		// The cast requires an ObjEventFile; sourceType and configuration are not compared here.
		ObjEventFile source = (ObjEventFile) entity;

		CoreDiffUtil.diff("deleteIndicator", properties, map, source.isDeleteIndicator(), isDeleteIndicator());
		CoreDiffUtil.diff("fileName", properties, map, source.getFileName(), getFileName());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjEventFile source = (ObjEventFile) entity;

		// Only fields whose keys diff recorded are taken from the entity; the others keep their
		// current values.
		if (diffs.containsKey("deleteIndicator")) {
			setDeleteIndicator(source.isDeleteIndicator());
		}
		if (diffs.containsKey("fileName")) {
			setFileName(source.getFileName());
		}
	}
}
