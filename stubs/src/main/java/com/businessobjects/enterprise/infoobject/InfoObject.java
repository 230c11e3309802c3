// Stand-in for the BusinessObjects SDK class com.businessobjects.enterprise.infoobject.InfoObject: only the members this project calls.
package com.businessobjects.enterprise.infoobject;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

/** An object of the platform repository, as the info store's queries return it. */
public class InfoObject implements IInfoObject {

	private final int id;
	private final int parentId;
	private final String kind;
	private final String title;

	public InfoObject(int id, int parentId, String kind, String title) {
		this.id = id;
		this.parentId = parentId;
		this.kind = kind;
		this.title = title;
	}

	public String getKind() {
		return kind;
	}

	public String getTitle() {
		return title;
	}

	public int getID() {
		return id;
	}

	public int getParentID() {
		return parentId;
	}
}
