/*
 * Transfer object for an FTP file task that adds a check set of FTP transfer configurations to the
 * common task-definition data held by its parent.
 */
package com.zendenia.transferfile.ui.ftp.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.util.Assert;

public class TaskFtpFileTransferObj extends
		TaskDefinitionTransferObj<TaskFtpFile> {

	private IObjCheckSet configurations;

	public TaskFtpFileTransferObj(ObjTaskDefinition<TaskFtpFile> object)
			throws AgileException {
		super(object);
	}

	/**
	 * Extends the parent's collections with every configuration object and the check set itself;
	 * configurations must already be set here, since it is dereferenced without a null check.
	 */
	@Override
	protected void addCollections() {
		super.addCollections();
		addCollection(configurations.getAllObjects());
		addCheckSet(configurations);
	}

	public IObjCheckSet getConfigurations() {
		return configurations;
	}

	public void setConfigurations(IObjCheckSet objCheckSet) {
		Assert.isNotNull(objCheckSet);
		this.configurations = objCheckSet;
	}

}
