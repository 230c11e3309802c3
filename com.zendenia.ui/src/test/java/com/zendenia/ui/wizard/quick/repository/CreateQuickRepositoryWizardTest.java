package com.zendenia.ui.wizard.quick.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.App;
import com.zendenia.core.ApplicationContext;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.test.SwtTestSupport;
import com.zendenia.ui.test.SwtTestSupport.WizardFinisher;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewagent.model.AbstractAgentTreeItem;
import com.zendenia.ui.viewagent.model.AgentTreeItem;
import com.zendenia.ui.viewagent.views.part.AgentViewTreeSorter;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Quick repository setup, as the explorer's "Quick Repository Setup" link runs it (needs DISPLAY). */
public class CreateQuickRepositoryWizardTest {

	@BeforeAll
	static void display() {
		SwtTestSupport.init();
	}

	private static boolean finish(String name) {
		CreateQuickRepositoryWizard wizard = new CreateQuickRepositoryWizard();
		WizardFinisher dialog = SwtTestSupport.create(wizard);
		SwtTestSupport.texts(dialog.getShell()).get(0).setText(name);
		if (dialog.finish()) {
			return true;
		}
		dialog.close();
		return false;
	}

	@Test
	void quickSetupCreatesTheSandboxRepositoryItsAgentAndTheSavedConnection() throws Exception {
		String name = "quick" + UUID.randomUUID().toString().substring(0, 8);
		assertTrue(finish(name));

		// the saved connection, on an HSQLDB file database under AWF_HOME
		IConnection connection = App.getBusinessLogic().getConnectionByName(name);
		assertEquals("administrator", connection.getDefaultUser());
		assertTrue(new File(System.getenv("AWF_HOME") + "/sandboxdb/" + name + ".db.script").exists());
		assertTrue(App.getBusinessLogic().isConnected(connection));

		// its agent "sandbox" with the dispatcher, event and execution services on
		Collection<ObjAgent> agents = App.getBusinessLogic().findByClass(connection, ObjAgent.class, true);
		assertEquals(1, agents.size());
		ObjAgent agent = agents.iterator().next();
		assertEquals("sandbox", agent.getName());
		assertTrue(agent.getServiceDispatcher().isEnabled());
		assertTrue(agent.getServiceEvent().isEnabled());
		assertTrue(agent.getServiceExecution().isEnabled());

		// the delegate then logs in with the administrator's fixed credentials
		App.getBusinessLogic().validateConnectionDiagramAndCalendar(connection);
		App.getLoginMgr().login(connection, "administrator", "administrator");
		assertEquals("administrator", ApplicationContext.getInstance().getUser(connection).getName());

		// the Agent view expands the agent to its services, sorted by their names
		List<AbstractAgentTreeItem> services = new AgentTreeItem(null, false, SWT.NONE, agent).getChildrenTreeItems();
		services.sort((a, b) -> new AgentViewTreeSorter(0, false).compare(null, a, b));
		assertEquals("Service Dispatcher", services.get(0).getColumn(0));
		assertEquals("Service Report", services.get(3).getColumn(0));
	}

	@Test
	void aSecondSetupWithTheSameNameIsRefusedAndKeepsTheFirstRepository() throws Exception {
		String name = "quick" + UUID.randomUUID().toString().substring(0, 8);
		assertTrue(finish(name));
		IConnection connection = App.getBusinessLogic().getConnectionByName(name);
		App.getBusinessLogic().disconnect(connection);

		// refused: the wizard stays open, and the first repository's files are left alone
		assertFalse(finish(name));
		assertTrue(new File(System.getenv("AWF_HOME") + "/sandboxdb/" + name + ".db.script").exists());
		App.getBusinessLogic().connect(connection);
		App.getBusinessLogic().validateConnectionDiagramAndCalendar(connection);
		assertEquals(1, App.getBusinessLogic().findByClass(connection, ObjAgent.class, true).size());
	}

	@Test
	void aFailedSetupIsRefusedAndDeletesNoOtherRepositorysFiles() throws Exception {
		String name = "quick" + UUID.randomUUID().toString().substring(0, 8);
		String sandbox = System.getenv("AWF_HOME") + "/sandboxdb/";
		assertTrue(finish(name + "2"));
		App.getBusinessLogic().disconnect(App.getBusinessLogic().getConnectionByName(name + "2"));
		// left-over files HSQLDB cannot open under the new repository's name
		Files.writeString(new File(sandbox + name + ".db.script").toPath(), "NOT SQL");

		// the error is recorded, as Util does when asked to, so that Finish returns
		Util.showErrorMessagesInUI = true;
		Util.setTrapMessages(false);
		try {
			assertFalse(finish(name));
		} finally {
			Util.showErrorMessagesInUI = false;
			Util.setTrapMessages(true);
		}
		assertFalse(new File(sandbox + name + ".db.script").exists());
		assertTrue(new File(sandbox + name + "2.db.script").exists());
	}
}
