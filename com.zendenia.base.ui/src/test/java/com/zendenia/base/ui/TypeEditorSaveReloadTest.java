/*
 * Checks, type by type, that what an editor writes into a transfer object survives a save and a
 * reload. Before each test, connect opens a new test repository and logs in. Each test then builds
 * the entity with a factory or constructor, asks the type's UI business logic for a transfer
 * object and edits it as the sections would. It saves, re-reads the entity by uuid through bli and
 * builds a new transfer object to assert on. Shared configurations (SMTP, FTP) and referenced
 * entities are saved first and then selected. The refresh helper replays the Refresh comparison,
 * and edit and link drive the calendar viewer's SWT widgets.
 */
package com.zendenia.base.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.enumeration.EnmEventFileSourceType;
import com.zendenia.base.core.factory.ObjFactoryBase;
import com.zendenia.calendar.ui.AppCalendarUi;
import com.zendenia.calendar.ui.editor.widgets.CalendarTableViewer;
import com.zendenia.calendar.ui.internal.IBusinessLogicCalendarUi;
import com.zendenia.calendar.ui.internal.transferobj.CalendarTransferObj;
import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.Variable;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.event.file.ui.AppEventFileUi;
import com.zendenia.event.file.ui.internal.IBusinessLogicEventFileUi;
import com.zendenia.event.file.ui.internal.transferobj.EventFileTransferObj;
import com.zendenia.event.variable.bo.EventVariableValue;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.event.variable.ui.AppEventVariableUi;
import com.zendenia.event.variable.ui.internal.IBusinessLogicEventVariableUi;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.notification.ui.email.app.TaskNotificationEmailUiApp;
import com.zendenia.notification.ui.email.internal.IBusinessLogicTaskNotificationEmailUi;
import com.zendenia.notification.ui.email.internal.transferobj.SmtpConfigurationTransferObj;
import com.zendenia.notification.ui.email.internal.transferobj.TaskNotificationEmailTransferObj;
import com.zendenia.notification.ui.file.app.TaskNotificationFileUiApp;
import com.zendenia.notification.ui.file.internal.IBusinessLogicTaskNotificationFileUi;
import com.zendenia.notification.ui.file.internal.transferobj.TaskNotificationFileTransferObj;
import com.zendenia.base.ui.app.AppBase;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.taskdelay.ui.app.AppTaskDelayUi;
import com.zendenia.taskdelay.ui.internal.IBusinessLogicTaskDelayUi;
import com.zendenia.taskdelay.ui.internal.transferobj.TaskDelayTransferObj;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.taskos.ui.internal.IBusinessLogicTaskOSUi;
import com.zendenia.taskos.ui.internal.transferobj.TaskOSTransferObj;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.tasktrigger.ui.app.AppTaskTriggerUi;
import com.zendenia.tasktrigger.ui.internal.IBusinessLogicTaskTriggerUi;
import com.zendenia.tasktrigger.ui.internal.transferobj.TaskTriggerTransferObj;
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.taskud.ui.AppTaskUDUi;
import com.zendenia.taskud.ui.internal.IBusinessLogicTaskUDUi;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.transferfile.enumeration.EnmOperationType;
import com.zendenia.transferfile.enumeration.EnmOptionType;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.ui.fm.app.FMUiApp;
import com.zendenia.transferfile.ui.fm.internal.IBusinessLogicFMUi;
import com.zendenia.transferfile.ui.fm.internal.transferobj.TaskFMTransferObj;
import com.zendenia.transferfile.ui.ftp.app.FtpFileUiApp;
import com.zendenia.transferfile.ui.ftp.internal.IBusinessLogicFtpFileUi;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TaskFtpFileTransferObj;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TransferFtpConfigurationTransferObj;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.EventTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.util.DataEncrypter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each type's editor save path as its editor runs it: the transfer object from its
 * BusinessLogic…Ui, the values its sections write into it, save, and the reload the editor takes
 * as its new input.
 */
public class TypeEditorSaveReloadTest {

	/**
	 * Used to persist referenced entities and to re-read each saved entity by uuid, so that each
	 * reload starts from the repository and not from the object the test edited.
	 */
	private IBusinessLogicInternal bli;
	/**
	 * A new repository for each test; every factory call and entity constructor below is given it.
	 */
	private IConnection connection;

