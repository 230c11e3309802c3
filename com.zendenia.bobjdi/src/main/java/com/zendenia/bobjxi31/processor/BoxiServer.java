package com.zendenia.bobjxi31.processor;

import com.zendenia.bobjxi31.Boxi31Context;
import com.zendenia.bobjxi31.exceptions.BobjXi31ServerException;
import com.zendenia.core.exceptions.AgileException;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
 * Opens and closes the sessions on a SAP Business Objects XI 3.1 server.
 */
public class BoxiServer {

	/** Logs on to the CMS cmsName ("host[:port]") as user (enterprise authentication). */
	public static Boxi31Context openSessionWithWrapper(String user, String password, String cmsName) throws AgileException {
		try {
			IEnterpriseSession session = CrystalEnterprise.getSessionMgr().logon(user, password, cmsName, "secEnterprise");
			return new Boxi31Context(session, (IInfoStore) session.getService("InfoStore"));
		} catch (SDKException e) {
			throw new BobjXi31ServerException("Error opening SAP Business Objects XI 3.1 session: " + e.getMessage(), e);
		}
	}

	/** Logs off; nothing to do for no context or a closed one. */
	public static void closeSessionWithWrapper(Boxi31Context context) throws BobjXi31ServerException {
		if (context != null && context.getSession() != null) {
			context.getSession().logoff();
			context.setSession(null);
		}
	}
}
