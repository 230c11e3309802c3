package com.zendenia.ui;

/**
 * Icon paths relative to the plugin root, resolved with Util.getImageFromPlugin as in
 * CategoryContributionItem. Several constants point at the same file, for example IMG_CATEGORY and
 * IMG_VARIABLE, or IMG_KEY and IMG_LICENSE_KEY. Replacing one file therefore changes every icon
 * that refers to it, so give a constant its own file before changing its image.
 */
public interface ISharedImages {

    /** icons path */
    public final static String ICON_PATH = "icons/";

    /** start test icon path */
    public final static String IMG_START = "icons/not exist yet";

    /** path to an icon indicating a log instance */  
    public final static String IMG_LOG_INS = "icons/eview16/object_log_instance.gif";

    /** path to an help icon */
    public final static String IMG_HELP = "icons/obj/help_contents.gif"; 
    
    /** path to a refresh icon */
    public final static String IMG_REFRESH = "icons/refresh.gif";

    /** path to a filter icon */
    public final static String IMG_FILTER = "icons/cfilter.gif";

    /** path to a failure icon */   
    public final static String IMG_FAILURE = "icons/cfailures.gif";

    /** path to a expand all icon */
    public final static String IMG_EXPAND_ALL = "icons/nav/expand_all.gif";

    /** path to a collapse all icon */
    public final static String IMG_COLLAPSE_ALL = "icons/nav/collapse_all.gif";

    /** path to a checked item */         
    public final static String IMG_CHECKBOX_CHECKED = "icons/editor/checkbox_checked.gif";

    /** path to an unchecked item */ 
    public final static String IMG_CHECKBOX_UNCHECKED = "icons/editor/checkbox_unchecked.gif";

    /** path to an icon for a login */
    public final static String IMG_LOGIN_CONNECTION = "icons/connection/logConn.png";

    /** big icon to login */
    public final static String IMG_LOGIN_CONNECTION_BIG = "icons/connection/CONNECT-LOGIN48.gif";

    /** path to an overview icon */
    public final static String IMG_OVERVIEW = "icons/outline/overview.gif";

    /** path to an repository icon */
    public final static String IMG_REPOSITORY = "icons/obj/rep/rep.gif";
    
    /** other Repository Icon */
    public final static String IMG_REPOSITORY_YELLOW = "icons/obj/repository.gif";
    
    /** loop icon */
    public final static String IMG_LOOP = "icons/obj/loop.png";

    /** path to an config level 1 icon */
    public final static String IMG_CONFIG_LVL1 = "icons/obj/cfg/cfg_lvl1.png";
      
    /** path to an config level 2 icon */
    public final static String IMG_CONFIG_LVL2 = "icons/obj/cfg/cfg_lvl2.png";
        
    /** path to an config level 3 icon */
    public final static String IMG_CONFIG_LVL3 = "icons/obj/cfg/cfg_lvl3.png";
    
    /** configuration smtp icon */
    public final static String IMG_CONFIG_SMTP_LVL3 = "icons/obj/cfg/cfg_smtp_lvl3.png";

    /** path to a diagram level 1 icon */
    public final static String IMG_DIAGRAM_LV1 = "icons/obj/dgm/dgm_lv1.gif";
        
    /** path to a diagram level 2 icon */
    public final static String IMG_DIAGRAM_LV2 = "icons/obj/dgm/dgm_lv2.gif";

    /** path to a diagram level 3 icon */
    public final static String IMG_DIAGRAM_LV3 = "icons/obj/dgm/dgm_lv3.gif";

    /** path to a success icon */
    public final static String IMG_STATE_SUCCESS = "icons/state/success.png";

    /** path to a failure icon */
    public final static String IMG_STATE_FAILURE = "icons/state/failure.png";

    /** path to a aborted icon */
    public final static String IMG_STATE_ABORTED = "icons/state/aborted.png";

    /** path to a initialized icon */
    public final static String IMG_STATE_INITIALIZED = "icons/state/initialized.png";

    /** path to a running icon */
    public final static String IMG_STATE_RUNNING = "icons/state/running.png";

    /** path to a bypassed icon */
    public final static String IMG_STATE_BYPASSED = "icons/state/bypassed.png";

    /** path to a canceled icon */
    public final static String IMG_STATE_CANCELED = "icons/state/canceled.png";

    /** path to a ready icon */
    public final static String IMG_STATE_READY = "icons/state/ready.png";

