package com.zendenia.bobjxi31;

import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
 * A session opened on a SAP Business Objects XI 3.1 server and its info store; the session is null
 * once closed.
 */
public class Boxi31Context {

	private IEnterpriseSession session;
	private final IInfoStore infoStore;

	public Boxi31Context(IEnterpriseSession session, IInfoStore infoStore) {
		this.session = session;
		this.infoStore = infoStore;
	}

	public IEnterpriseSession getSession() {
		return session;
	}

	public void setSession(IEnterpriseSession session) {
		this.session = session;
	}

	public IInfoStore getInfoStore() {
		return infoStore;
	}
}
