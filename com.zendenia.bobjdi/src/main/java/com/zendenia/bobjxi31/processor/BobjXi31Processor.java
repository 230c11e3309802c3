/*
 * Runs one task on the server. execute opens a session, finds the report and its prompts,
 * schedules one instance and exports it to each configured path, and closes the session in a
 * finally block whatever fails. schedule and export wrap SDK and I/O errors in
 * BobjXi31ServerException carrying the title of the report or instance.
 */
package com.zendenia.bobjxi31.processor;

import com.zendenia.bobjxi31.BobjXi31Util;
import com.zendenia.bobjxi31.Boxi31Context;
import com.zendenia.bobjxi31.bo.ObjPromptBobjXi31;
import com.zendenia.bobjxi31.bo.ObjPromptValueBobjXi31;
import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.enumeration.EnmBobjXi31Format;
import com.zendenia.bobjxi31.exceptions.BobjXi31ServerException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.core.variable.IVariable;
import com.zendenia.util.DataEncrypter;
import com.zendenia.util.VariableUtil;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.Prompt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;

/**
 * Logs on to the task's server, finds the report by its path, schedules an instance in the task's
 * format with the values of its prompts (a prompt the task does not name keeps its default
 * values), exports it to each path the task gives for the formats the instance allows, and logs
 * off. An error of the server fails the task with its message.
 */
public class BobjXi31Processor extends TaskProcessor<TaskBobjXi31> {

	public BobjXi31Processor(TaskBobjXi31 task) {
		super(task);
		// A task without a configuration cannot get a processor, because Eclipse Assert throws at
		// construction, before any logon.
		Assert.isNotNull(task.getConfiguration());
	}

	@Override
	public ProcessorStatus execute() throws AgileException {
		TaskBobjXi31 task = getTaskImplementation();
		ObjConfigurationBobjXi31 config = task.getConfiguration();
		// The stored password is decrypted just before logon.
		Boxi31Context context = BoxiServer.openSessionWithWrapper(config.getUsername(),
				DataEncrypter.getInstance().decryptString(config.getPassword()), config.getCmsName());
		// The try starts only after logon succeeds, so a failed logon leaves nothing to close.
		try {
			IInfoStore infoStore = context.getInfoStore();
			String path = task.getPath().expand();
			IInfoObject report = BobjXi31Util.findByPath(infoStore, path);
			List<Prompt> prompts = BobjXi31Util.getPrompts(infoStore, report);
			for (Prompt prompt : prompts) {
				// Defaults are applied first, so a prompt the task does not name keeps them.
				prompt.setValues(prompt.getDefaultValues());
				for (ObjPromptBobjXi31 taskPrompt : task.getPrompts()) {
					// Names must match exactly; when two task prompts share a name, the last one
					// iterated wins, and the order of the set is unspecified.
					if (taskPrompt.getName().equals(prompt.getName())) {
						List<String> values = new ArrayList<String>();
						for (ObjPromptValueBobjXi31 value : taskPrompt.getPromptValues()) {
							values.add(value.getPromptValue().expand());
						}
						prompt.setValues(values);
					}
				}
			}
			EnmBobjXi31Format format = task.getScheduleFormat();
			IInfoObject instance = schedule(infoStore, report, task.getInstanceName().expand(), format, prompts);
			getExecutionLog().appendProperties("Instance " + instance.getTitle() + " of " + path + " in " + format.getName(), "\n");
			// Example: WEBI yields PDF, written to pdfPath, then EXCEL, written to the map's EXCEL
			// path; PDF yields PDF alone.
			for (EnmBobjXi31Format exportFormat : EnmBobjXi31Format.getAllowedExport(format)) {
				IVariable exportPath = EnmBobjXi31Format.PDF.equals(exportFormat) ? task.getPdfPath() : task.getExportFormatMap().get(exportFormat);
				// A null or empty path skips that format without any error or log entry.
				if (!VariableUtil.isEmptyOrNull(exportPath)) {
					export(infoStore, instance, exportFormat, exportPath.expand());
					getExecutionLog().appendProperties(exportFormat.getName() + " exported to " + exportPath.expand(), "\n");
				}
			}
		} finally {
			// Logoff runs whether the steps above succeed or throw.
			BoxiServer.closeSessionWithWrapper(context);
		}
		return ProcessorStatus.OK;
	}

	private static IInfoObject schedule(IInfoStore infoStore, IInfoObject report, String instanceName, EnmBobjXi31Format format,
			List<Prompt> prompts) throws BobjXi31ServerException {
		try {
			return infoStore.schedule(report, instanceName, format.getName(), prompts);
		} catch (SDKException e) {
			throw new BobjXi31ServerException("Could not schedule report " + report.getTitle() + ": " + e.getMessage(), e);
		}
	}

	/** Writes the instance, in the format, to the file at path. */
	private static void export(IInfoStore infoStore, IInfoObject instance, EnmBobjXi31Format format, String path) throws BobjXi31ServerException {
		try {
			Path file = Paths.get(path);
			// A bare file name has no parent; otherwise any missing directories are created.
			if (file.getParent() != null) {
				Files.createDirectories(file.getParent());
			}
			// Written as UTF-8, replacing any existing file at that path.
			Files.write(file, infoStore.getContent(instance, format.getName()), StandardCharsets.UTF_8);
		} catch (SDKException | IOException e) {
			throw new BobjXi31ServerException("Could not export instance " + instance.getTitle() + " to " + path + ": " + e.getMessage(), e);
		}
	}
}
