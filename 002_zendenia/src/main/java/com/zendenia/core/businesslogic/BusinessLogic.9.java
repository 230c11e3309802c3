package com.zendenia.core.businesslogic;

import com.zendenia.core.Visitor;
import com.zendenia.core.agent.IAgentMgr;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.services.IServiceTimerMgr;
import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Info;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.calendar.ICalendarMgr;
import com.zendenia.core.dispatcher.IDispatcherMgr;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.enumeration.EnmTransition;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.event.IEventTimeMgr;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.history.IHistoryMgr;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.IInstanceMgr;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.log.ILogMgr;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.observable.IObservableMgr;
import com.zendenia.core.reporting.IReportingMgr;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.IResourceMgr;
import com.zendenia.core.service.IServiceMgr;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.state.IStateMgr;
import com.zendenia.core.transfer.ITransferMgr;
import com.zendenia.core.variable.IEntryMgr;
import com.zendenia.core.variable.IVariableMgr;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.core.xml.IXMLImportExportMgr;
import com.zendenia.util.Assert;
import com.zendenia.util.LogUtil;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;

/**
 * Each operation opens a transaction from its argument, reloads or initializes the objects,
 * delegates to a manager and commits. Any transaction still running when the finally block is
 * reached is rolled back.
 */
public class BusinessLogic implements IBusinessLogicInternal {
	
	/**
	 * The managers are set through the setters below, and none is checked for null before use.
	 */
	private IAgentMgr agentMgr;
	private IBaseMgr baseMgr;
	private IServiceMgr serviceMgr;
	private IInstanceMgr instanceMgr;
	private IConnectionMgr connectionMgr;

	private IEventMgr eventMgr;
	private ITransferMgr transferMgr;
	private IObservableMgr observableMgr;
	private IStateMgr stateMgr;
	private IEventTimeMgr eventTimeMgr;

	private IHistoryMgr historyMgr;
	private IDispatcherMgr dispatcherMgr;
	private IExecutionUnitMgr executionUnitMgr;
	private ICalendarMgr calendarMgr;

	private IEntryMgr entryMgr;
	private IVariableMgr variableMgr;
    private IResourceMgr resourceMgr;

    private IAuthMgr authMgr;
    private ILogMgr logMgr;

	private IReportingMgr reportingMgr;
	private IServiceTimerMgr serviceTimerMgr;
	
	private IXMLImportExportMgr xmlImportExportMgr;
	
	
	public IAgentMgr getAgentMgr() {
		return agentMgr;
	}

	public void setAgentMgr(IAgentMgr agentMgr) {
		this.agentMgr = agentMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}


	public IInstanceMgr getInstanceMgr() {
		return instanceMgr;
	}

	public void setInstanceMgr(IInstanceMgr instanceMgr) {
		this.instanceMgr = instanceMgr;
	}

	public IServiceMgr getServiceMgr() {
		return serviceMgr;
	}

	public void setServiceMgr(IServiceMgr serviceMgr) {
		this.serviceMgr = serviceMgr;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	public IEventMgr getEventMgr() {
		return eventMgr;
	}

	public void setEventMgr(IEventMgr eventMgr) {
		this.eventMgr = eventMgr;
	}

	public ITransferMgr getTransferMgr() {
		return transferMgr;
	}

	public void setTransferMgr(ITransferMgr transferMgr) {
		this.transferMgr = transferMgr;
	}

	public IObservableMgr getObservableMgr() {
		return observableMgr;
	}

	public void setObservableMgr(IObservableMgr reference) {
		this.observableMgr = reference;
	}

	public IStateMgr getStateMgr() {
		return stateMgr;
	}

	public void setStateMgr(IStateMgr stateMgr) {
		this.stateMgr = stateMgr;
	}

	public IEventTimeMgr getEventTimeMgr() {
		return eventTimeMgr;
	}

	public void setEventTimeMgr(IEventTimeMgr eventTimeMgr) {
		this.eventTimeMgr = eventTimeMgr;
	}

	public IHistoryMgr getHistoryMgr() {
		return historyMgr;
	}

	public void setHistoryMgr(IHistoryMgr historyMgr) {
		this.historyMgr = historyMgr;
	}

	public IDispatcherMgr getDispatcherMgr() {
		return dispatcherMgr;
	}

	public void setDispatcherMgr(IDispatcherMgr dispatcherMgr) {
		this.dispatcherMgr = dispatcherMgr;
	}

	public ICalendarMgr getCalendarMgr() {
		return calendarMgr;
	}

	public void setCalendarMgr(ICalendarMgr calendarMgr) {
		this.calendarMgr = calendarMgr;
	}

	public IEntryMgr getEntryMgr() {
		return entryMgr;
	}

	public void setEntryMgr(IEntryMgr staticMgr) {
		this.entryMgr = staticMgr;
	}

	public IVariableMgr getVariableMgr() {
		return variableMgr;
	}

	public void setVariableMgr(IVariableMgr variableMgr) {
		this.variableMgr = variableMgr;
	}
	
	public ILogMgr getLogMgr() {
		return logMgr;
	}

	public void setLogMgr(ILogMgr logMgr) {
		this.logMgr = logMgr;
	}

	public IResourceMgr getResourceMgr() {
		return resourceMgr;
	}

	public void setResourceMgr(IResourceMgr resourceMgr) {
		this.resourceMgr = resourceMgr;
	}

	public IAuthMgr getAuthMgr() {
		return authMgr;
	}

	public void setAuthMgr(IAuthMgr authMgr) {
		this.authMgr = authMgr;
	}

	public IReportingMgr getReportingMgr() {
		return reportingMgr;
	}

	public void setReportingMgr(IReportingMgr reportingMgr) {
		this.reportingMgr = reportingMgr;
	}

	public IServiceTimerMgr getServiceTimerMgr() {
		return serviceTimerMgr;
	}

	public void setServiceTimerMgr(IServiceTimerMgr serviceTimerMgr) {
		this.serviceTimerMgr = serviceTimerMgr;
	}

	public IXMLImportExportMgr getXMLImportExportMgr() {
		return xmlImportExportMgr;
	}
	
	public void setXMLImportExportMgr(IXMLImportExportMgr xmlImportExportMgr) {
		this.xmlImportExportMgr = xmlImportExportMgr;		
	}

	/**
	 * The provider is looked up on every call rather than kept in a field.
	 */
	private ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(BusinessLogic.class);
	}

	
	@Override
	public List<Entry> loadEntriesOfEntityAndItsAncestors(Obj obj) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(obj);
			
