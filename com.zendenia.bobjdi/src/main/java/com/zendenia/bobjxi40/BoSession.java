package com.zendenia.bobjxi40;

import com.zendenia.bobjxi40.exceptions.BobjXi40ServerException;
import com.zendenia.core.exceptions.AgileException;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
 * A session logged on to the CMS of a SAP Business Objects XI 4.0 server, with its info store.
 */
public class BoSession {

	private IEnterpriseSession session;
	private IInfoStore infoStore;

	/**
	 * Logs on to the CMS cmsName at port as user (enterprise authentication); each request waits
	 * at most timeout milliseconds.
	 */
	public void openSession(String user, String password, String cmsName, String port, int timeout) throws AgileException {
		try {
			ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
			sessionMgr.setTimeout(timeout);
			session = sessionMgr.logon(user, password, port == null ? cmsName : cmsName + ":" + port, "secEnterprise");
			infoStore = (IInfoStore) session.getService("InfoStore");
		} catch (SDKException e) {
			session = null;
			throw new BobjXi40ServerException("Error opening SAP Business Objects XI 4.0 session: " + e.getMessage(), e);
		}
	}

	/** Logs off; nothing to do when no session is open. */
	public void logout() throws BobjXi40ServerException {
		if (session != null) {
			session.logoff();
			session = null;
			infoStore = null;
		}
	}

	public IInfoStore getInfoStore() throws BobjXi40ServerException {
		if (infoStore == null) {
			throw new BobjXi40ServerException("No SAP Business Objects XI 4.0 session is open");
		}
		return infoStore;
	}
}
