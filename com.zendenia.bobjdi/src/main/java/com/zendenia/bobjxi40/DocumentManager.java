/*
 * Bridges the server's prompts and the task's prompts. getPrompts turns each document prompt into
 * an SAPPromptWrapper for the editor, and schedule writes the task's values into the same prompts
 * before asking the info store for an instance. export fetches an instance's content and writes it
 * to disk. All server access goes through session.getInfoStore(), and SDK or I/O failures become
 * BobjXi40ServerException with the object's title in the message.
 */
package com.zendenia.bobjxi40;

import com.zendenia.bobjxi40.bo.LOVInformation;
import com.zendenia.bobjxi40.bo.SAPPrompt;
import com.zendenia.bobjxi40.bo.SAPPromptValue;
import com.zendenia.bobjxi40.bo.SAPPromptWrapper;
import com.zendenia.bobjxi40.enumeration.EnmReportFormat;
import com.zendenia.bobjxi40.exceptions.BobjXi40ServerException;
import com.zendenia.core.variable.Variable;
import com.businessobjects.enterprise.infoobject.InfoObject;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.Prompt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Reads the prompts of a document, runs its instances and exports them.
 */
public class DocumentManager {

	/** The document's prompts, each with its default values. */
	public Collection<SAPPromptWrapper> getPrompts(BoSession session, InfoObject document) throws BobjXi40ServerException {
		List<SAPPromptWrapper> wrappers = new ArrayList<SAPPromptWrapper>();
		for (Prompt prompt : prompts(session, document)) {
			SAPPromptWrapper wrapper = new SAPPromptWrapper();
			wrapper.setPrompt(new SAPPrompt(prompt.getName()));
			// Default values become the prompt's values, each wrapped in a Variable.
			for (String defaultValue : prompt.getDefaultValues()) {
				SAPPromptValue value = new SAPPromptValue();
				value.setPromptValue(new Variable(defaultValue));
				wrapper.getPrompt().getPromptValues().add(value);
			}
			wrapper.setHasLOV(!prompt.getLov().isEmpty());
			wrapper.setAllowMultiValues(prompt.isMultiValue());
			wrapper.setHasRangeValue(prompt.isRange());
			wrapper.setEditingDisallowed(prompt.isConstrained());
			wrapper.setNullValueEnabled(prompt.isOptional());
			// Each list-of-values entry becomes a one-column row, matching the wrapper's default
			// header count of 1.
			for (String lovValue : prompt.getLov()) {
				LOVInformation row = new LOVInformation();
				row.add(lovValue);
				wrapper.getLOVInformation().add(row);
			}
			wrappers.add(wrapper);
		}
		return wrappers;
	}

	/**
	 * Runs an instance of the document named instanceName in the format, with the values
	 * (expanded) of the task's prompts; a prompt of the document the task does not name keeps its
	 * default values.
	 */
	public IInfoObject schedule(BoSession session, InfoObject document, String instanceName, EnmReportFormat format, Set<SAPPrompt> taskPrompts)
			throws BobjXi40ServerException {
		List<Prompt> prompts = prompts(session, document);
		for (Prompt prompt : prompts) {
			// Set before the task prompts are searched, so the defaults stay only when no name
			// matches.
			prompt.setValues(prompt.getDefaultValues());
			for (SAPPrompt taskPrompt : taskPrompts) {
				// Names must match exactly; if several task prompts carry the name, the last one
				// iterated wins, since each match replaces the whole list.
				if (taskPrompt.getName().equals(prompt.getName())) {
					List<String> values = new ArrayList<String>();
					for (SAPPromptValue value : taskPrompt.getPromptValues()) {
						// expand() is applied to each value, so the server gets the expanded text
						// rather than the stored one.
						values.add(value.getPromptValue().expand());
					}
					prompt.setValues(values);
				}
			}
		}
		try {
			// The same prompt objects, now holding the values, are sent along; the format goes by
			// its name.
			return session.getInfoStore().schedule(document, instanceName, format.getName(), prompts);
		} catch (SDKException e) {
			throw new BobjXi40ServerException("Could not schedule document " + document.getTitle() + ": " + e.getMessage(), e);
		}
	}

	/** Writes the instance, in the format, to the file at path. */
	public void export(BoSession session, IInfoObject instance, EnmReportFormat format, String path) throws BobjXi40ServerException {
		try {
			Path file = Paths.get(path);
			// A bare file name has no parent, so no directory is made and the file is written
			// relative to the working directory.
			if (file.getParent() != null) {
				Files.createDirectories(file.getParent());
			}
			// The content is written as lines in UTF-8, each followed by the line separator; an
			// existing file is truncated.
			Files.write(file, session.getInfoStore().getContent(instance, format.getName()), StandardCharsets.UTF_8);
		} catch (SDKException | IOException e) {
			throw new BobjXi40ServerException("Could not export instance " + instance.getTitle() + " to " + path + ": " + e.getMessage(), e);
		}
	}

	private static List<Prompt> prompts(BoSession session, InfoObject document) throws BobjXi40ServerException {
		try {
			return session.getInfoStore().getPrompts(document);
		} catch (SDKException e) {
			throw new BobjXi40ServerException("Error while getting prompts of " + document.getTitle() + ": " + e.getMessage(), e);
		}
	}
}
