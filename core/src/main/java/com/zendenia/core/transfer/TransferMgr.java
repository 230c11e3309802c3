package com.zendenia.core.transfer;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.base.bo.Info;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.base.dao.IBaseDao;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.xml.IXMLImportExportMgr;
import com.zendenia.core.xml.XMLImportExportMgr;
import com.zendenia.util.reflectdiff.IObjectsDiffs;
import com.zendenia.util.reflectdiff.Property;
import com.zendenia.util.reflectdiff.ReflectHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.hibernate.Criteria;
import org.hibernate.collection.spi.PersistentCollection;
import org.hibernate.criterion.Restrictions;

/**
 * Workflows of a repository. An archive is a zip file whose root holds workflow.xml and the
 * history data (EHISTORY_FILE); it is worked on as an archive folder that sits alone in a
 * temporary folder (the callers delete that temporary folder when done).
 */
public class TransferMgr extends BaseMgr implements ITransferMgr {

	/** The file of an archive folder that holds the execution history. */
	public static final String EHISTORY_FILE = "ehistory.xml";

	private IXMLImportExportMgr xmlImportExportMgr;

	/** A new empty archive folder, alone in a new temporary folder. */
	public static File createArchiveDir() throws AgileException {
		try {
			File archive = new File(Files.createTempDirectory("zendenia-archive").toFile(), "archive");
			Files.createDirectory(archive.toPath());
			return archive;
		} catch (IOException e) {
			throw new AgileException("Could not create an archive folder", e);
		}
	}

	/** Unzips the archive file into a new archive folder (see createArchiveDir) and returns that folder. */
	public static File unzipArchive(String fileName) throws AgileException {
		File archive = createArchiveDir();
		Path root = archive.toPath().normalize();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(fileName))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				Path target = root.resolve(entry.getName()).normalize();
				if (!target.startsWith(root)) {
					throw new AgileException("Invalid entry in archive " + fileName + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					Files.createDirectories(target.getParent());
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			throw new AgileException("Could not unzip the archive " + fileName, e);
		}
		return archive;
	}

