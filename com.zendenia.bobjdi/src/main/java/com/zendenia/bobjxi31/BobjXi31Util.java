/*
 * Reads the object tree of a report server through its info store. Every lookup goes through
 * query, which appends a condition to one fixed select of ID, name, kind and parent ID and turns
 * SDK errors into BobjXi31Exception. findByPath walks down by name from the top level (parent ID
 * 0); getFullPath walks up by parent ID. An object counts as a report exactly when formatOf maps
 * its kind to a format.
 */
package com.zendenia.bobjxi31;

import com.zendenia.bobjxi31.bo.BobjXi31ObjectWrapper;
import com.zendenia.bobjxi31.bo.IBobjXi31ObjectWrapper;
import com.zendenia.bobjxi31.bo.LOVInformation;
import com.zendenia.bobjxi31.bo.PromptWrapper;
import com.zendenia.bobjxi31.enumeration.EnmBobjXi31Format;
import com.zendenia.bobjxi31.exceptions.BobjXi31Exception;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.Prompt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The folders and reports of a SAP Business Objects XI 3.1 server, their paths, kinds and prompts.
 */
public class BobjXi31Util {

	/**
	 * Callers append only the WHERE condition. The selected columns are the ones the wrappers and
	 * path walks read.
	 */
	private static final String QUERY = "SELECT SI_ID, SI_NAME, SI_KIND, SI_PARENTID FROM CI_INFOOBJECTS WHERE ";
	private static final String FOLDER = "Folder";

	/** The prompts of the report at path, each with its default values. */
	public static Collection<PromptWrapper> getPromptsFromBoxi(Boxi31Context context, String path) throws BobjXi31Exception {
		List<PromptWrapper> wrappers = new ArrayList<PromptWrapper>();
		// The path is resolved to a report first, so a bad path fails before any prompt is read.
		for (Prompt prompt : getPrompts(context.getInfoStore(), findByPath(context.getInfoStore(), path))) {
			PromptWrapper wrapper = new PromptWrapper(prompt.getName());
			wrapper.setPromptString(prompt.getText());
			// A list is present when the prompt has at least one list value. Constrained maps to
			// editing disallowed, and optional maps to null allowed.
			wrapper.setLovPresent(!prompt.getLov().isEmpty());
			wrapper.setMulti(prompt.isMultiValue());
			wrapper.setEditingDisallowed(prompt.isConstrained());
			wrapper.setNullValueEnabled(prompt.isOptional());
			List<IVariable> defaults = new ArrayList<IVariable>();
			for (String value : prompt.getDefaultValues()) {
				defaults.add(new Variable(value));
			}
			wrapper.setDefaultValues(defaults.toArray(new Variable[defaults.size()]));
			// Each list value becomes a one-column row, which matches the wrapper's default header
			// count of 1.
			for (String value : prompt.getLov()) {
				LOVInformation row = new LOVInformation();
				row.add(value);
				wrapper.getLOVInformation().add(row);
			}
			wrappers.add(wrapper);
		}
		return wrappers;
	}

	/**
	 * The folders and reports in parent, or in the top folder when parent is null.
	 * 
	 * @throws AgileNoResultException when there is none
	 */
	public static Collection<IBobjXi31ObjectWrapper> getSchedulableChildrenOrRoot(Object infoStore, IBobjXi31ObjectWrapper parent)
			throws BobjXi31Exception, AgileNoResultException {
		List<IBobjXi31ObjectWrapper> children = new ArrayList<IBobjXi31ObjectWrapper>();
		// Parent ID 0 is the top level: with a null parent the condition is "SI_PARENTID=0".
		for (IInfoObject child : query(infoStore, "SI_PARENTID=" + (parent == null ? 0 : parent.getObject().getID()))) {
			// Kinds other than a folder or one of the three report kinds are skipped.
			if (FOLDER.equals(child.getKind()) || isReport(child)) {
				children.add(new BobjXi31ObjectWrapper(child));
			}
		}
		// An empty result is reported as an exception instead of an empty list.
		if (children.isEmpty()) {
			throw new AgileNoResultException("No folder or report");
		}
		return children;
	}

