/*
 * Creates a local, file-based HSQLDB repository when the user finishes the single information
 * page. performFinish refuses names that already exist. Otherwise it builds the connection under
 * AWF_HOME/sandboxdb, connects, creates the repository, stores a sandbox agent and saves the
 * connection. The result is then exposed through getConnection and showTutorial, and if a step
 * fails the partly written database files are deleted.
 */
package com.zendenia.ui.wizard.quick.repository;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjServiceDispatcher;
import com.zendenia.core.service.bo.ObjServiceEvent;
import com.zendenia.core.service.bo.ObjServiceExecution;
import com.zendenia.core.service.bo.ObjServiceReport;
import com.zendenia.ui.util.Util;

import java.io.File;
import java.io.FileFilter;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class CreateQuickRepositoryWizard extends Wizard implements INewWizard {

	private QuickRepositoryInformationPage quickRepoInfoPage;
	private IConnection connection = null;
	/**
	 * Copied from the page at finish so callers can read the choice without touching the page's
	 * checkbox.
	 */
	private boolean showTutorial = false;
	private final String DB_FOLDER = "/sandboxdb/";

	public CreateQuickRepositoryWizard() {
		super();
	}

	@Override
	public void addPages() {
		quickRepoInfoPage = new QuickRepositoryInformationPage();
		addPage(quickRepoInfoPage);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}

	@Override
	public boolean performFinish() {
		boolean successful = false;
		boolean alreadyExists = false;

		final String connectionName = quickRepoInfoPage.getConnectionName();
		showTutorial = quickRepoInfoPage.showTutorial();
		// AWF_HOME is expected to be set, since both the JDBC URL and the cleanup folder are built
		// from it.
		final String awfHome = System.getenv("AWF_HOME");

		try {
			this.getShell().setCursor(this.getShell().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
			try {
				// Finding the name means a clash: the error is shown and the method falls through
				// to return false, which leaves the wizard open.
				App.getBusinessLogic().getConnectionByName(connectionName);
				Util.showErrorMessage("Repository " + connectionName + " already exists.");
				alreadyExists = true;
			} catch (AgileNoResultException e) {

				// No match was found, so the repository is created; any AgileException from these
				// steps reaches the outer catch.
				connection = createNewConnection(connectionName, awfHome);

				IBusinessLogic bl = App.getBusinessLogic();
				bl.connect(connection);
				bl.createRepository(connection);
				App.getBusinessLogicInternal().persist(createNewAgent(connection));

				App.getConnectionMgr().save(connection);

				successful = true;

				// The finally block still runs, but successful is already true, so the files are
				// kept.
				return true;
			}
		} catch (AgileException e) {
			Util.showErrorWithException("Error", "Quick repository creation failed.", e, true);
			// Returns false with no connection so the caller does not see a success; the finally
			// block removes partial files.
			connection = null;
			return false;
		} finally {
			// only clean up files of a repository this wizard tried to create
			if (!successful && !alreadyExists) {
				deleteDb(awfHome + DB_FOLDER, connectionName);
			}
			this.getShell().setCursor(this.getShell().getDisplay().getSystemCursor(SWT.DEFAULT));
		}
		// Reached only when the name already exists.
		return false;
	}

	public IConnection getConnection() {
		return connection;
	}

	public boolean showTutorial() {
		return showTutorial;
	}

	/**
	 * Builds the agent named sandbox for the new repository with its dispatcher, event and
	 * execution services enabled; the report service is attached without being enabled here.
	 */
	private ObjAgent createNewAgent(IConnection connection) {
		ObjAgent agent = new ObjAgent();
		agent.setName("sandbox");
		agent.setRepository(connection);

		agent.setServiceDispatcher(new ObjServiceDispatcher());
		agent.getServiceDispatcher().setEnabled(true);
		agent.setServiceEvent(new ObjServiceEvent());
		agent.getServiceEvent().setEnabled(true);
		agent.setServiceExecution(new ObjServiceExecution());
		agent.getServiceExecution().setEnabled(true);
		agent.setServiceReport(new ObjServiceReport());

		return agent;
	}

	private IConnection createNewConnection(final String connectionName, final String awfHome) throws AgileException {
		Connection connection = new Connection();
		connection.setDefaultUser("administrator");
		connection.setName(connectionName);
		connection.setUsername("sa");
		connection.setPassword("");
		// For the name demo and an AWF_HOME of /opt/awf, this yields
		// jdbc:hsqldb:file:/opt/awf/sandboxdb/demo.db;sql.enforce_strict_size=true.
		connection.setUrl("jdbc:hsqldb:file:" + awfHome + DB_FOLDER + connectionName
				+ ".db;sql.enforce_strict_size=true");
		connection.setDriver(App.getBusinessLogicInternal().getDriverByName("HSQL"));
		return connection;
	}

	/**
	 * Removes the files of one database from dbFolder; delete results are ignored, so files that
	 * cannot be removed stay.
	 */
	private void deleteDb(String dbFolder, final String dbName) {
		File directory = new File(dbFolder);
		File[] toBeDeleted = directory.listFiles(new FileFilter() {

			public boolean accept(File file) {
				// Matches plain files named dbName.db.*, the files HSQLDB keeps beside the .db
				// path; folders and other repositories' files are skipped.
				if (file.isFile()) {
					return file.getName().startsWith(dbName + ".db.");
				}
				return false;
			}
		});

		// listFiles returns null when the folder does not exist or cannot be read, and then there
		// is nothing to delete.
		if (toBeDeleted == null) {
			return;
		}

		for (File deletableFile : toBeDeleted) {
			deletableFile.delete();
		}
	}
}
