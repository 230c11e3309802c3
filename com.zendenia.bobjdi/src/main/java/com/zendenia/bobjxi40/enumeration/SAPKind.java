package com.zendenia.bobjxi40.enumeration;

import com.businessobjects.enterprise.infoobject.CeKindEnum;

/**
 * The kinds of the server's objects that a task can name: its folders and its documents.
 */
public enum SAPKind {
	WEBI(CeKindEnum.WEBI), FULL_CLIENT(CeKindEnum.FULL_CLIENT), CRYSTAL_REPORT(CeKindEnum.CRYSTAL_REPORT), FOLDER(CeKindEnum.FOLDER);

	private final CeKindEnum kind;

	SAPKind(CeKindEnum kind) {
		this.kind = kind;
	}

	/** The kind of an info object (InfoObject.getKind()), or null for any other kind. */
	public static SAPKind getKind(String kind) {
		for (SAPKind sapKind : values()) {
			if (sapKind.kind.toString().equals(kind)) {
				return sapKind;
			}
		}
		return null;
	}
}
