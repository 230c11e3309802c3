/*
 * Signals by touching a file. performWork expands the task's file name and requires the parent
 * directory to exist. It then updates the last-modified time of an existing file or creates an
 * empty one, and throws AgileException on a missing directory or a failed creation.
 */
package com.zendenia.notification.runtime;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNotImplemented;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.notification.bo.FileNotification;

import java.io.File;
import java.io.IOException;

public class FileNotificationJob extends NotificationJob {
	
	public FileNotificationJob(ExecutionUnitInstance instance) {
		super(instance);
	}

	@Override
	public void performWork() throws Exception {
		final FileNotification fileNotification = this.getTask().getTaskImplementation();
		createUpdateFile(fileNotification);
	}

	private void createUpdateFile(final FileNotification fileNotification) throws IOException, AgileException {
		final File file = new File(fileNotification.getFileName().expand());

		// getAbsoluteFile resolves a bare name such as out.flag against the working directory, so
		// it has a parent. getParentFile on the relative File alone would return null.
		if (!file.getAbsoluteFile().getParentFile().exists()) {
			throw new AgileException("Invalid directory: " + file.getParent());
		}

		if (file.exists()) {
			file.setLastModified(System.currentTimeMillis());
		} else {
			// createNewFile returns false if the file appeared after the exists check; that case
			// is reported as an error.
			final boolean isFileCreated = file.createNewFile();
			if (!isFileCreated) {
				throw new AgileException("Could not create file or file already exist: " + fileNotification.getFileName());
			}
		}
	}
	
	@Override
	protected void interrupt() {
		throw new AgileNotImplemented();
	}

	@Override
	public ObjTaskDefinition<FileNotification> getTask() {
		return super.getTask();
	}
	
}