	/**
	 * Runs before each test, so no test sees another test's entities and every business logic call
	 * below runs logged in.
	 */
	@BeforeEach
	public void connect() throws Exception {
		bli = App.getBusinessLogicInternal();
		connection = TestRepository.create();
		App.getLoginMgr().login(connection, "administrator", "administrator");
	}

	@Test
	public void delayTaskKeepsItsDelayAndExpectedStatus() throws Exception {
		IBusinessLogicTaskDelayUi blUi = AppTaskDelayUi.getBusinessLogicTaskDelayUi();
		ObjTaskDefinition<TaskDelay> task = ObjFactoryBase.createTaskDelay("delay", connection);
		TaskDelayTransferObj to = blUi.getTaskDelayTransferObject(task, null);
		// The editor picks the expected status through the transfer object's status selection, not
		// on the implementation; the asserts below show that the save copies it there.
		to.getPossibleStatuses().updateSelection(EnmInstanceStatus.FAILURE);
		to.getObject().getTaskImplementation().setTimeToSleep(5000);
		blUi.save(to);

		// The null second argument is the same one the first call passed; the reload is built from
		// the re-read entity, as the editor builds its new input.
		TaskDelayTransferObj reloaded = blUi.getTaskDelayTransferObject(bli.findByUuid(task), null);
		assertEquals(5000, reloaded.getObject().getTaskImplementation().getTimeToSleep());
		assertEquals(EnmInstanceStatus.FAILURE, reloaded.getObject().getTaskImplementation().getExpectedStatus());
		// The reloaded transfer object must also preselect the stored status, or the editor's
		// combo would open on a different value than the task holds.
		assertEquals(EnmInstanceStatus.FAILURE, reloaded.getPossibleStatuses().filterSelectedObjects().iterator().next());
	}

	/**
	 * Refresh keeps the unsaved edits of the task's implementation: they count in the comparison as
	 * the task's own, the options list included, and the refreshed task saves them.
	 */
	@Test
	public void fileManipulationTaskRefreshKeepsUnsavedEdits() throws Exception {
		TaskFMTransferObj to = savedFileManipulationTask();
		// The two edits below come after the save and are not saved, as when the user changes
		// fields and then presses Refresh.
		to.getObject().getTaskImplementation().setDestination(new Variable("/tmp/c.txt"));
		to.getObject().getTaskImplementation().getOptions().add(EnmOptionType.OVERWRITE);
		// Compares the load snapshot, the edited object and a fresh reload; the edits differ from
		// the repository, so the result is dirty.
		ComparisonResult result = refresh(to);
		assertTrue(result.isDirty());
		// The editor goes on with this transfer object, so the save below proves that it carries
		// the unsaved edits.
		TaskFMTransferObj refreshed = (TaskFMTransferObj) result.getEditTransferObject();
		FMUiApp.getBusinessLogicFMUi().save(refreshed);
		TaskFileManipulation stored = ((ObjTaskDefinition<TaskFileManipulation>) bli.findByUuid(refreshed.getObject())).getTaskImplementation();
		assertEquals("/tmp/c.txt", stored.getDestination().getValue());
		// Set.copyOf drops order and collection type, so only the contents are compared: exactly
		// the one OVERWRITE option.
		assertEquals(Collections.singleton(EnmOptionType.OVERWRITE), Set.copyOf(stored.getOptions()));
	}

	/** After a Refresh the editor's load snapshot is its own: an edit made then is the user's at the next Refresh. */
	@Test
	public void fileManipulationTaskEditAfterARefreshIsKeptByTheNext() throws Exception {
		// A first Refresh with no edits; its result becomes the editor's input, and that input's
		// load snapshot is what the next Refresh compares against.
		TaskFMTransferObj to = (TaskFMTransferObj) refresh(savedFileManipulationTask()).getEditTransferObject();
		// Changed only after the first Refresh, so it can count as the user's only if that Refresh
		// gave the new input its own snapshot.
		to.getObject().setDescription("edited note");
		ComparisonResult result = refresh(to);
		assertTrue(result.isDirty());
		assertEquals("edited note", result.getEditTransferObject().getObject().getDescription());
	}

