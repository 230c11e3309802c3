/*
 * Integration tests run against a repository from TestRepository, logging in as administrator. A
 * local connect helper repeats the command's sequence, so a failed login can be checked for
 * leaving no connection behind. A second test logs out and deletes the connection while a property
 * listener records the events the plugin fires.
 */
package com.zendenia.ui.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.App;
import com.zendenia.core.ApplicationContext;
import com.zendenia.core.TestRepository;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Connecting to a saved repository as ConnectRepositoryCommand does it (connect, checks, login with
 * the dialog's credentials), disconnecting as DisconnectRepositoryCommand does, and deleting the
 * connection with DeleteConnectionCmd.
 */
public class RepositoryConnectionTest {

	private static final IBusinessLogic facade = App.getBusinessLogic();

	@BeforeAll
	static void plugin() {
		// Creates the plugin only when none exists, so that UiPlugin.getDefault later gives an
		// instance to register the listener on.
		if (UiPlugin.getDefault() == null) {
			new UiPlugin();
		}
	}

	/** The steps of ConnectRepositoryCommand once the login dialog answered user and password. */
	private static void connect(IConnection connection, String user, String password) throws AgileException {
		facade.connectWithTimeout(connection, true);
		facade.validateConnectionDiagramAndCalendar(connection);
		facade.removeExpiredLicenseKeys(connection);
		try {
			App.getLoginMgr().login(connection, user, password);
		} catch (AgileException e) {
			// A refused login disconnects before rethrowing, which is why the wrong-password case
			// expects no open connection.
			facade.disconnect(connection);
			throw e;
		}
	}

	@Test
	void connectRefusesAWrongPasswordAndAcceptsTheAdministrators() throws Exception {
		IConnection connection = TestRepository.create();
		// Starts from a disconnected state, whatever create left behind.
		facade.disconnect(connection);

		assertThrows(AgileException.class, () -> connect(connection, "administrator", "wrong"));
		assertFalse(facade.isConnected(connection));
		assertNull(ApplicationContext.getInstance().getSubject(connection));

		connect(connection, "administrator", "administrator");
		assertTrue(facade.isConnected(connection));
		assertEquals("administrator", ApplicationContext.getInstance().getUser(connection).getName());
	}

	@Test
	void disconnectThenDeleteTheConnection() throws Exception {
		IConnection connection = TestRepository.create();
		// Logs in through the login manager alone, without the connect steps.
		App.getLoginMgr().login(connection, "administrator", "administrator");

		UiApp.getBusinessLogicUi().disconnect(connection);
		ApplicationContext.getInstance().logout(connection);
		assertFalse(facade.isConnected(connection));
		assertNull(ApplicationContext.getInstance().getSubject(connection));

		List<String> events = new ArrayList<String>();
		// Records each event's property name, so the assertion also catches extra or repeated
		// events.
		PropertyChangeListener listener = evt -> events.add(evt.getPropertyName());
		UiPlugin.getDefault().addPropertyChangeListener(listener);
		DeleteConnectionCmd cmd = new DeleteConnectionCmd();
		cmd.setBl(facade);
		cmd.setConnection(connection);
		cmd.execute();
		// Listening only around execute keeps any events from the disconnect and logout out of the
		// list.
		UiPlugin.getDefault().removePropertyChangeListener(listener);

		assertEquals(List.of("OBJECT_DELETED"), events);
		// The connection is gone both when looked up by name and from the full list.
		assertThrows(AgileNoResultException.class, () -> facade.getConnectionByName(connection.getName()));
		assertFalse(facade.getConnections().contains(connection));
	}
}
