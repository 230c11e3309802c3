// Stand-in for the BusinessObjects SDK interface com.crystaldecisions.sdk.framework.ISessionMgr: only what this project calls.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISessionMgr {

	/** Logs on to the platform server cmsName ("host:port"). */
	IEnterpriseSession logon(String userName, String password, String cmsName, String authentication) throws SDKException;

	/** How long the sessions it opens wait for the server, in milliseconds. */
	void setTimeout(int millis);
}