	/** The command line is stored; an empty one is refused with the validator's message. */
	@Test
	public void osTaskKeepsItsCommandLineAndRefusesAnEmptyOne() throws Exception {
		IBusinessLogicTaskOSUi blUi = AppBase.getBusinessLogicTaskOSUi();
		ObjTaskDefinition<TaskOS> task = ObjFactoryBase.createTaskOs("os", connection);
		TaskOSTransferObj to = blUi.getTaskOSTransferObject(task, null);
		// An empty command line is what the validator refuses; the save throws before anything is
		// stored.
		to.getObject().getTaskImplementation().setCommandLine(new Variable(""));
		AgileValidationException refused = assertThrows(AgileValidationException.class, () -> blUi.save(to));
		// The message is the validator's text exactly as the editor shows it.
		assertEquals("'Command line' field cannot be empty.", refused.getMessage());

		// The same transfer object is used again after the refused save, so the refusal must leave
		// it fit for a second save.
		to.getObject().getTaskImplementation().setCommandLine(new Variable("echo hello"));
		to.getObject().getTaskImplementation().setDomain(new Variable());
		blUi.save(to);
		TaskOSTransferObj reloaded = blUi.getTaskOSTransferObject(bli.findByUuid(task), null);
		assertEquals("echo hello", reloaded.getObject().getTaskImplementation().getCommandLine().getValue());
	}

	@Test
	public void triggerTaskKeepsItsStatusAndTarget() throws Exception {
		ObjEventExternal external = ObjFactory.createEventExternal("external", connection);
		// The event is persisted first and then selected as the copy read back by uuid, as the
		// editor's combo lists only stored events.
		bli.persist(external);
		IBusinessLogicTaskTriggerUi blUi = AppTaskTriggerUi.getBusinessLogicTaskTriggerUi();
		ObjTaskDefinition<TaskTrigger> task = ObjFactoryBase.createTaskTrigger("trigger", connection);
		TaskTriggerTransferObj to = blUi.getTaskTriggerTransferObject(task, null);
		to.getObject().getTaskImplementation().setStatus(TaskTrigger.STATUS_TOGGLE);
		// Selecting the event in the transfer object's event list is how the editor sets the
		// trigger's target; the save writes it into the implementation.
		to.getPossibleEvents().updateSelection(bli.findByUuid(external));
		blUi.save(to);

		TaskTrigger stored = blUi.getTaskTriggerTransferObject(bli.findByUuid(task), null).getObject().getTaskImplementation();
		assertEquals(TaskTrigger.STATUS_TOGGLE, stored.getStatus());
		// Compared by uuid, which holds whatever instance the reload returns for the target.
		assertEquals(external.getUuid(), stored.getTarget().getUuid());
	}

	/** The trigger combo's empty entry clears the target: the saved task triggers no event. */
	@Test
	public void triggerTaskWithItsTargetClearedKeepsNone() throws Exception {
		ObjEventExternal external = ObjFactory.createEventExternal("external", connection);
		bli.persist(external);
		IBusinessLogicTaskTriggerUi blUi = AppTaskTriggerUi.getBusinessLogicTaskTriggerUi();
		ObjTaskDefinition<TaskTrigger> task = ObjFactoryBase.createTaskTrigger("trigger", connection);
		TaskTriggerTransferObj to = blUi.getTaskTriggerTransferObject(task, null);
		// A target is saved first, so the second save has something to clear.
		to.getPossibleEvents().updateSelection(bli.findByUuid(external));
		blUi.save(to);

		TaskTriggerTransferObj reopened = blUi.getTaskTriggerTransferObject(bli.findByUuid(task), null);
		// The empty string is what the combo's empty entry selects; after saving it the stored
		// task has no target.
		reopened.getPossibleEvents().updateSelection("");
		blUi.save(reopened);
		assertNull(blUi.getTaskTriggerTransferObject(bli.findByUuid(task), null).getObject().getTaskImplementation().getTarget());
	}

