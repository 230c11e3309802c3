/*
 * Base editor action-bar contributor that registers one refresh action supplied by the subclass
 * and puts it on the toolbar. getRefreshActionId must return that action's id so getAction can
 * find it.
 */
package com.zendenia.ui.gef.actions;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.jface.action.IToolBarManager;

public abstract class AbstractObjectEditorActionBarContributor extends ActionBarContributor {

	protected void buildActions() {
		addAction(getObjectEditorRefreshAction());
	}

	@Override
	protected void declareGlobalActionKeys() {
	}

	public void contributeToToolBar(IToolBarManager tbm) {
		tbm.add(getAction(getRefreshActionId()));
	}

	protected abstract AbstractObjectEditorRefreshAction getObjectEditorRefreshAction();

	protected abstract String getRefreshActionId();

}
