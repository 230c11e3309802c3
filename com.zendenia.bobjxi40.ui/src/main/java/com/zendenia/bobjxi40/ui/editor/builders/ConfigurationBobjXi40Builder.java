/*
 * Builds an SWT form section for editing a connection configuration for SAP Business Objects XI
 * 4.0: username, password, CMS name, port and timeout, plus a button that tries a live login.
 * getEntityBuilders returns row builders whose buildContent callbacks create the widgets and store
 * them in fields, so every other method works only after those rows have been built.
 * refreshWidgetContent copies a stored configuration into the widgets, decrypting the password and
 * turning milliseconds into seconds. fillObject does the reverse, encrypting the password and
 * scaling the timeout back to milliseconds. The getters read straight from the widgets and are
 * shared by fillObject and the test button.
 */
package com.zendenia.bobjxi40.ui.editor.builders;

import com.zendenia.bobjxi40.BoSession;
import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.exceptions.BobjXi40ServerException;
import com.zendenia.bobjxi40.ui.internal.transferobj.ConfigurationBobjXi40TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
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
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This class builds the section for the configuration
 */
public class ConfigurationBobjXi40Builder extends SectionBuilder
{
	/**
	 * Holds the plain, decrypted password; it is only encrypted when fillObject writes it to the
	 * configuration.
	 */
	private Text passwordText;
	private Text usernameText;
	private Text cmsText;
	private Spinner port;
	/**
	 * Shows the timeout in seconds, while the configuration stores milliseconds.
	 */
	private Spinner timeoutSpinner;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject)
	{
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

		builders.add(new IEntityBuilder()
		{
			public String getTitle()
			{

				return "Username *";
			}

			public List<IEntityBuilderRow> getRows()
			{
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow()
				{

					public void buildMargin(Composite body, FormToolkit toolkit)
					{

					}

					public void buildContent(Composite body, FormToolkit toolkit)
					{
						// The field is assigned inside this callback, so getUsername and the
						// refresh and fill methods need this row to have been built first.
						usernameText = toolkit.createText(body, null, SWT.BORDER);
						toolkit.adapt(usernameText, true, true);
						usernameText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

					}
				});

				return rows;
			}
		});

		builders.add(new IEntityBuilder()
		{
			public String getTitle()
			{

				return "Password";
			}

			public List<IEntityBuilderRow> getRows()
			{
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow()
				{

					public void buildMargin(Composite body, FormToolkit toolkit)
					{

					}

					public void buildContent(Composite body, FormToolkit toolkit)
					{
						// SWT.PASSWORD only masks the display; getText still returns the plain
						// value.
						passwordText = toolkit.createText(body, null, SWT.BORDER | SWT.PASSWORD);
						toolkit.adapt(passwordText, true, true);
						passwordText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

					}
				});

				return rows;
			}
		});

		builders.add(new IEntityBuilder()
		{
			public String getTitle()
			{

				return "CMS *";
			}

			public List<IEntityBuilderRow> getRows()
			{
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow()
				{

					public void buildMargin(Composite body, FormToolkit toolkit)
					{

					}

					public void buildContent(Composite body, FormToolkit toolkit)
					{
						cmsText = toolkit.createText(body, null, SWT.BORDER);
						toolkit.adapt(cmsText, true, true);
						cmsText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

					}
				});

				return rows;
			}
		});

		builders.add(new IEntityBuilder()
		{
			public String getTitle()
			{

				return "Port";
			}

			public List<IEntityBuilderRow> getRows()
			{
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow()
				{

					public void buildMargin(Composite body, FormToolkit toolkit)
					{
					}

					public void buildContent(Composite body, FormToolkit toolkit)
					{

						port = new Spinner(body, SWT.BORDER);
						toolkit.adapt(port, true, true);
						port.setIncrement(1);
						// A range of 1 to 65535 covers the valid TCP ports. The 8080 preselection
						// stays in place when the stored port is null.
						port.setMinimum(1);
						port.setMaximum(65535);
						port.setSelection(8080);
						port.setLayoutData(new GridData(50, -1));
					}
				});

				return rows;
			}
		});

		builders.add(new IEntityBuilder()
		{
			public String getTitle()
			{
				return "Timeout";
			}

			public List<IEntityBuilderRow> getRows()
			{
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow()
				{

					public void buildMargin(Composite body, FormToolkit toolkit)
					{
					}

					public void buildContent(Composite body, FormToolkit toolkit)
					{
						// An inner two-column grid with no horizontal margin puts the spinner and
						// its "seconds" label side by side within a single row cell.
						Composite row = toolkit.createComposite(body, SWT.NONE);
						GridLayout layout = new GridLayout(2, false);
						layout.marginWidth = 0;
						row.setLayout(layout);
						row.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

						timeoutSpinner = new Spinner(row, SWT.BORDER);
						toolkit.adapt(timeoutSpinner, true, true);
						timeoutSpinner.setMinimum(1);
						// The upper bound of 86400 seconds is 86,400,000 milliseconds once
						// getTimeout multiplies it by 1000, which still fits in an int.
						timeoutSpinner.setMaximum(86400);
						timeoutSpinner.setIncrement(1);
						timeoutSpinner.setLayoutData(new GridData(50, -1));

						Label ms = toolkit.createLabel(row, "seconds", SWT.NONE);
						ms.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

					}
				});

				return rows;
			}
		});

		builders.add(new IEntityBuilder()
		{
			public String getTitle()
			{
				return "Test Configuration";
			}

			public List<IEntityBuilderRow> getRows()
			{
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow()
				{

					public void buildMargin(Composite body, FormToolkit toolkit)
					{
					}

					public void buildContent(Composite body, FormToolkit toolkit)
					{

						// These are system cursors owned by the display, so they are not disposed
						// here.
						final Cursor cursorDefault = body.getDisplay().getSystemCursor(SWT.DEFAULT);
						final Cursor cursorWait = body.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
						final Shell shell = body.getShell();

						Button testConfigurationButton = toolkit.createButton(body, "Test Configuration", SWT.NONE);
						testConfigurationButton.addSelectionListener(new SelectionAdapter()
						{
							@Override
							public void widgetSelected(SelectionEvent e)
							{
								BoSession boSession = null;
								// openSession runs synchronously on the UI thread, so the wait
								// cursor is the only sign of progress while the login blocks.
								shell.setCursor(cursorWait);
								try
								{
									// Once the session object is constructed, the finally block
									// attempts a logout whether or not openSession succeeded.
									boSession = new BoSession();
									boSession.openSession(getUsername(), getPassword(), getCms(), getPort(),
											getTimeout());
									// The test uses the current, unsaved widget values and writes
									// nothing to the configuration.
									Util.showMessage("succesfully connected to SAP Business Objects XI 4.0 server");
								}
								catch (Exception ex)
								{
									Util.showErrorWithException("Error: ",
											"Failed to connect to SAP Business Objects XI 4.0 server", ex, true);
								}
								finally
								{
									// The cursor is reset in finally, so it is restored after both
									// success and failure.
									shell.setCursor(cursorDefault);
									if (boSession != null)
									{
										try
										{
											// A logout failure is reported in its own dialog,
											// after the connect result has already been shown.
											boSession.logout();
										}
										catch (BobjXi40ServerException e1)
										{
											Util.showErrorWithException("Error: ",
													"Error closing SAP Business Objects XI 40 session", e1, true);
										}
									}
								}
							}
						});
						testConfigurationButton.setLayoutData(new GridData(GridData.END, GridData.END, false, true));

					}
				});

				return rows;
			}
		});

		return builders;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObj)
	{
		// The cast assumes the transfer object wraps an ObjConfigurationBobjXi40; any other type
		// throws ClassCastException.
		final ObjConfigurationBobjXi40 configuration = (ObjConfigurationBobjXi40) transferObj.getObject();

		// Null values leave the widget as it is, so a missing port keeps the 8080 default.
		if (configuration.getUsername() != null)
		{
			usernameText.setText(configuration.getUsername());
		}

		if (configuration.getPassword() != null)
		{
			try
			{
				// If decryption fails, an error dialog is shown and the password field keeps its
				// previous text.
				passwordText.setText(DataEncrypter.getInstance().decryptString(configuration.getPassword()));
			}
			catch (AgileException e1)
			{
				Util.showErrorWithException("Error: ", "An error occured at password decription", e1, true);
			}

		}

		if (configuration.getCmsName() != null)
		{
			cmsText.setText(configuration.getCmsName());
		}
		if (configuration.getPort() != null)
		{
			// The port is stored as text, so a non-numeric value makes parseInt throw
			// NumberFormatException.
			port.setSelection(Integer.parseInt(configuration.getPort()));
		}
		// Zero is treated as unset. Integer division truncates, so 30000 ms shows as 30 and 1500
		// ms shows as 1.
		if (configuration.getTimeout() != 0)
		{
			timeoutSpinner.setSelection(configuration.getTimeout() / 1000);
		}

	}

	@Override
	protected List<Widget> getListOfWidgets()
	{
		// Lists only the five input widgets; the test button, the seconds label and the inner
		// composite are left out.
		List<Widget> list = new ArrayList<Widget>();
		list.add(usernameText);
		list.add(passwordText);
		list.add(cmsText);
		list.add(port);
		list.add(timeoutSpinner);
		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException
	{
		// The cast is unchecked. A model of another transfer type fails with ClassCastException.
		ConfigurationBobjXi40TransferObj<ObjConfigurationBobjXi40> configurationTransferObj = (ConfigurationBobjXi40TransferObj<ObjConfigurationBobjXi40>) model;
		ObjConfigurationBobjXi40 configuration = configurationTransferObj.getObject();

		configuration.setUsername(getUsername());
		// An empty password is still passed to the encrypter. An encryption failure propagates as
		// AgileException, and the username set on the line before is left in place.
		configuration.setPassword(DataEncrypter.getInstance().encryptString(getPassword()));
		configuration.setCmsName(getCms());
		configuration.setPort(getPort());
		configuration.setTimeout(getTimeout());

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDisposed()
	{
		// Reports disposed only when all five widgets are disposed; a partly disposed set returns
		// false.
		if (usernameText.isDisposed() && passwordText.isDisposed() && cmsText.isDisposed() && port.isDisposed()
				&& timeoutSpinner.isDisposed()){return true;}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose()
	{
		// Only the input widgets are disposed here, not the button, label or composite.
		usernameText.dispose();
		passwordText.dispose();
		cmsText.dispose();
		port.dispose();
		timeoutSpinner.dispose();
	}

	public String getPassword()
	{
		return this.passwordText.getText();
	}

	public String getUsername()
	{
		return this.usernameText.getText();
	}

	public String getCms()
	{
		return this.cmsText.getText();
	}

	public String getPort()
	{
		// Returns the spinner value as a decimal string, for example 8080 becomes "8080", matching
		// the parseInt in refreshWidgetContent.
		return Integer.toString(this.port.getSelection());
	}

	public int getTimeout()
	{
		// Converts seconds to milliseconds, for example 30 becomes 30000.
		return this.timeoutSpinner.getSelection() * 1000;
	}
}