	@Test
	public void userDefinedTaskKeepsItsCode() throws Exception {
		IBusinessLogicTaskUDUi blUi = AppTaskUDUi.getBusinessLogicTaskUDUi();
		ObjTaskDefinition<TaskUD> task = ObjFactoryBase.createTaskUD("ud", connection);
		TaskDefinitionTransferObj<TaskUD> to = blUi.getTaskUDTransferObject(task, null);
		// The code is stored as a plain string and must come back unchanged.
		to.getObject().getTaskImplementation().setCode("return 1 + 1 == 2;");
		blUi.save(to);

		TaskDefinitionTransferObj<TaskUD> reloaded = blUi.getTaskUDTransferObject(bli.findByUuid(task), null);
		assertEquals("return 1 + 1 == 2;", reloaded.getObject().getTaskImplementation().getCode());
	}

	@Test
	public void fileManipulationTaskKeepsItsOperationAndOptions() throws Exception {
		IBusinessLogicFMUi blUi = FMUiApp.getBusinessLogicFMUi();
		ObjTaskDefinition<TaskFileManipulation> task = ObjFactoryBase.createTaskFileManipulation("fm", connection);
		TaskFMTransferObj to = blUi.getTaskFMTransferObject(task, null);
		TaskFileManipulation fm = to.getObject().getTaskImplementation();
		fm.setSource(new Variable("/tmp/a.txt"));
		// The options are cleared first, so the singleton check below holds whatever options the
		// factory put on a new task.
		fm.getOptions().clear();
		fm.setOperation(EnmOperationType.MOVE);
		fm.setDestination(new Variable("/tmp/b.txt"));
		fm.getOptions().add(EnmOptionType.OVERWRITE);
		blUi.save(to);

		// Operation, source, destination and options are all read from one reloaded
		// implementation.
		TaskFileManipulation stored = blUi.getTaskFMTransferObject(bli.findByUuid(task), null).getObject().getTaskImplementation();
		assertEquals(EnmOperationType.MOVE, stored.getOperation());
		assertEquals("/tmp/a.txt", stored.getSource().getValue());
		assertEquals("/tmp/b.txt", stored.getDestination().getValue());
		assertEquals(Collections.singleton(EnmOptionType.OVERWRITE), Set.copyOf(stored.getOptions()));
	}

	@Test
	public void fileNotificationTaskKeepsItsFileName() throws Exception {
		IBusinessLogicTaskNotificationFileUi blUi = TaskNotificationFileUiApp.getBusinessLogicTaskNotificationFileUi();
		ObjTaskDefinition<FileNotification> task = ObjFactoryBase.createTaskFileNotification("notify", connection);
		TaskNotificationFileTransferObj to = blUi.getTaskNotificationFileTransferObject(task, null);
		// The file name is a Variable; getValue on the reload gives its text back.
		to.getObject().getTaskImplementation().setFileName(new Variable("/tmp/flag"));
		blUi.save(to);

		TaskNotificationFileTransferObj reloaded = blUi.getTaskNotificationFileTransferObject(bli.findByUuid(task), null);
		assertEquals("/tmp/flag", reloaded.getObject().getTaskImplementation().getFileName().getValue());
	}

