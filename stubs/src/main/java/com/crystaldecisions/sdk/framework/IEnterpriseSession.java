// Stand-in for the BusinessObjects SDK interface com.crystaldecisions.sdk.framework.IEnterpriseSession: only what this project calls.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

/** A session opened on a platform server. */
public interface IEnterpriseSession {

	String getUserName();

	String getCMSName();

	/** The service of that name: "InfoStore" gives the session's IInfoStore. */
	Object getService(String name) throws SDKException;

	void logoff();
}
