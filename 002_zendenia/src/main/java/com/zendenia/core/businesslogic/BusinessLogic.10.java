package com.zendenia.core.businesslogic;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.event.bo.ObjFrequencyEvent;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.util.Assert;
import java.util.Collection;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

	/**
	 * Facade methods wrap a single manager call in one transaction. Every throwable, checked ones
	 * included, leaves through rethrow$ unchanged rather than wrapped.
	 */
	public class BusinessLogic  implements IBusinessLogicInternal {

		/**
		 * Each static part holds the descriptor assigned to it in ajc$preClinit. The index in the
		 * field name, not the declaration order, pairs it with a method signature there.
		 */
		private static JoinPoint.StaticPart ajc$tjp_0;
		private static JoinPoint.StaticPart ajc$tjp_1;
		private static JoinPoint.StaticPart ajc$tjp_2;
		private static JoinPoint.StaticPart ajc$tjp_3;
		private static JoinPoint.StaticPart ajc$tjp_4;
		private static JoinPoint.StaticPart ajc$tjp_5;
		private static JoinPoint.StaticPart ajc$tjp_6;
		private static JoinPoint.StaticPart ajc$tjp_7;
		private static JoinPoint.StaticPart ajc$tjp_8;
		private static JoinPoint.StaticPart ajc$tjp_9;
		private static JoinPoint.StaticPart ajc$tjp_10;
		private static JoinPoint.StaticPart ajc$tjp_11;
		private static JoinPoint.StaticPart ajc$tjp_12;
		private static JoinPoint.StaticPart ajc$tjp_13;
		private static JoinPoint.StaticPart ajc$tjp_14;
		private static JoinPoint.StaticPart ajc$tjp_15;
		private static JoinPoint.StaticPart ajc$tjp_16;
		private static JoinPoint.StaticPart ajc$tjp_17;
		private static JoinPoint.StaticPart ajc$tjp_18;
		private static JoinPoint.StaticPart ajc$tjp_19;
		private static JoinPoint.StaticPart ajc$tjp_20;
		private static JoinPoint.StaticPart ajc$tjp_21;
		private static JoinPoint.StaticPart ajc$tjp_22;

		/**
		 * Reloads the event by uuid inside the new transaction, so the manager updates the loaded
		 * entity rather than the caller's object.
		 */
		static final void updateStatus_aroundBody24(BusinessLogic businessLogic,
				final ObjEventLogic eventLogic,JoinPoint joinPoint
				) {
			try {
				businessLogic.fetchLogProvider().logBeginMethod(eventLogic);
				// Declared null outside the try so the finally can still run when getTransaction
				// itself throws. In that case rollbackTransactionIfRunning receives null.
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(eventLogic);
					ObjEventLogic eventLogicEntity = businessLogic.getBaseMgr()
							.findByUuid(eventLogic);
					// The caller's eventLogic is not updated by this call, only the entity found
					// by uuid.
					businessLogic.getEventMgr().updateStatus(eventLogicEntity);
					// Commit is the last step in the try. Any earlier throw skips it and leaves
					// the open transaction to the finally.
					transaction.commitTransaction();

				} finally {
					// Runs on both paths. After a successful commit it still runs, so it must
					// tolerate an already committed transaction.
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}

		}

		/**
		 * Reads the status from the instance as reloaded by uuid inside the transaction, not from
		 * the caller's copy.
		 */
		static final EnmInstanceStatus getStatus_aroundBody26(BusinessLogic businessLogic,
				final Instance instance,JoinPoint joinPoint) {
			try {
				businessLogic.fetchLogProvider().logBeginMethod(instance);
				EnmInstanceStatus retval = null;
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(instance);
					Instance instanceEntity = businessLogic.getBaseMgr()
							.findByUuid(instance);
					retval = businessLogic.getInstanceMgr().getStatus(instanceEntity);
					transaction.commitTransaction();
					// The return value is logged only after the commit succeeds. A failing commit
					// throws and logs no value.
					businessLogic.fetchLogProvider().logReturnValue(retval);
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}

				return retval;
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}
	
		/**
		 * The entity is passed to the base manager as given, with no uuid lookup. The result is
		 * whatever that manager returns, not necessarily the same object.
		 */
		static final AgileEntity initialize_aroundBody28(BusinessLogic businessLogic,
				final AgileEntity entity,JoinPoint joinPoint) {
			try {
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(entity);
					AgileEntity retval = businessLogic.getBaseMgr().initialize(entity);
					transaction.commitTransaction();
					return retval;
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}

		}
		
	
		/**
		 * Same transaction pattern as the entity overload, delegated to the instance manager.
		 */
		static final Instance initialize_aroundBody30(BusinessLogic businessLogic,
				final Instance instance,JoinPoint joinPoint) {
			try {
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(instance);
					Instance retval = businessLogic.getInstanceMgr().initialize(instance);
					transaction.commitTransaction();
					return retval;
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}

		}
		
		/**
		 * The agent is taken from the last instance of the instantiable as reloaded by uuid in
		 * this transaction.
		 */
		static final ObjAgent getAgentFromLastInstance_aroundBody32(BusinessLogic businessLogic,
				final ObjInstantiable instantiable,JoinPoint joinPoint) {
			try {
				businessLogic.fetchLogProvider().logBeginMethod(instantiable);
				ObjAgent retval = null;
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(instantiable);
					ObjInstantiable instantiableRefreshed = businessLogic.getBaseMgr().findByUuid(instantiable);
					instantiableRefreshed.getLastInstanceRef();
			        Instance instance = businessLogic.getInstanceMgr().getLastInstance(instantiableRefreshed);
					retval = instance.getAgent();
					transaction.commitTransaction();
					businessLogic.fetchLogProvider().logReturnValue(retval);
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}

				return retval;
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}
		
		
	
		/**
		 * The transaction is chosen from the connection, not from the agent.
		 */
		static final void sendMessageToService_aroundBody34(BusinessLogic businessLogic,
				final String serviceID,final ObjAgent agent,final IConnection connection,JoinPoint joinPoint) {
			try {
				businessLogic.fetchLogProvider().logBeginMethod(serviceID, agent, connection);
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(connection);
					businessLogic.getServiceTimerMgr().sendMessageToService(serviceID,agent,connection);
					transaction.commitTransaction();
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}

		}

		/**
		 * Same as sendMessageToService but without an agent. The transaction again comes from the
		 * connection.
		 */
		static final void sendMessageToServiceAdHoc_aroundBody36(BusinessLogic businessLogic,
				final String serviceID,final IConnection connection,JoinPoint joinPoint) {
			try {
				businessLogic.fetchLogProvider().logBeginMethod(serviceID, connection);
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(connection);
					businessLogic.getServiceTimerMgr().sendMessageToServiceAdHoc(serviceID,connection);
					transaction.commitTransaction();
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}

		}

		

		/**
		 * The event goes to the manager without a uuid reload. The caller receives the manager's
		 * result, which may differ from the event passed in.
		 */
		static final ObjEventExternal updateStatus_aroundBody38(BusinessLogic businessLogic,
				final ObjEventExternal event, final EnmInstanceStatus desiredStatus,
				final boolean forceNewInstance,JoinPoint joinPoint) {
			try {
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(event);
					
					ObjEventExternal retval = businessLogic
							.getEventMgr()
							.updateStatus(event, desiredStatus,
									forceNewInstance);
					transaction.commitTransaction();
					return retval;
				} finally {
					businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}

		}
		
	
		/**
		 * Builds the list of instances ready to run for non-logic events. It merges instances
		 * found through the events with event instances found directly, then drops those already
		 * used. Example: events yield [A, B], direct instances [B, C] and usedInstances is [A];
		 * the result is [B, B, C]. addAll keeps duplicates, and removeAll drops every element
		 * equal to an entry of usedInstances.
		 */
		@SuppressWarnings("unchecked")
		static final List getEventNonLogicInstancesReadyToExecute_aroundBody40(BusinessLogic businessLogic,final ObjAgent agent,final List usedInstances,JoinPoint joinPoint) {
			try {
				businessLogic.fetchLogProvider().logBeginMethod(agent);
				// A null agent or list fails here, before any transaction is opened.
				Assert.isNotNull(agent);
				Assert.isNotNull(usedInstances);
				
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(agent);
							
					Collection events = businessLogic.getEventMgr().getEventsNonLogicReadyForEvaluation(agent);
					IConnection connection = businessLogic.getConnectionMgr().getConnection(agent);
					// This list is extended and pruned below, so getInstancesForEvents must return
					// a modifiable list.
					List returnList = businessLogic.getEventMgr().getInstancesForEvents(connection, events);
					Collection noEventInstances = businessLogic.getEventMgr().getEventInstancesNonLogicReadyForEvaluation(agent);
					// Frequency and time definitions get their activation check turned off. Plain
					// events and instances with no definition keep their current flag.
					for (Instance instance : (Collection<Instance>) noEventInstances) {
						com.zendenia.core.base.bo.ObjInstantiable def = instance.getObjectDefinition();
						if (def != null) {
							// The visitor captures the loop variable. This compiles because each
							// pass of the enhanced for loop declares a fresh, effectively final
							// variable.
							def.accept(new ObjInstantiable.BusinessLogicVisitor() {
								
								@Override
								public void visitObjFrequencyEvent(ObjFrequencyEvent paramObjEventFrequency) {
									instance.setCheckActivationStatus(false);
								}
								
								@Override
								public void visitObjEventTime(ObjEventTime paramObjEventTime) {
									instance.setCheckActivationStatus(false);
								}
								
								@Override
								public void visitObjEvent(ObjEvent paramObjEventDefinition) {
								}
							});
						}
					}
					// The direct instances are appended after the event-derived ones, so they
					// follow them in the returned order.
					returnList.addAll(noEventInstances);
					// Removal uses equals, so usedInstances needs to contain equal objects, not
					// only the same references.
					returnList.removeAll(usedInstances);
					// The activation flags set above are changed inside the transaction, before
					// this commit.
					transaction.commitTransaction();
					businessLogic.fetchLogProvider().logReturnValue(returnList);
					return returnList;
			    } finally {
			    	businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}
		

		
		/**
		 * Logic-event counterpart of getEventNonLogicInstancesReadyToExecute. The merge, visitor
		 * and removal rules are the same, and only the manager lookups differ.
		 */
		@SuppressWarnings("unchecked")
		static final List getEventLogicInstancesReadyToExecute_aroundBody42(BusinessLogic businessLogic,final ObjAgent agent,final List usedInstances,JoinPoint joinPoint) {
			try {
				businessLogic.fetchLogProvider().logBeginMethod(agent);
				Assert.isNotNull(agent);
				Assert.isNotNull(usedInstances);
				
				ITransaction transaction = null;
				try {
					transaction = businessLogic.getTransaction(agent);
							
					Collection events = businessLogic.getEventMgr().getEventsLogicReadyForEvaluation(agent);
					IConnection connection = businessLogic.getConnectionMgr().getConnection(agent);
					// This list is extended and pruned below, so getInstancesForEvents must return
					// a modifiable list.
					List returnList = businessLogic.getEventMgr().getInstancesForEvents(connection,events);
					
					Collection noEventInstances = businessLogic.getEventMgr().getEventInstancesLogicReadyForEvaluation(agent);
					for (Instance instance : (Collection<Instance>) noEventInstances) {
						com.zendenia.core.base.bo.ObjInstantiable def = instance.getObjectDefinition();
						if (def != null) {
							def.accept(new ObjInstantiable.BusinessLogicVisitor() {
								
								@Override
								public void visitObjFrequencyEvent(ObjFrequencyEvent paramObjEventFrequency) {
									instance.setCheckActivationStatus(false);
								}
								
								@Override
								public void visitObjEventTime(ObjEventTime paramObjEventTime) {
									instance.setCheckActivationStatus(false);
								}
								
								@Override
								public void visitObjEvent(ObjEvent paramObjEventDefinition) {
								}
							});
						}
					}
					// The direct instances are appended after the event-derived ones. Duplicates
					// between the two sources are kept.
					returnList.addAll(noEventInstances);
					returnList.removeAll(usedInstances);
					transaction.commitTransaction();
					businessLogic.fetchLogProvider().logReturnValue(returnList);
					return returnList;
			    } finally {
			    	businessLogic.rollbackTransactionIfRunning(transaction);
					businessLogic.fetchLogProvider().logEndMethod();
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}

		// Builds the static join point descriptors of the woven methods.
		private static void ajc$preClinit() {
			// In each signature, the parameter types and parameter names are colon-separated
			// lists. They must line up one-to-one; for example, "unit:status:retry" matches three
			// types.
			Factory factory = new Factory("BusinessLogic.java", BusinessLogic.class);
			ajc$tjp_0 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.base.bo.ObjInstantiable", "instantiable",
					"com.zendenia.core.exceptions.AgileException", "com.zendenia.core.enumeration.EnmInstanceStatus"), 440);
			ajc$tjp_1 = factory.makeSJP("method-execution",
					factory.makeMethodSig("21", "updateUnitStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.executionUnit.bo.ObjTaskDefinition:com.zendenia.core.enumeration.EnmInstanceStatus:int",
					"unit:status:retry", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.executionUnit.bo.ObjTaskDefinition"), 458);
			ajc$tjp_10 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "dispatch", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.agent.bo.ObjAgent", "dispatcher", "com.zendenia.core.exceptions.AgileException",
					"java.util.Set"), 1474);
			ajc$tjp_11 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getExecutionUnitInstancesToCancel",
					"com.zendenia.core.businesslogic.BusinessLogic",
					"java.util.List:com.zendenia.core.repository.bo.IConnection", "instances:connection",
					"com.zendenia.core.exceptions.AgileException", "java.util.List"), 1605);
			ajc$tjp_12 = factory.makeSJP("method-execution",
					factory.makeMethodSig("21", "updateStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.event.bo.ObjEventLogic", "eventLogic", "com.zendenia.core.exceptions.AgileException",
					"void"), 1657);
			ajc$tjp_13 = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "forceExecutionUnit", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.executionUnit.bo.ObjExecutionUnit:java.lang.String", "unit:method",
					"com.zendenia.core.exceptions.AgileException", "void"), 1828);
			ajc$tjp_14 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.instance.bo.Instance", "instance", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.enumeration.EnmInstanceStatus"), 2195);
			ajc$tjp_15 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "initialize", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.runtime.AgileEntity", "entity", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.runtime.AgileEntity"), 2732);
			ajc$tjp_16 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "initialize", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.instance.bo.Instance", "instance", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.instance.bo.Instance"), 3060);
			ajc$tjp_17 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAgentFromLastInstance", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.base.bo.ObjInstantiable", "instantiable",
					"com.zendenia.core.exceptions.AgileException", "com.zendenia.core.agent.bo.ObjAgent"), 3141);
			ajc$tjp_18 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "sendMessageToService", "com.zendenia.core.businesslogic.BusinessLogic",
					"java.lang.String:com.zendenia.core.agent.bo.ObjAgent:com.zendenia.core.repository.bo.IConnection",
					"serviceID:agent:connection", "com.zendenia.core.exceptions.AgileDaoException", "void"), 3192);
			ajc$tjp_19 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "sendMessageToServiceAdHoc", "com.zendenia.core.businesslogic.BusinessLogic",
					"java.lang.String:com.zendenia.core.repository.bo.IConnection", "serviceID:connection",
					"com.zendenia.core.exceptions.AgileDaoException", "void"), 3211);
			ajc$tjp_2 = factory.makeSJP("method-execution",
					factory.makeMethodSig("21", "setStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.executionUnit.bo.ObjExecutionUnit:com.zendenia.core.enumeration.EnmInstanceStatus",
					"unit:status", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.executionUnit.bo.ObjExecutionUnit"), 479);
			ajc$tjp_20 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "updateStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.event.bo.ObjEventExternal:com.zendenia.core.enumeration.EnmInstanceStatus:boolean",
					"event:desiredStatus:forceNewInstance", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.event.bo.ObjEventExternal"), 3324);
			ajc$tjp_21 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getEventNonLogicInstancesReadyToExecute",
					"com.zendenia.core.businesslogic.BusinessLogic", "com.zendenia.core.agent.bo.ObjAgent:java.util.List",
					"agent:usedInstances", "com.zendenia.core.exceptions.AgileException", "java.util.List"), 4373);
			ajc$tjp_22 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getEventLogicInstancesReadyToExecute",
					"com.zendenia.core.businesslogic.BusinessLogic", "com.zendenia.core.agent.bo.ObjAgent:java.util.List",
					"agent:usedInstances", "com.zendenia.core.exceptions.AgileException", "java.util.List"), 4437);
			ajc$tjp_3 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.agent.bo.ObjAgent:com.zendenia.core.enumeration.EnmAgentStatus", "agent:status",
					"com.zendenia.core.exceptions.AgileException", "com.zendenia.core.agent.bo.ObjAgent"), 574);
			ajc$tjp_4 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.service.bo.ObjService:com.zendenia.core.enumeration.EnmServiceStatus",
					"service:status", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.service.bo.ObjService"), 592);
			ajc$tjp_5 = factory.makeSJP("method-execution",
					factory.makeMethodSig("21", "setStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.event.bo.ObjEvent:com.zendenia.core.enumeration.EnmInstanceStatus:java.util.Date",
					"event:status:timestamp", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.event.bo.ObjEvent"), 631);
			ajc$tjp_6 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.event.bo.ObjEvent:com.zendenia.core.enumeration.EnmInstanceStatus", "event:status",
					"com.zendenia.core.exceptions.AgileException", "com.zendenia.core.event.bo.ObjEvent"), 651);
			ajc$tjp_7 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getFireDates", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.instance.bo.EventInstance", "instance",
					"com.zendenia.core.exceptions.AgileException", "java.util.List"), 1418);
			ajc$tjp_8 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "fillTimeHoles", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.event.bo.ObjEventTime:java.util.List", "event:dates",
					"com.zendenia.core.exceptions.AgileException", "void"), 1436);
			ajc$tjp_9 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getNextStatus", "com.zendenia.core.businesslogic.BusinessLogic",
					"com.zendenia.core.base.bo.ObjInstantiable:com.zendenia.core.enumeration.EnmTransition",
					"instantiable:transitionEvent", "com.zendenia.core.exceptions.AgileException",
					"com.zendenia.core.enumeration.EnmInstanceStatus"), 1455);
		}

		// Rethrows any throwable, checked ones included, without declaring it.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The unchecked cast to T is erased, so the original throwable propagates as is. The
			// RuntimeException return type only lets callers write throw rethrow$(...), so the
			// compiler treats that path as ending. The method never returns normally.
			throw (T) thrown;
		}
		
	
	}
