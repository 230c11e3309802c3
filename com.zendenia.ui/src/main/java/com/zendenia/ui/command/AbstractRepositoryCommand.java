/*
 * Base for commands run from the repository explorer view. The constructor caches the core and UI
 * business logic facades and takes a default cursor and a wait cursor from the view's display.
 * Subclasses implement execute against the connection given through setConnection beforehand.
 */
package com.zendenia.ui.command;

import com.zendenia.core.App;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.internal.IBusinessLogicUi;
import com.zendenia.ui.views.RepositoryExplorerView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

public abstract class AbstractRepositoryCommand {

	protected IConnection connection;
	protected RepositoryExplorerView repositoryExplorerView;
	protected IBusinessLogic facade;
	protected IBusinessLogicUi facadeUi;
	
    protected Cursor cursorDefault = null;
    protected Cursor cursorWait = null;
    
	public AbstractRepositoryCommand(RepositoryExplorerView v) {
		this.repositoryExplorerView=v;
		facade = App.getBusinessLogic();
		facadeUi = UiApp.getBusinessLogicUi();
		// -1 is no system cursor, so this yields null, which restores the default cursor
		cursorDefault = repositoryExplorerView.getViewer().getControl().getDisplay().getSystemCursor(-1);
		// Reaching the display goes through the view's viewer control, so the command must be
		// built after that control exists.
		cursorWait = repositoryExplorerView.getViewer().getControl().getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
	}

	public abstract void execute();

	public IConnection getConnection() {
		return connection;
	}

	public void setConnection(IConnection connection) {
		this.connection = connection;
	}
}