	/** The SMTP configuration is saved first (the e-mail editor offers only saved ones), then the task. */
	@Test
	public void emailTaskKeepsItsMessageAndSmtpConfiguration() throws Exception {
		IBusinessLogicTaskNotificationEmailUi blUi = TaskNotificationEmailUiApp.getBusinessLogicTaskNotificationEmailUi();
		// The SMTP configuration is built directly and saved through its own transfer object, as
		// its editor does, before any task refers to it.
		ObjConfigurationSmtp smtp = new ObjConfigurationSmtp(connection);
		smtp.setName("mail");
		SmtpConfigurationTransferObj<ObjConfigurationSmtp> smtpTo = blUi.getSmtpConfigurationTransferObject(smtp);
		smtpTo.getObject().setServerAddress("localhost");
		smtpTo.getObject().setServerPort(2525);
		smtpTo.getObject().setUsername("robot");
		// Stored encrypted as the configuration editor stores it; the decrypt check below proves
		// the encrypted value round-trips to the same text.
		smtpTo.getObject().setPassword(DataEncrypter.getInstance().encryptString("secret"));
		smtpTo.getObject().setSecurityType(1);
		blUi.save(smtpTo);
		// The reloaded configuration is kept, and it is this stored copy that the task selects
		// below.
		ObjConfigurationSmtp storedSmtp = (ObjConfigurationSmtp) blUi.getSmtpConfigurationTransferObject(bli.findByUuid(smtp)).getObject();
		assertEquals("localhost", storedSmtp.getServerAddress());
		assertEquals(2525, storedSmtp.getServerPort());
		assertEquals("secret", DataEncrypter.getInstance().decryptString(storedSmtp.getPassword()));

		ObjTaskDefinition<EmailNotification> task = ObjFactoryBase.createTaskEmailNotification("mail task", connection);
		TaskNotificationEmailTransferObj to = blUi.getTaskNotificationEmailTransferObject(task, null);
		EmailNotification mail = to.getObject().getTaskImplementation();
		mail.setFrom(new Variable("robot@localhost"));
		mail.setRecipient(new Variable("ops@localhost"));
		mail.setSubject(new Variable("done"));
		mail.setBody(new Variable("<b>all done</b>"));
		// The HTML flag is a plain boolean beside the Variable fields; isHtmlFormat on the reload
		// checks it.
		mail.setHtmlFormat(true);
		// The task's SMTP configuration is chosen through the transfer object's configuration
		// list, not set on the implementation.
		to.getConfigurations().updateSelection(storedSmtp);
		blUi.save(to);

		TaskNotificationEmailTransferObj reloaded = blUi.getTaskNotificationEmailTransferObject(bli.findByUuid(task), null);
		EmailNotification stored = reloaded.getObject().getTaskImplementation();
		assertEquals("ops@localhost", stored.getRecipient().getValue());
		assertEquals("done", stored.getSubject().getValue());
		assertTrue(stored.isHtmlFormat());
		// The configuration selected in the reloaded transfer object must carry the uuid of the
		// one saved first.
		assertEquals(smtp.getUuid(), ((ObjConfigurationSmtp) reloaded.getConfigurations().filterSelectedObjects().iterator().next()).getUuid());
	}

	/** After a refresh the editor holds the transfer object that refreshCheckSet rebuilds; it saves too. */
	@Test
	public void smtpConfigurationSavesAfterARefresh() throws Exception {
		IBusinessLogicTaskNotificationEmailUi blUi = TaskNotificationEmailUiApp.getBusinessLogicTaskNotificationEmailUi();
		ObjConfigurationSmtp smtp = new ObjConfigurationSmtp(connection);
		smtp.setName("mail");
		smtp.setServerAddress("localhost");
		blUi.save(blUi.getSmtpConfigurationTransferObject(smtp));

		// The stored copy is what the editor holds after its first save, and it is what the
		// refresh starts from.
		ObjConfigurationSmtp stored = (ObjConfigurationSmtp) blUi.getSmtpConfigurationTransferObject(bli.findByUuid(smtp)).getObject();
		// the refresh's comparison rebuilds it inside a transaction that it rolls back
		ITransaction transaction = App.getConnectionMgr().getTransaction(connection);
		SmtpConfigurationTransferObj refreshed = (SmtpConfigurationTransferObj) TaskNotificationEmailUiApp.getConfigurationSmtpUiMgr().refreshCheckSet(stored);
		transaction.rollbackIfActive();
		// The port is set on the stored copy, yet the refreshed transfer object is what is saved;
		// the assert expects the new port, so it relies on the refreshed object holding that same
		// instance.
		stored.setServerPort(2525);
		blUi.save(refreshed);
		assertEquals(2525, ((ObjConfigurationSmtp) bli.findByUuid(smtp)).getServerPort());
	}

