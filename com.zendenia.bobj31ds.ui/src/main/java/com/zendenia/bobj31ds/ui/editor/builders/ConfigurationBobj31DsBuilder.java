/*
 * Lays out a configuration editor as ten titled sections whose row lambdas create the SWT widgets
 * and store them in the fields below, then moves values between those widgets and an
 * ObjConfigurationBobj31Ds. refreshWidgetContent loads the object into the widgets and decrypts
 * the stored password. fillObject writes the widgets back through fillConfiguration and encrypts
 * the password again. Every row's buildContent must have run before refreshWidgetContent,
 * fillObject, isDisposed or dispose, because until then the fields are null. The Test
 * Configuration button reuses fillConfiguration on a fresh object, so a connection test does not
 * write into the edited configuration.
 */
package com.zendenia.bobj31ds.ui.editor.builders;

import com.zendenia.bobj31ds.Bobj31DsUtil;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.DataEncrypter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Builds the editor section of a Data Services 3.1 configuration: the job server, its repository
 * and credentials, the Management Console URL and the configuration test, as
 * ConfigurationBobjDiBuilder does for Data Integrator.
 */
public class ConfigurationBobj31DsBuilder extends SectionBuilder {

	/**
	 * Each widget field stays null until the row that creates it has been built, and building the
	 * rows again replaces it with the newer widget.
	 */
	private Text jobServerNameText;
	private Spinner jobServerPort;
	private Button windowsAuthentication;
	private Text usernameText;
	private Text passwordText;
	private Text dbNameText;
	private Combo dbTypeCombo;
	private Text repServerNameText;
	private Text consoleUrlText;

	/** A section of one row, built by the given content. */
	private interface RowContent {
		/**
		 * Creates the row's widgets in body and stores any that the builder needs later into its
		 * fields.
		 */
		void build(Composite body, FormToolkit toolkit);
	}

