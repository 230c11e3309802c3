/*
 * Form editor for an FTP file task, built from general, agent and cluster, FTP file, entry,
 * resource slot and execution sections, returned in that order. On save, it casts the editor's
 * transfer object to the FTP task type and stores it through the FTP business logic. It then
 * rebuilds the transfer object from the same task so the editor input reflects what was saved.
 */
package com.zendenia.transferfile.ui.ftp.editor;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ui.ftp.ISharedImagesFtpFile;
import com.zendenia.transferfile.ui.ftp.app.FtpFileUiApp;
import com.zendenia.transferfile.ui.ftp.editor.builders.FtpFileBuilder;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TaskFtpFileTransferObj;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.EntryBuilder;
import com.zendenia.ui.editor.builders.ExecutionBuilder;
import com.zendenia.ui.editor.builders.GeneralExecutionUnitBuilder;
import com.zendenia.ui.editor.builders.ResourceSlotBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class TaskFtpFileEditor extends AbstractObjEditor {

	public static final String EDITOR_ID = 
		"com.zendenia.transferfile.ui.ftp.ftpFileEditor";


	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralExecutionUnitBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new FtpFileBuilder());
		builders.add(new EntryBuilder(getConnection(), false, false));
		builders.add(new ResourceSlotBuilder());
		builders.add(new ExecutionBuilder());
		return builders;
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		IBaseTransferObj transferObject =  getBaseTransferObject();
		// The task reference is taken before saving so the rebuild below works from the same
		// object.
		ObjTaskDefinition<TaskFtpFile> taskFtpFile
			= (ObjTaskDefinition<TaskFtpFile>)transferObject.getObject();

		FtpFileUiApp.getBusinessLogicFtpFileUi().save(
				(TaskFtpFileTransferObj)transferObject);

		// Null is passed as the second argument, so no parent group is given when the transfer
		// object is rebuilt.
		getBaseObjEditorInput().setBaseTransferObject(
				FtpFileUiApp.getBusinessLogicFtpFileUi().getTaskFtpFileTransferObject(
						taskFtpFile, null));
	}

	@Override
	protected Image getImage() {
        // Uses the normal icon constant, not the _32 one.
        return Util.getImageFromPlugin(
        		Activator.getDefault(), ISharedImagesFtpFile.IMG_FTP_FILE);
	}
}