	/** The FTP configuration is saved first (the FTP task editor offers only saved ones), then the task. */
	@Test
	public void ftpTaskKeepsItsTransferAndFtpConfiguration() throws Exception {
		IBusinessLogicFtpFileUi blUi = FtpFileUiApp.getBusinessLogicFtpFileUi();
		// The helper saves the FTP configuration and returns the entity it built, so it is re-read
		// by uuid before use.
		ObjConfigurationTransferFtp ftp = saveFtpConfiguration(blUi, "files");
		ObjConfigurationTransferFtp storedFtp = (ObjConfigurationTransferFtp) blUi.getTransferFtpConfigurationTransferObject(bli.findByUuid(ftp)).getObject();
		assertEquals("localhost", storedFtp.getHost());
		// getPort returns an Integer, hence intValue for the comparison with an int.
		assertEquals(2121, storedFtp.getPort().intValue());
		assertEquals("/in/", storedFtp.getRemoteDir());

		ObjTaskDefinition<TaskFtpFile> task = ObjFactoryBase.createTaskFtpFile("ftp task", connection);
		TaskFtpFileTransferObj to = blUi.getTaskFtpFileTransferObject(task, null);
		TaskFtpFile transfer = to.getObject().getTaskImplementation();
		transfer.setSource(new Variable("report.csv"));
		transfer.setDestination(new Variable("/tmp/report.csv"));
		// Retrieving and sending are read back as opposites: a task set to retrieve must reload
		// with isSending false.
		transfer.setRetrieving(true);
		transfer.setOverwrite(true);
		// The stored copy of the configuration is selected, as the FTP task editor offers only
		// saved ones.
		to.getConfigurations().updateSelection(storedFtp);
		blUi.save(to);

		TaskFtpFileTransferObj reloaded = blUi.getTaskFtpFileTransferObject(bli.findByUuid(task), null);
		TaskFtpFile stored = reloaded.getObject().getTaskImplementation();
		assertFalse(stored.isSending());
		assertTrue(stored.isOverwrite());
		assertEquals("/tmp/report.csv", stored.getDestination().getValue());
		// Compared by uuid with the entity the helper saved.
		assertEquals(ftp.getUuid(), ((ObjConfigurationTransferFtp) reloaded.getConfigurations().filterSelectedObjects().iterator().next()).getUuid());
	}

	@Test
	public void fileEventKeepsItsFtpSource() throws Exception {
		// A second use of the FTP helper, under a different name, gives the file event a stored
		// configuration to point at.
		ObjConfigurationTransferFtp ftp = saveFtpConfiguration(FtpFileUiApp.getBusinessLogicFtpFileUi(), "drop");
		IBusinessLogicEventFileUi blUi = AppEventFileUi.getBusinessLogicEventFileUi();
		ObjEventFile event = new ObjEventFile("file event", connection);
		EventFileTransferObj<ObjEventFile> to = blUi.getEventFileTransferObject(event);
		to.getObject().setFileName(new Variable("ready.flag"));
		to.getObject().setSourceType(EnmEventFileSourceType.FTP);
		// With the FTP source type, the configuration list's selection becomes the event's
		// configuration on save, as the assert at the end checks.
		to.getConfigurations().updateSelection(bli.findByUuid(ftp));
		blUi.save(to);

		EventFileTransferObj<ObjEventFile> reloaded = blUi.getEventFileTransferObject(bli.findByUuid(event));
		assertEquals("ready.flag", reloaded.getObject().getFileName().getValue());
		assertEquals(EnmEventFileSourceType.FTP, reloaded.getObject().getSourceType());
		assertEquals(ftp.getUuid(), reloaded.getObject().getConfiguration().getUuid());
	}

	@Test
	public void variableEventKeepsItsCondition() throws Exception {
		// The entry must be stored before a condition can refer to it, so it is persisted and then
		// set as the copy read back by uuid.
		StaticEntry entry = new StaticEntry("LEVEL", "1", connection);
		bli.persist(entry);
		IBusinessLogicEventVariableUi blUi = AppEventVariableUi.getBusinessLogicEventVariableUi();
		ObjEventVariable event = new ObjEventVariable("variable event", connection);
		EventTransferObj<ObjEventVariable> to = blUi.getEventVariableTransferObject(event);
		// A new variable event's transfer object already holds one condition at index 0; the test
		// fills that one in rather than adding another.
		EventVariableValue condition = to.getObject().getVariablesValues().get(0);
		condition.setEntry(bli.findByUuid(entry));
		// OPERATORS_EQUALITY maps the GE key to the integer the condition stores; the check below
		// maps the stored integer back to its key with getKey.
		condition.setOperator((Integer) EventVariableValue.OPERATORS_EQUALITY.get(EventVariableValue.GE));
		condition.setValue("3");
		blUi.save(to);

		EventVariableValue stored = blUi.getEventVariableTransferObject(bli.findByUuid(event)).getObject().getVariablesValues().get(0);
		assertEquals("LEVEL", stored.getEntry().getName());
		assertEquals(EventVariableValue.GE, EventVariableValue.OPERATORS_EQUALITY.getKey(stored.getOperator()));
		assertEquals("3", stored.getValue());
	}

