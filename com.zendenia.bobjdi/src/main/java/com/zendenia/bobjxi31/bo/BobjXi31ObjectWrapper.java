/*
 * Wraps one info object of the report server so lists can show its title while callers can still
 * reach the object itself.
 */
package com.zendenia.bobjxi31.bo;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public class BobjXi31ObjectWrapper implements IBobjXi31ObjectWrapper {

	private final IInfoObject infoObject;

	public BobjXi31ObjectWrapper(IInfoObject infoObject) {
		this.infoObject = infoObject;
	}

	@Override
	public String getText() {
		return infoObject.getTitle();
	}

	@Override
	public IInfoObject getObject() {
		return infoObject;
	}
}
