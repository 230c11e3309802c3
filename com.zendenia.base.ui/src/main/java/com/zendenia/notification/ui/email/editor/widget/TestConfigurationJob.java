/*
 * Runs an SMTP connection test as a background Eclipse job, using the server, port, credentials
 * and security type that are read from the wrapper when run starts. The outcome reaches the user
 * through dialogs posted to the UI thread, not through the returned status.
 */
package com.zendenia.notification.ui.email.editor.widget;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.ConfigurationException;
import com.zendenia.notification.NotificationApp;
import com.zendenia.ui.util.Util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

public class TestConfigurationJob extends Job {

	private TestConfigurationWrapper configWrapper;

	public TestConfigurationJob(
			TestConfigurationWrapper configWrapper) {

		super("Test SMTP Configuration Job");

		this.configWrapper = configWrapper;
	}

	public TestConfigurationWrapper getConfigWrapper() {
		return configWrapper;
	}

	public void setConfigWrapper(TestConfigurationWrapper configWrapper) {
		this.configWrapper = configWrapper;
	}

	@Override
	public IStatus run(IProgressMonitor monitor) {
		try {
			NotificationApp.getBusinessLogicInternal().testSmtpConfiguration(
					getConfigWrapper().getServerAddress(),
					getConfigWrapper().getPort(),
					getConfigWrapper().getUsername(),
					getConfigWrapper().getPassword(),
					getConfigWrapper().getSecurityType());

			// Jobs run off the UI thread, so the dialog is queued on the display thread with
			// asyncExec instead of being opened directly.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					Util.showMessage("Successfully connected to SMTP server");
				}
			});
		}

		catch (NumberFormatException nfe) {
			// The message attributes any number-format failure to the port field.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					Util.showErrorWithException("Error: ",
							"Invalid number in Server Port field", nfe, false);
				}
			});
		}

		catch (ConfigurationException ce) {
			// Handled before the AgileException branch, so a connection failure gets its own
			// message.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					Util.showErrorWithException("Error: ",
							"Failed to connect to SMTP server", ce, false);
				}
			});
		}

		catch (AgileException ae) {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					Util.showErrorWithException("Error: ",
							"An error occured at password decription", ae, true);
				}
			});
		}
		// Returned in every handled case, failures included; exceptions not caught above propagate
		// out of run.
		return Status.OK_STATUS;
	}
}
