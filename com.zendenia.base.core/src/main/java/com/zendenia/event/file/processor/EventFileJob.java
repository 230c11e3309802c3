/*
 * Polls the file watched by an ObjEventFile and moves the job between triggered and untriggered
 * states. performWork expands the file name, then checks the FTP location through Commons VFS or
 * the local filesystem, depending on the source type. triggered or untriggered is called only when
 * the state differs from the current one, so repeated polls in the same state fire nothing new. On
 * the filesystem, the last modification time seen is stored per instance under LAST_CHANGED_DATE,
 * and a strictly newer time re-fires an event that is already triggered.
 */
package com.zendenia.event.file.processor;

import com.zendenia.base.core.UtilFtp;
import com.zendenia.base.core.enumeration.EnmEventFileSourceType;
import com.zendenia.core.App;
import com.zendenia.core.event.job.EventJob;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNotImplemented;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.InstanceProperties;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.util.Assert;
import com.zendenia.util.FileUtil;
import com.zendenia.util.TimeUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;

public class EventFileJob extends EventJob {
	/**
	 * Key in the instance's properties under which the last seen modification time is stored as a
	 * date string.
	 */
	public static final String LAST_CHANGED_DATE = "Last Changed Date";

	/**
	 * The VFS manager is created with the job; the setter lets another one be used for FTP
	 * lookups.
	 */
	private FileSystemManager fileSystemManager = UtilFtp.getFileSystemManagerByVFS();

	public EventFileJob(EventInstance instance) {
		super(instance);
		fetchLogProvider().logObjectCreation(this);
	}

	@Override
	protected void performWork() throws AgileException {
		fetchLogProvider().logBeginMethod();
		EnmEventFileSourceType sourceType = getEventFile().getSourceType();
		try {
			// If the source type is neither FILESYSTEM nor FTP, the job does nothing.
			if (EnmEventFileSourceType.FILESYSTEM.equals(sourceType)) {
				processFilesystem(getEventFile().getFileName().expand());
			}
			if(EnmEventFileSourceType.FTP.equals(sourceType)) {
				processFtp(getEventFile().getFileName().expand(), getEventFile().getConfiguration());
			}
		} finally {
			// The end of the method is logged even when a check throws.
			fetchLogProvider().logEndMethod();
		}
	}

	private void processFtp(String filename, ObjConfigurationTransferFtp config) throws AgileException {
		fetchLogProvider().logBeginMethod();
		Assert.isNotNull(filename, "Object should not be null");
		Assert.isNotNull(config, "Object should not be null");

		try {
			FileObject fo = UtilFtp.resolveUri(filename, config, this.getFileSystemManager());
			// For FTP, only existence is checked; the file is neither deleted nor checked for its
			// modification time.
			if(fo.exists()) {
				if(!isCurrentlyTriggered()) {
					this.triggered();
				}
			} else {
				if(!isCurrentlyUntriggered()) {
					this.untriggered();
				}
			}
		} catch (FileSystemException e) {
			// VFS errors are rethrown with the file name for context.
			throw new AgileException("Event File could not find resource on FTP: " + filename, e);
		}
		fetchLogProvider().logEndMethod();
	}

	private void processFilesystem(String filename) throws AgileException {
		fetchLogProvider().logBeginMethod();
		Assert.isNotNull(filename, "Object should not be null");
		boolean trigger = false;
		boolean fileChanged = false;

		// A name can resolve to several files; the event triggers if any one of them exists.
		List<File> files = FileUtil.getFilesForFilename(filename);
		for (File file : files) {
			if (file.exists()) {
				// Read before the delete below, after which the file has no time
				long lastModifiedFromFile = file.lastModified();
				// Delete if option selected
				if (this.getEventFile().isDeleteIndicator()) {
					if (!file.delete()) {
						// A failed delete is recorded as an error, but the file still counts as
						// found.
						this.addError("Event file job could not delete file: " + file.getAbsolutePath());
					}
				}
				trigger = true;
				// Check last changed date for the file
				Date now = new Date();
				InstanceProperties instanceProperties = App.getBusinessLogic().getInstanceProperties(getInstance());
				if (instanceProperties != null) {
					long lastModifiedFromEvent = TimeUtil
							.makeDateFromString(instanceProperties.getProperty(LAST_CHANGED_DATE)).getTime();
					// Only a strictly newer time counts as a change: with a stored time of 1000
					// ms, a file time of 1500 updates the store and sets fileChanged, but a file
					// time of 1000 does neither.
					if (lastModifiedFromFile > lastModifiedFromEvent) {
						instanceProperties.setProperty(LAST_CHANGED_DATE,
								TimeUtil.makeStringFromDate(new Date(lastModifiedFromFile)));
						this.getBusinessLogic().merge(instanceProperties);
						fileChanged = true;
					}
				} else {
					// On the first sighting, the current time is stored rather than the file's own
					// time, and fileChanged stays false. A later poll therefore counts a change
					// only if the file is modified after this moment.
					IConnection connection = App.getConnectionMgr().getConnection(this.getEventFile());
					instanceProperties = new InstanceProperties(connection, getInstance().getUuid());
					instanceProperties.setProperty(LAST_CHANGED_DATE, TimeUtil.makeStringFromDate(now));
					App.getBusinessLogic().persist(instanceProperties);
				}
			}
		}
		// No existing file was found, so the event is cleared unless it is already untriggered.
		if (trigger == false) {
			if (!isCurrentlyUntriggered()) {
				this.untriggered();
			}
		}
		if (trigger == true) {
			if (!isCurrentlyTriggered()) {
				this.triggered();
			}
		}
		// A newer modification time cycles a triggered event through untriggered and back, so a
		// change counts as a new firing even while the file stays present.
		if (fileChanged && trigger) {
			if (isCurrentlyTriggered()) {
				this.untriggered();
				this.triggered();
			}
		}
		fetchLogProvider().logEndMethod();
	}

	private ObjEventFile getEventFile() {
		Assert.isNotNull(this.getEvent());
		// The cast requires that the job's event is an ObjEventFile.
		return (ObjEventFile) this.getEvent();
	}

	@Override
	protected void interrupt() {
		// Interrupting this job always throws AgileNotImplemented.
		throw new AgileNotImplemented();
	}

	public FileSystemManager getFileSystemManager() {
		return fileSystemManager;
	}

	public void setFileSystemManager(FileSystemManager fileSystemManager) {
		this.fileSystemManager = fileSystemManager;
	}
}
