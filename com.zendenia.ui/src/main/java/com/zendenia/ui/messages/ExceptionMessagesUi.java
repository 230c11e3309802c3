/*
 * Holds the fixed error texts that UI code reports, as public static final fields read directly
 * through the class name, with no methods or instance state. Most fields are String constant
 * variables, which the Java compiler copies into each class that reads them, so a changed text
 * only reaches a caller after that caller is recompiled. Several texts end with a colon and space
 * or with a plain space, so a detail joined on with + follows them directly.
 */
package com.zendenia.ui.messages;

/**
 * Constant texts for the error messages shown by the UI.
 */
public class ExceptionMessagesUi {


	/**
	 * Ends with a colon and space, so text joined after it reads as a labelled line; for example
	 * ERROR + ERROR_FILE_NOT_FOUND gives "Error: File not found".
	 */
	public static final String ERROR = "Error: ";
	
	public static final String UNABLE_TO_ALLOCATE_DISPLAY_RESOURCE = "Could not allocate Display resource for creating an Image using an ImageDescriptor.";
	
	/**
	 * Ends with a space after the period, so any detail joined on directly stays one space apart;
	 * the text sends the reader to the chained cause for the real failure.
	 */
	public static final String EXPOSED_PROPERTIES_ERROR = "There is an error in getting the properties for an object. See the 'Cause by'. ";

	/**
	 * This and the next several texts are short titles with no closing period, so they read as
	 * headings rather than full sentences.
	 */
	public static final String ERROR_IN_GEF = "GEF Error";
	
	public static final String ERROR_IN_FORM_PAGE = "Form Page Error";

	public static final String ERROR_IN_SHOWING_GROUP_CHILDREN = "Error in showing group children";
	
	public static final String ERROR_IN_SHOWING_GROUPS = "Error in showing the group(s) of a child";
	
	public static final String ERROR_IN_EDITOR = "Error in Editor";
	
	public static final String ERROR_IN_EDIT_ACTION = "Error in Edit Action";
	
	public static final String ERROR_IN_SAVING_CONTAINER = "Error in saving the container to database";

	public static final String NUMBER_FORMAT_EXCEPTION = "Invalid number format";
	
	public static final String ERROR_IN_DELETE_ACTION = "Error in Delete Action";
	
	public static final String ERROR_IN_NEW_ACTION = "Error in New Action";

	public static final String ERROR_IN_SHOW_DIAGRAM = "Error in showing the Diagram";
	
	public static final String ERROR_IN_CREATING_EVENT_EXECUTION_UNIT = "Error in creating a new Event Execution Unit of the selected type";
	
	public static final String ERROR_IN_SAVING_DIAGRAM = "Error in saving the diagram";

	public static final String ERROR_IN_AGENT_COMMAND = "Error in setting Agent status in GEF";

	public static final String RELATIONSHIP_INVALID = "The chosen relationship is not valid";

	/**
	 * Describes a two-step change in which the old relationship is removed and a new one is
	 * created, so it fits a failure in either step.
	 */
	public static final String ERROR_IN_CHANGING_RELATIONSHIP = "Error in destroying an old relationship and creating a new one between the specified source and target";

	public static final String ERROR_IN_DELETING_RELATIONSHIP = "Error in deleting a relationship";
	
	public static final String ERROR_IN_CREATING_RELATIONSHIP = "Error in creating a relationship";
	
	public static final String ERROR_IN_DELETE_DIAGRAM_ENTRY_COMMAND = "Error in the deletion of a Diagram Entry";

	public static final String ERROR_IN_SCENARIO = "Error in UI scenario";

	public static final String ERROR_IN_EDITOR_FOR_REFRESH = "Error in Diagram Editor while refreshing the diagram";
	
	public static final String ERROR_SAVE_HIBERNATE_REPOSITORY = "Error in saving a Hibernate Repository";
	
	/**
	 * Points to the "Caused by:" section that Java prints for a chained cause in a stack trace, so
	 * the underlying failure is found there while this text only reports the rollback.
	 */
	public static final String ROLLBACK_SUCCESSFUL_AFTER_FAILED_TRANSACTION = "Rollback successful after failed transaction (see 'Caused by:')";