			// 1. fetch entries
			List<Entry> result = getEntryMgr().loadEntriesOfEntityAndItsAncestors(obj);
			
			// 2. eager load certain relationships
			for (Entry entry : result) {
				// Calling size() forces the permissions to load while the transaction is open, so
				// callers can read them after commit.
				entry.getPermissions().size();// eager load permissions
				
				entry.accept(new Visitor() {
					@Override
					public void visitStaticEntry(StaticEntry entry) throws AgileException {
						if (entry.getContext() != null) {
							// Only the context of a StaticEntry is touched, and only when it is
							// present. Other entry types get just the permissions loaded.
							entry.getContext().getName();// lazy load name of the context
						}
					}

				});
			}
			
			// The commit comes after all loading. Moving it earlier would leave the relationships
			// unloaded once the transaction closes.
			transaction.commitTransaction();
			return result; 
		}
		finally {
			// The finally block runs on both success and failure. Once the transaction is
			// committed nothing is left to roll back; otherwise it is undone.
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}	
	

	@Override
	public void updateAwfVersion(IConnection connection, String version) throws AgileException, AgileDaoException {
		
		// The null check comes before the begin log, so a null connection is rejected without a
		// log entry.
		Assert.isNotNull(connection, "Cannot have a null Obj as parameter");
		fetchLogProvider().logBeginMethod(connection, version);

		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			
			Collection<Info> infos = getBaseMgr().findByClass(connection, Info.class);
			// Zero or several Info objects fail here, before anything is changed, so a repository
			// without exactly one Info is never updated.
			Assert.isLegal(infos.size() == 1, "Exactly one Info is allowed in repository");
			Info info = infos.iterator().next();
			
			info.setAwfVersion(version);
			getBaseMgr().merge(info);
			
			transaction.commitTransaction();
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	
	/***************************************************************/
	/* LOGGING INTERCEPTION OF METHODS===== 					   */
	/***************************************************************/

	/*
	 * getStatus
	 */	
	static final EnmInstanceStatus getStatus_aroundBody0(BusinessLogic self, ObjInstantiable instantiable, JoinPoint joinPoint) {
		try {
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(instantiable);
				
				// The object is reloaded by uuid so the manager works on the copy bound to this
				// transaction, not the one the caller holds.
				ObjInstantiable retrieved = self.getBaseMgr().findByUuid(instantiable);
				
				EnmInstanceStatus status = self.getInstanceMgr().getStatus(retrieved);
				
				transaction.commitTransaction();
				
				self.fetchLogProvider().logReturnValue(status);
				return status;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			// The body calls methods that declare checked exceptions while this method declares
			// none. Every Throwable is therefore caught and handed to rethrow$.
			throw rethrow$(undeclared);
		}
	}
	
		
	/*
	 * updateUnitStatus
	 */	
	static final ObjTaskDefinition updateUnitStatus_aroundBody2(BusinessLogic self, ObjTaskDefinition unit, EnmInstanceStatus status, int retry, JoinPoint joinPoint) {
		try {
			self.fetchLogProvider().logBeginMethod(unit, status, retry);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(unit);
				
				ObjTaskDefinition refreshedUnit = self.getBaseMgr().findByUuid(unit);
				
				self.getInstanceMgr().updateUnitStatus(refreshedUnit, status, retry);
				
				transaction.commitTransaction();
				
				// The reloaded unit is returned, not the argument, so the caller sees the state
				// read in this transaction.
				return refreshedUnit;  
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}


	/*
	 * setStatus of an execution unit
	 */	
	static final ObjExecutionUnit setStatus_aroundBody4(BusinessLogic self, ObjExecutionUnit unit,
			EnmInstanceStatus status, JoinPoint joinPoint) {
		try {
			self.fetchLogProvider().logBeginMethod(unit, status);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(unit);

				IConnection connection = self.getConnectionMgr().getConnection(unit);
				// A unit that has never been instantiated first gets an instance whose first
				// history entry is INITIALIZED, and only then the requested status, so a new unit
				// set to status X ends up with two entries, INITIALIZED then X. Passing
				// INITIALIZED here therefore records INITIALIZED twice.
				ObjExecutionUnit refreshedUnit = self.getBaseMgr().initialize(unit);
				
				// instantiate unit with default history entry
				if (refreshedUnit.getLastInstanceRef() == null) {
					
					// needed to ensure both sides of connection
					ExecutionUnitInstance instance = new ExecutionUnitInstance(refreshedUnit);
					// Both sides of the link are set before persisting, so the unit and the
					// instance refer to each other within this transaction.
					refreshedUnit.addLastInstance(instance);
					refreshedUnit.setLastInstanceRef(instance);

					// The instance is persisted before the history that points to it, and the
					// history before it becomes the instance's last entry. The merge below then
					// saves that reference.
					self.getBaseMgr().persist(instance);

					History history = new History(connection);
					history.setInstance(instance);
					history.setStatus(EnmInstanceStatus.INITIALIZED);
					self.getBaseMgr().persist(history);
					
					instance.setLastHistoryEntry(history);
					self.getBaseMgr().merge(instance);
				}
				
				// now set the provided status
				History history = new History(connection);
				// This runs for both new and existing instances. Each call appends one history row
				// and moves the last-entry pointer to it.
				history.setInstance(refreshedUnit.getLastInstanceRef());
				history.setStatus(status);
				self.getBaseMgr().persist(history);
				
				refreshedUnit.getLastInstanceRef().setLastHistoryEntry(history);
				self.getBaseMgr().merge(refreshedUnit.getLastInstanceRef());

				transaction.commitTransaction();

				return refreshedUnit;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
	
	
	/*
	 * setStatus of an agent
	 */	
	static final ObjAgent setStatus_aroundBody6(BusinessLogic self, ObjAgent agent, EnmAgentStatus status, JoinPoint joinPoint) {
		try {
			self.fetchLogProvider().logBeginMethod(agent, status);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(agent);

				ObjAgent agentTemp = self.getBaseMgr().findByUuid(agent);
				// The result of the agent manager is returned, which need not be the reloaded
				// agent.
				ObjAgent returnAgent = self.getAgentMgr().setStatus( agentTemp , status);
								
				transaction.commitTransaction();
								
				self.fetchLogProvider().logReturnValue(returnAgent);
				return returnAgent;	
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * setStatus of a service
	 */	
	static final ObjService setStatus_aroundBody8(BusinessLogic self, ObjService service, EnmServiceStatus status, JoinPoint joinPoint) {
		try {
			self.fetchLogProvider().logBeginMethod(service, status);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(service);
				
				ObjService serviceTemp = self.getBaseMgr().findByUuid(service);
				ObjService returnService = self.getServiceMgr().setStatus(serviceTemp, status);
								
				transaction.commitTransaction();
				 
				self.fetchLogProvider().logReturnValue(returnService);
				return returnService;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * setStatus of an event
	 */	
	static final ObjEvent setStatus_aroundBody10(BusinessLogic self, ObjEvent event, EnmInstanceStatus status, Date timestamp, JoinPoint joinPoint) {
		try {
			self.fetchLogProvider().logBeginMethod(event, status);
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(event);
				
				// Unlike the other setters, the event goes to the manager as passed, without being
				// reloaded by uuid. The timestamp may be null.
				ObjEvent eventModified = self.getInstanceMgr().setStatus(event, status, timestamp);
				
				transaction.commitTransaction();
				
				self.fetchLogProvider().logReturnValue(eventModified);
				return eventModified;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * setStatus of an event without timestamp
	 */	
	static final ObjEvent setStatus_aroundBody12(BusinessLogic self, ObjEvent event, EnmInstanceStatus status, JoinPoint joinPoint) {
		try {
			// This only delegates to the three-argument form with a null timestamp. That form
			// opens the transaction and does the logging.
			return self.setStatus(event, status, null);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * getFireDates
	 */	
	static final List getFireDates_aroundBody14(BusinessLogic self, EventInstance instance, JoinPoint joinPoint) {
		try {
			self.fetchLogProvider().logBeginMethod(instance);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(instance);
				
				EventInstance refreshedInstance = self.getBaseMgr().findByUuid(instance);
				List dates = self.getEventTimeMgr().getFireDates(refreshedInstance);
				
				transaction.commitTransaction();
				
				self.fetchLogProvider().logReturnValue(dates);
				return dates;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * fillTimeHoles
	 */	
	static final void fillTimeHoles_aroundBody16(BusinessLogic self, ObjEventTime event, List dates, JoinPoint joinPoint) {
		try {
			self.fetchLogProvider().logBeginMethod(event);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(event);
				
				// The parameter is replaced with the initialized object, so fillTimeHoles works on
				// that object and not on the caller's. Only the event is logged, not the dates.
				event = self.getBaseMgr().initialize(event);
				self.getEventTimeMgr().fillTimeHoles(event, dates);
				
				transaction.commitTransaction();
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * getNextStatus
	 */	
	static final EnmInstanceStatus getNextStatus_aroundBody18(BusinessLogic self, ObjInstantiable instantiable, EnmTransition transitionEvent, JoinPoint joinPoint) {
		try {
			self.fetchLogProvider().logBeginMethod(instantiable, transitionEvent);
			
			ITransaction transaction = null;
			try {
				transaction = self.getTransaction(instantiable);
				
				ObjInstantiable instantiableRefreshed = self.getBaseMgr().findByUuid(instantiable);
				// The current status is taken from the last history entry of the last instance.
				// The object must therefore already have an instance and at least one history
				// entry, as setStatus for execution units creates.
				EnmInstanceStatus currentStatus = instantiableRefreshed.getLastInstanceRef().getLastHistoryEntry().getStatus();
				EnmInstanceStatus nextStatus = self.getStateMgr().getNextStatus(instantiableRefreshed, currentStatus, transitionEvent);

				transaction.commitTransaction();
				
				self.fetchLogProvider().logReturnValue(nextStatus);
				return nextStatus;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
	
	
	/*
	 * dispatch
	 */	
	static final Set dispatch_aroundBody20(BusinessLogic self, ObjAgent dispatcher, JoinPoint joinPoint) {
		try {
			self.fetchLogProvider().logBeginMethod(dispatcher);
			
			// 1. create top groups
			ITransaction transaction = null;
			
			try {
				// Dispatch runs in three separate transactions. Top groups are committed before
				// sub groups are created, and sub groups before tasks. A failure in a later step
				// leaves the earlier steps committed.
				transaction = self.getTransaction(dispatcher);
				self.getDispatcherMgr().dispatchTopGroups(self.getBaseMgr().initialize(dispatcher));
				transaction.commitTransaction();
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
			}
			
			// 2. create sub groups
			try {
				// The dispatcher is initialized again in each step because the previous
				// transaction has already been closed.
				transaction = self.getTransaction(dispatcher);
				self.getDispatcherMgr().dispatchSubGroups(self.getBaseMgr().initialize(dispatcher));
				transaction.commitTransaction();
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
			}

			// 3. create tasks
			try {
				transaction = self.getTransaction(dispatcher);
				// Only the tasks step produces a return value; the group steps return nothing.
				Set returnValue = self.getDispatcherMgr().dispatchTasks(self.getBaseMgr().initialize(dispatcher));

				transaction.commitTransaction();
				
				self.fetchLogProvider().logReturnValue(returnValue);
				return returnValue;
			} finally {
				self.rollbackTransactionIfRunning(transaction);
				// The end of the method is logged only here. An exception in step 1 or 2 leaves
				// the finally blocks above without this call.
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	
	/*
	 * getExecutionUnitInstancesToCancel
	 */	
	static final List getExecutionUnitInstancesToCancel_aroundBody22(BusinessLogic self, List instances, IConnection connection, JoinPoint joinPoint) {
		try {
			self.fetchLogProvider().logBeginMethod(instances, connection);
			
			ITransaction transaction = null;
			try {
				// The transaction is taken from the connection rather than from the instances, so
				// it opens even when the list is empty.
				transaction = self.getTransaction(connection);
				
				List returnList = self.getExecutionUnitMgr().getInstancesToCancel(instances);
								
				transaction.commitTransaction();
		
				self.fetchLogProvider().logReturnValue(returnList);
				return returnList;
			}
			finally {
				self.rollbackTransactionIfRunning(transaction);
				self.fetchLogProvider().logEndMethod();
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
}
