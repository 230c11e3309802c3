/*
 * Sends one email for a scheduled task. performWork reads the EmailNotification from the task and
 * hands it to sendEmail. sendEmail resolves the SMTP configuration and opens a mail Session, then
 * has createMessage build the MimeMessage and sends it with Transport.send. The configuration is
 * loaded once through the business logic and cached, unless setConfiguration has already supplied
 * it. Every field of the notification is an IVariable that is expanded while the message is built,
 * so the values are those current at send time. HTMLDataSource supplies the bytes of an HTML body.
 */
package com.zendenia.notification.runtime;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNotImplemented;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.variable.IVariable;
import com.zendenia.notification.NotificationMgr;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.util.Assert;
import com.zendenia.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailNotificationJob extends NotificationJob {

	/**
	 * Cached SMTP configuration. It stays null until getConfiguration loads it or setConfiguration
	 * injects it; after that it is reused without asking the business logic again.
	 */
	private ObjConfigurationSmtp configuration;

	public EmailNotificationJob(ExecutionUnitInstance instance) {
		super(instance);
		this.fetchLogProvider().logObjectCreation(this);
	}
	
	
	@Override
	public void performWork() throws Exception {
		this.fetchLogProvider().logBeginMethod();
		// The task's implementation is the EmailNotification itself; getTask is narrowed below, so
		// no cast is needed here.
		final EmailNotification emailDefinition = this.getTask().getTaskImplementation();
		sendEmail(emailDefinition);
		this.fetchLogProvider().logEndMethod();
	}

	private void sendEmail(final EmailNotification emailDefinition) throws AddressException, MessagingException, AgileException {

		ObjConfigurationSmtp configuration = getConfiguration();
		final Session session = NotificationMgr.createMailSession(configuration);

		Assert.isNotNull(configuration, "Missing SMTP configuration");
		Assert.isNotNull(emailDefinition, "No email definition");
		Assert.isNotNull(emailDefinition.getSubject(), "Missing email subject");
		Assert.isNotNull(emailDefinition.getBody(), "Missing email body");

		// create and send the Message; under OSGi the activation framework finds the mail bundle's
		// mailcap and content handlers through the context class loader
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		// The finally block restores the caller's loader even when building or sending the message
		// throws, so the pooled thread does not keep the mail bundle's loader.
		Thread.currentThread().setContextClassLoader(Session.class.getClassLoader());
		try {
			Transport.send(createMessage(emailDefinition, session));
		} finally {
			Thread.currentThread().setContextClassLoader(previous);
		}
	}

	@Override
	public ObjTaskDefinition<EmailNotification> getTask() {
		return super.getTask();
	}
	
	/**
	 * Loads the configuration through the business logic set with setBusinessLogicMgr on the first
	 * call. If that lookup returns null, the field stays null and the next call asks again.
	 */
	public ObjConfigurationSmtp getConfiguration() throws AgileException {
		if (this.configuration == null) {
			this.configuration = getBusinessLogicNotification().getConfiguration(this.getTask().getTaskImplementation());
		}
		return this.configuration;
	}


	/**
	 * The parameter is typed Object but is cast, so anything other than an ObjConfigurationSmtp
	 * throws ClassCastException. Passing null clears the cache, so the next getConfiguration
	 * reloads.
	 */
	public void setConfiguration(Object configuration) {
		this.configuration = (ObjConfigurationSmtp) configuration;
	}
	
	@Override
	protected void interrupt() {
		throw new AgileNotImplemented();
	}
	
	/**
	 * The From address is validated strictly and throws AddressException if malformed. TO, CC and
	 * BCC are added in turn. The body is a single part, either HTML or plain text. An optional
	 * file attachment becomes a second part, and the sent date is set to now.
	 */
	private Message createMessage(final EmailNotification task, final Session session) throws MessagingException {
		final MimeMessage message = new MimeMessage(session);

		final InternetAddress from = new InternetAddress(task.getFrom().expand());
		from.validate();
		message.setFrom(from);	
		
		EmailNotificationJob.addRecipients(message, Message.RecipientType.TO, task.getRecipient());
		EmailNotificationJob.addRecipients(message, Message.RecipientType.CC, task.getRecipientCC());
		EmailNotificationJob.addRecipients(message, Message.RecipientType.BCC, task.getRecipientBCC());
		
		// A subject that expands to null becomes an empty string instead of failing.
		message.setSubject(StringUtil.makeBlankIfNull(task.getSubject().expand()));

		Multipart mp = new MimeMultipart();

		// HTML goes through HTMLDataSource so the part carries the content type text/html;
		// charset=UTF-8. Plain text is set with setText instead.
		if (task.isHtmlFormat()) {
			DataSource ds = new HTMLDataSource(StringUtil.makeBlankIfNull(task.getBody().expand()));
			MimeBodyPart mbpHtml = new MimeBodyPart();
			mbpHtml.setDataHandler(new DataHandler(ds));
			mp.addBodyPart(mbpHtml);
		} else {
			// simple text
			MimeBodyPart mbpText = new MimeBodyPart();
			mbpText.setText(StringUtil.makeBlankIfNull(task.getBody().expand()));
			mp.addBodyPart(mbpText);
		}

		// An attachment is added only when the variable exists and expands to a non-empty string.
		// FileDataSource does not open the file here, so a missing file is not detected at this
		// point.
		if ((task.getAttachmentPath() != null &&
			task.getAttachmentPath().expand() != null &&
			!StringUtil.isStringEmpty(task.getAttachmentPath().expand()))) {
			// add attachmentPath
			MimeBodyPart attachment = new MimeBodyPart();
			FileDataSource fds = new FileDataSource(task.getAttachmentPath().expand());
			attachment.setDataHandler(new DataHandler(fds));
			// The attachment's file name is the last path element, for example /tmp/report.pdf
			// gives report.pdf.
			attachment.setFileName(new File(task.getAttachmentPath().expand()).getName());
			mp.addBodyPart(attachment);
		}

		message.setContent(mp);
		message.setSentDate(new Date());

		return message;
	}
	
	private static void addRecipients(final Message msg,
			final Message.RecipientType type, final IVariable variable) throws MessagingException {
		if (variable == null || StringUtil.isStringEmptyOrNull(variable.expand())) {
			return;
		}

		for (final InternetAddress add : InternetAddress.parse(variable.expand(), false)) {
			add.validate();
			msg.addRecipient(type, add);
		}
	}

	/**
	 * This is a simple HTML datasource only used to send e-mail.
	 */
	static class HTMLDataSource implements DataSource {

		/**
		 * If this is null, getInputStream throws IOException. createMessage passes the result of
		 * makeBlankIfNull, so the value is never null there.
		 */
		private String html;

		public HTMLDataSource(final String htmlString) {
			html = htmlString;
		}

		public InputStream getInputStream() throws IOException {
			if (html == null)
				throw new IOException("Null HTML");
			// Encoded as UTF-8, matching the charset named in the content type.
			return new ByteArrayInputStream(html.getBytes("UTF-8"));
		}

		/**
		 * The data source is read-only; a writer gets an IOException.
		 */
		public OutputStream getOutputStream() throws IOException {
			throw new IOException("This DataHandler cannot write HTML");
		}

		public String getContentType() {
			return "text/html; charset=UTF-8";
		}

		public String getName() {
			return "JAF text/html dataSource to send e-mail only";
		}
	}
}
