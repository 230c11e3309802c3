/*
 * Constant message texts for exceptions raised by the agent services, referenced statically
 * without creating an instance. JobExecutor builds its own status texts with the same wording as
 * SERVICE_EXCEPTION_OCCURRED and SERVICE_RUNTIME_EXCEPTION_OCCURRED, so editing these constants
 * alone does not change the messages JobExecutor reports.
 */
package com.zendenia.agent.messages;

/**
 * Exception message texts used by the agent services
 */
public class ExceptionMessages {

  public static final String SERVICE_ABORT_INTERRUPTED =
      "ServiceInstantiable abort was interrupted while waiting for thread to finish";

  public static final String SERVICE_REGISTRY_CANNOT_INITIALIZE =
      "ServiceInstantiable registry has problems initializing: check your extensions";

  public static final String SERVICE_ALIVE_USE_FORCE_RECOVER =
      "ServiceInstantiable appears to be alive.  If this is not the case, use the force recover option";

  public static final String EXCEPTION_VALIDATING_SERVICE_STATUS =
      "Exception while validating service status before allowing the service to run";

  public static final String SERVICE_SLEEP_TIME_NULL =
      "Sleep time is null when it should have a value in milliseconds";

  public static final String SERVICE_EXCEPTION_OCCURRED = "ServiceInstantiable exception occured";

  /**
   * Service.waitForAnEmptySlot wraps the InterruptedException from its slot polling in an
   * AgileException with this text, keeping the interruption as the cause.
   */
  public static final String EXCEPTION_WAITING_FOR_EMPTY_SLOT =
      "Exception while the ServiceInstantiable is waiting for an empty slot to schedule jobs";

  public static final String SERVICE_NAME_CANNOT_BE_NULL = "ServiceInstantiable name cannot be null";

  public static final String SERVICE_AGENT_CANNOT_BE_NULL = "Agent cannot be null";
  
  public static final String SERVICE_AGENT_MUST_BE_PERSISTED = "Agent must be persisted";

  public static final String SERVICE_MAPPING_CANNOT_BE_NULL = "ServiceInstantiable mapping cannot be null";

  public static final String SERVICE_RUNTIME_EXCEPTION_OCCURRED =
      "Runtime ServiceInstantiable exception occured";

  public static final String OBJECT_NOT_NULL = "Cannot have a null Obj as parameter";
}
