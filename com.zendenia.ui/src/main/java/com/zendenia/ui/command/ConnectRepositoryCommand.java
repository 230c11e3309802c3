/*
 * Connects the repository explorer to a repository in a background job, asks for credentials, and
 * offers a schema upgrade when the repository is out of date. execute only schedules RepJob. The
 * job switches to the UI thread with syncExec for every dialog and cursor change and waits for
 * each to finish. After connecting, it validates the repository, removes expired license keys,
 * logs in, optionally saves the default user, and expands the node. It always restores the cursor
 * and refreshes the tree. Caught AgileExceptions disconnect the connection and show an error.
 */
package com.zendenia.ui.command;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Info;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileVersionMismatchException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.actions.widget.UsernamePasswordDialog;
import com.zendenia.ui.editor.widget.custom.dialog.ConfirmationDialog;
import com.zendenia.ui.editor.widget.custom.dialog.ShowTextAreaDialog;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.views.RepositoryExplorerView;
import com.zendenia.util.StringUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ConnectRepositoryCommand extends AbstractRepositoryCommand {
	
     /**
      * The tree node that is expanded once login succeeds.
      */
     private final ITreeNode node;
     
	public ConnectRepositoryCommand(RepositoryExplorerView v, ITreeNode node) {
		super(v);
		this.node=node;
	}
	
	@Override
	public void execute() { 
		RepJob j = new RepJob();
		j.schedule();
	}
	
	private class RepJob extends Job {

		public RepJob(){
			// connection is read here, so setConnection must be called before execute.
			super("Connecting to "+connection.getName());
		}
		protected IStatus run(IProgressMonitor monitor) {
			// If the repository is already connected there is nothing to do, and no structure
			// change is fired.
			if (facade.isConnected(connection)) {
				return Status.OK_STATUS;
			}
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					repositoryExplorerView.getViewer().getControl().getShell().setCursor(cursorWait);
				}
			});
			try {
				// syncExec blocks until the dialog closes, so result and dialog are already set
				// when they are read below.
				Dialoger runnable = new Dialoger();
				Display.getDefault().syncExec(runnable);
				// Cancel leaves the repository unconnected. Returning inside the try still runs
				// finally, which restores the cursor and refreshes the tree.
				if (runnable.getResult() != Window.OK) {
					return Status.OK_STATUS;
				}
				try {
					facade.connectWithTimeout(connection, true);
					facade.validateConnectionDiagramAndCalendar(connection);
	
					facade.removeExpiredLicenseKeys( connection );
				} catch (AgileVersionMismatchException e1) {
					// A one-element array lets the anonymous Runnable report success, since it
					// cannot assign to a local variable.
					final boolean[] didSucceed = new boolean[1];
					
					Display.getDefault().syncExec(new Runnable(){
						public void run() {
							IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
							Shell shell = window.getShell();
							ConfirmationDialog mdialog = new ConfirmationDialog(window.getShell(), "Application version mismatch", connection.getName() + " " + "is out of date. Do you want to update the repository to the lastest version?");
							int dialogResult = mdialog.open();
							// Declining the update disconnects, and didSucceed stays false, so the
							// job stops below.
							if (Window.CANCEL == dialogResult) {
								disconnectConnectionIfConnected(connection);
							} else {
								try {
									boolean isConnectionValid = true;
									String schemaAlterations = StringUtil.parseSqlText(facade.getSchemaUpdateScript( connection ));
									// An empty script skips the review dialog and goes straight to
									// recording the new version.
									if ( !schemaAlterations.trim().equalsIgnoreCase("") ) {
										String[] message = new String[2];
										message[0] = "These commands are about to be executed.";
										message[1] = schemaAlterations;
										ShowTextAreaDialog dialog = new ShowTextAreaDialog(shell, null, message );
										// The wait cursor is cleared before the script is shown
										// for review.
										shell.setCursor(shell.getDisplay().getSystemCursor(-1));
										dialogResult = dialog.open();			
										if(dialogResult == Window.OK) {
											App.getConnectionMgr().executeScript(schemaAlterations, connection);
										} else {
											disconnectConnectionIfConnected(connection);
											isConnectionValid = false;
										}
									}
									// The version is recorded only if the script was accepted or
									// was empty. Validation then runs again on the updated
									// repository.
									if (isConnectionValid) {
										facade.updateAwfVersion( connection, Info.getCurrentVersion() );
										facade.validateConnectionDiagramAndCalendar(connection);
										didSucceed[0] = true;
									} 
								} catch (AgileException ex) {
									disconnectWithException(ex);
								}
							}
						}
					});
					if ( !didSucceed[0]) {
						return Status.OK_STATUS; 
					}	
				} catch (AgileException e1) { 
					disconnectWithException(e1);
					return Status.OK_STATUS; 
				}
	
				try {
					// The credentials come from the dialog fields, which hold the last text
					// entered.
					App.getLoginMgr().login(connection, runnable.getDialog().getUsername(), runnable.getDialog().getPassword());
				} catch (AgileException e1) { 
					disconnectWithException(e1);
					return Status.OK_STATUS; 
				}
				
				try {
					// If saving the default user fails, the command also disconnects, even though
					// login succeeded.
					if (runnable.getDialog().useAsDefaultUser()) {
						connection.setDefaultUser(runnable.getDialog().getUsername());
						App.getConnectionMgr().save(connection);
					}
				} catch (AgileException e1) { 
					disconnectWithException(e1);
					return Status.OK_STATUS; 
				} 
	            
				Display.getDefault().syncExec(new Runnable() {
	                public void run() {
	                        repositoryExplorerView.getViewer().expandToLevel(node, 1);
	                        repositoryExplorerView.getViewer().refresh();
	                }
	        });
	            
			} finally {
			Display.getDefault().syncExec(new Runnable(){
				public void run() {
					repositoryExplorerView.getViewer().getControl().getShell().setCursor(cursorDefault);
					Util.refreshTreeViewer(repositoryExplorerView.getViewer(), repositoryExplorerView.getViewSite());
				}
			});
			}
			// Reached only when the try block finishes without an early return, so cancelled or
			// failed connections fire no change.
			UiPlugin.getDefault().fireStructureChange("REPOSITORY_CONNECTED", null);
			return Status.OK_STATUS;
		} 
		/**
		 * Disconnects first and then shows the error on the UI thread, because the job runs on a
		 * worker thread.
		 */
		private void disconnectWithException(final Exception e) {
			disconnectConnectionIfConnected(connection);
			Display.getDefault().syncExec(new Runnable(){
				public void run() {
					Util.showErrorWithException("Error: ","Could not connect to repository: ", e, true);
				}
			});				
		}
		
		/**
		 * Disconnect errors are shown but not rethrown, so the caller's own error handling
		 * continues.
		 */
		private void disconnectConnectionIfConnected(IConnection connection) {
			try {
				if (facade.isConnected(connection)) {
					facade.disconnect(connection); 
				}
			} catch (final AgileException e) {
				Display.getDefault().syncExec(new Runnable(){
					public void run() {
						Util.showErrorWithException("Error: ", "Could not disconnect from repository: ", e, true);
					}
				});				
			} 
		}
		
		private class Dialoger implements Runnable {
			
			private UsernamePasswordDialog dialog;
			private int result;
	
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				Shell shell = window.getShell();
	            // The stored default user pre-fills the username, and the password always starts
	            // empty.
	            dialog = new UsernamePasswordDialog(shell, connection.getName(), connection.getDefaultUser(), "");
	            result = dialog.open();
			}
			
			public UsernamePasswordDialog getDialog() {
				return dialog;
			}
			
			public int getResult() {
				return result;
			}
		}
	}
}
