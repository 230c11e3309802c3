/*
 * Runs e-mail notification tasks through the agent against a GreenMail SMTP server on loopback,
 * then checks the task status, its logs and what the server received. Each test starts from a
 * fresh AgentRun and disconnects it afterwards. The helper email persists an SMTP configuration
 * aimed at the server's port and attaches the notification to it. run.task then registers the
 * task, and run.run drives the agent once.
 */
package com.zendenia.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendenia.base.core.AgentRun;
import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.variable.Variable;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;

import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/** The agent runs an e-mail task from a time event, through its job registry, against an SMTP server on loopback. */
public class EmailNotificationJobTest {

	@RegisterExtension
	static final GreenMailExtension SMTP = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

	private AgentRun run;

	@BeforeEach
	public void createRepository() throws Exception {
		run = new AgentRun();
	}

	@AfterEach
	public void disconnect() throws Exception {
		run.bl.disconnect(run.connection);
	}

	@Test
	public void sendsTheHtmlMessageWithItsAttachmentToEveryRecipient(@TempDir Path dir) throws Exception {
		Path attachment = Files.writeString(dir.resolve("report.csv"), "a;b\n1;2\n");
		EmailNotification mail = email("agent@example.com", "ops@example.com, dev@example.com");
		mail.setRecipientCC(new Variable("boss@example.com"));
		mail.setHtmlFormat(true);
		mail.setAttachmentPath(new Variable(attachment.toString()));
		ObjTaskDefinition<EmailNotification> task = run.task("mail", mail);

		run.run();

		assertEquals(EnmInstanceStatus.SUCCESS, run.bl.getStatus(task));
		assertEquals(Collections.singletonList("Task mail ended with status " + EnmInstanceStatus.SUCCESS), run.logs(task, EnmLogType.INFO));
		MimeMessage[] received = SMTP.getReceivedMessages();
		assertEquals(3, received.length); // one delivery per recipient, To and Cc alike
		// The server stores one copy per recipient, and the copies share headers and body, so the
		// first copy stands for all: two To addresses and one Cc.
		MimeMessage message = received[0];
		assertEquals("Nightly report", message.getSubject());
		assertEquals("agent@example.com", message.getFrom()[0].toString());
		assertEquals(2, message.getRecipients(Message.RecipientType.TO).length);
		assertEquals("boss@example.com", message.getRecipients(Message.RecipientType.CC)[0].toString());
		// With an attachment the content is a multipart of two parts: the body first, then the
		// file, named after the file on disk.
		Multipart parts = (Multipart) message.getContent();
		assertEquals(2, parts.getCount());
		// The type may carry a charset suffix, hence startsWith; the actual type is passed as the
		// failure message.
		assertTrue(parts.getBodyPart(0).getContentType().startsWith("text/html"), parts.getBodyPart(0).getContentType());
		assertEquals("<b>All good</b>", parts.getBodyPart(0).getContent());
		assertEquals("report.csv", parts.getBodyPart(1).getFileName());
	}

	@Test
	public void aMalformedSenderFailsTheTaskWithTheAddressErrorAndSendsNothing() throws Exception {
		ObjTaskDefinition<EmailNotification> task = run.task("bad sender", email("agent", "ops@example.com"));

		run.run();

		assertEquals(EnmInstanceStatus.FAILURE, run.bl.getStatus(task));
		// All error entries are joined so the search is not limited to the first one.
		String errors = String.join("\n", run.logs(task, EnmLogType.ERROR));
		assertTrue(errors.contains("javax.mail.internet.AddressException: Missing final '@domain'"), errors);
		assertEquals(0, SMTP.getReceivedMessages().length);
	}

	/**
	 * Each call persists a new configuration with SECURITY_NONE and reuses the same subject and
	 * HTML body. The To value is one comma-separated string, which the first test shows arriving
	 * as two TO recipients.
	 */
	private EmailNotification email(String from, String to) throws Exception {
		ObjConfigurationSmtp smtp = new ObjConfigurationSmtp("loopback", run.connection);
		smtp.setServerAddress("127.0.0.1");
		smtp.setServerPort(SMTP.getSmtp().getPort());
		smtp.setSecurityType(ObjConfigurationSmtp.SECURITY_NONE);
		App.getBusinessLogicInternal().persist(smtp);
		EmailNotification mail = new EmailNotification(run.connection);
		mail.setFrom(new Variable(from));
		mail.setRecipient(new Variable(to));
		mail.setSubject(new Variable("Nightly report"));
		mail.setBody(new Variable("<b>All good</b>"));
		smtp.addTask(mail);
		return mail;
	}
}
