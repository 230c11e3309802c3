package com.zendenia.core.runtime;

import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.Diff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;

/**
 * Root of every persisted business object: identity by uuid, the repository it belongs to, the
 * Hibernate version, and the hooks of the XML export/import (references kept as uuids).
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class AgileEntity implements IAdaptable, Cloneable {

	private String uuid = UUID.randomUUID().toString();

	/** Hibernate version; null while the entity was never persisted. */
	private Integer version;

	private IConnection repository;

	/** A stand-in holding only a uuid, made while importing, replaced by fixReferences. */
	private boolean proxy;

	/** Uuids of referenced entities, written by preMarshall so that the XML keeps them. */
	private Map<String, String> refUuids = new HashMap<String, String>();

	protected AgileEntity() {
	}

	@XmlID
	@XmlAttribute
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/** The type of the entity, which picks its UI provider; null for the entities without one. */
	public EnmType getObjType() {
		return null;
	}

	@XmlTransient
	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	/** True once the entity has been stored (Hibernate gave it a version). */
	public boolean checkPersisted() {
		return version != null;
	}

	@XmlTransient
	public IConnection getRepository() {
		return repository;
	}

	public void setRepository(IConnection repository) {
		this.repository = repository;
	}

	@XmlTransient
	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public Map<String, String> getRefUuids() {
		return refUuids;
	}

	public void setRefUuids(Map<String, String> refUuids) {
		this.refUuids = refUuids;
	}

	public void addRefUuid(String key, String refUuid) {
		refUuids.put(key, refUuid);
	}

	/** Called before the XML export: subclasses record the uuids of what they reference. */
	public void preMarshall() {
	}

	/** Called after the XML export: forgets what preMarshall recorded. */
	public void cleanRefUuids() {
		refUuids.clear();
	}

	/**
	 * Called after the XML import: binds the entity to the connection and returns the proxies made
	 * for references that the document did not resolve.
	 */
	public List<AgileEntity> postUnmarshall(IConnection connection) {
		setRepository(connection);
		return new ArrayList<AgileEntity>();
	}

	/** Replaces referenced entities by the ones of the map (keyed by uuid). */
	public void fixReferences(Map<String, AgileEntity> entities) {
	}

	/** Loads the lazy state needed once the session is closed. */
	public void initialize() {
	}

	/** Loads the whole graph reachable from this entity. */
	public void initializeAll() {
		initialize();
	}

	/** Removes this entity from the collections of the entities that reference it. */
	public void dissociate() {
	}

	/** Calls back the visitor method of this entity's type; an entity with none does nothing. */
	public void accept(IVisitor visitor) throws AgileException {
	}

	/**
	 * Records in diffs the properties that differ between entity (the other side) and this one,
	 * except the excluded ones.
	 */
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
	}

	/** Copies from entity the properties named in diffs. */
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		AgileEntity clone = (AgileEntity) super.clone();
		clone.refUuids = new HashMap<String, String>(refUuids);
		return clone;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			return DefaultEntityProperties.newPropertyWrapper(this);
		}
		// off OSGi (tests on a plain class path) no adapter factory is registered
		return Platform.isRunning() ? Platform.getAdapterManager().getAdapter(this, adapter) : null;
	}

	@Override
	public int hashCode() {
		return uuid == null ? 0 : uuid.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AgileEntity)) {
			return false;
		}
		String other = ((AgileEntity) obj).getUuid();
		return uuid != null && uuid.equals(other);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + uuid + "]";
	}
}
