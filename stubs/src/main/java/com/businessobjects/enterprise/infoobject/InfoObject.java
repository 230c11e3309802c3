// Stand-in for the BusinessObjects SDK class com.businessobjects.enterprise.infoobject.InfoObject: only the members this project calls.
package com.businessobjects.enterprise.infoobject;

/** An object of the platform repository, known by its kind. */
public class InfoObject {

	private final String kind;

	public InfoObject(String kind) {
		this.kind = kind;
	}

	public String getKind() {
		return kind;
	}
}