    /** path to a waiting icon */
    public final static String IMG_STATE_WAITING = "icons/state/waiting.png";

    /** path to a paused icon */
    public final static String IMG_STATE_PAUSED = "icons/state/paused.png";

    /** path to a dispatched icon */
    public final static String IMG_STATE_DISPATCHED = "icons/state/dispatched.png";

    /** path to a recovered icon */
    public final static String IMG_STATE_RECOVERED = "icons/state/recovered.png";

    /** path to a completed icon */
    public final static String IMG_STATE_COMPLETED = "icons/state/completed.png";

    /** path to a success icon */
    public final static String IMG_STATE_SUCCESS_16x16 = "icons/state16/success.gif";

    /** path to a failure icon */
    public final static String IMG_STATE_FAILURE_16x16 = "icons/state16/failure.gif";

    /** path to a aborted icon */
    public final static String IMG_STATE_ABORTED_16x16 = "icons/state16/aborted.gif";

    /** path to a initialized icon */
    public final static String IMG_STATE_INITIALIZED_16x16 = "icons/state16/initialized.gif";

    /** path to a running icon */
    public final static String IMG_STATE_RUNNING_16x16 = "icons/state16/running.gif";

    /** path to a bypassed icon */
    public final static String IMG_STATE_BYPASSED_16x16 = "icons/state16/bypassed.gif";

    /** path to a canceled icon */
    public final static String IMG_STATE_CANCELED_16x16 = "icons/state16/canceled.gif";

    /** path to a ready icon */
    public final static String IMG_STATE_READY_16x16 = "icons/state16/ready.gif";

    /** path to a waiting icon */
    public final static String IMG_STATE_WAITING_16x16 = "icons/state16/paused.gif";

    /** path to a paused icon */
    public final static String IMG_STATE_PAUSED_16x16 = "icons/state16/unknown.gif";

    /** path to a dispatched icon */
    public final static String IMG_STATE_DISPATCHED_16x16 = "icons/state16/dispatched.gif";

    /** path to a recovered icon */
    public final static String IMG_STATE_RECOVERED_16x16 = "icons/state16/recovered.gif";

    /** path to a completed icon */
    public final static String IMG_STATE_COMPLETED_16x16 = "icons/state16/completed.gif";

    /** path to a unknown state icon */
    public final static String IMG_STATE_UNKNOWN_16x16 = "icons/state16/unknown.gif";

    /** path to a success icon */
    public final static String IMG_STATE_SUCCESS_24x24 = "icons/state24/success.gif";

    /** path to a failure icon */
    public final static String IMG_STATE_FAILURE_24x24 = "icons/state24/failure.gif";

    /** path to a aborted icon */
    public final static String IMG_STATE_ABORTED_24x24 = "icons/state24/aborted.gif";

    /** path to a initialized icon */
    public final static String IMG_STATE_INITIALIZED_24x24 = "icons/state24/initialized.gif";

    /** path to a running icon */
    public final static String IMG_STATE_RUNNING_24x24 = "icons/state24/running.gif";

    /** path to a bypassed icon */
    public final static String IMG_STATE_BYPASSED_24x24 = "icons/state24/bypassed.gif";

    /** path to a canceled icon */
    public final static String IMG_STATE_CANCELED_24x24 = "icons/state24/canceled.gif";

    /** path to a ready icon */
    public final static String IMG_STATE_READY_24x24 = "icons/state24/ready.gif";

    /** path to a waiting icon */
    public final static String IMG_STATE_WAITING_24x24 = "icons/state24/paused.gif";

    /** path to a paused icon */
    public final static String IMG_STATE_PAUSED_24x24 = "icons/state24/unknown.gif";

    /** path to a dispatched icon */
    public final static String IMG_STATE_DISPATCHED_24x24 = "icons/state24/dispatched.gif";

    /** path to a recovered icon */
    public final static String IMG_STATE_RECOVERED_24x24 = "icons/state24/recovered.gif";

    /** path to a completed icon */
    public final static String IMG_STATE_COMPLETED_24x24 = "icons/state24/completed.gif";

    /** path to a unknown state icon */
    public final static String IMG_STATE_UNKNOWN_24x24 = "icons/state24/unknown.gif";

    /** path to an event false icon */
    public final static String IMG_GEF_EVENT_FALSE = "icons/gef/events/event_false.png";

    /** path to a gray event icon */
    public final static String IMG_GEF_EVENT_GRAY = "icons/gef/events/event_gray.png";

