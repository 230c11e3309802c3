/*
 * Holds the fixed message texts used when transfer and file-manipulation operations raise
 * exceptions. Every member is a public static final String, so callers read them directly without
 * an instance. FileManipulationProcessor passes several of them, such as
 * SOURCE_FILE_DOES_NOT_EXIST and FILE_SYSTEM_ERROR, straight into AgileException constructors. The
 * texts are plain English with no placeholders, so a caller that needs detail must concatenate it.
 */
package com.zendenia.transferfile.messages;

/**
 * Constants only; the class declares no methods or fields besides these messages.
 */
public class TransferExceptionMessages {

	public static final String VFS_MANAGER_EXCEPTION = "Exception getting manager from Virtual File System";
	
	public static final String OBJECT_NOT_NULL = "Object should not be null";

	public static final String FILE_ALREADY_EXISTS = "File already exists. Please specify another name or/and path";

	public static final String DESTINATION_EXISTS_AND_NO_OVERWRITE = "Destination already exists and overwrite is not enabled for this task";
	
	public static final String FILE_SYSTEM_ERROR_COPYING_FILE = "Error occured when trying to copy file using Virtual File System";
	
	public static final String OBJECT_NULL = "Object should be null";
	
	public static final String VALIDATION_SOURCE_NOT_EMPTY = "The Source must not be empty or null";
	
	public static final String VALIDATION_DESTINATION_NOT_EMPTY = "The Destination must not be empty or null";
	
	public static final String VALIDATION_TRANSFER_FILE_TYPE_NULL = "Transfer File Type should not be empty";
	
	public static final String VALIDATION_TRANSFER_FILE_TYPE_ID_INSTANCE = "Wrong instance for Transfer File Type";
	
	public static final String VALIDATION_CANNOT_USE_INSTANCE_OF_THIS_CLASS = "This class is not allowed to be instantiated";
	
	/**
	 * Ends with a colon and a space, so the caller appends what uses the configuration and the
	 * result reads as one sentence.
	 */
	public static final String CANNOT_DELETE_USED_CONFIGURATION = "Specified configuration cannot be deleted because is used by: ";

	public static final String SOURCE_FILE_DOES_NOT_EXIST = "Source file does not exist";

	public static final String DESTINATION_FILE_NOT_WRITEABLE = "Destination file is not writeable";

	public static final String SOURCE_FILE_NOT_READABLE = "Source file is not readable";

	public static final String DESTINATION_FOLDER_DOES_NOT_EXIST = "Destination folder does not exist";

	public static final String SOURCE_IS_NOT_A_FILE = "The Source should be a File";
	
	public static final String CONFIGURATION_TYPE_INVALID = "Configuration type associated is not valid";
	
	public static final String USERNAME_REQUIRED = "Username required";
	
	public static final String PASSWORD_REQUIRED = "Password required";
	
	public static final String HOST_REQUIRED = "Host required";
	
	public static final String PORT_REQUIRED = "Port required";
	
	public static final String REMOTE_DIR_REQUIRED = "Remote directory required";
	
	public static final String CONFIGURATION_TYPE_NOT_NULL = "Configuration Type should not be null";
	
	public static final String WRONG_INSTANCE_FOR_OBJECT = "The object have a wrong instance";
	
	public static final String FILE_SYSTEM_ERROR_VALIDATING_COPY_FILE = "A File System Error occured when validating a TaskCopyFile";
	
	public static final String FILE_SYSTEM_ERROR_VALIDATING_FTP_FILE = "A File System Error occured when validating a TaskFtpFile";
	
	public static final String ERROR_INSTANTIATING_DATA_ENCRYPTER = "Error instantiating Data Encrypter";
	
	public static final String ERROR_DECRYPTING_PASSWORD_FOR_VALIDATION = "Error decrypting password for validation";
	
	/**
	 * Generic text used when a file-system IOException gets wrapped, as in
	 * FileManipulationProcessor.copy; the source and target variants below narrow it to one side.
	 */
	public static final String FILE_SYSTEM_ERROR = "A File System Error occured.";
	
	public static final String FILE_SYSTEM_ERROR_SOURCE = "A File System Error occured when processing source";

	public static final String FILE_SYSTEM_ERROR_TARGET = "A File System Error occured when processing target";

	/**
	 * Raised by zip when the target archive already exists and OVERWRITE is absent from the task
	 * options.
	 */
	public static final String OVERWRITE_ERROR = "Cannot overwrite file for this operation";

	/**
	 * Raised by zip when the resolved archive path exists as a directory, even if OVERWRITE is
	 * set.
	 */
	public static final String OVERWRITE_ERROR_DIRECTORY = "Cannot overwrite non-directory with directory";

}