	/** The calendar's excluded dates are stored, and a removed date is gone after the next save. */
	@Test
	public void calendarKeepsItsExcludedDates() throws Exception {
		// Dates are parsed and compared as year-month-day text, so the time of day plays no part
		// in the checks.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		IBusinessLogicCalendarUi blUi = AppCalendarUi.getBusinessLogicCalendarUi();
		ObjCalendar calendar = ObjFactory.createCalendar("holidays", connection);
		CalendarTransferObj<ObjCalendar> to = blUi.getCalendarTransferObject(calendar);
		ObjDateCalendar christmas = new ObjDateCalendar(connection);
		christmas.setDate(day.parse("2030-12-25"));
		ObjDateCalendar newYear = new ObjDateCalendar(connection);
		newYear.setDate(day.parse("2031-01-01"));
		// The whole set of excluded dates is replaced, the same way the calendar editor hands its
		// table's content to the transfer object.
		to.getObject().setExcludedDates(new HashSet<ObjDateCalendar>(Arrays.asList(christmas, newYear)));
		blUi.save(to);

		CalendarTransferObj<ObjCalendar> reloaded = blUi.getCalendarTransferObject(bli.findByUuid(calendar));
		assertEquals(2, reloaded.getObject().getExcludedDates().size());
		// Only the reloaded objects are kept, so the second save sees one stored date kept and the
		// other dropped from the set.
		Set<ObjDateCalendar> kept = new HashSet<ObjDateCalendar>();
		for (ObjDateCalendar date : reloaded.getObject().getExcludedDates()) {
			if (day.format(date.getDate()).equals("2031-01-01")) {
				kept.add(date);
			}
		}
		reloaded.getObject().setExcludedDates(kept);
		// The saved set now has one date fewer, and the reload below must show only the kept one.
		blUi.save(reloaded);

		ObjCalendar stored = blUi.getCalendarTransferObject(bli.findByUuid(calendar)).getObject();
		assertEquals(1, stored.getExcludedDates().size());
		assertEquals("2031-01-01", day.format(stored.getExcludedDates().iterator().next().getDate()));
	}

	/**
	 * In the calendar's editor (needs DISPLAY), Undo after a date is edited brings the old date back;
	 * an Edit confirmed with the picker cleared changes nothing.
	 */
	@Test
	public void calendarUndoBringsBackAnEditedDate() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Needs a real display; this test is the only one in the class that creates widgets.
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		CalendarTableViewer viewer = new CalendarTableViewer(shell, SWT.NONE, SWT.NONE);
		// Creates the Edit and Undo links directly on the shell, where link later finds them among
		// the shell's children.
		viewer.createButtons(shell, new FormToolkit(display));
		ObjDateCalendar christmas = new ObjDateCalendar(connection);
		christmas.setDate(day.parse("2030-12-25"));
		viewer.setContent(Arrays.asList(christmas));

		// The picked date replaces the first row's date in the viewer's content.
		edit(shell, day.parse("2030-12-26"));
		assertEquals("2030-12-26", day.format(viewer.getContent().get(0).getDate()));
		// A MouseDown is what the links react to; Undo must restore the date from before the edit.
		link(shell, "Undo").notifyListeners(SWT.MouseDown, new Event());
		assertEquals("2030-12-25", day.format(viewer.getContent().get(0).getDate()));

