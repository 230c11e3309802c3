package com.zendenia.ui.messages;

/**
 * This class is used to store the messages that are used
 * in the messages dialogs / console. 
 */
public class ActionMessages {

	/**
	 * The //$NON-NLS-1$ marker tells Eclipse's string externalization tooling that the literal on
	 * that line is not to be translated.
	 */
	public static final String REPOSITORY_NOT_CONNECTED = "You are not connected to specified repository.";//$NON-NLS-1$
	/**
	 * This and the next message end in ": " because they are prefixes. The caller appends the
	 * repository name or failure detail, so the separator must stay.
	 */
	public static final String REPOSITORY_COULD_NOT_CONNECT = "Could not connect to repository: ";//$NON-NLS-1$
	public static final String REPOSITORY_COULD_NOT_DISCONNECT = "Could not disconnect from repository: ";//$NON-NLS-1$
	public static final String REPOSITORY_ALREADY_CONNECTED = "Already connected to specified repository.";//$NON-NLS-1$

	/*
	 * Message Dialogs
	 */
	public static final String AGILE_WORKFLOW_MESSAGE_TITLE = "agileWORKFLOW";//$NON-NLS-1$

	/**
	 * InfoConsole.
	 */
	public static final String REPOSITORY_CONNECTED_ON = "Connected on ";//$NON-NLS-1$
	/**
	 * The trailing space separates the appended repository name. Without it the two words run
	 * together.
	 */
	public static final String REPOSITORY_DISCONNECTED_FROM = "Disconnected from "; //$NON-NLS-1$
	/**
	 * This is a prefix as well, and the error text follows directly after the colon and space.
	 */
	public static final String ERROR = "Error: ";//$NON-NLS-1$
	
	/**
	 * The Repository Explorer error title.
	 */
	public static final String REPOSITORY_EXPLORER_ERROR = "Repository Explorer Error";
	
	/**
	 * The question asked before deleting an object.
	 */
	public static final String QUESTION_SURE_TO_DELETE = "Are you sure that you want to delete the object ";
	
	/**
	 * The question asked before deleting a relationship.
	 */
	public static final String QUESTION_SURE_TO_DELETE_RELATIONSHIP = "Are you sure that you want to delete the relationship ";

    /**
     * The message confirming that the selected object was deleted.
     */
    public static final String CONFIRMATION_OBJECT_DELETED = "The selected object was deleted.";
    
    /**
     * The question asked before deleting a connection.
     */
    public static final String QUESTION_DELETE_CONNECTION = "Are you sure ?";
    
    /**
     * The internal warning used when an error occurs at credential adding.
     */
    public static final String CREDENTIAL_COULD_NOT_BE_ADDED = "Credential could not be added to selected connection";

    /**
     * The internal warning used when no credential is found for the selected repository connection.
     */
    public static final String REPOSITORY_CREDENTIAL_NOT_FOUND = "Credential not found for the selected repository";

    /**
     * The error message used when the editor has a wrong input instance.
     */
    public static final String WRONG_EDITOR_INSTANCE = "Wrong Editor instance";   
    
    /**
     * The error message used when the repository storage has any error occurs during connection.
     */
    public static final String REPOSITORY_STORRAGE_ERROR_AT_CONNECTION = "Repository storage error occured during connection"; 
    
    /**
     * The error message used when the default objects were not found in database.
     */
    public static final String REPOSITORY_NO_DEFAULT_OBJECT_IN_DB = "The default objects (main diagrams, calendar) were not found in database at connection"; 
}