	public static final String ERROR_IN_GETTING_TRANSFER_OBJECT = "Error in getting the transfer object";
	
	public static final String ERROR_CHANGING_AGENT_STATUS = "Error in changing the agent's status";
	

	public static final String ERROR_GETTING_SERVICES_TYPES = "Error in getting the Services Types";
	
	public static final String ERROR_CREATING_REPOSITORY = "Error in creating the repository";
	
	public static final String ERROR_DROPPING_REPOSITORY = "Error in dropping the repository";
	
	/**
	 * States a precondition: the operation needs an open connection first.
	 */
	public static final String SHOULD_BE_CONNECTED = "Should be connected to make this operation";

	public static final String CLONE_NOT_SUPPORTED = "Clone not supported for Obj object";

	public static final String ERROR_AT_PASSWORD_DECRYPTION = "An error occured at password decription";

	public static final String ERROR_APPLYING_DIFF_CHANGES = "Error applying changes to selected differences between objects";

	public static final String ERROR_GETTING_CONFLICTING_DIFF = "Error in getting conflicting differences between objects";
	
	public static final String ERROR_GETTING_REPOSITORY_LIST = "Error getting repository list";

	public static final String ERROR_GETTING_OBJECTS_FOR_SOURCE_REPOSITORY = "Error getting all objects from specified source repository";

	public static final String ERROR_CLOSING_CONNECTION = "Error when closing and destroying the on-fly created connection for XML file";

	/**
	 * This text and the one after it form a pair that recurs for each provider kind below: one for
	 * when no provider is found in the extension, one for when a provider is found but cannot be
	 * instantiated.
	 */
	public static final String UI_PLUGIN_NO_CHILDREN_PROVIDER_FOUND = "Plugin could not find any Children Provider to load from extension";
	
	public static final String COULD_NOT_INSTANTIATE_CHILDREN_PROVIDER = "Could not instantiate the required Children Provider";
	
	public static final String UI_PLUGIN_NO_UI_PROVIDER_FOUND = "Plugin could not find any UI Provider to load from extension";

	public static final String COULD_NOT_INSTANTIATE_UI_PROVIDER = "Could not instantiate the required UI Provider";

	public static final String ERROR_GETTING_PART_FROM_PLUGINS = "Error getting EditPart from Plugins";
	
	public static final String UI_PLUGIN_NO_NEW_COMMAND_PROVIDER_FOUND = "Plugin could not find any New Command Provider to load from extension";
	
	public static final String COULD_NOT_INSTANTIATE_NEW_COMMAND_PROVIDER = "Could not instantiate the required New Command Provider";
	
	public static final String UI_PLUGIN_NO_NEW_GEF_MENU_ELEMENT_PROVIDER_FOUND = "Plugin could not find any New Object GEF Menu Element Provider to load from extension";
	
	public static final String COULD_NOT_INSTANTIATE_NEW_GEF_MENU_ELEMENT_PROVIDER = "Could not instantiate the required New Object GEF Menu Element Provider";
	
	public static final String ERROR_GETTING_GEF_MENU_ELEMENT_FROM_PLUGINS = "Error getting GEF menu element from Plugins";
	
	public static final String ERROR_GETTING_GEF_NEW_COMMAND_FROM_PLUGINS = "Error getting GEF New Command menu element from Plugins";

	public static final String EXPOSED_PROPERTIES_NO_ENTRY_POINT = "No Exposed Properties entry point found for this object";

	public static final String ERROR_GETTING_EXPOSED_PROPERTIES_FROM_PLUGINS = "Error getting Exposed Properties from Plugins";

	public static final String UI_PLUGIN_NO_EXPOSED_PROPERTIES_PROVIDER_FOUND = "Plugin could not find any Exposed Properties Provider to load from extension";
	
	public static final String COULD_NOT_INSTANTIATE_EXPOSED_PROPERTIES_PROVIDER = "Could not instantiate the required Exposed Properties Provider";

	public static final String ERROR_GETTING_DEPENDANT_OBJECTS = "Error getting dependant objects";

