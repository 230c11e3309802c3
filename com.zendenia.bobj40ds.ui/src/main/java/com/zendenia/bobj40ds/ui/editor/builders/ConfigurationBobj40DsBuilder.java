/*
 * Builds the form section that edits a DS server connection configuration. getEntityBuilders
 * returns titled builders whose rows create the SWT widgets and store them in this class's fields.
 * refreshWidgetContent copies a configuration into those widgets, and fillObject copies the widget
 * values back, with the password encrypted. The widgets exist only after the framework has called
 * each row's buildContent, so the getters, refresh, fill, dispose and listener methods depend on
 * that step running first. Two buttons assemble a temporary configuration from the current inputs
 * and call the DS API for the selected version, either to list job servers or to test the
 * connection.
 */
package com.zendenia.bobj40ds.ui.editor.builders;

import com.zendenia.bobj40ds.Bobj40DsApiFactory;
import com.zendenia.bobj40ds.api.IDsApi;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobj40ds.ui.internal.transferobj.ConfigurationBobj40DsTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.DataEncrypter;

import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Every widget field stays null until its row's buildContent runs, and the row builders assign
 * them from inside anonymous classes.
 */
public class ConfigurationBobj40DsBuilder extends SectionBuilder {

	private Text dbNameText;
	private BaseComboViewer jobServerComboViewer;
	private BaseComboViewer versionComboViewer;
	private Text cmsText;
	private Text passwordText;
	private Text usernameText;
	private Text linkDirText;
	/**
	 * Points at the title label of the "Database Name *" section, found at build time, so the
	 * version listener can rename it; it stays null until that row is built.
	 */
	private Label dbNameLabel = null;
	private Text consoleUrlText;

