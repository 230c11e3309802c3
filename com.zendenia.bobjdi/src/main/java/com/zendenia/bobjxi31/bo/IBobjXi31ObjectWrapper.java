package com.zendenia.bobjxi31.bo;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

/**
 * A folder or a report of the server, as the path selection shows it.
 */
public interface IBobjXi31ObjectWrapper {

	/** The name shown. */
	String getText();

	IInfoObject getObject();
}
