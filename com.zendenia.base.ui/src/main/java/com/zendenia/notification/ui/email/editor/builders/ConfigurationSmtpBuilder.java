/*
 * Builds an SWT form section for editing an SMTP server configuration and moves values between its
 * widgets and an ObjConfigurationSmtp. getEntityBuilders returns seven titled entries whose rows
 * create the widgets and store them in fields, so those rows must be built before
 * refreshWidgetContent, fillObject, the getters, isDisposed or dispose run. refreshWidgetContent
 * copies an object into the widgets and decrypts the stored password. fillObject copies the widget
 * values back, encrypting the password or clearing the credentials when authentication is off. A
 * Test Configuration button packs the current values into a TestConfigurationWrapper and schedules
 * a TestConfigurationJob with it.
 */
package com.zendenia.notification.ui.email.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.notification.ui.email.editor.widget.TestConfigurationJob;
import com.zendenia.notification.ui.email.editor.widget.TestConfigurationWrapper;
import com.zendenia.notification.ui.email.internal.transferobj.SmtpConfigurationTransferObj;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.DataEncrypter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ConfigurationSmtpBuilder extends SectionBuilder {

    /**
     * Each widget field stays null until its row's buildContent runs, and every method below
     * except getEntityBuilders dereferences these fields.
     */
    private Spinner   serverPort;
    private Text      serverAddressText;
    private Text      usernameText;
    private Text      passwordText;
    private Button    authenticationButton;
    private Button    securityNoneButton;
    private Button    securityTLSButton;
    private Button    securitySSLButton;

    @Override
    public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {
	// Entries are added in the order the section shows them. Each call creates new anonymous
	// builders, and building their rows again replaces the widget references held in the fields.
	List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

	builders.add(new IEntityBuilder() {

	    @Override
	    public String getTitle() {
		return "Server Address *";
	    }

	    @Override
	    public List<IEntityBuilderRow> getRows() {
		List<IEntityBuilderRow> rows = new ArrayList<>();

		rows.add(new IEntityBuilderRow() {

		    // Every row in this section leaves buildMargin empty and puts all of its content in
		    // buildContent.
		    @Override
		    public void buildMargin(Composite body, FormToolkit toolkit) {
		    }

		    @Override
		    public void buildContent(Composite body, FormToolkit toolkit) {
			serverAddressText = toolkit.createText(body, null,
				SWT.BORDER);
			toolkit.adapt(serverAddressText, true, true);

			serverAddressText
				.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		    }

		});

		return rows;
	    }
	});


	builders.add(new IEntityBuilder() {

	    @Override
	    public String getTitle() {
		return "Server Port";
	    }

	    @Override
	    public List<IEntityBuilderRow> getRows() {
		List<IEntityBuilderRow> rows = new ArrayList<>();

		rows.add(new IEntityBuilderRow() {

		    @Override
		    public void buildMargin(Composite body, FormToolkit toolkit) {
		    }

		    @Override
		    public void buildContent(Composite body, FormToolkit toolkit) {
			// The range 1 to 65535 matches valid TCP ports. SWT clamps out-of-range selections, so
			// a stored port of 0 or -1 shows as 1 in refreshWidgetContent.
			serverPort = new Spinner(body, SWT.BORDER);
			toolkit.adapt(serverPort, true, true);

			serverPort.setIncrement(1);
			serverPort.setMinimum(1);
			serverPort.setMaximum(65535);

			// This sets a fixed width hint of 50 pixels with the default height, unlike the text
			// fields, which stretch horizontally.
			serverPort.setLayoutData(new GridData(50, SWT.DEFAULT));
		    }

		});

		return rows;
	    }
	});

	builders.add(new IEntityBuilder() {

	    @Override
	    public String getTitle() {
		return "Authenticate";
	    }

	    @Override
	    public List<IEntityBuilderRow> getRows() {
		List<IEntityBuilderRow> rows = new ArrayList<>();

		rows.add(new IEntityBuilderRow() {

		    @Override
		    public void buildMargin(Composite body, FormToolkit toolkit) {
		    }

		    @Override
		    public void buildContent(Composite body, FormToolkit toolkit) {
			authenticationButton = new Button(body, SWT.CHECK);
			authenticationButton.setLayoutData(new GridData(SWT.FILL,
				GridData.CENTER, true, false));
			authenticationButton
				.setText("use SMTP authentication");
			toolkit.adapt(authenticationButton, true, true);
			// Toggling the box enables or disables the username and password fields at once but
			// keeps their text. fillObject decides whether that text is saved.
			authenticationButton
				.addSelectionListener(new SelectionAdapter() {
				    public void widgetSelected(SelectionEvent e) {
					activateAuthenticationFields(authenticationButton
						.getSelection());
				    }
				});
		    }

		});

		return rows;
	    }
	});

	builders.add(new IEntityBuilder() {

	    @Override
	    public String getTitle() {
		return "Username";
	    }

	    @Override
	    public List<IEntityBuilderRow> getRows() {
		List<IEntityBuilderRow> rows = new ArrayList<>();

		rows.add(new IEntityBuilderRow() {

		    @Override
		    public void buildMargin(Composite body, FormToolkit toolkit) {
		    }

		    @Override
		    public void buildContent(Composite body, FormToolkit toolkit) {
			usernameText = toolkit
				.createText(body, null, SWT.BORDER);
			toolkit.adapt(usernameText, true, true);

			usernameText.setLayoutData(new GridData(SWT.FILL,
				GridData.CENTER, true, false));
		    }

		});

		return rows;
	    }
	});

	builders.add(new IEntityBuilder() {

	    @Override
	    public String getTitle() {
		return "Password";
	    }

	    @Override
	    public List<IEntityBuilderRow> getRows() {
		List<IEntityBuilderRow> rows = new ArrayList<>();

		rows.add(new IEntityBuilderRow() {

		    @Override
		    public void buildMargin(Composite body, FormToolkit toolkit) {
		    }

		    @Override
		    public void buildContent(Composite body, FormToolkit toolkit) {

			// SWT.PASSWORD masks the typed characters. The text is plain in the widget and is only
			// encrypted when it is saved or tested.
			passwordText = toolkit.createText(body, null, SWT.PASSWORD
				| SWT.BORDER);
			toolkit.adapt(passwordText, true, true);

			passwordText.setLayoutData(new GridData(SWT.FILL,
				GridData.CENTER, true, false));
		    }

		});

		return rows;
	    }
	});

	builders.add(new IEntityBuilder() {

	    @Override
	    public String getTitle() {
		return "Security";
	    }

	    @Override
	    public List<IEntityBuilderRow> getRows() {
		List<IEntityBuilderRow> rows = new ArrayList<>();
		rows.add(new IEntityBuilderRow() {

		    @Override
		    public void buildMargin(Composite body, FormToolkit toolkit) {
		    }

		    @Override
		    public void buildContent(Composite body, FormToolkit toolkit) {
			// The radios share a nested three-column composite, so they sit on one row and are
			// mutually exclusive when the user clicks them.
			Composite securityButtons = toolkit.createComposite(body);
			securityButtons.setLayout(new GridLayout(3, true));

			securityNoneButton = new Button(securityButtons,
				SWT.RADIO);
			securityNoneButton.setText("None");
			toolkit.adapt(securityNoneButton, true, true);

			securityTLSButton = new Button(securityButtons, SWT.RADIO);
			securityTLSButton.setText("TLS");
			toolkit.adapt(securityTLSButton, true, true);

			securitySSLButton = new Button(securityButtons, SWT.RADIO);
			securitySSLButton.setText("SSL");
			toolkit.adapt(securitySSLButton, true, true);
		    }

		});

		return rows;
	    }
	});
	
	builders.add(new IEntityBuilder() {

	    @Override
	    public String getTitle() {
		return "Test Configuration";
	    }

	    @Override
	    public List<IEntityBuilderRow> getRows() {
		List<IEntityBuilderRow> rows = new ArrayList<>();
		rows.add(new IEntityBuilderRow() {

		    @Override
		    public void buildMargin(Composite body, FormToolkit toolkit) {
		    }

		    @Override
		    public void buildContent(Composite body, FormToolkit toolkit) {
			Button testConfigurationButton = toolkit.createButton(body, "Test Configuration", SWT.NONE);
			
			testConfigurationButton.addSelectionListener(new SelectionAdapter() {

			    @Override
			    public void widgetSelected(SelectionEvent e) {

				try {
				    // With authentication unchecked, the wrapper receives null credentials even if
				    // the username and password fields still hold text.
				    String username = null;
				    String password = null;
				    if (authenticationButton.getSelection()) {
					username = getUsername();
					// The test gets the password in the same encrypted form that fillObject
					// stores.
					password = DataEncrypter.getInstance()
						.encryptString(getPassword());
				    }
				    TestConfigurationWrapper wrapper = new TestConfigurationWrapper(
					    getServerAddress(),
					    getServerPort(), username,
					    password, getSecurityType());
				TestConfigurationJob testConfigurationJob = new TestConfigurationJob(
					wrapper);
				// The Job is scheduled asynchronously, so the click handler returns without
				// waiting for the test result.
				testConfigurationJob.schedule();
				} catch (AgileException ae) {
				    // An AgileException raised while building the request, for example by
				    // encryptString, is shown in an error dialog, and no job is scheduled.
				    Util.showErrorWithException(
					    "Error: ",
					    "An error occured at password decription",
					    ae, true);
				}
			    }

			});
			
			// The button aligns to the bottom-right of its cell and grabs the spare vertical
			// space.
			testConfigurationButton.setLayoutData(new GridData(GridData.END, GridData.END, false, true));
		    }

		});

		return rows;
	    }
	});

	return builders;
    }

    @Override
    public void refreshWidgetContent(IBaseTransferObj transferObj) {
	// Precondition: the transfer object must hold an ObjConfigurationSmtp, otherwise the cast
	// throws ClassCastException.
	ObjConfigurationSmtp smtp = (ObjConfigurationSmtp) transferObj
		.getObject();

	// A null address leaves whatever text the field already shows.
	if (smtp.getServerAddress() != null) {
	    serverAddressText.setText(smtp.getServerAddress());
	}
	serverPort.setSelection(smtp.getServerPort());

	// A stored username is the only signal that authentication is on. With username "mailer", the
	// box is checked and the password is decrypted. With null, the box is unchecked and the old
	// username and password text stays but is disabled.
	if (smtp.getUsername() != null) {
	    usernameText.setText(smtp.getUsername());
	    try {
		passwordText.setText(DataEncrypter.getInstance()
			.decryptString(smtp.getPassword()));
	    } catch (AgileException e) {
		// If decryption fails, the error is shown, the password field keeps its previous text, and
		// the checkbox is still set below.
		Util.showErrorWithException("Error: ",
			"An error occured at password decription", e, true);
	    }
	    authenticationButton.setSelection(true);
	} else {
	    authenticationButton.setSelection(false);
	}
	// Programmatic setSelection fires no selection event, so the enabled state has to be synced by
	// hand after the checkbox is set.
	activateAuthenticationFields(authenticationButton.getSelection());

	// security type codes: 2 = TLS, 3 = SSL, anything else = none
	switch (smtp.getSecurityType()) {
	// Every branch sets all three radios because setting one radio in code does not clear its
	// siblings.
	case ObjConfigurationSmtp.SECURITY_TLS:
	    securityTLSButton.setSelection(true);
	    securitySSLButton.setSelection(false);
	    securityNoneButton.setSelection(false);
	    break;
	case ObjConfigurationSmtp.SECURITY_SSL:
	    securitySSLButton.setSelection(true);
	    securityTLSButton.setSelection(false);
	    securityNoneButton.setSelection(false);
	    break;
	default:
	    securityNoneButton.setSelection(true);
	    securityTLSButton.setSelection(false);
	    securitySSLButton.setSelection(false);
	    break;
	}
    }

    @Override
    protected List<Widget> getListOfWidgets() {
	// Only the eight input widgets are listed. The nested security composite and the test button
	// are left out.
	List<Widget> list = new ArrayList<Widget>();

	list.add(serverAddressText);
	list.add(serverPort);
	list.add(authenticationButton);
	list.add(usernameText);
	list.add(passwordText);
	list.add(securityNoneButton);
	list.add(securityTLSButton);
	list.add(securitySSLButton);

	return list;
    }

    @Override
    public void fillObject(
	    IBaseTransferObj<? extends AgileEntity> model)
		    throws AgileException {

	SmtpConfigurationTransferObj<ObjConfigurationSmtp> transferObj = (SmtpConfigurationTransferObj<ObjConfigurationSmtp>) model;

	ObjConfigurationSmtp smtp = transferObj
		.getObject();
	// Address and port are written to the object before the username check, so they are already
	// set even when that check throws.
	smtp.setServerAddress(getServerAddress());
	try {
	    smtp.setServerPort(getServerPort());
	} catch (NumberFormatException e) {
	    smtp.setServerPort(-1);
	}
	if (isAuthenticate()) {
	    // A username that is empty or only whitespace, such as "   ", trims to length 0 and aborts
	    // saving before any credentials are written.
	    if (getUsername().trim().length() == 0) {
		throw new AgileException("Error while saving object",
			new AgileException(
				"Username and password is necessary if SMTP authentication is enabled"));
	    }
	    smtp.setUsername(getUsername());
	    // The password is stored encrypted, and refreshWidgetContent decrypts it for display.
	    smtp.setPassword(DataEncrypter.getInstance().encryptString(
		    getPassword()));
	} else {
	    // Nulling the username here makes refreshWidgetContent show authentication as off the next
	    // time the object is loaded.
	    smtp.setUsername(null);
	    smtp.setPassword(null);
	}
	smtp.setSecurityType(getSecurityType());

    }

    @Override
    public boolean isDisposed() {
	// The result is true only when all eight input widgets are disposed, and false if any one is
	// still alive.
	if (serverAddressText.isDisposed() && serverPort.isDisposed()
		&& authenticationButton.isDisposed()
		&& usernameText.isDisposed() && passwordText.isDisposed()
		&& securityNoneButton.isDisposed()
		&& securityTLSButton.isDisposed()
		&& securitySSLButton.isDisposed()) {
	    return true;
	} else {
	    return false;
	}
    }

    @Override
    public void dispose() {
	serverAddressText.dispose();
	serverPort.dispose();
	authenticationButton.dispose();
	usernameText.dispose();
	passwordText.dispose();
	securityNoneButton.dispose();
	securityTLSButton.dispose();
	securitySSLButton.dispose();
    }

    /**
     * This changes only whether the fields can be edited and leaves their text unchanged.
     */
    private void activateAuthenticationFields(boolean state) {
	usernameText.setEnabled(state);
	passwordText.setEnabled(state);
    }

    public String getServerAddress() {
	return serverAddressText.getText();
    }

    public int getServerPort() {
	// The value comes from the spinner, so it always lies between its minimum of 1 and maximum of
	// 65535.
	return serverPort.getSelection();
    }

    public boolean isAuthenticate() {
	return authenticationButton.getSelection();
    }

    public String getUsername() {
	return usernameText.getText();
    }

    public String getPassword() {
	return passwordText.getText();
    }

    // returns 2 for TLS, 3 for SSL, 1 for no security
    public int getSecurityType() {
	// TLS is checked before SSL, and the fall-through value is also returned when no radio is
	// selected at all.
	if (securityTLSButton.getSelection()) {
	    return ObjConfigurationSmtp.SECURITY_TLS;
	} else if (securitySSLButton.getSelection()) {
	    return ObjConfigurationSmtp.SECURITY_SSL;
	} else {
	    return ObjConfigurationSmtp.SECURITY_NONE;
	}
    }

}
