/*
 * A notification task that holds the parts of an email (sender, To, Cc, Bcc, subject, body,
 * attachment path) as variables, plus an HTML flag and a reference to an SMTP configuration.
 * Copying, diffing and patching move these parts between two EmailNotification instances field by
 * field through the setters. For XML, the configuration is written only as an ID reference:
 * preMarshall records its uuid, postUnmarshall creates a proxy configuration when only that uuid
 * is known, and fixReferences swaps the current configuration for the entity found under its uuid.
 */
package com.zendenia.notification.bo;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.notification.INotificationVisitor;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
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
public class EmailNotification extends TaskNotification {

	/**
	 * Each email part is an IVariable; retrieveAllVariables appends all seven to the list built by
	 * the parent class.
	 */
	private IVariable from;
	private IVariable recipient;
	private IVariable recipientCC;
	private IVariable recipientBCC;
	private IVariable subject;
	
	private IVariable body;
	private IVariable attachmentPath;
	
	private boolean htmlFormat = false;
	
	/**
	 * Serialized as an XML ID reference rather than nested, and marked for diffing as a reference.
	 */
	private ObjConfigurationSmtp configuration;
	
	/**
	 * Every variable part starts as an empty Variable, so a fresh instance returns no null parts
	 * until a setter stores one.
	 */
	public EmailNotification() {
		from = new Variable();
		recipient = new Variable();
		recipientCC = new Variable();
		recipientBCC = new Variable();
		subject = new Variable();
		
		body = new Variable();
		attachmentPath = new Variable();
	}
	
	public EmailNotification(final IConnection repository) {
		this();
		setRepository(repository);
	}
	
	public EnmType getObjType() {
		return Enms.TASK_EMAIL;
	}
	