    /** path to a green event icon */
    public final static String IMG_GEF_EVENT_GREEN = "icons/gef/events/event_green.png";

    /** path to a init event icon */
    public final static String IMG_GEF_EVENT_INIT = "icons/gef/events/event_init.png";

    /** path to a red event icon */
    public final static String IMG_GEF_EVENT_RED = "icons/gef/events/event_red.png";

    /** path to a true event icon */
    public final static String IMG_GEF_EVENT_TRUE = "icons/gef/events/event_true.png";
    
    /** path to a blue task icon */
    public final static String IMG_GEF_TASK_BLUE = "icons/gef/tasks/task_blue.png";
    
    /** path to a gray task icon */
    public final static String IMG_GEF_TASK_GRAY = "icons/gef/tasks/task_gray.png";
    
    /** path to a green task icon */
    public final static String IMG_GEF_TASK_GREEN = "icons/gef/tasks/task_green.png";
    
    /** path to an orange task icon */
    public final static String IMG_GEF_TASK_ORANGE = "icons/gef/tasks/task_orange.png";
    
    /** path to a red task icon */
    public final static String IMG_GEF_TASK_RED = "icons/gef/tasks/task_red.png";

    /** path to a event icon */
    public final static String IMG_EVENT = "icons/obj/evt/evt.gif";

    /** logic event icon level 1 */
    public final static String IMG_EVENT_LOGIC = "icons/obj/evt/evt_lgc.gif";
    
    /** logic event icon and */
    public final static String IMG_EVENT_LOGIC_AND = "icons/obj/evt/evt_lgc_and.png";
    
    /** logic event icon or */
    public final static String IMG_EVENT_LOGIC_OR = "icons/obj/evt/evt_lgc_or.png";
    
    /** logic event icon not */
    public final static String IMG_EVENT_LOGIC_NOT = "icons/obj/evt/evt_lgc_not.png";

    /** path to a logic event unit icon */ 
    public final static String IMG_EVENT_LOGIC_UNIT = "icons/obj/evt/evt_lgc_unt.gif";
    
    /** logic event unit icon 32 x 32 */
    public final static String IMG_EVENT_LOGIC_UNIT_32 = "icons/obj/evt/evt_lgc_unt_32.gif"; 
    
    /** logic event unit icon and 32 x 32 */
    public final static String IMG_EVENT_LOGIC_UNIT_AND_32 = "icons/obj/evt/evt_lgc_unt_and_32.png";
    
    /** logic event unit icon or 32 x 32 */
    public final static String IMG_EVENT_LOGIC_UNIT_OR_32 = "icons/obj/evt/evt_lgc_unt_or_32.png";
    
    /** logic event unit icon not 32 x 32 */
    public final static String IMG_EVENT_LOGIC_UNIT_NOT_32 = "icons/obj/evt/evt_lgc_unt_not_32.png";
    
    /** time event icon */
    public final static String IMG_EVENT_TIME = "icons/obj/evt/evt_tim.gif";
    
    /** time event unit icon */
    public final static String IMG_EVENT_TIME_UNIT = "icons/obj/evt/evt_tim_unt.gif";
    
    /** time event icon 32 x 32 */
    public final static String IMG_EVENT_TIME_UNIT_32 = "icons/obj/evt/evt_tim_unt_32.gif";

    /** icon for an external event */
    public final static String IMG_EVENT_EXTERNAL = "icons/obj/evt/evt_ext.png"; 
    
    /** icon for an external event unit */
    public final static String IMG_EVENT_EXTERNAL_UNIT = "icons/obj/evt/evt_ext_unt.png";
    
    /** icon for an external event unit 32 x 32 */
    public final static String IMG_EVENT_EXTERNAL_UNIT_32 = "icons/obj/evt/evt_ext_unt_32.png";

    /** icon for an user defined event */
    public final static String IMG_EVENT_UD = "icons/obj/evt/evt_ud.png";
    
    /** icon for an user defined event unit */
    public final static String IMG_EVENT_UD_UNIT = "icons/obj/evt/evt_ud_unt.png";
    
    /** icon for an user defined event unit 32 x 32 */
    public final static String IMG_EVENT_UD_UNIT_32 = "icons/obj/evt/evt_ud_unt_32.png";
            
    /** path to a task icon */
    public final static String IMG_EXECUTION_UNIT = "icons/obj/tsk/tsk_lv1.gif";
    
