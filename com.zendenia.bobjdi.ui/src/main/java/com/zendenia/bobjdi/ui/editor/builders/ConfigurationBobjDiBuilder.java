/*
 * Builds an editor section of labelled form rows for a configuration entity and moves its values
 * between the entity and SWT widgets. getEntityBuilders returns titled builders whose rows create
 * the widgets and store them in the fields when buildContent runs. refreshWidgetContent copies
 * entity values into those widgets, and fillObject copies them back, decrypting and encrypting the
 * password on the way. The widgets must be built before refresh, fill, dispose or the getters are
 * called, or the fields are still null. Two buttons act on the live widget values: one opens the
 * console URL in an external browser and one tests a connection.
 */
package com.zendenia.bobjdi.ui.editor.builders;

import com.zendenia.bobjdi.BobjDiUtil;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.ui.internal.transferobj.ConfigurationBobjDiTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.DataEncrypter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Builds the editor section for the BobjDi configuration entity.
 *
 */
public class ConfigurationBobjDiBuilder extends SectionBuilder {

	/**
	 * Widget fields are null until the matching row's buildContent runs, and are shared by the
	 * selection listeners, getters, refreshWidgetContent, fillObject and dispose.
	 */
	private Text repServerNameText;
	private Combo dbTypeCombo;
	private Text dbNameText;
	private Spinner jobServerPort;
	private Text jobServerNameText;
	private Button windowsAuthentication;
	private Text passwordText;
	private Text usernameText;
	private Text consoleUrlText;
	
	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		
		// Job Server Name
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Job Server Name *";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// Fills the row horizontally and keeps its natural height; the other text
						// rows use the same layout.
						jobServerNameText = toolkit.createText(body, null, SWT.BORDER);
						GridData gd_jobServerNameText = new GridData(SWT.FILL, SWT.CENTER, true,
								false);
						jobServerNameText.setLayoutData(gd_jobServerNameText);
					}
				});
				
				return rows;
			}
		});
		
		// Job Server Port
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Job Server Port";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// The 1 to 65535 range keeps every value that getJobServerPort returns
						// inside the TCP port range.
						jobServerPort = new Spinner(body, SWT.BORDER);
						toolkit.adapt(jobServerPort, true, true);
						jobServerPort.setIncrement(1);
						jobServerPort.setMinimum(1);
						jobServerPort.setMaximum(65535);
						// A fixed 50 pixel width hint instead of filling the row, since the value
						// is at most five digits.
						jobServerPort.setLayoutData(new GridData(50, SWT.DEFAULT));
					}
				});
				
				return rows;
			}
		});
		
		// Windows Authentication
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Windows Authentication";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// The label is empty because the builder title already names the option.
						windowsAuthentication = toolkit.createButton(body, "", SWT.CHECK);
						toolkit.adapt(windowsAuthentication, true, true);
						windowsAuthentication.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER,
								false, false));
						windowsAuthentication.addSelectionListener(new SelectionListener() {

							@Override
							public void widgetSelected(SelectionEvent e) {
								// Checking the box clears and disables both credential fields, so
								// fillObject and the test button then read empty strings.
								// Unchecking only re-enables them and does not restore earlier
								// text. The listener relies on the username and password rows
								// having been built before the box is first toggled.
								if(windowsAuthentication.getSelection()) {
									usernameText.setText("");
									usernameText.setEnabled(false);
									passwordText.setText("");
									passwordText.setEnabled(false);
								}
								if(!windowsAuthentication.getSelection()) {
									usernameText.setEnabled(true);
									passwordText.setEnabled(true);
								}
								
							}

							@Override
							public void widgetDefaultSelected(SelectionEvent e) {
								// Treats default selection, such as Enter on the box, the same as
								// a click.
								widgetSelected(e);
							}
						});
					}
				});
				
				return rows;
			}
		});
		
		// Username
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Username (*)";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						usernameText = toolkit.createText(body, null, SWT.BORDER);
						toolkit.adapt(usernameText,true,true);
						usernameText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
					}
				});
				
				return rows;
			}
		});
		
		// Password
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Password";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// SWT.PASSWORD masks the typed characters, while getText still returns the
						// plain text.
						passwordText = toolkit.createText(body, null, SWT.PASSWORD | SWT.BORDER);
						toolkit.adapt(passwordText, true, true);
						passwordText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
					}
				});
				
				return rows;
			}
		});
		
		// DB Name
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Database Name *";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
					
				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						dbNameText = toolkit.createText(body, null, SWT.BORDER);
						GridData gd_dbNameText = new GridData(SWT.FILL, SWT.CENTER, true,
								false);
						dbNameText.setLayoutData(gd_dbNameText);
					}
				});
				
				return rows;
			}
		});
		
		// DB Type
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Database Type *";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// SWT.DROP_DOWN without SWT.READ_ONLY lets the user type a value that is
						// not in the list, and getDbType returns whatever text is shown.
						dbTypeCombo = new Combo(body, SWT.DROP_DOWN);
						toolkit.adapt(dbTypeCombo, true, true);
						GridData gd_dbTypeText = new GridData(SWT.FILL, SWT.CENTER, true,
								false);
						dbTypeCombo.setLayoutData(gd_dbTypeText);
						// Items come from the same dbTypes list that refreshWidgetContent uses, so
						// a list index is also the combo index.
						dbTypeCombo.setItems((String[])ObjConfigurationBobjDi.dbTypes.toArray(new String[0]));
					}
				});
				
				return rows;
			}
		});
		
		// Repository Server Name
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Repository Server *";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
					
				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// Created with SWT.NONE, so unlike the other text rows it has no border.
						repServerNameText = toolkit.createText(body, null, SWT.NONE);
						GridData gd_repServerNameText = new GridData(SWT.FILL, SWT.CENTER, true,
								false);
						repServerNameText.setLayoutData(gd_repServerNameText);
					}
				});
				
				return rows;
			}
		});
		
		// Console Url (Optional)
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Mgmt Console Url";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
					
				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// Read both by the Test Url button and by fillObject when the entity is
						// saved.
						consoleUrlText = toolkit.createText(body, null, SWT.BORDER);
						GridData gd_consoleUrlText = new GridData(SWT.FILL, SWT.CENTER, true,
								false);
						consoleUrlText.setLayoutData(gd_consoleUrlText);
					}
				});
				
				// Test Url Button
				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// The button uses the URL text currently in the field, not the value last
						// saved in the entity.
						Button openMgmConsole = toolkit.createButton(body, "Test Url", SWT.NONE);
						// Selecting the button, by mouse or keyboard, opens the URL.
						openMgmConsole.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								// An empty field makes new URL throw MalformedURLException,
								// because there is no protocol. Both that and a browser failure
								// end in the same error dialog.
								try {
									// Open the management console in a browser
									PlatformUI.getWorkbench().getBrowserSupport()
											.getExternalBrowser()
											.openURL(new URL(getConsoleUrl()));
								} catch (PartInitException ex) {
									Util.showErrorWithException("Error: ", "Failed to open SAP Management Console.", ex, true);
								} catch (MalformedURLException ex) {
									Util.showErrorWithException("Error: ", "Failed to open SAP Management Console.", ex, true);
								}
							}
						});
						// Bottom aligned and grabbing extra vertical space, so the button sits at
						// the foot of its row.
						openMgmConsole.setLayoutData(new GridData(SWT.FILL, SWT.END, false, true));
					}
				});
				
				return rows;
			}
		});
				
		// Test Configuration
		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Test Configuration";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						
						// Both cursors are system cursors owned by the display, so they are not
						// disposed here.
						final Cursor cursorDefault = body.getDisplay().getSystemCursor(SWT.DEFAULT);
						final Cursor cursorWait = body.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
						
						final Shell shell = body.getShell();
						
						Button testConfigurationButton = toolkit.createButton(body, "Test Configuration", SWT.NONE);
						testConfigurationButton.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								// A new object is filled from the widgets, so testing never
								// changes the edited entity. The console URL is not copied because
								// only connection settings are passed on.
								ObjConfigurationBobjDi config = new ObjConfigurationBobjDi();
								
								try {
									config.setJobServerName(getJobServerName());
									config.setJobServerPort(getJobServerPort());
									config.setWindowsAuthentication(getWindowsAuthentication());
									config.setUsername(getUsername());
									// The password is encrypted as it is in fillObject, so the
									// test receives it in the same form as a saved configuration.
									config.setPassword(DataEncrypter.getInstance().encryptString(
											getPassword()));
									config.setDbName(getDbName());
									config.setDbType(getDbType());
									config.setRepServerName(getRepServerName());
									
									// The wait cursor is set just before the blocking call on the
									// UI thread. The finally block restores the default cursor
									// after success, after an error, and after the early return.
									shell.setCursor(cursorWait);
									BobjDiUtil.testConfiguration(config);
									Util.showMessage("Successfully connected to SAP Business Objects DI server");
								} catch (Exception ex) {
									Util.showErrorWithException("Error: ", "Failed to connect to SAP Business Objects DI server", ex, true);
									return;
								} finally {
									shell.setCursor(cursorDefault);
								}
								
							}
						});
						testConfigurationButton.setLayoutData(new GridData(SWT.END, SWT.END,
								false, true));
					}
				});
				
				return rows;
			}
		});
				
		return builders;
	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObj) {
		// Assumes the transfer object holds an ObjConfigurationBobjDi; any other type fails with
		// ClassCastException.
		ObjConfigurationBobjDi configuration = (ObjConfigurationBobjDi)transferObj.getObject();
		
		// Null values are skipped because SWT Text.setText rejects null. A null therefore leaves
		// whatever text the field already showed.
		if(configuration.getJobServerName() != null)
			jobServerNameText.setText(configuration.getJobServerName());
		// Spinner.setSelection clamps to the 1 to 65535 range, so a stored port of 0 is shown as 1
		// and is saved back as 1 by fillObject.
		jobServerPort.setSelection(configuration.getJobServerPort());
		windowsAuthentication.setSelection(configuration.isWindowsAuthentication());
		// setSelection does not fire a Selection event, so the listener is run by hand to set the
		// credential fields' enabled state. It runs before the username and password are filled
		// in, so when the box is checked they stay disabled but still receive any stored values.
		windowsAuthentication.notifyListeners(SWT.Selection, new Event());
		if(configuration.getUsername() != null)
			usernameText.setText(configuration.getUsername());
		// A decryption failure shows an error and leaves the password field as it was, and the
		// remaining fields are still refreshed.
		if(configuration.getPassword() != null)
		try {
			passwordText.setText(DataEncrypter.getInstance().decryptString(configuration.getPassword()));
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "An error occured at password decription" , e, true);
		}
		if(configuration.getDbName() != null)
			dbNameText.setText(configuration.getDbName());
		// Select the DB Type Combo
		String dbType = configuration.getDbType();
		if(dbType != null) {
			// A known type is selected by its index, which matches the combo because both come
			// from dbTypes. For example, the third entry in dbTypes selects combo item 2.
			if(ObjConfigurationBobjDi.dbTypes.contains(dbType)) {
				dbTypeCombo.select(ObjConfigurationBobjDi.dbTypes.indexOf(dbType));
			}else{
				// An unknown DB type is shown as plain text
				dbTypeCombo.setText(configuration.getDbType());
			}
		}
		if(configuration.getRepServerName() != null)
			repServerNameText.setText(configuration.getRepServerName());
		if(configuration.getConsoleUrl() != null)
			consoleUrlText.setText(configuration.getConsoleUrl());
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		// Lists the nine field widgets in the same order as the builders. The two buttons are not
		// fields and are not included.
		List<Widget> list = new ArrayList<Widget>();
		list.add(jobServerNameText);
		list.add(jobServerPort);
		list.add(windowsAuthentication);
		list.add(usernameText);
		list.add(passwordText);
		list.add(dbNameText);
		list.add(dbTypeCombo);
		list.add(repServerNameText);
		list.add(consoleUrlText);
		
		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model)
			throws AgileException {
		// Raw cast to the configuration transfer type; another transfer type fails with
		// ClassCastException.
		ConfigurationBobjDiTransferObj<ObjConfigurationBobjDi> configurationTransferObj =
				(ConfigurationBobjDiTransferObj)model;
		ObjConfigurationBobjDi configuration = configurationTransferObj.getObject();
		// Writes the live widget values into the entity held by the transfer object, replacing its
		// fields in place. An empty text field is stored as an empty string, not null.
		configuration.setJobServerName(getJobServerName());
		try{
			configuration.setJobServerPort(getJobServerPort());
		}catch(NumberFormatException e) {
			throw new AgileException("Invalid number format", e);
		}
		configuration.setWindowsAuthentication(getWindowsAuthentication());
		configuration.setUsername(getUsername());
		// The password is encrypted on every save, including when the checked box has cleared it.
		configuration.setPassword(DataEncrypter.getInstance().encryptString(getPassword()));
		configuration.setDbName(getDbName());
		configuration.setDbType(getDbType());
		configuration.setRepServerName(getRepServerName());
		// Unlike the test button, saving also stores the console URL.
		configuration.setConsoleUrl(getConsoleUrl());
	}

	@Override
	public boolean isDisposed() {
		// Returns true only when all nine field widgets report being disposed.
		if(jobServerNameText.isDisposed() &&
			jobServerPort.isDisposed() &&
			windowsAuthentication.isDisposed() &&
			usernameText.isDisposed() &&
			passwordText.isDisposed() &&
			dbNameText.isDisposed() &&
			dbTypeCombo.isDisposed() &&
			repServerNameText.isDisposed() &&
			consoleUrlText.isDisposed()
			)
			return true;
		else return false;
	}

	@Override
	public void dispose() {
		// Disposes only the nine field widgets. Any getter called afterwards fails, because SWT
		// throws on access to a disposed widget.
		jobServerNameText.dispose();
		jobServerPort.dispose();
		windowsAuthentication.dispose();
		usernameText.dispose();
		passwordText.dispose();
		dbNameText.dispose();
		dbTypeCombo.dispose();
		repServerNameText.dispose();
		consoleUrlText.dispose();
	}
	
	public String getJobServerName() {
		// Each getter reads the live widget, so it must run on the UI thread after the rows have
		// been built.
		return jobServerNameText.getText();
	}

	public int getJobServerPort() {
		// The value is always within the spinner's 1 to 65535 range.
		return jobServerPort.getSelection();
	}
	
	public boolean getWindowsAuthentication() {
		return windowsAuthentication.getSelection();
	}

	
	public String getUsername() {
		return usernameText.getText();
	}
	
	public String getPassword() {
		return passwordText.getText();
	}
	
	public String getDbName() {
		return dbNameText.getText();
	}
	
	public String getDbType() {
		// Returns the displayed text, which may be a typed value not found in dbTypes.
		return dbTypeCombo.getText();
	}
	
	public String getRepServerName() {
		return repServerNameText.getText();
	}
	
	public String getConsoleUrl() {
		return consoleUrlText.getText();
	}
}
