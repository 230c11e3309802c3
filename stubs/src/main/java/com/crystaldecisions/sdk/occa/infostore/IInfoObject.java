// Stand-in for the BusinessObjects SDK interface com.crystaldecisions.sdk.occa.infostore.IInfoObject: only the members this project calls.
package com.crystaldecisions.sdk.occa.infostore;

/** An object of the platform repository (folder, report, instance). */
public interface IInfoObject {

	/** The object's kind, e.g. "Folder", "Webi", "CrystalReport". */
	String getKind();

	String getTitle();

	int getID();

	/** The id of the folder holding the object; 0 for the top folders. */
	int getParentID();
}