	public static final String UI_PLUGIN_NO_BOTTOM_VIEW_PROVIDER_FOUND = "Plugin could not find any Bottom View Provider to load from extension";

	public static final String ERROR_GETTING_BOTTOM_VIEW_ID_FROM_PLUGINS = "Error getting Bottom View Ids from Plugins";
	
	/**
	 * Names a likely cause along with the failure: a removed variable that a Variable Event still
	 * uses.
	 */
	public static final String ERROR_SAVING_DELETED_STILL_IN_USE_VARIABLE = "An error occurred while saving your changes. If a variable was removed, make sure it is not used in any Variable Event.";

	public static final String ERROR_GETTING_INSTANCE_ENTRIES = "Error getting Instance Entries";
	
	public static final String ERROR_IN_INSTANCE_SORTER_COMPARE = "Error in comparing elements in Instance Tree Sorter";
	
	public static final String ERROR_GETTING_DETAIL_ENTRIES = "Error getting detail entries";
	
	public static final String ERROR_IN_DETAILS_SORTER_COMPARE = "Error sorting detail entries";

	public static final String UI_PLUGIN_NO_GEF_MENU_ELEMENT_PROVIDER_FOUND = "Plugin could not find any GEF Menu Element Provider to load from extension";

	public static final String COULD_NOT_INSTANTIATE_GEF_MENU_ELEMENT_PROVIDER = "Could not instantiate the required GEF Menu Element Provider";

	public static final String ERROR_SAVE_EVENT_EXECUTION_UNIT_DETAILS = "Error in saving Event Execution Unit Details";

	public static final String ERROR_RESETTING_AGENT_AND_SERVICES_TO_STOP = "Error resetting Agent and its Services status to STOP";
	
	public static final String TRANSFER_WIZARD_DIALOG = "Error detected in transfer wizard dialog";
	
	/**
	 * This text, EVENT_TIME_INCORRECT_CLASS and WRONG_TRANSFER_OBJECT all report a parameter of an
	 * unexpected class, each in different wording.
	 */
	public static final String INCORRECT_CLASS = "The class of this parameter is not what was expected";

	public static final String COULD_NOT_DISCONNECT_FROM_REPOSITORY = "Could not disconnect from repository";

	public static final String ERROR_IN_SAVING_TRANSFER_OBJECT = "Error saving Transfer Object";

	public static final String NO_IMAGE_ASSOCIATED_WITH_THIS_RESOURCE = "There is no image associated with this resource";

	/**
	 * States the single-selection rule: while that flag is set, a second item cannot be selected
	 * once one is already selected.
	 */
	public static final String OBJ_CHECK_SET_SINGLE_SELECTION_ONLY = "Flag for single selection only is set and you've tried selecting another item when one is already selected";

	public static final String EVENT_TIME_SECTION_UNSUPPORTED_EVENT_TIME_TYPE = "The event time type associated to this object is unsupported by this dialog";

	public static final String ERROR_STOPPING_AGENT = "Error stopping Agent";

	public static final String ERROR_RESETTING_AGENT = "Error resetting Agent";

	public static final String ERROR_STARTING_SERVICE = "Error starting Service";

	public static final String ERROR_STOPPING_SERVICE = "Error stopping service";

	public static final String EVENT_TIME_INCORRECT_CLASS = "Incorrect class parameter";

	public static final String WRONG_TRANSFER_OBJECT = "Wrong transfer object class";

	public static final String ERROR_CHANGING_SERVICE_STATUS = "Error in changing the Service status";

	public static final String ERROR_WHILE_SAVING_OBJECT = "Error while saving object";

	public static final String ERROR_EXPORTING_TEXT_CONTENT = "Error while exporting text content";

	/**
	 * Ends with a period, so any detail joined on directly follows it without a space.
	 */
	public static final String ERROR_VERIFYING_CONNECTION = "Error while verifying connection.";

	public static final String CONNECTION_CANCELLED = "The connection attempt was cancelled";

	/**
	 * Reports a Server Port value that cannot be read as a number.
	 */
	public static final String INVALID_NUMBER_IN_SERVER_PORT_FIELD = "Invalid number in Server Port field";

