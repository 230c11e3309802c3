/*
 * Runs the repository editor's Setup and Drop wizards against a new HSQLDB file database, driving
 * their pages through SwtTestSupport instead of a user. The create wizard is walked page by page,
 * and its status dialog is closed by a DialogCloser whose captured text is checked for the success
 * and error lines. A second test gives passwords that do not match and checks that Finish is
 * refused and no schema exists. Each test disconnects at the end so that its file database is
 * closed.
 */
package com.zendenia.ui.wizard.repository.create;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.App;
import com.zendenia.core.ApplicationContext;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.test.SwtTestSupport;
import com.zendenia.ui.test.SwtTestSupport.DialogCloser;
import com.zendenia.ui.test.SwtTestSupport.WizardFinisher;
import com.zendenia.ui.wizard.repository.drop.DropRepositoryWizard;
import com.zendenia.ui.wizard.repository.drop.DropRepositoryWizardAccess;

import java.util.List;
import java.util.UUID;

import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Setup and Drop buttons of the repository editor: the create wizard makes the schema and the
 * base data on a new HSQLDB database, the drop wizard removes it (needs DISPLAY).
 */
public class RepositorySetupDropWizardTest {

	@BeforeAll
	static void display() {
		// The display has to exist before any wizard or shell is created.
		SwtTestSupport.init();
	}

	/** A connection as the repository editor saves it: a new, empty HSQLDB database. */
	private static IConnection newConnection() throws AgileException {
		// The random eight-character suffix gives each test its own connection name and database
		// file, so earlier runs cannot collide with it.
		String name = "setup" + UUID.randomUUID().toString().substring(0, 8);
		Connection connection = new Connection();
		connection.setName(name);
		connection.setUsername("sa");
		connection.setPassword("");
		connection.setUrl("jdbc:hsqldb:file:" + System.getenv("AWF_HOME") + "/sandboxdb/" + name + ".db");
		connection.setDriver(App.getBusinessLogicInternal().getDriverByName("HSQL"));
		// Saving through the connection manager makes the connection known to the wizards and to
		// the business logic.
		App.getConnectionMgr().save(connection);
		return connection;
	}

	@Test
	void setupCreatesTheSchemaAndLogsInAndDropRemovesIt() throws Exception {
		IConnection connection = newConnection();

		// Setup: credentials page (Next connects), passwords page (Next shows the script), Finish
		CreateRepositoryWizard create = new CreateRepositoryWizard();
		create.setConnection(connection);
		WizardFinisher dialog = SwtTestSupport.create(create);
		// Asking the credentials page for its next page is what connects, so this assertSame also
		// performs that step.
		assertSame(create.adminGuestPassPage, create.connectPage.getNextPage());
		// The four fields in creation order: admin password, its confirmation, guest password, its
		// confirmation.
		List<Text> passwords = SwtTestSupport.texts(create.adminGuestPassPage.getControl());
		passwords.get(0).setText("secret");
		passwords.get(1).setText("secret");
		passwords.get(2).setText("guestpw");
		passwords.get(3).setText("guestpw");
		assertSame(create.showSqlPage, create.adminGuestPassPage.getNextPage());
		// The first text field of the script page holds the generated SQL; lowercasing makes the
		// check independent of its case.
		String script = SwtTestSupport.texts(create.showSqlPage.getControl()).get(0).getText();
		assertTrue(script.toLowerCase().contains("create table"));

		// Created before Finish so that its 50 ms timer is already polling when the status dialog
		// opens during finish.
		DialogCloser status = new DialogCloser("Repository creation status");
		assertTrue(dialog.finish());
		// Stopped so that its timer does not go on closing shells with this title in later tests.
		status.stop();
		// Passing the captured log as the failure message shows the whole status text when the
		// check fails.
		assertTrue(status.getClosedText().contains("Default user and roles created"), status.getClosedText());
		assertFalse(status.getClosedText().contains("Could not execute"), status.getClosedText());

		// the repository is usable, and the wizard logged in as administrator with the new password
		App.getBusinessLogic().validateConnectionDiagramAndCalendar(connection);
		// ApplicationContext holds the login that the wizard made during Finish.
		assertEquals("administrator", ApplicationContext.getInstance().getUser(connection).getName());
		// A guest login with the password typed on the page confirms that the guest user was
		// created with it.
		App.getLoginMgr().login(connection, "guest", "guestpw");

		// Drop: credentials page (Next connects again and shows the script), Finish
		DropRepositoryWizard drop = new DropRepositoryWizard();
		drop.setConnection(connection);
		WizardFinisher dropDialog = SwtTestSupport.create(drop);
		// The wizard's pages are not visible from this package, so a helper in the drop package
		// presses Next.
		DropRepositoryWizardAccess.next(drop);
		DialogCloser dropStatus = new DialogCloser("Repository drop status");
		assertTrue(dropDialog.finish());
		dropStatus.stop();
		// After dropping, the wizard leaves the connection disconnected.
		assertFalse(App.getBusinessLogic().isConnected(connection));

		// Reconnects only to show that the schema is gone: validation now throws. The disconnect
		// afterwards closes the file database.
		App.getBusinessLogic().connect(connection);
		assertThrows(AgileException.class, () -> App.getBusinessLogic().validateConnectionDiagramAndCalendar(connection));
		App.getBusinessLogic().disconnect(connection);
	}

	@Test
	void setupRefusesPasswordsThatDoNotMatchTheirConfirmation() throws Exception {
		IConnection connection = newConnection();
		CreateRepositoryWizard create = new CreateRepositoryWizard();
		create.setConnection(connection);
		WizardFinisher dialog = SwtTestSupport.create(create);
		// Connects, as Next would, before the passwords are set directly on the wizard without
		// going through its text fields.
		create.connectPage.getNextPage();
		create.setAdminPassword("secret");
		create.setAdminPasswordConfirm("other");
		create.setGuestPassword("guestpw");
		create.setGuestPasswordConfirm("guestpw");

		DialogCloser status = new DialogCloser("Repository creation status");
		// Finish is refused, so the dialog stays open and has to be closed by hand below.
		assertFalse(dialog.finish());
		status.stop();
		dialog.close();
		assertTrue(status.getClosedText().contains("Admin password and its confirmation should match"));
		// nothing was created
		assertThrows(AgileException.class, () -> App.getBusinessLogic().validateConnectionDiagramAndCalendar(connection));
		// Closes the file database, which was opened by the connect step even though nothing was
		// created.
		App.getBusinessLogic().disconnect(connection);
	}
}