	/**
	 * The format of the report on the server.
	 * 
	 * @throws BobjXi31Exception for a folder or another kind
	 */
	public static EnmBobjXi31Format getScheduleFormatFromKind(IBobjXi31ObjectWrapper wrapper) throws BobjXi31Exception {
		EnmBobjXi31Format format = formatOf(wrapper.getObject());
		if (format == null) {
			throw new BobjXi31Exception("Invalid format/kind: " + wrapper.getObject().getKind());
		}
		return format;
	}

	/** The path of the object from the top folders, "/Folder/Report". */
	public static String getFullPath(Object infoStore, IBobjXi31ObjectWrapper wrapper) throws BobjXi31Exception {
		IInfoObject object = wrapper.getObject();
		// Builds the path upwards. For report R in top-level folder F, the loop runs once and the
		// path goes from "/R" to "/F/R".
		String path = "/" + object.getTitle();
		while (object.getParentID() != 0) {
			List<IInfoObject> parents = query(infoStore, "SI_ID=" + object.getParentID());
			// A missing parent stops the walk instead of returning a partial path.
			if (parents.isEmpty()) {
				throw new BobjXi31Exception("Folder " + object.getParentID() + " not found");
			}
			object = parents.get(0);
			path = "/" + object.getTitle() + path;
		}
		return path;
	}

	/**
	 * The report at path ("/Folder/Report").
	 * 
	 * @throws BobjXi31Exception when no report is there
	 */
	public static IInfoObject findByPath(IInfoStore infoStore, String path) throws BobjXi31Exception {
		IInfoObject found = null;
		int parentId = 0;
		// Splitting "/F/R" gives "", "F" and "R". Empty parts are skipped, so a leading or doubled
		// slash is harmless. Each name is looked up under the ID of the previous match, starting
		// at 0.
		for (String name : path.split("/")) {
			if (!name.isEmpty()) {
				List<IInfoObject> objects = query(infoStore, "SI_PARENTID=" + parentId + " AND SI_NAME='" + name + "'");
				if (objects.isEmpty()) {
					throw new BobjXi31Exception("Report " + path + " not found on the SAP Business Objects XI 3.1 server");
				}
				// If several objects share a name under one parent, the first one returned is
				// used.
				found = objects.get(0);
				parentId = found.getID();
			}
		}
		// A path made only of slashes leaves found null, and a path ending at a folder fails the
		// report test.
		if (found == null || !isReport(found)) {
			throw new BobjXi31Exception(path + " is no report");
		}
		return found;
	}

	public static List<Prompt> getPrompts(IInfoStore infoStore, IInfoObject report) throws BobjXi31Exception {
		try {
			return infoStore.getPrompts(report);
		} catch (SDKException e) {
			throw new BobjXi31Exception("Error while getting prompts of " + report.getTitle() + ": " + e.getMessage(), e);
		}
	}

	private static boolean isReport(IInfoObject object) {
		return formatOf(object) != null;
	}

	/** The format of a report of that kind (FullClient, Webi, CrystalReport), null for others. */
	private static EnmBobjXi31Format formatOf(IInfoObject object) {
		// Kinds are compared as exact, case-sensitive strings.
		if ("FullClient".equals(object.getKind())) {
			return EnmBobjXi31Format.DESKI;
		} else if ("Webi".equals(object.getKind())) {
			return EnmBobjXi31Format.WEBI;
		} else if ("CrystalReport".equals(object.getKind())) {
			return EnmBobjXi31Format.CRYSTAL_REPORT;
		}
		return null;
	}

	private static List<IInfoObject> query(Object infoStore, String condition) throws BobjXi31Exception {
		try {
			// infoStore must be an IInfoStore; the public methods typed with Object pass it
			// straight through to this cast.
			return ((IInfoStore) infoStore).query(QUERY + condition);
		} catch (SDKException e) {
			throw new BobjXi31Exception("Error while getting object information: " + e.getMessage(), e);
		}
	}
}
