// Stand-in for the BusinessObjects SDK class com.businessobjects.enterprise.infoobject.CeKindEnum: only the members this project calls.
package com.businessobjects.enterprise.infoobject;

/** Kinds of repository objects; toString() is the kind string that InfoObject.getKind() returns. */
public enum CeKindEnum {
	WEBI("Webi"), FULL_CLIENT("FullClient"), CRYSTAL_REPORT("CrystalReport"), FOLDER("Folder");

	private final String kind;

	CeKindEnum(String kind) {
		this.kind = kind;
	}

	@Override
	public String toString() {
		return kind;
	}
}
