// Stand-in for the BusinessObjects SDK interface com.crystaldecisions.sdk.framework.IEnterpriseSession: only what the stand-in logon needs.
package com.crystaldecisions.sdk.framework;

/** A session opened on a platform server. */
public interface IEnterpriseSession {

	String getUserName();

	String getCMSName();

	void logoff();
}
