/*
 * Copies one file or folder between the local disk and an FTP server for a single task run.
 * performWork looks up the task's configuration and expands both names. It then opens one local
 * and one remote FileObject, with isSending deciding which side is remote. After checking them it
 * copies, and it always closes both files at the end. interrupt uses the same close through the
 * volatile fields, so a cancel can end a copy in progress.
 */
package com.zendenia.transferfile.ftp.runtime;

import com.zendenia.base.core.UtilFtp;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.runtime.TaskJob;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.businesslogic.IBusinessLogicFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.messages.TransferExceptionMessages;
import com.zendenia.util.Assert;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.Selectors;

/**
 * Runs an FTP task: uploads the local source to the remote destination (sending) or downloads the
 * remote source to the local destination, over the Virtual File System. Remote names are taken
 * from the task's configuration (relative ones under its remote directory). Cancelling closes the
 * two files, which ends the copy.
 */
public class TaskFtpFileJob extends TaskJob {

	private IBusinessLogicFtpFile businessLogicFtpFile;
	/**
	 * volatile so that close, when called by interrupt on another thread, sees the files that
	 * performWork has set.
	 */
	private volatile FileObject source;
	private volatile FileObject destination;

	public TaskFtpFileJob(ExecutionUnitInstance instance) {
		super(instance);
	}

	@Override
	protected void performWork() throws Exception {
		TaskFtpFile ftp = (TaskFtpFile) getTask().getTaskImplementation();
		ObjConfigurationTransferFtp configuration = getBusinessLogicFtpFile().getConfiguration(ftp, true);
		Assert.isNotNull(configuration, "Need a configuration associated with this object");
		// Both names are expanded once here and reused for the checks, the copy and the final
		// message.
		String sourceName = ftp.getSource().expand();
		String destinationName = ftp.getDestination().expand();

		FileSystemManager fsManager = UtilFtp.getFileSystemManagerByVFS();
		try {
			if (ftp.isSending()) {
				source = UtilFtp.createLocalFileObject(sourceName, fsManager);
				destination = UtilFtp.createRemoteFileObject(destinationName, configuration, fsManager);
			} else {
				source = UtilFtp.createRemoteFileObject(sourceName, configuration, fsManager);
				destination = UtilFtp.createLocalFileObject(destinationName, fsManager);
			}
			// the manager keeps files between runs: read their state again
			source.refresh();
			destination.refresh();
			// A missing source, an unreadable source, an existing destination without overwrite,
			// and a missing destination folder each end the run with its own message before
			// anything is copied.
			if (!source.exists()) {
				throw new AgileException(TransferExceptionMessages.SOURCE_FILE_DOES_NOT_EXIST + ": " + sourceName);
			}
			if (!source.isReadable()) {
				throw new AgileException(TransferExceptionMessages.SOURCE_FILE_NOT_READABLE + ": " + sourceName);
			}
			if (destination.exists() && !ftp.isOverwrite()) {
				throw new AgileException(TransferExceptionMessages.DESTINATION_EXISTS_AND_NO_OVERWRITE + ": " + destinationName);
			}
			// A destination that has no parent, such as a root, fails this check too.
			if (destination.getParent() == null || !destination.getParent().exists()) {
				throw new AgileException(TransferExceptionMessages.DESTINATION_FOLDER_DOES_NOT_EXIST + ": " + destinationName);
			}
			// A folder source is copied with SELECT_ALL, so everything under it goes along; a file
			// source uses SELECT_SELF.
			destination.copyFrom(source, source.getType() == FileType.FOLDER ? Selectors.SELECT_ALL : Selectors.SELECT_SELF);
		} catch (FileSystemException e) {
			// Only FileSystemException is wrapped here; the AgileExceptions thrown by the checks
			// above pass through unchanged.
			throw new AgileException(TransferExceptionMessages.FILE_SYSTEM_ERROR_COPYING_FILE, e);
		} finally {
			close();
		}
		// Reached only after a copy that threw no exception. For example, sending gives "Sent
		// a.txt to in/a.txt on host:21".
		addProperties((ftp.isSending() ? "Sent " : "Retrieved ") + sourceName + " to " + destinationName
				+ (ftp.isSending() ? " on " : " from ") + configuration.getHost() + ":" + configuration.getPort());
	}

	@Override
	protected void interrupt() {
		close();
	}

	private void close() {
		// Each file is closed on its own, so a failure closing the source is logged as a warning
		// and the destination is still closed. A file that is still null because it was never
		// created is skipped.
		for (FileObject file : new FileObject[] { source, destination }) {
			if (file != null) {
				try {
					file.close();
				} catch (FileSystemException e) {
					fetchLogProvider().logWarning("Cannot close " + file.getName().getBaseName() + ": " + e.getMessage());
				}
			}
		}
	}

	public IBusinessLogicFtpFile getBusinessLogicFtpFile() {
		return businessLogicFtpFile;
	}

	public void setBusinessLogicFtpFile(IBusinessLogicFtpFile businessLogicFtpFile) {
		this.businessLogicFtpFile = businessLogicFtpFile;
	}
}
