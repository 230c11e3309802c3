/*
 * Walks the server's folder tree with queries on CI_INFOOBJECTS: getInfoObjectTree lists one level
 * below a parent wrapper, and findByPath resolves a slash-separated path name by name, starting
 * from parent ID 0. Both hand a WHERE condition to query, which turns SDK and server errors into
 * BobjXi40Exception. A returned wrapper carries its folder path, so it can serve as the parent of
 * the next listing.
 */
package com.zendenia.bobjxi40;

import com.zendenia.bobjxi40.bo.BobjXi40ObjectWrapper;
import com.zendenia.bobjxi40.bo.IBobjXi40ObjectWrapper;
import com.zendenia.bobjxi40.enumeration.SAPKind;
import com.zendenia.bobjxi40.exceptions.BobjXi40Exception;
import com.zendenia.bobjxi40.exceptions.BobjXi40ServerException;
import com.businessobjects.enterprise.infoobject.InfoObject;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Finds the folders and documents of the server.
 */
public class DocumentFinder {

	private static final String QUERY = "SELECT SI_ID, SI_NAME, SI_KIND, SI_PARENTID FROM CI_INFOOBJECTS WHERE ";

	/** The folders and documents in parent, or in the top folder when parent is null. */
	public Collection<IBobjXi40ObjectWrapper> getInfoObjectTree(BoSession session, IBobjXi40ObjectWrapper parent) throws BobjXi40Exception {
		// ID 0 stands for the top level, and a parent's full path becomes each child's folder
		// path, so the children's paths extend it.
		int parentId = parent == null ? 0 : ((InfoObject) parent.getObject()).getID();
		String folderPath = parent == null ? "" : parent.getFullPath();
		List<IBobjXi40ObjectWrapper> children = new ArrayList<IBobjXi40ObjectWrapper>();
		for (IInfoObject child : query(session, "SI_PARENTID=" + parentId)) {
			// Only children whose kind SAPKind.getKind maps to a value are kept.
			if (SAPKind.getKind(child.getKind()) != null) {
				children.add(new BobjXi40ObjectWrapper((InfoObject) child, folderPath));
			}
		}
		return children;
	}

	/**
	 * The document at path ("/Folder/Document").
	 * 
	 * @throws BobjXi40Exception when no document is there
	 */
	public InfoObject findByPath(BoSession session, String path) throws BobjXi40Exception {
		IInfoObject found = null;
		int parentId = 0;
		// For "/Reports/Sales" the split gives "", "Reports", "Sales"; the empty part is skipped,
		// Reports is looked up under ID 0 and Sales under the ID of Reports.
		for (String name : path.split("/")) {
			if (name.isEmpty()) {
				continue;
			}
			List<IInfoObject> objects = query(session, "SI_PARENTID=" + parentId + " AND SI_NAME='" + name + "'");
			if (objects.isEmpty()) {
				throw new BobjXi40Exception("Document " + path + " not found on the SAP Business Objects XI 4.0 server");
			}
			// When several objects share a name under one parent, the first one returned is taken.
			found = objects.get(0);
			parentId = found.getID();
		}
		// A path with no names, such as "" or "/", leaves found null and ends here.
		if (found == null || SAPKind.FOLDER.equals(SAPKind.getKind(found.getKind()))) {
			throw new BobjXi40Exception(path + " is no document");
		}
		return (InfoObject) found;
	}

	private static List<IInfoObject> query(BoSession session, String condition) throws BobjXi40Exception {
		try {
			return session.getInfoStore().query(QUERY + condition);
		} catch (SDKException | BobjXi40ServerException e) {
			throw new BobjXi40Exception("Error while getting object information: " + e.getMessage(), e);
		}
	}
}