		// OK with the picker cleared must leave the row's date as it was.
		edit(shell, null);
		assertEquals("2030-12-25", day.format(viewer.getContent().get(0).getDate()));
		shell.dispose();
	}

	/** Presses Edit, sets the dialog's date picker to the date (null clears it) and presses OK. */
	private static void edit(Shell shell, Date date) {
		Display display = shell.getDisplay();
		// Set up before Edit is pressed; SWT runs it from the event loop after 100 ms, and it
		// keeps rescheduling itself until the dialog is open.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells()) {
					// The dialog is found by its title among the display's visible shells; the
					// child path below reaches the date picker by position in that dialog's
					// layout.
					if (dialog.isVisible() && dialog.getText().equals("Edit")) {
						((CDateTime) ((Composite) ((Composite) dialog.getChildren()[0]).getChildren()[0]).getChildren()[1])
								.setSelection(date);
						// The dialog's default button is OK; notifying it confirms the picked
						// date, or the cleared picker when date is null.
						dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event()); // OK
						return;
					}
				}
				// The dialog is not open yet, so it checks again after another 100 ms.
				display.timerExec(100, this);
			}
		});
		// Pressing Edit opens the dialog that the timer above fills in and confirms.
		link(shell, "Edit").notifyListeners(SWT.MouseDown, new Event());
	}

	private static ImageHyperlink link(Shell shell, String text) {
		// Only the shell's direct children are searched; with no link of that text the result is
		// null, and the caller's notifyListeners then throws.
		for (Control child : shell.getChildren()) {
			if (child instanceof ImageHyperlink && ((ImageHyperlink) child).getText().equals(text)) {
				return (ImageHyperlink) child;
			}
		}
		return null;
	}

	/** A copy of /tmp/a.txt to /tmp/b.txt as its editor has it after the save. */
	private TaskFMTransferObj savedFileManipulationTask() throws Exception {
		IBusinessLogicFMUi blUi = FMUiApp.getBusinessLogicFMUi();
		ObjTaskDefinition<TaskFileManipulation> task = ObjFactoryBase.createTaskFileManipulation("fm", connection);
		// Source and destination are set on the entity before its transfer object is built, so the
		// first save stores them.
		task.getTaskImplementation().setSource(new Variable("/tmp/a.txt"));
		task.getTaskImplementation().setDestination(new Variable("/tmp/b.txt"));
		blUi.save(blUi.getTaskFMTransferObject(task, null));
		// Returns the transfer object built from the re-read entity, the input the editor holds
		// after its save.
		return blUi.getTaskFMTransferObject(bli.findByUuid(task), null);
	}

	/** The file manipulation task editor's Refresh comparison, with the check-set provider its registry gives. */
	private ComparisonResult refresh(TaskFMTransferObj to) throws Exception {
		// The load snapshot is rebuilt from the one the transfer object carries, with its
		// refreshed collections, as the editor's Refresh uses it.
		TaskFMTransferObj load = new TaskFMTransferObj(to.getLoad());
		load.setCollections(to.getCollectionsRefreshed());
		// The edited side is the transfer object with its relationships applied, the form the
		// comparison takes for the user's changes.
		TaskFMTransferObj edit = (TaskFMTransferObj) UiApp.getBusinessLogicUi().applyRelationships(to);
		// The third side is a new transfer object for the same entity, built from what the
		// repository holds.
		TaskFMTransferObj reload = FMUiApp.getBusinessLogicFMUi().getTaskFMTransferObject(to.getObject(), null);
		// The file manipulation UI manager supplies the check set that decides which differences
		// count.
		return UiApp.getBusinessLogicUi().compare(load, edit, reload, FMUiApp.getFMUiMgr());
	}

	/** The FTP configuration editor's save, with the password encrypted as ConfigurationFtpBuilder does. */
	private ObjConfigurationTransferFtp saveFtpConfiguration(IBusinessLogicFtpFileUi blUi, String name) throws Exception {
		// A new configuration, saved through its transfer object as its editor saves it; callers
		// get this entity back and re-read it by uuid.
		ObjConfigurationTransferFtp ftp = new ObjConfigurationTransferFtp(connection);
		ftp.setName(name);
		TransferFtpConfigurationTransferObj<ObjConfigurationTransferFtp> to = blUi.getTransferFtpConfigurationTransferObject(ftp);
		to.getObject().setUsername("robot");
		// Encrypted before it is set, as the editor stores it.
		to.getObject().setPassword(DataEncrypter.getInstance().encryptString("secret"));
		to.getObject().setHost("localhost");
		to.getObject().setPort(2121);
		to.getObject().setRemoteDir("/in/");
		blUi.save(to);
		return ftp;
	}
}