	public static final String FAILED_TO_CONNECT_TO_SMTP_SERVER = "Failed to connect to SMTP server";

	public static final String FAILED_TO_CONNECT_TO_FTP_SERVER = "Failed to connect to FTP server";

	public static final String INVALID_REMOTE_DIRECROTY = "Cannot open remote directory";

	public static final String INVALID_CREDENTIALS = "Verify your username and password";

	/**
	 * States the rule that both username and password are needed once SMTP authentication is
	 * enabled, so a missing value in either one falls under it.
	 */
	public static final String MISSING_SMTP_CREDENTIALS = "Username and password is necessary if SMTP authentication is enabled";

	public static final String ERROR_IN_FORCE_EXECUTION_COMMAND = "Error while forcing execution of an Execution Unit";

	public static final String UNKNOWN_FORCE_TYPE = "Unknown force type for Forced Execution"; 

	public static final String UNABLE_TO_COMPARE_OBJECTS = "Unable to compare objects: check objects instances";

	public static final String ERROR_DELETING_ALL_INSTANCES = "Error while deleting all instances and history entries";

	/**
	 * Carries its own "Error - " prefix, so putting ERROR in front of it would repeat the word.
	 */
	public static final String OBJECT_DOES_NOT_EXIST = "Error - Object does not exist";

	public static final String UI_PLUGIN_NO_PALETTE_ENTRY_PROVIDER_FOUND = "Plugin could not find any Palette Entry Provider to load from extension";

	public static final String COULD_NOT_INSTANTIATE_PALETTE_ENTRY_PROVIDER = "Could not instantiate the required Palette Entry Provider";

	public static final String ERROR_GETTING_PALETTE_ENTRY_FROM_PLUGINS = "Error getting Palette Entry from Plugins";

	/**
	 * The escaped quotes make the shown text contain the word Every in double quotes; the rule is
	 * a value greater than zero, so both 0 and negative values break it.
	 */
	public static final String EVENT_TIME_NUMBER_OF_CYCLES_POSITIVE = "\"Every\" field must contain a value greater than zero";

	public static final String ERROR_GETTING_AGENT_VIEW_ENTRIES = "Error while getting Agent View entries";
	
	public static final String ERROR_IN_AGENT_SORTER_COMPARE = "Error in comparing elements in Agent Tree Sorter";

	/**
	 * Fixes an exact count of three in the wording, so a change to that count needs a matching
	 * change here.
	 */
	public static final String SHOULD_HAVE_THREE_COUNT_ELEMENTS = "Should have three count stats elements";

	public static final String DATABASE_CONNECTION_NOT_AVAILABLE = "The Database Connection for the selected operation and objects is not available";

	public static final String INVALID_EDITOR = "Provided Editor is invalid";

	public static final String ERROR_IN_REFRESH_ACTION = "Error in Refresh action";

	public static final String CANNOT_FIND_OBJECT = "Cannot find object";

	public static final String NO_REFRESH_CHECKSET_PROVIDER_FOUND = "Cannot a RefreshCheckSet provider for this object";

	public static final String COULD_NOT_INSTANTIATE_REFRESH_CHECKSET_PROVIDER = "Could not instantiate the RefreshCheckSet for this object";

	/**
	 * This text and the next one separate two outcomes: a connection that works and is ready, and
	 * one that connects but whose repository still needs setup.
	 */
	public static final String SUCCESSFULL_VALID_CONNECTION = "Successful connection";

	public static final String SUCCESSFULL_INVALID_CONNECTION = "Successful connection but needs repository setup";

	public static final String FAILED_TO_CONNECT_TO_DATABASE = "Failed to connect to database";

	/**
	 * Ends with a colon and space so the diagram's name can follow, as in "Diagram was deleted: "
	 * + name.
	 */
	public static final String DIAGRAM_WAS_DELETED = "Diagram was deleted: ";

	/**
	 * Ends with a colon and space, so the detail of the key problem is joined on after it.
	 */
	public static final String LICENSE_KEY_PROBLEM = "Problem with the license key: ";

	public static final String ERROR_GETTING_WAITING_VIEW_TASKS = "Error while getting waiting tasks in Waiting View";

