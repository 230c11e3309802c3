/*
 * Builds an FTP connection editor section of six titled rows (username, password, host, port,
 * remote directory and a test button) and moves values between those widgets and an
 * ObjConfigurationTransferFtp. getEntityBuilders only returns row factories; the widget fields
 * stay null until each row's buildContent runs, so refreshWidgetContent, fillObject, the getters,
 * isDisposed and dispose all need that build first. refreshWidgetContent decrypts the stored
 * password into the field and fillObject encrypts the field back, so the object keeps the password
 * only in encrypted form. The test button reads the same widgets through the getters and never
 * touches the edited object.
 */
package com.zendenia.transferfile.ui.ftp.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.ui.ftp.app.FtpFileUiApp;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TransferFtpConfigurationTransferObj;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.DataEncrypter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ConfigurationFtpBuilder extends SectionBuilder {
	

	/**
	 * Assigned by the rows' buildContent calls and shared by the load, save, test and dispose
	 * methods.
	 */
	private Text remoteDirectoryText;
	private Spinner port;
	private Text hostText;
	private Text passwordText;
	private Text usernameText;

	/**
	 * Each of the six builders returns a fresh list with one row whose buildMargin is empty, so
	 * every widget sits in the content column. Building a row again replaces the stored field with
	 * a new widget. The transfer object parameter is not read.
	 */
	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Username *";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {
					@Override public void buildMargin(Composite body, FormToolkit toolkit) {}
					@Override public void buildContent(Composite body, FormToolkit toolkit) {
						usernameText = toolkit.createText(body,null, SWT.BORDER);
						toolkit.adapt(usernameText, true, true);
						usernameText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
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
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {
					@Override public void buildMargin(Composite body, FormToolkit toolkit) {}
					@Override public void buildContent(Composite body, FormToolkit toolkit) {
						// SWT.PASSWORD only masks the typed characters; getText still returns the
						// plain text, which the test button uses as is and fillObject encrypts.
						passwordText = toolkit.createText(body,null, SWT.BORDER | SWT.PASSWORD);
						toolkit.adapt(passwordText, true, true);
						passwordText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
					}
				});
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Host *";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {
					@Override public void buildMargin(Composite body, FormToolkit toolkit) {}
					@Override public void buildContent(Composite body, FormToolkit toolkit) {
						hostText = toolkit.createText(body,null, SWT.BORDER);
						hostText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
					}
				});
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Port *";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {
					@Override public void buildMargin(Composite body, FormToolkit toolkit) {}
					@Override public void buildContent(Composite body, FormToolkit toolkit) {
						// The spinner is created directly rather than through the toolkit, then
						// adapted so it gets the form's look and focus and keyboard tracking.
						port = new Spinner(body, SWT.BORDER);
						toolkit.adapt(port, true, true);
						port.setIncrement(1);
						// Bounds 1 to 65535 cover the TCP port range and getSelection stays inside
						// them, so a stored port of 21 shows as 21 and getPort never returns 0.
						port.setMinimum(1);
						port.setMaximum(65535);
				        // Fixed width hint of 50 pixels instead of filling the row like the text
				        // fields.
				        port.setLayoutData(new GridData(50, SWT.DEFAULT));
				        port.setData("name", "Report Server");
					}
				});
				return rows;
			}
		});
		
		
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Remote Directory *";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {
					@Override public void buildMargin(Composite body, FormToolkit toolkit) {}
					@Override public void buildContent(Composite body, FormToolkit toolkit) {
						remoteDirectoryText = toolkit.createText(body,null, SWT.BORDER);
						remoteDirectoryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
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
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {
					@Override public void buildMargin(Composite body, FormToolkit toolkit) {}
					@Override public void buildContent(Composite body, FormToolkit toolkit) {
						
						// no system cursor has this id, so the shell falls back to its default cursor
						final Cursor cursorDefault = body.getDisplay().getSystemCursor(SWT.DEFAULT);
						// System cursors belong to the Display, so neither cursor is disposed
						// here.
						final Cursor cursorWait = body.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
						final Shell shell = body.getShell();

						Button testConfigurationButton = toolkit.createButton(body, "Test Configuration", SWT.NONE);
						// Selecting the button, by mouse or keyboard, starts the test.
						testConfigurationButton.addSelectionListener(new SelectionAdapter() {
							// Builds a throwaway configuration from the current, unsaved widget
							// values and hands it to the FTP configuration manager. The password
							// goes in as typed, not encrypted the way fillObject stores it.
							public void widgetSelected(SelectionEvent e) {
								try {
								
									// The wait cursor covers the whole shell during the blocking
									// test call. The finally block resets it on success, on each
									// caught error and on any uncaught exception.
									shell.setCursor(cursorWait);
									
									ObjConfigurationTransferFtp config = new ObjConfigurationTransferFtp();
									config.setUsername(getUsername());
									config.setPassword(getPassword());
									config.setHost(getHost());
									config.setPort(getPort());
									config.setRemoteDir(getRemoteDirectory());
									
									FtpFileUiApp.getConfigurationTransferFtpUiMgr().testFtpConfiguration(config);
									
									// Reached only when testFtpConfiguration returns without
									// throwing.
									Util.showMessage("Successfully connected to FTP server");
									
								} catch (NumberFormatException nfe) {
									// Number format errors, I/O errors and AgileException each end
									// in an error dialog, and the listener then returns normally.
									Util.showErrorWithException("Error: ", "Invalid number in Server Port field", nfe, false);
								} catch (IOException ioe) {
									Util.showErrorWithException("Error: ", "Failed to connect to FTP server", ioe, false);
								} catch (AgileException ae) {
									Util.showErrorWithException("Error: ", "Failed to connect to FTP server", ae, false);
								} finally {
									shell.setCursor(cursorDefault);
								}
								
							}
						});
						// END/END alignment with vertical grab places the button at the bottom
						// right of its cell.
						testConfigurationButton.setLayoutData(new GridData(GridData.END, GridData.END, false, true));
					}
				});
				return rows;
			}
		});

		return builders;
	}

	/**
	 * Copies the configuration held by the transfer object into the widgets; the cast assumes
	 * getObject returns an ObjConfigurationTransferFtp. A null property leaves its widget's
	 * current content untouched rather than clearing it, so text from an earlier refresh can
	 * remain.
	 */
	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObj) {
		ObjConfigurationTransferFtp ftpConfiguration = (ObjConfigurationTransferFtp) transferObj.getObject();
		
		if (ftpConfiguration.getUsername()!=null) {
			usernameText.setText(ftpConfiguration.getUsername());
		}
		if (ftpConfiguration.getPassword()!=null) {
			// If decryption throws, an error dialog is shown and the password field keeps its
			// previous text, while host, port and directory are still loaded.
			try {
				passwordText.setText(DataEncrypter.getInstance().decryptString(ftpConfiguration.getPassword()));
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ", "An error occured at password decription", e, true);
			}
		}
		if (ftpConfiguration.getHost()!=null) {
			hostText.setText(ftpConfiguration.getHost());
		}
		if (ftpConfiguration.getPort()!=null) {
			// getPort is checked for null before it is unboxed into the int that setSelection
			// takes.
			port.setSelection(ftpConfiguration.getPort());
		}
		if (ftpConfiguration.getRemoteDir()!=null) {
			remoteDirectoryText.setText(ftpConfiguration.getRemoteDir());
		}
		
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();
		list.add(usernameText);
		list.add(passwordText);
		list.add(hostText);
		list.add(port);
		list.add(remoteDirectoryText);
		return list;
	}
	/**
	 * Writes the widget values into the configuration inside the transfer object, in place. A
	 * failed password encryption shows an error and leaves the stored password as it was, but the
	 * other fields are still written. Only a port NumberFormatException is rethrown, wrapped in
	 * AgileException.
	 */
	@Override
	public void fillObject(
			IBaseTransferObj<? extends AgileEntity> model)
			throws AgileException {
		TransferFtpConfigurationTransferObj<ObjConfigurationTransferFtp> transferObject = (TransferFtpConfigurationTransferObj<ObjConfigurationTransferFtp>) model;
		ObjConfigurationTransferFtp ftpConfiguration = transferObject.getObject();
		ftpConfiguration.setUsername(this.getUsername());
		try {
			ftpConfiguration.setPassword(DataEncrypter.getInstance().encryptString(this.getPassword()));
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "An error occured at password decription", e, true);
		}
		ftpConfiguration.setHost(this.getHost());
		try {
			ftpConfiguration.setPort(this.getPort());
		} catch (NumberFormatException e) {
			throw new AgileException("Invalid number format fot Port value",e);
		}
		ftpConfiguration.setRemoteDir(this.getRemoteDirectory());
	}
	
	/**
	 * True only when all five widgets are disposed; one live widget makes it false.
	 */
	public boolean isDisposed() {
		if (usernameText.isDisposed() && passwordText.isDisposed() && hostText.isDisposed() && port.isDisposed() && remoteDirectoryText.isDisposed()) return true;
		return false;
	}
	
	/**
	 * Disposes the five input widgets; the test button is not disposed here.
	 */
	public void dispose() {
		usernameText.dispose();
		passwordText.dispose();
		hostText.dispose();
		port.dispose();
		remoteDirectoryText.dispose();
	}


	public String getHost() {
		return hostText.getText();
	}


	public String getPassword() {
		return passwordText.getText();
	}


	/**
	 * Spinner selection, always within the 1 to 65535 range set at build time.
	 */
	public int getPort() {
		return port.getSelection();
	}


	public String getRemoteDirectory() {
		return remoteDirectoryText.getText();
	}


	public String getUsername() {
		return usernameText.getText();
	}

}
