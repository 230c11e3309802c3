package com.zendenia.bobjxi40.processor;

import com.zendenia.bobjxi40.BoSession;
import com.zendenia.bobjxi40.DocumentFinder;
import com.zendenia.bobjxi40.DocumentManager;
import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.enumeration.EnmReportFormat;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.core.variable.IVariable;
import com.zendenia.util.DataEncrypter;
import com.zendenia.util.VariableUtil;
import com.businessobjects.enterprise.infoobject.InfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.Assert;

/**
 * Logs on to the task's server, finds the document by its path, runs an instance in the task's
 * format with the values of its prompts, exports it to each path the task gives for the formats
 * the instance allows, and logs off. An error of the server fails the task with its message.
 */
public class BobjXi40Processor extends TaskProcessor<TaskBobjXi40> {

	public BobjXi40Processor(TaskBobjXi40 task) {
		super(task);
		Assert.isNotNull(task.getConfiguration());
	}

	@Override
	public ProcessorStatus execute() throws AgileException {
		TaskBobjXi40 task = getTaskImplementation();
		ObjConfigurationBobjXi40 config = task.getConfiguration();
		BoSession session = new BoSession();
		session.openSession(config.getUsername(), DataEncrypter.getInstance().decryptString(config.getPassword()), config.getCmsName(),
				config.getPort(), config.getTimeout());
		try {
			String path = task.getPath().expand();
			InfoObject document = new DocumentFinder().findByPath(session, path);
			DocumentManager manager = new DocumentManager();
			IInfoObject instance = manager.schedule(session, document, task.getInstanceName().expand(), task.getInstanceFormat(), task.getPrompts());
			getExecutionLog().appendProperties("Instance " + instance.getTitle() + " of " + path + " in " + task.getInstanceFormat().getName(), "\n");
			for (Map.Entry<EnmReportFormat, IVariable> export : getExportPaths(task).entrySet()) {
				manager.export(session, instance, export.getKey(), export.getValue().expand());
				getExecutionLog().appendProperties(export.getKey().getName() + " exported to " + export.getValue().expand(), "\n");
			}
		} finally {
			session.logout();
		}
		return ProcessorStatus.OK;
	}

	/** The paths given for the formats the instance exports to. */
	private static Map<EnmReportFormat, IVariable> getExportPaths(TaskBobjXi40 task) {
		Map<EnmReportFormat, IVariable> paths = new LinkedHashMap<EnmReportFormat, IVariable>();
		for (EnmReportFormat format : EnmReportFormat.getAllowedExportFormats(task.getInstanceFormat())) {
			IVariable path = EnmReportFormat.PDF.equals(format) ? task.getPdfPath() : task.getExportFormatMap().get(format);
			if (!VariableUtil.isEmptyOrNull(path)) {
				paths.put(format, path);
			}
		}
		return paths;
	}
}