	public static final String APPLICATION_VERSION_MISMATCH = "Application version mismatch";

	/**
	 * Ends with a space and has no question mark, so the text joined after it supplies the target
	 * and the closing punctuation; for example + "X?" gives "Do you really want to connect to X?".
	 */
	public static final String CONFIRM_REALLY_CONNECT_TO = "Do you really want to connect to ";

	/**
	 * Starts in lower case with no leading space, so it reads as the second half of a sentence;
	 * the subject, and the space before "is", come from the text placed in front of it.
	 */
	public static final String CONFIRM_VERSION_UPDATE = "is out of date. Do you want to update the repository to the lastest version?";

	public static final String ERROR_GETTING_LOG = "Error getting log detail";

	public static final String ERROR_CREATING_NEW_OBJECT = "Error creation new object";

	public static final String ALL_ENTRIES_SHOULD_BE_SET = "All entries associations should be set";

	public static final String ERROR_IN_RERUN_EXECUTION_COMMAND = "Error while rerunning an Execution Unit";

	/**
	 * States the rule that refuses a rerun on a looping group that contains events.
	 */
	public static final String ERROR_RERUN_WITH_LOOP_AND_EVENT_NOT_ALLOWED = "Rerun is not allowed on a looping group containing events";

	public static final String ERROR_IN_RERUN_EVENT_COMMAND = "Error while rerunning an Event";

	public static final String ERROR_SHOW_PERSPECTIVE = "Error switching to new perspective.";

	public static final String ERROR_WRITING_TO_FILE = "Error writing to file";

	public static final String ERROR_READING_FROM_FILE = "Error reading from file";

	public static final String ERROR_FILE_NOT_FOUND = "File not found";

	public static final String ERROR_CHECKING_AUTHORIZATION = "Error checking authorization";

	public static final String ERROR_NO_PERMISSION_FOR_OPERATION = "You don't have the permission to perform this operation";

	/**
	 * Names the only two accepted source kinds, an archive or a database.
	 */
	public static final String SOURCE_ARCHIVE_OR_DATABASE = "Source should be either archive or database";

	public static final String ERROR_SETTING_PERMISSION = "Error setting permission";

	/**
	 * Declared as Object rather than String, so it is not a compile-time constant and is read at
	 * run time. It can only be used where an Object is accepted; in string concatenation + calls
	 * its toString, which still gives the text with its trailing colon and space.
	 */
	public static final Object COULD_NOT_SET_STATUS_TO_THIS_OBJECT = "Could not set/change status to this object: ";

	public static final String ERROR_GETTING_INSTANCES = "Error retrieveng Instances from database";

	public static final String CANNOT_REFRESH_THIS = "Cannot refresh this UI element";

	public static final String COULD_NOT_RESET_HANDLER_STATE_TO_DEFAULT = "Could not reset Handler state to default value";

	public static final String ERROR_IN_VIEW_FOR_REFRESH = "Error in View while refreshing it";

	/**
	 * Ends with a colon and space, so the state with no handler is named after it.
	 */
	public static final String NO_HANDLER_FOR_THIS_STATE = "No handler for this state: ";

	public static final String CANNOT_PAUSE_GROUP = "Could not pause the selected group";

	/**
	 * Ends with a colon and space, so the category that failed to show is joined on after it.
	 */
	public static final String ERROR_SHOWING_CATEGORY = "Error showing Category in menu: ";

	public static final String ERROR_SHOWING_EDIT_MENU = "Error showing contextual Edit menu from Instance View";
	
	/**
	 * Ends with a colon and space, so the group being recovered is joined on after it.
	 */
	public static final String ERROR_RECOVERING_TOP_GROUP_IN_UI = "Error recovering Top Group in UI: ";

	public static final String ERROR_CHECKING_LICENSES = "Error while checking key licenses for the product";

	public static final String ERROR_SHOWING_VIEW = "Error showing view";

	/**
	 * A full sentence stating a precondition: a configuration must be selected before the
	 * operation can finish.
	 */
	public static final String NO_CONFIGURATION_SELECTED_ERROR = "A configuration must be selected before this operation can be completed.";
}
