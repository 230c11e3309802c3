/*
 * Holds one SMTP server setup (address, port, credentials, security mode) and the set of email
 * notifications that point at it. addTask and removeTask update both sides of the link, and
 * dissociate uses removeTask to clear every link. diff compares the five connection fields against
 * another instance and records the differences by property name, and patch copies back only the
 * fields named in that map. The tasks set is left out of XML binding and of diffing, and clone
 * gives the copy its own set.
 */
package com.zendenia.notification.configuration.bo;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.core.IVisitor;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.notification.INotificationVisitor;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.util.Assert;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.ExposedProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjConfigurationSmtp extends AbstractConfiguration {

	/**
	 * Values held in securityType; getReadableSecurityType turns them into display text.
	 */
	public static final int SECURITY_NONE = 1;
	public static final int SECURITY_TLS = 2;
	public static final int SECURITY_SSL = 3;

	private String serverAddress;
	private String username;
	private String password;
	/**
	 * A new instance starts on port 25 with no security until the setters change it.
	 */
	private int serverPort = 25;
	private int securityType = SECURITY_NONE;

	/**
	 * Holds the notifications linked to this configuration, each of which is told to point back
	 * here by addTask.
	 */
	private Set<EmailNotification> tasks = new HashSet<EmailNotification>();

	public ObjConfigurationSmtp() {
		setObjType(Enms.CONFIG_SMTP);
	}

	/**
	 * Chains through the no-argument constructor, so the object type is always set before the
	 * repository.
	 */
	public ObjConfigurationSmtp(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjConfigurationSmtp(String name, IConnection repository) {
		this(repository);
		setName(name);
	}

	@ExposedProperty(order = 0)
	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	@ExposedProperty(order = 1)
	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	@ExposedProperty(order = 2)
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The password is exposed with a fixed masked display value instead of its real text.
	 */
	@ExposedProperty(order = 3, shownValue = "*****")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Only the readable form below is exposed; the raw integer has no ExposedProperty.
	 */
	public int getSecurityType() {
		return securityType;
	}

	public void setSecurityType(int securityType) {
		this.securityType = securityType;
	}

	@ExposedProperty(order = 5, shownField = "Security Type")
	public String getReadableSecurityType() {
		// Any value other than 2 or 3 falls to "None"; for example 0 or 7 both show "None", just
		// as 1 does.
		switch (getSecurityType()) {
		case ObjConfigurationSmtp.SECURITY_TLS:
			return "TLS";

		case ObjConfigurationSmtp.SECURITY_SSL:
			return "SSL";
		default:
			return "None";
		}

	}

	@XmlTransient
	@DiffExcluded
	public Set<EmailNotification> getTasks() {
		return tasks;
	}

	public void setTasks(Set<EmailNotification> tasks) {
		this.tasks = tasks;
	}

	public void addTask(EmailNotification task) {
		Assert.isNotNull(task);

		tasks.add(task);

		// Sets the back-reference so the notification and this set agree.
		task.setConfiguration(this);
	}

	public void removeTask(EmailNotification task) {
		Assert.isNotNull(task);

		tasks.remove(task);

		// The task's configuration is cleared even if the task was not in the set.
		task.setConfiguration(null);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjConfigurationSmtp clone = (ObjConfigurationSmtp) super.clone();
		// The copy gets its own set, so adding or removing tasks on the clone leaves the
		// original's set alone, though both sets hold the same notification objects.
		clone.tasks = new HashSet<EmailNotification>(tasks);

		return clone;
	}

	@Override
	public void initialize() {
		super.initialize();
		// initialize the tasks
		tasks.size();
	}

	@Override
	public void dissociate() {
		super.dissociate();

		// Iterates over a copy because removeTask removes from tasks, which would break iteration
		// over the live set.
		for (EmailNotification task : new ArrayList<EmailNotification>(tasks)) {
			removeTask(task);
		}
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		super.accept(visitor);
		// Other visitors get only the base class visit; notification visitors also get the
		// SMTP-specific callback.
		if (visitor instanceof INotificationVisitor)
			((INotificationVisitor) visitor).visitConfigurationSmtp(this);
	}

	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		if (adapter == PropertyWrapper.class) {
			return DefaultEntityProperties.newPropertyWrapper(this);
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void diff(AgileEntity o, Set<String> excludedProperties,
			Map<String, Diff> diffs) {
		super.diff(o, excludedProperties, diffs);

		// The other entity must be an ObjConfigurationSmtp, or this cast throws
		// ClassCastException.
		ObjConfigurationSmtp obj1 = (ObjConfigurationSmtp) o;

		// Each field is passed with the other object's value first and this object's value second;
		// tasks are not compared.
		CoreDiffUtil.diff("password", excludedProperties, diffs,
				obj1.getPassword(), this.getPassword());
		CoreDiffUtil.diff("securityType", excludedProperties, diffs,
				obj1.getSecurityType(), this.getSecurityType());
		CoreDiffUtil.diff("serverAddress", excludedProperties, diffs,
				obj1.getServerAddress(), this.getServerAddress());
		CoreDiffUtil.diff("serverPort", excludedProperties, diffs,
				obj1.getServerPort(), this.getServerPort());
		CoreDiffUtil.diff("username", excludedProperties, diffs,
				obj1.getUsername(), this.getUsername());
	}

	@Override
	public void patch(AgileEntity o, Map<String, Diff> diffs) {
		super.patch(o, diffs);

		// Values are read from o, and a field is only overwritten when its property name is a key
		// in diffs, whatever the mapped Diff holds.
		ObjConfigurationSmtp obj1 = (ObjConfigurationSmtp) o;

		if (diffs.containsKey("password")) {
			setPassword(obj1.getPassword());
		}
		if (diffs.containsKey("securityType")) {
			setSecurityType(obj1.getSecurityType());
		}
		if (diffs.containsKey("serverAddress")) {
			setServerAddress(obj1.getServerAddress());
		}
		if (diffs.containsKey("serverPort")) {
			setServerPort(obj1.getServerPort());
		}
		if (diffs.containsKey("username")) {
			setUsername(obj1.getUsername());
		}
	}
	
}