	/** Zips the content of the archive folder into the file, paths relative to the folder. */
	public static void zipArchive(File archive, String fileName) throws AgileException {
		Path root = archive.toPath();
		try (Stream<Path> paths = Files.walk(root); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fileName))) {
			List<Path> files = paths.filter(Files::isRegularFile).collect(Collectors.toList());
			for (Path file : files) {
				out.putNextEntry(new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
				try (InputStream in = Files.newInputStream(file)) {
					in.transferTo(out);
				}
				out.closeEntry();
			}
		} catch (IOException e) {
			throw new AgileException("Could not zip the archive " + archive + " into " + fileName, e);
		}
	}

	/** Every object of the repository. */
	@Override
	public Set<Obj> findAllWorkflowObjects(IConnection connection) throws AgileException {
		return new HashSet<Obj>(findByClass(connection, Obj.class));
	}

	/**
	 * The repository's Info (first metadata entry), its objects but the agents' services (they go
	 * with their agent) and its slots.
	 */
	@Override
	public Workflow loadBaseWorkflow(IConnection connection) throws AgileException {
		return loadWorkflow(connection, false);
	}

	/** As loadBaseWorkflow, with the whole graph of each object loaded. */
	@Override
	public Workflow loadFullWorkflow(IConnection connection) throws AgileException {
		return loadWorkflow(connection, true);
	}

	private Workflow loadWorkflow(IConnection connection, boolean full) throws AgileException {
		Workflow workflow = new Workflow();
		for (Info info : findByClass(connection, Info.class)) {
			workflow.add(info);
		}
		for (Obj obj : findAllWorkflowObjects(connection)) {
			if (!(obj instanceof ObjService)) {
				Obj loaded = initialize(obj);
				if (full) {
					loaded.initializeAll();
				}
				workflow.add(loaded);
			}
		}
		for (ResourceSlot slot : findByClass(connection, ResourceSlot.class)) {
			workflow.add(slot);
		}
		return workflow;
	}

	/**
	 * A workflow of the entities as the repository holds them now, with every entity they reference
	 * by uuid in the XML (their @XmlIDREF properties and those of their nested elements).
	 */
	@Override
	public Workflow addAllToWorkflow(Collection<AgileEntity> entities, IProgressMonitor monitor) throws AgileException {
		IProgressMonitor mon = monitor != null ? monitor : new NullProgressMonitor();
		mon.beginTask("Collecting the objects", entities.size());
		Workflow workflow = new Workflow();
		Set<AgileEntity> added = new HashSet<AgileEntity>();
		for (AgileEntity entity : entities) {
			addWithReferences(workflow, entity, added);
			mon.worked(1);
		}
		mon.done();
		return workflow;
	}

	private void addWithReferences(Workflow workflow, AgileEntity entity, Set<AgileEntity> added) throws AgileException {
		if (!added.add(entity)) {
			return;
		}
		AgileEntity loaded = initialize(entity);
		loaded.initializeAll();
		workflow.add(loaded);
		List<AgileEntity> references = new ArrayList<AgileEntity>();
		collect(loaded, references, new ArrayList<AgileEntity>());
		for (AgileEntity reference : references) {
			addWithReferences(workflow, reference, added);
		}
	}

	/**
	 * Puts in references the entities that bean references by uuid in the XML (its @XmlIDREF
	 * properties) and in nested the entities written inside it (its other entity properties that
	 * are not @XmlTransient: the entities it owns), then does the same for each nested entity.
	 */
	private static void collect(Object bean, List<AgileEntity> references, List<AgileEntity> nested) throws AgileException {
		for (Method getter : bean.getClass().getMethods()) {
			Class<?> type = getter.getReturnType();
			if (getter.getParameterCount() != 0 || !getter.getName().startsWith("get") || annotated(getter, XmlTransient.class)
					|| !(AgileEntity.class.isAssignableFrom(type) || Collection.class.isAssignableFrom(type))) {
				continue;
			}
			Object value;
			try {
				value = getter.invoke(bean);
			} catch (ReflectiveOperationException e) {
				throw new AgileException("Cannot read " + getter.getName() + " of " + bean, e);
			}
			for (Object element : value instanceof Collection ? (Collection<?>) value : Collections.singleton(value)) {
				if (!(element instanceof AgileEntity)) {
					continue;
				}
				if (annotated(getter, XmlIDREF.class)) {
					references.add((AgileEntity) element);
				} else {
					nested.add((AgileEntity) element);
					collect(element, references, nested);
				}
			}
		}
	}

	/** Whether the getter, or a getter it overrides, carries the annotation. */
	private static boolean annotated(Method getter, Class<? extends Annotation> annotation) {
		for (Class<?> type = getter.getDeclaringClass(); type != null; type = type.getSuperclass()) {
			try {
				if (type.getDeclaredMethod(getter.getName()).isAnnotationPresent(annotation)) {
					return true;
				}
			} catch (NoSuchMethodException e) {
				// declared higher up
			}
		}
		return false;
	}

	/**
	 * Adds the new entities of the diff to the repository (referenced kinds first) and copies into
	 * the repository's objects the properties the diff found changed. Each reference is bound to
	 * the entity of the same uuid in the diff or in the repository; a reference found in neither
	 * fails the merge.
	 */
	@Override
	public void mergeWorkflow(WorkflowDiff diff, IConnection connection, IProgressMonitor monitor) throws AgileException {
		IProgressMonitor mon = monitor != null ? monitor : new NullProgressMonitor();
		mon.beginTask("Merging the workflow", diff.getNewEntities().size() + diff.getUpdates().size());
		Map<String, AgileEntity> entities = new HashMap<String, AgileEntity>();
		for (AgileEntity entity : findAllWorkflowObjects(connection)) {
			entities.put(entity.getUuid(), entity);
		}
		for (AgileEntity entity : findByClass(connection, ResourceSlot.class)) {
			entities.put(entity.getUuid(), entity);
		}
		List<AgileEntity> references = new ArrayList<AgileEntity>();
		Workflow added = new Workflow();
		for (AgileEntity entity : diff.getNewEntities()) {
			references.addAll(entity.postUnmarshall(connection));
			entities.put(entity.getUuid(), entity);
			added.add(entity);
		}
		for (String uuid : diff.getUpdates()) {
			references.addAll(diff.getSourceEntity(uuid).postUnmarshall(connection));
		}
		for (AgileEntity reference : references) {
			if (!entities.containsKey(reference.getUuid())) {
				throw new AgileException(reference.getClass().getSimpleName() + " " + reference.getUuid()
						+ " is neither in the workflow nor in the repository " + connection.getName());
			}
		}
		List<AgileEntity> ordered = added.getWorklowObjects();
		List<AgileEntity> owned = new ArrayList<AgileEntity>(ordered);
		for (AgileEntity entity : ordered) {
			entity.fixReferences(entities);
			collect(entity, new ArrayList<AgileEntity>(), owned);
		}
		for (AgileEntity entity : owned) {
			detach(entity);
		}
		for (AgileEntity entity : ordered) {
			persist(entity);
			mon.worked(1);
		}
		for (String uuid : diff.getUpdates()) {
			AgileEntity target = entities.get(uuid);
			target.patch(diff.getSourceEntity(uuid), diff.getDiff(uuid));
			target.fixReferences(entities);
			mon.worked(1);
		}
		mon.done();
	}

	/**
	 * Makes the entity new to Hibernate even when it was read from another repository: no version,
	 * no last run (its instances are not in this repository), and plain copies of the collections
	 * that session gave it.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void detach(AgileEntity entity) throws AgileException {
		entity.setVersion(null);
		if (entity instanceof ObjInstantiable) {
			((ObjInstantiable) entity).setLastInstanceRef(null);
		}
		for (Class<?> type = entity.getClass(); type != AgileEntity.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(entity);
					if (value instanceof PersistentCollection) {
						field.set(entity, value instanceof Map ? new HashMap((Map) value)
								: value instanceof List ? new ArrayList((List) value) : new LinkedHashSet((Collection) value));
					}
				} catch (ReflectiveOperationException | RuntimeException e) {
					throw new AgileException("Cannot copy " + field.getName() + " of " + entity, e);
				}
			}
		}
	}

	/** Writes every object of the repository, with its Info, to the workflow file output. */
	@Override
	public void exportToXML(IConnection source, String output, IProgressMonitor monitor) throws AgileException {
		Workflow workflow = loadFullWorkflow(source);
		List<AgileEntity> all = workflow.getWorklowObjects();
		for (AgileEntity entity : all) {
			entity.preMarshall();
		}
		try {
			getXMLImportExportMgr().exportWorkflowToXML(workflow, output, monitor);
		} finally {
			for (AgileEntity entity : all) {
				entity.cleanRefUuids();
			}
		}
	}

	/**
	 * Adds every object of the workflow file to the repository (its Info excepted: the caller
	 * writes the repository's own).
	 */
	@Override
	public void importFromXML(String fileName, IConnection connection, IProgressMonitor monitor) throws AgileException {
		Workflow workflow = getXMLImportExportMgr().importWorkflowFromXML(fileName);
		WorkflowDiff diff = new WorkflowDiff(workflow);
		for (AgileEntity entity : workflow.getWorklowObjects()) {
			if (!workflow.getMetadata().contains(entity)) {
				diff.addNewEntity(entity);
			}
		}
		mergeWorkflow(diff, connection, monitor);
	}

	/**
	 * Writes the instances started between the dates (null: no bound) with their history entries
	 * to EHISTORY_FILE in the archive folder. The objects they ran are written as uuid references.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void exportEHistory(IConnection connection, File archive, Date startDate, Date endDate, IProgressMonitor monitor)
			throws AgileException {
		IProgressMonitor mon = monitor != null ? monitor : new NullProgressMonitor();
		Criteria criteria = DAOFactory.getDAOFactory(connection).getSession().createCriteria(Instance.class)
				.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		if (startDate != null) {
			criteria.add(Restrictions.ge("startDateTime", startDate));
		}
		if (endDate != null) {
			criteria.add(Restrictions.le("startDateTime", endDate));
		}
		ExecutionHistory history = new ExecutionHistory();
		history.getInstances().addAll(criteria.list());
		mon.beginTask("Exporting the execution history", history.getInstances().size() + 1);
		for (Instance instance : history.getInstances()) {
			if (instance.getObjectDefinition() != null) {
				instance.addRefUuid("objectDefinition", instance.getObjectDefinition().getUuid());
			}
			if (instance.getAgent() != null) {
				instance.addRefUuid("agent", instance.getAgent().getUuid());
			}
			history.getHistories().addAll(instance.getHistories());
			mon.worked(1);
		}
		try {
			Marshaller marshaller = XMLImportExportMgr.getContext().createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(history, new File(archive, EHISTORY_FILE));
		} catch (JAXBException e) {
			throw new AgileException("Could not write the execution history to " + archive, e);
		} finally {
			for (Instance instance : history.getInstances()) {
				instance.cleanRefUuids();
			}
		}
		mon.done();
	}

	/**
	 * Adds to the repository, in a transaction of its own, the instances and history entries of
	 * the history file (the archive folder's EHISTORY_FILE, or the file itself) that it does not
	 * hold yet. An instance keeps its definition and agent when the repository holds them.
	 */
	@Override
	public void importEHistory(IConnection connection, File archive, IProgressMonitor monitor) throws AgileException {
		IProgressMonitor mon = monitor != null ? monitor : new NullProgressMonitor();
		File file = archive.isDirectory() ? new File(archive, EHISTORY_FILE) : archive;
		if (!file.isFile()) {
			throw new AgileException("No execution history in " + archive);
		}
		ExecutionHistory history;
		try {
			Unmarshaller unmarshaller = XMLImportExportMgr.getContext().createUnmarshaller();
			history = (ExecutionHistory) unmarshaller.unmarshal(file);
		} catch (JAXBException e) {
			throw new AgileException("Could not read the execution history " + file, e);
		}
		mon.beginTask("Importing the execution history", history.getInstances().size() + history.getHistories().size());
		ITransaction transaction = App.getConnectionMgr().getTransaction(connection);
		try {
			IBaseDao dao = getDao(connection);
			Set<Instance> imported = new HashSet<Instance>();
			for (Instance instance : history.getInstances()) {
				if (dao.findByUUID(Instance.class, instance.getUuid()) == null) {
					String definition = instance.getRefUuids().get("objectDefinition");
					String agentUuid = instance.getRefUuids().get("agent");
					ObjAgent agent = agentUuid == null ? null : dao.findByUUID(ObjAgent.class, agentUuid);
					instance.setObjectDefinition(definition == null ? null : dao.findByUUID(ObjInstantiable.class, definition));
					if (agent != null) {
						// setAgent(null) would forget the agent's name the instance keeps
						instance.setAgent(agent);
					}
					instance.cleanRefUuids();
					instance.setRepository(connection);
					dao.persist(instance);
					imported.add(instance);
				}
				mon.worked(1);
			}
			for (History entry : history.getHistories()) {
				if (imported.contains(entry.getInstance())) {
					entry.setRepository(connection);
					dao.persist(entry);
				}
				mon.worked(1);
			}
			transaction.commitTransaction();
		} finally {
			transaction.rollbackIfActive();
		}
		mon.done();
	}

	@Override
	public IObjectsDiffs generateDifferences(Obj source, Obj target) throws AgileException {
		return ReflectHelper.generateDifferences(source, target);
	}

	/** Sets the property's value on the target; a property the target cannot set (no setter) is left alone. */
	@Override
	public void applySingleChangeSingleObject(Property property, Obj target) throws AgileException {
		ReflectHelper.applyProperty(property, target);
	}

	public IXMLImportExportMgr getXMLImportExportMgr() {
		return xmlImportExportMgr;
	}

	public void setXMLImportExportMgr(IXMLImportExportMgr xmlImportExportMgr) {
		this.xmlImportExportMgr = xmlImportExportMgr;
	}

	/** The execution history file of an archive: instances and their history entries. */
	@XmlRootElement(name = "executionHistory")
	@XmlAccessorType(XmlAccessType.PROPERTY)
	public static class ExecutionHistory {

		private List<Instance> instances = new ArrayList<Instance>();
		private List<History> histories = new ArrayList<History>();

		@XmlElementWrapper(name = "instances")
		@XmlElement(name = "instance")
		public List<Instance> getInstances() {
			return instances;
		}

		public void setInstances(List<Instance> instances) {
			this.instances = instances;
		}

		@XmlElementWrapper(name = "histories")
		@XmlElement(name = "history")
		public List<History> getHistories() {
			return histories;
		}

		public void setHistories(List<History> histories) {
			this.histories = histories;
		}
	}
}