	public ConfigurationBobj40DsBuilder() {
	}

	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObj) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "DS Version";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						versionComboViewer = new BaseComboViewer(body, SWT.NONE);
						versionComboViewer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                        // Only the exact version text "SAP Business Objects 4.0 Service Pack 2 and
                        // earlier" shows "Database Name"; any other selection shows "Repo Name".
                        // The null check covers selections made before the database row exists.
                        versionComboViewer.addComboSelectionListener(new SelectionListener() {
							
							@Override
							public void widgetSelected(SelectionEvent e) {
								if (dbNameLabel != null) {
									CCombo source = (CCombo) e.getSource();
									if ("SAP Business Objects 4.0 Service Pack 2 and earlier".equals(source.getText())) {
										dbNameLabel.setText("Database Name");
									} else {
										dbNameLabel.setText("Repo Name");
									}
								    // Forces the label to repaint right away, so the new text
								    // shows without waiting for the next paint cycle.
								    dbNameLabel.redraw();
								    dbNameLabel.update();
								}							
							}
							
							@Override
							public void widgetDefaultSelected(SelectionEvent e) {
							}
						});
						toolkit.adapt(versionComboViewer);
						// The version list comes from the factory, and the selected entry's string
						// later chooses which API implementation to use.
						versionComboViewer.setContent(Bobj40DsApiFactory.getDsVersions(), true);
					}
				});

				return rows;
			}
		});

		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Username *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						usernameText = toolkit.createText(body, null, SWT.BORDER);
						toolkit.adapt(usernameText, true, true);
						usernameText.setLayoutData(new GridData(SWT.FILL, 2, true, false));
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

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// SWT.PASSWORD hides the typed characters; the text is still read in plain
						// form by getPassword.
						passwordText = toolkit.createText(body, null, SWT.BORDER | SWT.PASSWORD);
						toolkit.adapt(passwordText, true, true);
						passwordText.setLayoutData(new GridData(SWT.FILL, 2, true, false));
					}
				});

				return rows;
			}
		});

		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "CMS Name *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						cmsText = toolkit.createText(body, null, SWT.BORDER);
						GridData gd_cmsText = new GridData(SWT.FILL, SWT.CENTER, true, false);
						cmsText.setLayoutData(gd_cmsText);
					}
				});

				return rows;
			}
		});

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
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						dbNameText = toolkit.createText(body, null, SWT.BORDER);
						// the section's title label, in the cell just before this row's cell
						List<Control> cells = Arrays.asList(body.getParent().getChildren());
						dbNameLabel = (Label) ((Composite) cells.get(cells.indexOf(body) - 1)).getChildren()[0];
						GridData gd_dbNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
						dbNameText.setLayoutData(gd_dbNameText);
					}
				});

				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Link Dir";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						linkDirText = toolkit.createText(body, null, SWT.BORDER);
						GridData gd_linkDirText = new GridData(SWT.FILL, SWT.CENTER, true, false);
						// Tells the user to enter the folder above ssl\trusted_certs, so for
						// c:\bo\ssl\trusted_certs\sslks.key the entry is c:\bo.
						linkDirText.setToolTipText("Enter path to SAP Business Objects' sslks.key. The path shouldn't contain ssl\\trusted_certs\\sslks.key, only the part leading up to it.\n\nExample:\n\nIf path to sslks.key is c:\\bo\\ssl\\trusted_certs\\sslks.key\nthe entered path should be c:\\bo");
						linkDirText.setLayoutData(gd_linkDirText);
					}
				});

				return rows;
			}
		});

		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Job Server *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// The combo starts empty; it is filled either by the refresh button below
						// or by refreshWidgetContent from the saved selection.
						jobServerComboViewer = new BaseComboViewer(body, SWT.NONE);
						jobServerComboViewer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
						toolkit.adapt(jobServerComboViewer);
					}
				});

				rows.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// Both cursors are captured once at build time; the listener switches to
						// the wait cursor and restores the other one in its finally block.
						final Cursor cursorDefault = body.getDisplay().getSystemCursor(-1);
						final Cursor cursorWait = body.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
						final Shell shell = body.getShell();

						Button refreshComboButton = new Button(body, SWT.NONE);
						refreshComboButton.setText("Refresh Job Server");
						refreshComboButton.addSelectionListener(new SelectionAdapter() {

							@Override
							public void widgetSelected(SelectionEvent e) {
								// The configuration is assembled from what is in the widgets right
								// now, not from the edited entity. The password is encrypted the
								// same way fillObject encrypts it, so the API gets it in its
								// stored form.
								ObjConfigurationBobj40Ds config = new ObjConfigurationBobj40Ds();
								try {
									config.setJobServerName(getJobServer());
									config.setUsername(getUsername());
									config.setPassword(DataEncrypter.getInstance().encryptString(getPassword()));
									config.setDbName(getDbName());
									config.setCmsName(getCmsName());
									config.setLinkDir(getLinkDir());
									config.setDsVersion(getDsVersion());

									// The cursor changes only after the inputs have been read. The
									// API call then runs on the UI thread inside this listener, so
									// the busy pointer is the only feedback the user sees while it
									// runs.
									shell.setCursor(cursorWait); // Busy mouse pointer

									// The implementation is chosen by the version string, which is
									// "" when nothing is selected.
									IDsApi api = Bobj40DsApiFactory.getBobj40DsApi(config.getDsVersion());
									// Replacing the combo content drops the current selection, so
									// the previously chosen job server is reselected next through
									// the configuration's selection object.
									jobServerComboViewer.setContent(api.getJobServers(config), true);

									if (config.getJobServerName() != null) {
										jobServerComboViewer.setCurrentSelection(config.getJobServerSelection());
									}
								} catch (Exception ex) {
									Util.showErrorWithException("Error: ",
											"Failed to connect to SAP Business Objects 4.x DS server", ex, true);
								} finally {
									shell.setCursor(cursorDefault); // Reset to default mouse pointer
								}
							}
						});
						toolkit.adapt(refreshComboButton, true, true);
					}
				});

				return rows;
			}
		});
		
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
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}
	 
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						consoleUrlText = toolkit.createText(body, null, SWT.BORDER);
						GridData gd_consoleUrlText = new GridData(SWT.FILL, SWT.CENTER, true, false);
						consoleUrlText.setLayoutData(gd_consoleUrlText);
					}
				});
	 
				rows.add(new IEntityBuilderRow() {
 
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}
	 
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// Opens whatever text is in the console URL field in the workbench's
						// external browser, so the user can check the address before saving.
						Button openMgmConsole = toolkit.createButton(body, "Test Url", SWT.NONE);
						openMgmConsole.addSelectionListener(new SelectionAdapter() {
	 
							@Override
							public void widgetSelected(SelectionEvent e) {
								try {
									PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
									.openURL(new URL(getConsoleUrl()));
								} catch (PartInitException ex) {
									Util.showErrorWithException("Error: ", "Failed to open SAP Management Console.", ex, true);
								} catch (MalformedURLException ex) {
									Util.showErrorWithException("Error: ", "Failed to open SAP Management Console.", ex, true);
								}
							}
						});
						openMgmConsole.setLayoutData(new GridData(SWT.FILL, 3, false, true));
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

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						final Cursor cursorDefault = body.getDisplay().getSystemCursor(-1);
						final Cursor cursorWait = body.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
						final Shell shell = body.getShell();

						Button testConfigurationButton = toolkit.createButton(body, "Test Configuration", SWT.NONE);
						testConfigurationButton.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								// Builds its configuration the same way the refresh button does,
								// and like it leaves the console URL out. testConfiguration
								// signals failure by throwing, so the success message is reached
								// only when the call returns normally.
								ObjConfigurationBobj40Ds config = new ObjConfigurationBobj40Ds();
								try {
									config.setJobServerName(getJobServer());
									config.setUsername(getUsername());
									config.setPassword(DataEncrypter.getInstance().encryptString(getPassword()));
									config.setDbName(getDbName());
									config.setCmsName(getCmsName());
									config.setLinkDir(getLinkDir());
									config.setDsVersion(getDsVersion());

									shell.setCursor(cursorWait); // Busy mouse pointer

									IDsApi api = Bobj40DsApiFactory.getBobj40DsApi(config.getDsVersion());

									api.testConfiguration(config);

									Util.showMessage("Successfully connected to SAP Business Objects 4.x DS server");
								} catch (Exception ex) {
									Util.showErrorWithException("Error: ",
											"Failed to connect to SAP Business Objects 4.x DS server", ex, true);
								} finally {
									shell.setCursor(cursorDefault); // Reset to default mouse pointer
								}
							}
						});
						testConfigurationButton.setLayoutData(new GridData(3, 3, false, true));
					}
				});

				return rows;
			}
		});
		
		return builders;
	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObj) {
		
		ObjConfigurationBobj40Ds configuration = (ObjConfigurationBobj40Ds) transferObj.getObject();

		if (configuration.getJobServerName() != null) {
			jobServerComboViewer.setContent(configuration.getJobServerSelection(), true);
			jobServerComboViewer.setCurrentSelection(configuration.getJobServerSelection());
		}
		if (configuration.getUsername() != null) {
			usernameText.setText(configuration.getUsername());
		}
		if (configuration.getPassword() != null) {
			try {
				passwordText.setText(DataEncrypter.getInstance().decryptString(configuration.getPassword()));
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ", "An error occured at password decription", e, true);
			}
		}
		if (configuration.getDbName() != null) {
			dbNameText.setText(configuration.getDbName());
		}
		if (configuration.getCmsName() != null) {
			cmsText.setText(configuration.getCmsName());
		}
		if (configuration.getLinkDir() != null) {
			linkDirText.setText(configuration.getLinkDir());
		}
		if (configuration.getDsVersion() != null) {
			// Only the selection is set here; the version list itself was loaded when the combo
			// was built.
			versionComboViewer.setCurrentSelection(configuration.getDsVersionSelection());
		}
		if (configuration.getConsoleUrl() != null) {
			consoleUrlText.setText(configuration.getConsoleUrl());
		}
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();

		list.add(jobServerComboViewer);
		list.add(usernameText);
		list.add(passwordText);
		list.add(dbNameText);
		list.add(cmsText);
		list.add(linkDirText);
		list.add(versionComboViewer);
		list.add(consoleUrlText);
		
		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		ConfigurationBobj40DsTransferObj<ObjConfigurationBobj40Ds> configurationTransferObj = (ConfigurationBobj40DsTransferObj<ObjConfigurationBobj40Ds>) model;
		ObjConfigurationBobj40Ds configuration = configurationTransferObj.getObject();

		configuration.setJobServerName(getJobServer());
		configuration.setUsername(getUsername());
		configuration.setPassword(DataEncrypter.getInstance().encryptString(getPassword()));
		configuration.setDbName(getDbName());
		configuration.setCmsName(getCmsName());
		configuration.setLinkDir(getLinkDir());
		configuration.setDsVersion(getDsVersion());
		// Writes the console URL, which neither button includes in the configuration it builds.
		configuration.setConsoleUrl(getConsoleUrl());
	}

	@Override
	public boolean isDisposed() {
		if (jobServerComboViewer.isDisposed() && usernameText.isDisposed() && passwordText.isDisposed()
				&& dbNameText.isDisposed() && cmsText.isDisposed() && linkDirText.isDisposed()
				&& versionComboViewer.isDisposed() && consoleUrlText.isDisposed())
			return true;

		return false;
	}

	@Override
	public void dispose() {
		jobServerComboViewer.dispose();
		usernameText.dispose();
		passwordText.dispose();
		dbNameText.dispose();
		cmsText.dispose();
		linkDirText.dispose();
		versionComboViewer.dispose();
		consoleUrlText.dispose();
	}

	public String getJobServer() {
		// Turns the combo selection into text: "" when nothing is selected, otherwise the selected
		// element's toString.
		String retValue = "";

		Object selection = jobServerComboViewer.getCurrentSelection();
		if (selection != null) {
			retValue = selection.toString();
		}

		return retValue;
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

	public String getCmsName() {
		return cmsText.getText();
	}
	
	public String getLinkDir() {
		return linkDirText.getText();
	}	
	
	public String getDsVersion() {
		// Uses the same rule as getJobServer; this string picks the API implementation and is what
		// the version listener compares against.
		String retValue = "";

		Object selection = versionComboViewer.getCurrentSelection();
		if (selection != null) {
			retValue = selection.toString();
		}

		return retValue;
	}
	
	public String getConsoleUrl() { 
		return consoleUrlText.getText(); 
	}
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		jobServerComboViewer.addPropertyChangeListener(listener);
		versionComboViewer.addPropertyChangeListener(listener);
	}
}
