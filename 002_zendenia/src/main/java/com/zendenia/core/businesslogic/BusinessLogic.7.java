package com.zendenia.core.businesslogic;

import com.zendenia.core.CorePlugin;
import com.zendenia.core.IVisitor;
import com.zendenia.core.Visitor;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.Lookup;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.base.dao.IBaseDao;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.event.bo.ObjUDEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.key.KeyUtil;
import com.zendenia.core.key.bo.Key;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.runtime.AgileEntityRegistry;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.service.bo.ObjServiceDispatcher;
import com.zendenia.core.service.bo.ObjServiceEvent;
import com.zendenia.core.service.bo.ObjServiceExecution;
import com.zendenia.core.service.bo.ObjServiceReport;
import com.zendenia.core.transfer.TransferMgr;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.util.Assert;
import com.zendenia.util.FileUtil;

import java.io.File;
import java.util.Collection;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Facade methods each open a transaction, reload the entity by uuid, read what callers will need,
 * commit, and roll back in finally if the commit was never reached.
 */
public class BusinessLogic implements IBusinessLogicInternal {

	@Override
	public void importFromXML(String fileName, String license, IConnection connection, IProgressMonitor monitor) throws AgileException {
		Assert.isNotNull(fileName);
		Assert.isNotNull(connection);
		
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		// Progress units add up to 100: 5 for the drop, 5 for the create, 80 for the transfer and
		// 10 at the end.
		monitor.beginTask("Import from XML", 100);
		
		if (!FileUtil.fileExists(fileName)) {
			throw new AgileException("File not found: " + fileName);
		}
		if (!getConnectionMgr().isConnected(connection)) {
			getConnectionMgr().connect(connection);
		}
		
		// The repository is dropped and rebuilt before the import transaction opens, so existing
		// data is gone even if the import or the license check below fails.
		getConnectionMgr().dropRepository(connection);
		monitor.worked(5);
		getConnectionMgr().createBaseRepository(connection);
		monitor.worked(5);

		// Import data
		ITransaction transaction = null;

		try {
			transaction = getTransaction(connection);
			getTransferMgr().importFromXML(fileName, connection, new SubProgressMonitor(monitor, 80));
			
			// A null license skips key creation. A key that fails validation throws before it is
			// persisted, so the transaction rolls back.
			if(license != null) {
				Key key = new Key(license, connection);
				KeyUtil.validateKey(key);
				getBaseMgr().persist(key);
			}
			getConnectionMgr().createAndPersistInfo(connection);
			transaction.commitTransaction();
		}
		finally {
			// After a commit this does nothing. On an exception it undoes the partial import, but
			// not the dropped and recreated repository.
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
		monitor.worked(10);
		monitor.done();
	}

	@Override
	public void importArchive(String fileName, String license, IConnection connection, boolean reset, boolean withHistory, IProgressMonitor monitor) throws AgileException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		// Units add up to 100: 10 for the reset or its skip, 5 for unzipping, 30 for the workflow,
		// 5 after the commit and 50 for history. Without history those 50 are never reported
		// before done().
		monitor.beginTask("Import Archive", 100);
		
		Assert.isNotNull(fileName);
		Assert.isNotNull(connection);
		
		if (!FileUtil.fileExists(fileName)) {
			throw new AgileException("File not found: " + fileName);
		}
		if (reset) {
			getConnectionMgr().dropRepository(connection);
			monitor.worked(5);
			getConnectionMgr().createBaseRepository(connection);
			monitor.worked(5);
		} else {
			monitor.worked(10);
		}

		// Import data
		ITransaction transaction = null;

		// The archive is expected to hold workflow.xml at the top of the unzipped folder, plus
		// history data when withHistory is set.
		File temporaryArchiveFolder = TransferMgr.unzipArchive(fileName);
		
		monitor.worked(5);
		try {
			transaction = getTransaction(connection);
			getTransferMgr().importFromXML(temporaryArchiveFolder.getAbsolutePath() + "/workflow.xml", connection, new SubProgressMonitor(monitor, 30));
			
			if(license != null) {
				Key key = new Key(license, connection);
				KeyUtil.validateKey(key);
				getBaseMgr().persist(key);
			}
			getConnectionMgr().createAndPersistInfo(connection);
			transaction.commitTransaction();
			monitor.worked(5);
			// History is imported after the commit. A failure here leaves the workflow import in
			// place, and the rollback in finally has nothing left to undo.
			if (withHistory) {
				getTransferMgr().importEHistory(connection, temporaryArchiveFolder, new SubProgressMonitor(monitor, 50));
			}
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
		monitor.done();
	}

	@Override
	public ObjServiceDispatcher getServiceDispatcher(ObjAgent agent) throws AgileException  {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(agent);
			agent = getBaseMgr().findByUuid(agent);
			// The getters below are called only to load the dispatcher's state while the
			// transaction is open. Callers read these fields after commit.
			ObjServiceDispatcher returnValue = agent.getServiceDispatcher();
			returnValue.getName();
			returnValue.isEnabled();
			returnValue.isAlive();
			transaction.commitTransaction();
			return returnValue;

		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public ObjServiceEvent getServiceEvent(ObjAgent agent) throws AgileException  {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(agent);
			agent = getBaseMgr().findByUuid(agent);
			ObjServiceEvent returnValue = agent.getServiceEvent();
			// Loads the name while the transaction is open.
			returnValue.getName();
			transaction.commitTransaction();
			return returnValue;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public ObjServiceExecution getServiceExecution(ObjAgent agent) throws AgileException {
		ITransaction transaction = null;

		try {
			transaction = getTransaction(agent);
			agent = getBaseMgr().findByUuid(agent);
			ObjServiceExecution returnValue = agent.getServiceExecution();
			returnValue.getName();
			transaction.commitTransaction();
			return returnValue;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public ObjServiceReport getServiceReport(ObjAgent agent) throws AgileException {
		ITransaction transaction = null;
		
		try {
			transaction = getTransaction(agent);
			agent = getBaseMgr().findByUuid(agent);
			ObjServiceReport returnValue = agent.getServiceReport();
			returnValue.getName();
			transaction.commitTransaction();
			return returnValue;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public ObjService getService(ObjAgent agent, Class<?> clazz) throws AgileException {
		// Matching uses exact class equality, so a subclass of a service type falls through. Any
		// other class returns null.
		if (ObjServiceEvent.class.equals(clazz)) {
			return getServiceEvent(agent);
		}
		if (ObjServiceExecution.class.equals(clazz)) {
			return getServiceExecution(agent);
		}
		if (ObjServiceDispatcher.class.equals(clazz)) {
			return getServiceDispatcher(agent);
		}
		if (ObjServiceReport.class.equals(clazz)) {
			return getServiceReport(agent);
		}
		return null;
	}

	@Override
	public <T extends Instance> ObjAgent getAgent(T instance) throws AgileException {
		ITransaction transaction = null;

		try {
			transaction = getTransaction(instance);
			// Both the instance and its agent are reloaded by uuid, so the returned agent reflects
			// the repository and not the caller's copy.
			T instanceRefreshed = (T) getBaseMgr().findByUuid(instance);
			ObjAgent returnValue = getBaseMgr().findByUuid(instanceRefreshed.getAgent());
			transaction.commitTransaction();
			return returnValue;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void resetDatabase(IConnection connection) throws AgileException {
		ITransaction transaction = null;

		try {
			transaction = getTransaction(connection);
			// Instances and their history entries are removed first, before the definitions from
			// the entity registry.
			getInstanceMgr().deleteAllInstancesAndHistoryEntries(connection);

			AgileEntityRegistry agileEntityRegistry = CorePlugin.getAgileEntityRegistry();
			IBaseDao dao = DAOFactory.getDAOFactory(connection).getDAOService(IBaseDao.class);
			for (Class<? extends AgileEntity> entityClass : agileEntityRegistry.getConcreteAgileEntitySet()) {
				Collection<?> objects = dao.findAll(entityClass);
				
				for (Object entity : objects) {
					// Services are kept
					if(entity instanceof ObjService) {
						continue;
					}
					dao.delete(entity);
				}
			}
			
			// Lookups are deleted in a separate pass after the registered entity classes.
			for(Lookup lk : dao.findAll(Lookup.class)) {
				dao.delete(lk);
			}

			transaction.commitTransaction();
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public <T extends AgileEntity> Collection<T> findByClass(IConnection connection, Class<T> clazz) throws AgileException {
		return findByClass(connection, clazz, false);
	}

	@Override
	public <T extends AgileEntity> Collection<T> findByClass(IConnection connection, Class<T> clazz, boolean initializeAll) throws AgileException {
		ITransaction transaction = null;

		try {
			transaction = getTransaction(connection);
			Collection<T> results = getBaseMgr().findByClass(connection, clazz);
			// Initialization must happen inside the transaction. Without it, results returned
			// after commit hold only what the DAO loaded eagerly.
			if (initializeAll) {
				for (T t : results) {
					t.initializeAll();
				}
			}
			transaction.commitTransaction();
			return results;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}

	}

	@Override
	public PropertyWrapper buildPropertyWrapper(AgileEntity entity) throws AgileException {
		ITransaction transaction = null;

		try {
			transaction = getTransaction(entity);
			AgileEntity refreshed = getBaseMgr().findByUuid(entity);
			// The wrapper is adapted from the reloaded entity, not from the argument.
			PropertyWrapper wrapper = (PropertyWrapper) refreshed.getAdapter(PropertyWrapper.class);
			transaction.commitTransaction();
			return wrapper;
		}
		finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public StaticEntry readStaticEntry(String key, IConnection connection) throws AgileException {
		ITransaction transaction = null;
		try {
			// Unlike most methods here, the transaction comes from the connection manager
			// directly, because the caller supplies only a key and a connection.
			transaction = getConnectionMgr().getTransaction(connection);
			StaticEntry returnValue = getEntryMgr().readStaticEntry(key, connection);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(returnValue);
			return returnValue;
		}
		finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public int updateStaticEntry(String key, String value, IConnection connection) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getConnectionMgr().getTransaction(connection);
			// The returned count comes from the entry manager unchanged and is logged before it is
			// returned.
			int returnValue = getEntryMgr().updateStaticEntry(key, value, connection);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(returnValue);
			return returnValue;
		}
		finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public <T extends AgileEntity> T initializeForTest(T obj) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(obj);
			T objectRefreshed = getBaseMgr().findByUuid(obj);
			// Touch associations so they are loaded while the transaction is open
			objectRefreshed.accept(new Visitor() {

				@Override
				public void visitObj(Obj object) throws AgileException {
					super.visitObj(object);
					// Calling size() forces the collection to load. The values are discarded.
					object.getPermissions().size();
					object.getCategories().size();
				}
				
				@Override
				public void visitTask(ObjTaskDefinition<? extends TaskImplementation> objTaskDefinition) throws AgileException {
					super.visitTask(objTaskDefinition);
					objTaskDefinition.getTaskImplementation().initializeAll();
					objTaskDefinition.getSlots().size();
				}
				
				@Override
				public void visitExecutionUnit(ObjExecutionUnit object) throws AgileException {
					super.visitExecutionUnit(object);
					if (object.getTriggeredBy() != null) {
						object.getTriggeredBy().getName();
					}
					object.getGeneratedEvents().size();
					object.getContextEntries().size();
				}
				
				@Override
				public void visitGroup(ObjGroup group) throws AgileException {
					super.visitGroup(group);
					group.toString();
					group.getEvents().size();
					group.getExecutionUnits().size();
					group.getEntries().size();
				}
				
				@Override
				public void visitEvent(ObjEvent event) throws AgileException {
					super.visitEvent(event);
					event.getTriggers().size();
					event.getParticipations().size();
				}
				
				@Override
				public void visitLogicEvent(ObjEventLogic event) throws AgileException {
					super.visitLogicEvent(event);
					event.getParticipants().size();
				}
				
				@Override
				public void visitEventTime(ObjEventTime event) throws AgileException {
					super.visitEventTime(event);
					event.getCalendar();
					// The calendar is optional, and its excluded dates may be null. Both are
					// checked before sizing.
					if (event.getCalendar() != null && event.getCalendar().getExcludedDates() != null) {
						event.getCalendar().getExcludedDates().size();
					}
				}

				@Override
				public void visitCluster(ObjAgentCluster cluster) throws AgileException {
					super.visitCluster(cluster);
					cluster.getChildren().size();
				}

				@Override
				public void visitAgent(ObjAgent agent) throws AgileException {
					super.visitAgent(agent);
					agent.getManagedEvents().size();
					agent.getServiceDispatcher().getRepository();
					agent.getServiceEvent().getRepository();
					agent.getServiceExecution().getRepository();
				}

				@Override
				public void visitEventExecutionUnit(ObjEventExecutionUnit object) throws AgileException {
					super.visitEventExecutionUnit(object);
					object.getExecutionUnit().getName();
				}

				@Override
				public void visitInstantiable(ObjInstantiable object) throws AgileException {
					super.visitInstantiable(object);
					// Agent, group and last instance reference are optional on an instantiable.
					// Each one is touched only when present.
					if (object.getAbstractAgent() != null) {
						object.getAbstractAgent().getName();
					}
					if (object.getGroup() != null) {
						object.getGroup().getName();
						object.getGroup().toString();
					}
					if (object.getLastInstanceRef() != null) {
						object.getLastInstanceRef().getLastHistoryEntry();
					}
				}

				@Override
				public void visitStaticEntry(StaticEntry staticEntry) throws AgileException {
					super.visitStaticEntry(staticEntry);
					if (staticEntry.getContext() != null) {
						staticEntry.getContext().getName();
					}
					staticEntry.getValue();
				}

				@Override
				public void visit(History history) throws AgileException {
					super.visit(history);
					history.getHistoryStartDateTime();
					history.getHistoryEndDateTime();
				}

				@Override
				public void visitCalendar(ObjCalendar object) throws AgileException {
					super.visitCalendar(object);
					object.getExcludedDates().size();
				}

				@Override
				public void visitUDEvent(ObjUDEvent object) throws AgileException {
					super.visitUDEvent(object);
					object.getCodeList().size();
				}

				@Override
				public void visitResource(ObjResource object) throws AgileException {
					super.visitResource(object);
					object.getSlots().size();
				}

				@Override
				public void visitEventInstance(EventInstance eventInstance) throws AgileException {
					super.visitEventInstance(eventInstance);
					eventInstance.getParticipatesIn().size();
					eventInstance.getParticipants().size();
				}

				@Override
				public void visitInstance(Instance instance) throws AgileException {
					super.visitInstance(instance);
					instance.getLastHistoryEntry();
					instance.getLastHistoryEntry().getStatus();
					instance.getLastDefinitions().size();
					instance.getHistories().size();
				}
				
			});
			transaction.commitTransaction();
			return objectRefreshed;
		}
		finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public void stopSystemDispatcher(IConnection connection) throws AgileException {
		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);

			// Stops at most one dispatcher: the first agent whose dispatcher is alive and STARTED.
			// The break leaves any others running.
			for (ObjAgent agent : getBaseMgr().findByClass(connection, ObjAgent.class)) {
				if(agent.getServiceDispatcher().isAlive() && agent.getServiceDispatcher().getStatus().equals(EnmServiceStatus.STARTED)) {
					getServiceMgr().stopService(agent.getServiceDispatcher());
					break;
				}
			}
			transaction.commitTransaction();

		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public EnmServiceStatus getSystemDispatcherStatus(IConnection connection) throws AgileException {

		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			// Stays null unless some agent's dispatcher is alive and STARTED, so the result is
			// only ever STARTED or null.
			EnmServiceStatus status = null;
			for (ObjAgent agent : getBaseMgr().findByClass(connection, ObjAgent.class)) {
				if(agent.getServiceDispatcher().isAlive() && agent.getServiceDispatcher().getStatus().equals(EnmServiceStatus.STARTED)) {
					status = agent.getServiceDispatcher().getStatus();
				}
			}
			transaction.commitTransaction();
			return status;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public <T extends Instance> T initializeForExecution(T instance) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(instance);

			final T returnInstance = (T) getBaseMgr().findByUuid(instance);
			// The status is retrieved while the transaction is open, before the definition is
			// walked.
			returnInstance.retrieveStatus();
			// Load the definition the instance needs while the transaction is open
			returnInstance.getObjectDefinition().accept(new Visitor() {
				@Override
				public void visitInstantiable(ObjInstantiable obj) throws AgileException {
					super.visitInstance(returnInstance);
					if (obj.getGroup() != null) {
						obj.getGroup().getName();
						obj.getGroup().toString();
					}
				};

				@Override
				public void visitEvent(ObjEvent obj) throws AgileException {
					super.visitEvent(obj);
					obj.initializeAll();
					// The instance's definition is replaced with the object just initialized, so
					// the returned instance carries the loaded graph.
					returnInstance.setObjectDefinition(obj);
					obj.getParticipations().size();
				};

				@Override
				public void visitLogicEvent(ObjEventLogic obj) throws AgileException {
					super.visitLogicEvent(obj);
					obj.getParticipants().size();
				};

				@Override
				public void visitTask(ObjTaskDefinition<? extends TaskImplementation> obj) throws AgileException {
					super.visitTask(obj);
					obj.initializeAll();
					// Same as for events: the fully initialized task replaces the instance's
					// definition.
					returnInstance.setObjectDefinition(obj);
				};

				@Override
				public void visitUDEvent(ObjUDEvent obj) throws AgileException {
					super.visitUDEvent(obj);
					obj.getCodeList().size();
				};
			});
			transaction.commitTransaction();

			return returnInstance;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public <T extends AgileEntity> Collection<T> getObjectsByType(IConnection connection, String type, AgileEnumeration enmType, Class<T> clazz) throws AgileException {
		fetchLogProvider().logBeginMethod(connection, type, enmType, clazz);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);

			IBaseDao dao = DAOFactory.getDAOFactory(connection).getDAOService(IBaseDao.class);
			// Every result is fully initialized before the commit, so this costs one initializeAll
			// per object of the given type.
			Collection<T> objects = dao.findByType(type, enmType, clazz);

			for (T object : objects) {
				object.initializeAll();
			}
			transaction.commitTransaction();
			return objects;

		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public <T extends AgileEntity> T visit(T object, IVisitor visitor) throws AgileException {
		// object must be non-null here, since its repository is read before the transaction opens.
		fetchLogProvider().logBeginMethod(object.getRepository());
		ITransaction transaction = null;
		try {
			transaction = getTransaction(object);
			// The visitor walks the reloaded object, and that object is returned in place of the
			// argument. Any lazy loading done by the visitor happens inside the transaction.
			object = getBaseMgr().findByUuid(object);
			object.accept(visitor);
			transaction.commitTransaction();
			return object;
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
}
