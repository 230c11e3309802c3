/*
 * A notification task whose only data is a file name held as a variable. Duplicating, diffing and
 * patching move that one field between two FileNotification instances through its setter, and a
 * notification visitor is told about the task through the parent's call and then its own.
 */
package com.zendenia.notification.bo;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.notification.INotificationVisitor;
import com.zendenia.util.ExposedProperty;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class FileNotification extends TaskNotification {

	private IVariable fileName;
	
	/**
	 * Starts with an empty Variable so a fresh instance never returns a null file name.
	 */
	public FileNotification() {
		this.fileName = new Variable();	
	}
	
	public FileNotification(final IConnection repository) {
		this();
		setRepository(repository);
	}
	
	public EnmType getObjType() {
		return Enms.TASK_FILE_NOTIFICATION;
	}
	
	/**
	 * Shares the source's IVariable instead of copying it; any other source type throws
	 * AgileException.
	 */
	public void duplicateFromTask(TaskImplementation source) throws AgileException {
		if(source instanceof FileNotification) {
			final FileNotification sourceFile = (FileNotification) source;
			this.setFileName(sourceFile.getFileName());
		} else {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
		
	}
	
	@Override
	public <T extends TaskImplementation> T duplicate() throws AgileException {
		FileNotification dup = new FileNotification();
		dup.duplicateFromTask(this);
		return (T) dup;
	}
	
	@XmlElement(type=Variable.class)
	@ExposedProperty(order = 2)
	public IVariable getFileName() {
		return fileName;
	}

	public void setFileName(IVariable fileName) {
		this.fileName = fileName;
	}

	@Override
	public List<IVariable> retrieveAllVariables() {
		// Appends the file name to the list returned by the parent.
		List<IVariable> variables = super.retrieveAllVariables();
		variables.add(this.fileName);
		return variables;
	}
	
	@Override
	public void accept(IVisitor visitor) throws AgileException {
		// Notification visitors get visitTaskNotification from the parent first, then
		// visitFileNotification.
		super.accept(visitor);
		if(visitor instanceof INotificationVisitor) {
			((INotificationVisitor) visitor).visitFileNotification(this);
		}
	}
	
	/**
	 * Supports only PropertyWrapper, named "Implementation" with no references; other classes give
	 * null.
	 */
	public Object getAdapter(Class adapter) {
		if(adapter == PropertyWrapper.class) {
			return DefaultEntityProperties.newPropertyWrapper("Implementation", this);
		}
		return null;
	}
	
	@Override
	public <T extends TaskImplementation> void diff(T entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		// The entity must be a FileNotification or the cast throws ClassCastException.
		FileNotification source = (FileNotification) entity;
		CoreDiffUtil.diff("fileName", properties, map, source.getFileName(), getFileName());
	}
	
	@Override
	public <T extends TaskImplementation> void patch(T entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		FileNotification source = (FileNotification) entity;
		
		// The new file name comes from the entity; the Diff value itself is not read.
		if(diffs.containsKey("fileName")) {
			this.setFileName(source.getFileName());
		}
	}

}
