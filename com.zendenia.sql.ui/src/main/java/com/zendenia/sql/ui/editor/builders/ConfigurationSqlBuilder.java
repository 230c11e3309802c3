/*
 * Builds the form section for a SQL connection configuration: a URL field, a driver combo,
 * username and masked password fields, and a button that tries a connection with the values
 * entered. Widgets are created only when the framework calls each row's buildContent, so
 * refreshWidgetContent, fillObject, isDisposed, dispose and addPropertyChangeListener all need
 * that step to have happened first. refreshWidgetContent copies the model and driver list into the
 * widgets and decrypts the password. fillObject writes them back and encrypts the password, so the
 * model receives only the encrypted form.
 */
package com.zendenia.sql.ui.editor.builders;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.ui.internal.transferobj.ConfigurationSQLTransferObj;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.DataEncrypter;

import java.beans.PropertyChangeListener;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ConfigurationSqlBuilder extends SectionBuilder {

    /**
     * Shows the decrypted password; fillObject encrypts its text before storing it.
     */
    private Text passwordText;
    private Text usernameText;
    private Text urlText;
    /**
     * Holds every available driver; its selection is written back to the transfer object's drivers
     * collection.
     */
    private BaseComboViewer driversComboViewer;

    @Override
    public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
        List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

        // url field
        builders.add(new IEntityBuilder() {
            public String getTitle() {
                return "Url *";
            }

            public List<IEntityBuilderRow> getRows() {
                List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
                rows.add(new IEntityBuilderRow() {
                    public void buildMargin(Composite body, FormToolkit toolkit) {
                    }

                    public void buildContent(Composite body, FormToolkit toolkit) {
                        // Assigns the shared field that refreshWidgetContent and fillObject later
                        // read.
                        urlText = toolkit.createText(body, null, SWT.BORDER);
                        toolkit.adapt(urlText, true, true);
                        // Fills the cell horizontally, centres vertically and grabs extra width.
                        urlText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
                    }
                });
                return rows;
            }
        });

        // drivers field
        builders.add(new IEntityBuilder() {
            public String getTitle() {
                return "Drivers *";
            }

            public List<IEntityBuilderRow> getRows() {
                List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
                rows.add(new IEntityBuilderRow() {
                    public void buildMargin(Composite body, FormToolkit toolkit) {
                    }

                    public void buildContent(Composite body, FormToolkit toolkit) {
                        // Same lazy assignment as the text fields; until this runs, every method
                        // touching driversComboViewer would fail on null.
                        driversComboViewer = new BaseComboViewer(body, SWT.NONE);
                        driversComboViewer.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
                        toolkit.adapt(driversComboViewer);
                    }
                });
                return rows;
            }
        });

        // username field
        builders.add(new IEntityBuilder() {

            public String getTitle() {
                return "Username *";
            }

            public List<IEntityBuilderRow> getRows() {
                List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
                rows.add(new IEntityBuilderRow() {

                    public void buildMargin(Composite body, FormToolkit toolkit) {
                    }

                    public void buildContent(Composite body, FormToolkit toolkit) {
                        // Same lazy creation as the URL field.
                        usernameText = toolkit.createText(body, null, SWT.BORDER);
                        toolkit.adapt(usernameText, true, true);
                        usernameText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
                    }
                });
                return rows;
            }
        });

        // password field
        builders.add(new IEntityBuilder() {

            public String getTitle() {
                return "Password";
            }

            public List<IEntityBuilderRow> getRows() {
                List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
                rows.add(new IEntityBuilderRow() {

                    public void buildMargin(Composite body, FormToolkit toolkit) {
                    }

                    public void buildContent(Composite body, FormToolkit toolkit) {
                        passwordText = toolkit.createText(body, null, SWT.BORDER);
                        // Masks every character with '*' so the decrypted password is not shown on
                        // screen.
                        passwordText.setEchoChar('*');
                        toolkit.adapt(passwordText, true, true);
                        passwordText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
                    }
                });
                return rows;
            }
        });

        builders.add(new IEntityBuilder() {

            public String getTitle() {
                return "Test Configuration";
            }

            public List<IEntityBuilderRow> getRows() {
                List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
                rows.add(new IEntityBuilderRow() {

                    public void buildMargin(Composite body, FormToolkit toolkit) {
                    }

                    public void buildContent(Composite body, FormToolkit toolkit) {
                        // an out-of-range id yields no cursor, which restores the default one
                        final Cursor cursorDefault = body.getDisplay().getSystemCursor(SWT.DEFAULT);
                        final Cursor cursorWait = body.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
                        final Shell shell = body.getShell();
                        // The button is not kept in a field, so getListOfWidgets, isDisposed and
                        // dispose never see it.
                        Button testConfigurationButton = toolkit.createButton(body, "Test Configuration", SWT.NONE);
                        testConfigurationButton.addSelectionListener(new SelectionAdapter() {
                            @Override
                            public void widgetSelected(SelectionEvent e) {
                                // The wait cursor covers the whole shell while the connection test
                                // runs synchronously on the UI thread.
                                shell.setCursor(cursorWait);
                                try {
                                    // Tests the values currently in the widgets, not the model, so
                                    // edits can be checked before fillObject stores them.
                                    Driver driver = (Driver) driversComboViewer.getCurrentSelection();
                                    // The password goes in as typed; encryption happens only in
                                    // fillObject.
                                    App.getConnectionMgr().testSQLConnection(driver, urlText.getText(), usernameText.getText(),
                                            passwordText.getText());
                                    // Reached only when testSQLConnection returned without
                                    // throwing.
                                    Util.showMessage("Succesfully connected to database");
                                } catch (AgileException e1) {
                                    // Only AgileException is turned into a dialog; any other
                                    // exception propagates once the finally block has restored the
                                    // cursor.
                                    Util.showErrorWithException("Error: ", "Failed to connect to database", e1, true);
                                } finally {
                                    // Runs on success and failure alike, so the wait cursor does
                                    // not stay after the test.
                                    shell.setCursor(cursorDefault);
                                }

                            }
                        });
                        // Anchored bottom right and grabbing extra height, which pushes the button
                        // to the bottom of its cell.
                        testConfigurationButton.setLayoutData(new GridData(GridData.END, GridData.END, false, true));

                    }
                });
                return rows;
            }
        });

        return builders;
    }

    /**
     * Copies the model into the widgets. A null URL, username or password leaves the matching
     * field untouched, so earlier text can remain.
     */
    public void refreshWidgetContent(IBaseTransferObj transferObj) {
        ConfigurationSQLTransferObj configTransferObj = (ConfigurationSQLTransferObj) transferObj;
        ObjConfigurationSQL model = (ObjConfigurationSQL) configTransferObj.getObject();
        if (model.getUrl() != null) {
            urlText.setText(model.getUrl());
        }

        // Items are loaded first; the selection taken from filterSelectedObjects is then applied
        // to them.
        driversComboViewer.setContent(configTransferObj.getDrivers().getAllObjects(), true);
        driversComboViewer.setCurrentSelection(configTransferObj.getDrivers().filterSelectedObjects());

        if (model.getUsername() != null) {
            usernameText.setText(model.getUsername());
        }

        if (model.getPassword() != null) {
            // The stored password is encrypted. If decryption fails, an error dialog appears and
            // the password field keeps its previous text.
            try {
                passwordText.setText(DataEncrypter.getInstance().decryptString(model.getPassword()));
            } catch (AgileException e) {
                Util.showErrorWithException("Error: ", "An error occured at password decription", e, true);
            }
        }
    }

    @Override
    protected List<Widget> getListOfWidgets() {
        List<Widget> list = new ArrayList<Widget>();
        list.add(urlText);
        list.add(driversComboViewer);
        list.add(usernameText);
        list.add(passwordText);
        return list;
    }

    /**
     * Writes widget values into the configuration held by the transfer object. The username is set
     * first, so if encryption throws AgileException, it is already changed while the URL and
     * driver selection are not.
     */
    public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
        ConfigurationSQLTransferObj<ObjConfigurationSQL> transferObj = (ConfigurationSQLTransferObj<ObjConfigurationSQL>) model;
        ObjConfigurationSQL configuration = transferObj.getObject();
        configuration.setUsername(usernameText.getText());
        configuration.setPassword(DataEncrypter.getInstance().encryptString(passwordText.getText()));
        configuration.setUrl(urlText.getText());
        // The driver choice is recorded on the drivers collection rather than on the configuration
        // object.
        transferObj.getDrivers().updateSelection(driversComboViewer.getCurrentSelection());
    }

    /**
     * True only when all four input widgets are disposed; one live widget makes it false.
     */
    public boolean isDisposed() {
        if (!passwordText.isDisposed() || !usernameText.isDisposed() || !urlText.isDisposed()
                || !driversComboViewer.isDisposed()) {
            return false;
        }
        return true;
    }

    /**
     * Disposes the four input widgets; the test button is not disposed here.
     */
    public void dispose() {
        passwordText.dispose();
        usernameText.dispose();
        urlText.dispose();
        driversComboViewer.dispose();
    }

    /**
     * Only driver selection changes reach the listener; text edits are not forwarded.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        driversComboViewer.addPropertyChangeListener(listener);
    }
}
