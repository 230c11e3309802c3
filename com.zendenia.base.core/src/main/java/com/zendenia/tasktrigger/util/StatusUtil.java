/*
 * Turns a TaskTrigger status code into a Status holding a display name and a force flag. The job
 * that fires a trigger reads both values to build its log description.
 */
package com.zendenia.tasktrigger.util;

import com.zendenia.tasktrigger.bo.TaskTrigger;

public class StatusUtil {

  private static final String STATUS_TRUE  = "Status True";
  private static final String STATUS_FALSE = "Status False";
  private static final String FORCE_TRUE   = "Force True";
  private static final String FORCE_FALSE  = "Force False";
  private static final String TOGGLE       = "Toggle";

//==========================================================================
// Public API
//==========================================================================

  public static Status statusMap(int status) {
      // Each case returns, so cases never fall through. A code that matches none of the five
      // constants drops out of the switch.
      switch (status) {
        case TaskTrigger.STATUS_TRUE: return new Status(STATUS_TRUE, false);
        case TaskTrigger.STATUS_FALSE: return new Status(STATUS_FALSE, false);
        case TaskTrigger.STATUS_TOGGLE: return new Status(TOGGLE, false);
        // Only the two FORCE codes set force to true. For example, FORCE_TRUE gives the name
        // "Force True" with force true.
        case TaskTrigger.FORCE_TRUE: return new Status(FORCE_TRUE, true);
        case TaskTrigger.FORCE_FALSE: return new Status(FORCE_FALSE, true);
      }
      // Unmatched codes get "Unknown" with force false, so callers never receive null.
      return new Status("Unknown", false);
  }

//==========================================================================
// Custom Types
//==========================================================================

  public static class Status {
    private boolean force;
    private String statusName;

    public Status(String statusName, boolean force) {
        this.statusName = statusName;
        this.force  = force;
    }

    public String getStatusName() {
        return statusName;
    }

    public boolean isForce() {
        return force;
    }
  }
}