	/**
	 * Wraps a title and its contents into a section with one row per content, in the given order,
	 * so the Mgmt Console Url section gets two rows: the text field, then the Test Url button. The
	 * margin is left empty, and each getRows call makes new row objects around the same contents.
	 */
	private static IEntityBuilder section(final String title, final RowContent... contents) {
		return new IEntityBuilder() {
			public String getTitle() {
				return title;
			}

			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				for (final RowContent content : contents) {
					rows.add(new IEntityBuilderRow() {
						public void buildMargin(Composite body, FormToolkit toolkit) {
						}

						public void buildContent(Composite body, FormToolkit toolkit) {
							content.build(body, toolkit);
						}
					});
				}
				return rows;
			}
		};
	}

	/**
	 * Creates a text field of the given style that takes the row's spare width and is centred
	 * vertically, so all single text fields line up.
	 */
	private static Text text(Composite body, FormToolkit toolkit, int style) {
		Text text = toolkit.createText(body, null, style);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		// The transfer object is not used here; the widgets get their values later from
		// refreshWidgetContent.
		builders.add(section("Job Server Name *", (body, toolkit) -> jobServerNameText = text(body, toolkit, SWT.BORDER)));
		builders.add(section("Job Server Port", (body, toolkit) -> {
			jobServerPort = new Spinner(body, SWT.BORDER);
			toolkit.adapt(jobServerPort, true, true);
			// Port values are limited to 1 through 65535, the TCP port range. Spinner.setSelection
			// clamps a stored value outside it when loaded, so 0 shows as 1 and is saved as 1 once
			// fillObject runs.
			jobServerPort.setMinimum(1);
			jobServerPort.setMaximum(65535);
			jobServerPort.setLayoutData(new GridData(50, SWT.DEFAULT));
		}));
		builders.add(section("Windows Authentication", (body, toolkit) -> {
			windowsAuthentication = toolkit.createButton(body, "", SWT.CHECK);
			windowsAuthentication.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
			// Windows authentication needs no username or password: they are emptied and disabled.
			windowsAuthentication.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The handler reads usernameText and passwordText, which later sections
					// create, so those rows must be built before the box is toggled or
					// refreshWidgetContent fires it. Unticking re-enables both fields but leaves
					// them empty.
					boolean windows = windowsAuthentication.getSelection();
					if (windows) {
						usernameText.setText("");
						passwordText.setText("");
					}
					usernameText.setEnabled(!windows);
					passwordText.setEnabled(!windows);
				}
			});
		}));
		builders.add(section("Username (*)", (body, toolkit) -> usernameText = text(body, toolkit, SWT.BORDER)));
		builders.add(section("Password", (body, toolkit) -> passwordText = text(body, toolkit, SWT.PASSWORD | SWT.BORDER)));
		builders.add(section("Database Name *", (body, toolkit) -> dbNameText = text(body, toolkit, SWT.BORDER)));
		builders.add(section("Database Type *", (body, toolkit) -> {
			// DROP_DOWN without READ_ONLY keeps the combo editable, so a database type outside
			// dbTypes can be typed in and is saved as entered.
			dbTypeCombo = new Combo(body, SWT.DROP_DOWN);
			toolkit.adapt(dbTypeCombo, true, true);
			dbTypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			dbTypeCombo.setItems(ObjConfigurationBobj31Ds.dbTypes.toArray(new String[0]));
		}));
		builders.add(section("Repository Server *", (body, toolkit) -> repServerNameText = text(body, toolkit, SWT.BORDER)));
		builders.add(section("Mgmt Console Url", (body, toolkit) -> consoleUrlText = text(body, toolkit, SWT.BORDER), (body, toolkit) -> {
			Button openMgmConsole = toolkit.createButton(body, "Test Url", SWT.NONE);
			openMgmConsole.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					try {
						// The URL is parsed from whatever the field holds; empty or malformed text
						// raises MalformedURLException, which reaches the same catch as a browser
						// failure.
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(consoleUrlText.getText()));
					} catch (Exception ex) {
						Util.showErrorWithException("Error: ", "Failed to open SAP Management Console.", ex, true);
					}
				}
			});
			openMgmConsole.setLayoutData(new GridData(SWT.FILL, SWT.END, false, true));
		}));
		builders.add(section("Test Configuration", (body, toolkit) -> {
			// The shell is taken once, when the row is built, and is used to show the wait cursor
			// during the test.
			final Shell shell = body.getShell();
			Button testConfigurationButton = toolkit.createButton(body, "Test Configuration", SWT.NONE);
			testConfigurationButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// A fresh object receives the field values, so the test neither writes into
					// nor needs a saved configuration.
					ObjConfigurationBobj31Ds config = new ObjConfigurationBobj31Ds();
					try {
						fillConfiguration(config);
						// The wait cursor is set only after filling, so an encryption failure in
						// fillConfiguration is reported at once. The finally block resets the
						// cursor on both success and error.
						shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
						Bobj31DsUtil.testConfiguration(config);
						Util.showMessage("Successfully connected to SAP Business Objects Data Services 3.1 server");
					} catch (Exception ex) {
						Util.showErrorWithException("Error: ", "Failed to connect to SAP Business Objects Data Services 3.1 server", ex, true);
					} finally {
						shell.setCursor(null);
					}
				}
			});
			testConfigurationButton.setLayoutData(new GridData(SWT.END, SWT.END, false, true));
		}));
		return builders;
	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObj) {
		// The transfer object must hold an ObjConfigurationBobj31Ds, or the cast throws
		// ClassCastException. A null value leaves the field's current text, so a reused editor may
		// keep text from an earlier object.
		ObjConfigurationBobj31Ds configuration = (ObjConfigurationBobj31Ds) transferObj.getObject();
		if (configuration.getJobServerName() != null)
			jobServerNameText.setText(configuration.getJobServerName());
		jobServerPort.setSelection(configuration.getJobServerPort());
		windowsAuthentication.setSelection(configuration.isWindowsAuthentication());
		// Setting the selection in code sends no event, so the listener is fired by hand to enable
		// or clear the credential fields. It runs before the username and password are loaded, so
		// under Windows authentication any stored username and password are still put into the
		// disabled fields.
		windowsAuthentication.notifyListeners(SWT.Selection, new Event());
		if (configuration.getUsername() != null)
			usernameText.setText(configuration.getUsername());
		if (configuration.getPassword() != null)
			try {
				// The stored password is encrypted and is decrypted for display; if decryption
				// fails, the error is shown and the field keeps its previous text.
				passwordText.setText(DataEncrypter.getInstance().decryptString(configuration.getPassword()));
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ", "An error occured at password decription", e, true);
			}
		if (configuration.getDbName() != null)
			dbNameText.setText(configuration.getDbName());
		if (configuration.getDbType() != null)
			dbTypeCombo.setText(configuration.getDbType());
		if (configuration.getRepServerName() != null)
			repServerNameText.setText(configuration.getRepServerName());
		if (configuration.getConsoleUrl() != null)
			consoleUrlText.setText(configuration.getConsoleUrl());
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		// Lists all nine widgets in a new mutable list; isDisposed and dispose walk it, so a
		// widget left out here would be neither checked nor disposed.
		return new ArrayList<Widget>(Arrays.asList(jobServerNameText, jobServerPort, windowsAuthentication, usernameText,
				passwordText, dbNameText, dbTypeCombo, repServerNameText, consoleUrlText));
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		// The model must hold an ObjConfigurationBobj31Ds, or the cast throws ClassCastException.
		fillConfiguration((ObjConfigurationBobj31Ds) model.getObject());
	}

	/** Copies the fields into the configuration, the password encrypted. */
	private void fillConfiguration(ObjConfigurationBobj31Ds configuration) throws AgileException {
		// Setters run one after another, so an AgileException from encryptString leaves the job
		// server name, port, Windows flag and username already changed and the later fields
		// untouched. Empty fields are stored as empty strings, not null.
		configuration.setJobServerName(jobServerNameText.getText());
		configuration.setJobServerPort(jobServerPort.getSelection());
		configuration.setWindowsAuthentication(windowsAuthentication.getSelection());
		configuration.setUsername(usernameText.getText());
		configuration.setPassword(DataEncrypter.getInstance().encryptString(passwordText.getText()));
		configuration.setDbName(dbNameText.getText());
		configuration.setDbType(dbTypeCombo.getText());
		configuration.setRepServerName(repServerNameText.getText());
		configuration.setConsoleUrl(consoleUrlText.getText());
	}

	@Override
	public boolean isDisposed() {
		// Returns false as soon as any widget is still alive, so the builder counts as disposed
		// only when all nine are.
		for (Widget widget : getListOfWidgets()) {
			if (!widget.isDisposed()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void dispose() {
		// The cast to Control holds because every listed widget is a Text, Spinner, Button or
		// Combo.
		for (Widget widget : getListOfWidgets()) {
			((Control) widget).dispose();
		}
	}
}