	/**
	 * Copies through the setters, so the copy shares the same IVariable and configuration objects
	 * as the source rather than new ones. A source of any other type throws AgileException.
	 */
	public void duplicateFromTask(TaskImplementation source) throws AgileException {
		if(source instanceof EmailNotification) {
			final EmailNotification sourceEmail = (EmailNotification) source;
			this.setConfiguration(sourceEmail.getConfiguration());
			this.setAttachmentPath(sourceEmail.getAttachmentPath());
			this.setBody(sourceEmail.getBody());
			this.setFrom(sourceEmail.getFrom());
			this.setRecipient(sourceEmail.getRecipient());
			this.setRecipientCC(sourceEmail.getRecipientCC());
			this.setRecipientBCC(sourceEmail.getRecipientBCC());
			this.setSubject(sourceEmail.getSubject());
			this.setHtmlFormat(sourceEmail.isHtmlFormat());
		} else {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
	}
	
	@Override
	public <T extends TaskImplementation> T duplicate() throws AgileException {
		// Builds a blank instance and fills it from this one. The unchecked cast means a caller
		// expecting another subtype gets a ClassCastException at its own assignment.
		EmailNotification dup = new EmailNotification();
		dup.duplicateFromTask(this);
		return (T) dup;
	}

	/**
	 * The ExposedProperty order values set the display order: from 2, To 3, Cc 4, Bcc 5, subject
	 * 6, attachment 7, body 8, HTML flag 9.
	 */
	@XmlElement(type=Variable.class)
	@ExposedProperty(order = 8)
	public IVariable getBody() {
		return body;
	}

	public void setBody(IVariable body) {
		this.body = body;
	}

	@XmlElement(type=Variable.class)
	@ExposedProperty(order = 2)
	public IVariable getFrom() {
		return from;
	}

	public void setFrom(IVariable from) {
		this.from = from;
	}

	/**
	 * shownField supplies the label "To" for this property in place of its name.
	 */
	@XmlElement(type=Variable.class)
	@ExposedProperty(order = 3, shownField = "To")
	public IVariable getRecipient() {
		return recipient;
	}

	public void setRecipient(IVariable recipient) {
		this.recipient = recipient;
	}

	public void setRecipientCC(IVariable recipientCC) {
		this.recipientCC = recipientCC;
	}
	
	/**
	 * @return the recipientCC
	 */
	@XmlElement(type=Variable.class)
	@ExposedProperty(order = 4, shownField = "Cc")
	public IVariable getRecipientCC() {
		return recipientCC;
	}

	public void setRecipientBCC(IVariable recipientBCC) {
		this.recipientBCC = recipientBCC;
	}
	
	/**
	 * @return the recipientBCC
	 */
	@XmlElement(type=Variable.class)
	@ExposedProperty(order = 5, shownField = "Bcc")
	public IVariable getRecipientBCC() {
		return recipientBCC;
	}

	@XmlElement(type=Variable.class)
	@ExposedProperty(order = 6)
	public IVariable getSubject() {
		return subject;
	}

	public void setSubject(IVariable subject) {
		this.subject = subject;
	}

	@XmlElement(type=Variable.class)
	@ExposedProperty(order = 7)
	public IVariable getAttachmentPath() {
		return attachmentPath;
	}

	public void setAttachmentPath(IVariable attachmentPath) {
		this.attachmentPath = attachmentPath;
	}
	
	@ExposedProperty(order = 9)
	public boolean isHtmlFormat() {
		return htmlFormat;
	}

	public void setHtmlFormat(boolean htmlFormat) {
		this.htmlFormat = htmlFormat;
	}

	public void setConfiguration(ObjConfigurationSmtp configuration) {
		this.configuration = configuration;
	}
	
	/**
	 * XmlIDREF writes the configuration as an attribute holding its ID instead of nesting the
	 * whole object.
	 */
	@XmlAttribute
	@XmlIDREF
	@DiffReference
	public ObjConfigurationSmtp getConfiguration() {
		return configuration;
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		// The returned name is discarded; the call is made only for its effect on the
		// configuration object, and is skipped when none is set.
		if(this.getConfiguration() != null) {
			this.getConfiguration().getName();
		}
	}

	@Override
	public List<IVariable> retrieveAllVariables() {
		// Adds to the list the parent returns, so the result holds the inherited variables
		// followed by these seven.
		List<IVariable> variables = super.retrieveAllVariables();
		variables.add(this.recipient);
		variables.add(recipientCC);
		variables.add(this.recipientBCC);
		variables.add(body);
		variables.add(subject);
		variables.add(this.from);
		variables.add(attachmentPath);
		return variables;
	}
	
	@Override
	public void accept(IVisitor visitor) throws AgileException {
		// The parent's accept calls visitTaskNotification for notification visitors, so such a
		// visitor receives that call first and then visitEmailNotification.
		super.accept(visitor);
		if(visitor instanceof INotificationVisitor) {
			((INotificationVisitor) visitor).visitEmailNotification(this);
		}
	}
	
	/**
	 * Only PropertyWrapper is supported: the wrapper is named "Implementation" and, when a
	 * configuration is set, gets a "Configuration" wrapper attached as a reference. Any other
	 * class gives null.
	 */
	public Object getAdapter(Class adapter) {
		if(adapter == PropertyWrapper.class) {
			PropertyWrapper wrapper = DefaultEntityProperties.newPropertyWrapper("Implementation", this);
			if(getConfiguration() != null) {
				wrapper.addReference(DefaultEntityProperties.newPropertyWrapper("Configuration", getConfiguration()));
			}
			return wrapper;
		}
		return null;
	}
	
	@Override
	public <T extends TaskImplementation> void diff(T entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		// The entity must be an EmailNotification or this cast throws ClassCastException. The
		// property keys below are the ones patch checks, so they must match.
		EmailNotification source = (EmailNotification) entity;
		CoreDiffUtil.diff("attachmentPath", properties, map, source.getAttachmentPath(), getAttachmentPath());
		CoreDiffUtil.diff("body", properties, map, source.getBody(), getBody());
		CoreDiffUtil.diff("configuration", properties, map, source.getConfiguration(), getConfiguration());
		CoreDiffUtil.diff("from", properties, map, source.getFrom(), getFrom());
		CoreDiffUtil.diff("recipient", properties, map, source.getRecipient(), getRecipient());
		CoreDiffUtil.diff("recipientBCC", properties, map, source.getRecipientBCC(), getRecipientBCC());
		CoreDiffUtil.diff("recipientCC", properties, map, source.getRecipientCC(), getRecipientCC());
		CoreDiffUtil.diff("subject", properties, map, source.getSubject(), getSubject());
	}
	
	@Override
	public <T extends TaskImplementation> void patch(T entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		// Only fields whose key appears in diffs are changed, and their new values are taken from
		// the entity, not from the Diff objects.
		EmailNotification source = (EmailNotification) entity;
		
		if(diffs.containsKey("attachmentPath")) {
			this.setAttachmentPath(source.getAttachmentPath());
		}
		if(diffs.containsKey("body")) {
			this.setBody(source.getBody());
		}
		if(diffs.containsKey("configuration")) {
			this.setConfiguration(source.getConfiguration());
		}
		if(diffs.containsKey("from")) {
			this.setFrom(source.getFrom());
		}
		if(diffs.containsKey("recipient")) {
			this.setRecipient(source.getRecipient());
		}
		if(diffs.containsKey("recipientBCC")) {
			this.setRecipientBCC(source.getRecipientBCC());
		}
		if(diffs.containsKey("recipientCC")) {
			this.setRecipientCC(source.getRecipientCC());
		}
		if(diffs.containsKey("subject")) {
			this.setSubject(source.getSubject());
		}
	}

	@Override
	public void preMarshall() {
		super.preMarshall();
		// Stores the configuration's uuid under "configuration" for the ID reference; a
		// configuration must be set before marshalling.
		this.addRefUuid("configuration", getConfiguration().getUuid());
	}
	
	@Override
	public List<AgileEntity> postUnmarshall(IConnection connection) {
		List<AgileEntity> returnValue = super.postUnmarshall(connection);
		
		// When only the uuid came through unmarshalling, a proxy configuration is built with that
		// uuid, this task is registered on it and it is returned so the caller can resolve it.
		// This does not assign it to the configuration field.
		if(this.getConfiguration() == null && this.getRefUuids().get("configuration") != null) {
			final String uuid = this.getRefUuids().get("configuration");
			final ObjConfigurationSmtp config = new ObjConfigurationSmtp(uuid, connection);
			config.setUuid(uuid);
			config.setProxy(true);
			config.addTask(this);
			returnValue.add(config);
		}
		return returnValue;
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		try {
			// Looks up the resolved entity by the current configuration's uuid. A
			// NullPointerException here, such as from an unset configuration, is rethrown as
			// AgileRuntimeException naming the missing object.
			setConfiguration((ObjConfigurationSmtp) entities.get(getConfiguration().getUuid()));
		} catch (NullPointerException e) {
			throw new AgileRuntimeException("Could not find object: " + "Configuration" + " in Task Email Notification");
		}
	}
}