    /** path to a task group icon */
    public final static String IMG_EXECUTION_UNIT_GROUP = "icons/obj/tsk/tsk_grp.gif";
    
    /** agent icon */
    public final static String IMG_AGENT = "icons/obj/agt/agt.gif";

    /** agent cluster icon */
    public final static String IMG_AGENT_CLUSTER = "icons/obj/agt/agt_ctr.gif";
    
    /** agent unit icon */
    public final static String IMG_AGENT_UNIT = "icons/obj/agt/agt_unt.gif";

    /** path to a variables icon */
    public final static String IMG_VARIABLE = "icons/variable/variable.png";
    
    /** path to a variable icon */
    public final static String IMG_VARIABLE_UNIT = "icons/variable/static.png";
    
    /** path to a task exectution failed icon */
    public final static String IMG_GEF_EVT_EXE_FAIL = "icons/robin/dwa_failure.gif";

    /** path to a task execution succeded icon */
    public final static String IMG_GEF_EVT_EXE_SUCC = "icons/robin/dwa_success.gif";
        
    /** path to a process icon */
    public final static String IMG_GEF_PRC = "icons/robin/dwa_process.gif";
    
    /** path to a email icon */
    public final static String IMG_GEF_EML = "icons/robin/dwa_email.gif";
    
    /** path to a business operation icon */
    public final static String IMG_GEF_BO = "icons/robin/dwa_bo.bmp";
    
    /** path to an agent process icon */
    public final static String IMG_GEF_AGT = "icons/gef/agent.png";
    
    /** path to a service icon */
    public final static String IMG_SERVICE = "icons/obj/service/service.png";
    
    /** path to an calendar icon */
    public final static String IMG_CALENDAR_LVL1 = "icons/obj/calendar/calendar_level1.png";
    
    /** path to an calendar icon */
    public final static String IMG_CALENDAR = "icons/obj/calendar/calendar.png";
    
    /** property icon */
    public final static String IMG_PROPERTY = "icons/obj/property/property.png";
    
    /** category icon */
    public final static String IMG_CATEGORY = "icons/variable/variable.png";
    
    /** operation new icon */
    public final static String IMG_OPERATION_NEW = "icons/operation/new.gif";
    
    /** operation deleted icon */
    public final static String IMG_OPERATION_DELETED = "icons/operation/deleted.gif";
    
    /** operation ok icon */
    public final static String IMG_OPERATION_OK = "icons/operation/ok.gif";
    
    /** path to a sample icon */
    public final static String IMG_SAMPLE = "icons/sample.gif";
    
    /** resource icon */
    public final static String IMG_RESOURCE = "icons/obj/resource/resource.gif";
    
    /** path to a resource type icon */
    public final static String IMG_RESOURCE_TYPE = "icons/obj/resource/resource_type.gif";
    
    /** slot icon */
    public final static String IMG_RESOURCE_SLOT = "icons/obj/resource/slot.gif";
    
    /** list generator type */
    public final static String IMG_LIST_GENERATOR_TYPE = "icons/obj/list_generator/list_generator_type.png";
    
    /** list count generator */
    public final static String IMG_LIST_COUNT_GENERATOR = "icons/obj/list_generator/count.png";
    
    /** list static generator */
    public final static String IMG_LIST_STATIC_GENERATOR = "icons/obj/list_generator/static_list_generator.png";
    
    /** security icon */
    public final static String IMG_SECURITY = "icons/obj/security/security.png";
    
    /** user icon */
    public final static String IMG_USER = "icons/obj/security/user.png";
    
    /** role icon */
    public final static String IMG_ROLE = "icons/obj/security/role.png";
    
    /** forward icon */
    public final static String IMG_FORWARD = "icons/nav/forward.gif";
    
    /** backward icon */
    public final static String IMG_BACKWARD = "icons/nav/backward.gif";
    
    /** three dots icon */
    public final static String IMG_THREE_DOTS = "icons/nav/threedots.gif";
    
    /** lock icon */	
    public final static String IMG_LOCK = "icons/key/lock.png";
    
    /** key icon */
    public final static String IMG_KEY = "icons/key/key.png";
    
    /** key in circle icon */
    public final static String IMG_KEY_CIRCLE = "icons/key/key_in_circle.gif";
    
    /** license key icon */
    public final static String IMG_LICENSE_KEY = "icons/key/key.png";
    
}
