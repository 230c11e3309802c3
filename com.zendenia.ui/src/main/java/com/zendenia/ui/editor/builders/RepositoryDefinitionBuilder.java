/*
 * Builds the editor section for a repository connection. getEntityBuilders returns eight titled
 * entity builders: name, driver, URL, username, password, timeout, default user and a
 * test-connection button. Their rows create the widgets and store each one in a field of this
 * builder. refreshWidgetContent copies a Connection from a RepositoryTransferObj into those
 * widgets, and fillObject writes the widget values back into the same Connection and the transfer
 * object's driver selection. Both methods and the public getters read the widget fields directly,
 * so the rows must be built before any of them is called. Choosing a different driver overwrites
 * the URL with a template, and the test button opens a short-lived connection from the values
 * currently on screen.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.RepositoryTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Every widget field stays null until the buildContent of its row runs. dispose only sets the flag
 * and does not dispose any widget.
 */
public class RepositoryDefinitionBuilder extends SectionBuilder {
    private Text nameText;
    private BaseComboViewer drivers;
    /**
     * Text of the last driver selection handled by the combo listener. It is compared with each
     * new selection so that picking the same driver again keeps a URL the user has already edited.
     */
    private String previousDriver = "";
    private Text urlText;
    private Text usernameText;
    private Text passwordText;
    private Spinner timeout;
    private Text defaultUserText;
    private Button testConnectionButton;
    // To determine if the builder is disposed
    private boolean isDisposed;

    /**
     * The order of the returned list is the order of the rows in the section. The transfer object
     * is not read here; widget values are loaded later by refreshWidgetContent.
     */
    @Override
    public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
        // Each TextEntityBuilder creates its Text only when its row is built, and the visitor
        // stores that Text in the matching field of the outer builder.
        final TextEntityBuilder nameTextEntityBuilder = new TextEntityBuilder("Name", new ITextVisitor() {
            @Override
            public void visitText(final Text text) {
                RepositoryDefinitionBuilder.this.nameText = text;
            }
        });
        // Written inline rather than as a TextEntityBuilder because this row needs a combo viewer
        // with a selection listener instead of a plain text field.
        final IEntityBuilder driverEntityBuilder = new IEntityBuilder() {
            @Override
            public String getTitle() {
                return "Driver";
            }

            @Override
            public List<IEntityBuilderRow> getRows() {
                return Arrays.asList(new IEntityBuilderRow[] { new IEntityBuilderRow() {
                    @Override
                    public void buildContent(final Composite body, final FormToolkit toolkit) {
                        // This combo is empty here; refreshWidgetContent fills it with the drivers
                        // from the transfer object.
                        RepositoryDefinitionBuilder.this.drivers = new BaseComboViewer(body, SWT.NONE);
                        final GridData gd_drivers = new GridData(SWT.FILL, GridData.CENTER, true, true);
                        RepositoryDefinitionBuilder.this.drivers.setLayoutData(gd_drivers);
                        RepositoryDefinitionBuilder.this.drivers.addComboSelectionListener(new SelectionListener() {
                            public void widgetSelected(final SelectionEvent e) {
                                // The selection is compared through its toString value against the
                                // fixed names in getDefaultDriverUrl. A driver whose string form
                                // matches none of them gets an empty URL.
                                final String selectedDriver = RepositoryDefinitionBuilder.this.drivers
                                        .getCurrentSelection().toString();
                                // Only a change of driver rewrites the URL. For example,
                                // reselecting the current driver leaves the host and database the
                                // user typed, while switching to another driver replaces the whole
                                // field with that driver's template.
                                if (!RepositoryDefinitionBuilder.this.previousDriver.equals(selectedDriver)) {
                                    RepositoryDefinitionBuilder.this.previousDriver = selectedDriver;
                                    RepositoryDefinitionBuilder.this.urlText
                                            .setText(getDefaultDriverUrl(selectedDriver));
                                }
                            }

                            // Maps a driver display name to a URL template in which the parts in
                            // angle brackets are to be filled in and the parts in square brackets
                            // are optional. Some names share the same template. Any unlisted name
                            // returns an empty string, which clears the URL field when that driver
                            // is chosen.
                            private String getDefaultDriverUrl(final String selectedDriver) {
                                if ("MySQL".equals(selectedDriver)) {
                                    return "jdbc:mysql://<host>[:port]/<database>";
                                }
                                if ("Microsoft SQL 2008 (JDBC Driver 3.0)".equals(selectedDriver)) {
                                    return "jdbc:sqlserver://<host>[:port];databaseName=<name>;";
                                }
                                if ("Oracle10g".equals(selectedDriver)) {
                                    return "jdbc:oracle:thin:@<host>[:port]:<sid>";
                                }
                                if ("Microsoft SQL 2005".equals(selectedDriver)) {
                                    return "jdbc:sqlserver://<host>;databaseName=<name>;";
                                }
                                if ("PostgreSQL".equals(selectedDriver)) {
                                    return "jdbc:postgresql://<host>[:port]/<database>";
                                }
                                if ("Oracle9i".equals(selectedDriver)) {
                                    return "jdbc:oracle:thin:@<host>[:port]:<sid>";
                                }
                                if ("jTDS".equals(selectedDriver)) {
                                    return "jdbc:jtds:[server_type]://<host>[:port]/<database>";
                                }
                                if ("Sun JDBC".equals(selectedDriver)) {
                                    return "jdbc:odbc:<data source>";
                                }
                                if ("HSQL".equals(selectedDriver)) {
                                    return "jdbc:hsqldb:file:<database file path>";
                                }
                                if ("DB2".equals(selectedDriver)) {
                                    return "jdbc:db2://<host>[:port]/<database_name>";
                                }
                                if ("Microsoft SQL 2000".equals(selectedDriver)) {
                                    return "jdbc:sqlserver://<host>[:port];databaseName=<name>;";
                                }
                                return "";
                            }

                            public void widgetDefaultSelected(final SelectionEvent e) {
                                // Nothing to do
                            }
                        });
                        // Gives the combo the form toolkit's colours and behaviour, so it matches
                        // the text fields the toolkit creates.
                        toolkit.adapt(RepositoryDefinitionBuilder.this.drivers);
                    }

                    @Override
                    public void buildMargin(final Composite body, final FormToolkit toolkit) {
                        // Nothing to do
                    }

                } });
            }
        };
        final TextEntityBuilder urlTextEntityBuilder = new TextEntityBuilder("Url", new ITextVisitor() {
            @Override
            public void visitText(final Text text) {
                RepositoryDefinitionBuilder.this.urlText = text;
            }
        });
        final TextEntityBuilder usernameTextEntityBuilder = new TextEntityBuilder("Username", new ITextVisitor() {
            @Override
            public void visitText(final Text text) {
                RepositoryDefinitionBuilder.this.usernameText = text;
            }
        });
        // Built like the other text rows, except that its visitor also changes the Text before
        // storing it.
        final TextEntityBuilder passwordTextEntityBuilder = new TextEntityBuilder("Password", new ITextVisitor() {
            @Override
            public void visitText(final Text text) {
                // Masks the typed characters on screen only; getPassword still returns the entered
                // text.
                text.setEchoChar('*');
                RepositoryDefinitionBuilder.this.passwordText = text;
            }
        });
        // Inline builder because the timeout uses a Spinner with a unit label instead of a text
        // field.
        final IEntityBuilder timeoutEntityBuilder = new IEntityBuilder() {
            @Override
            public String getTitle() {
                return "Timeout";
            }

            @Override
            public List<IEntityBuilderRow> getRows() {
                return Arrays.asList(new IEntityBuilderRow[] { new IEntityBuilderRow() {
                    @Override
                    public void buildContent(final Composite body, final FormToolkit toolkit) {

                        // The spinner and its unit label share a two-column row with no horizontal
                        // margin, so the spinner starts at the left edge of the row.
                        final Composite row = toolkit.createComposite(body, SWT.NONE);
                        final GridLayout layout = new GridLayout(2, false);
                        layout.marginWidth = 0;
                        row.setLayout(layout);
                        row.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

                        RepositoryDefinitionBuilder.this.timeout = new Spinner(row, SWT.BORDER);
                        toolkit.adapt(RepositoryDefinitionBuilder.this.timeout, true, true);
                        // Fixed width hint of 50 pixels, with the default height.
                        RepositoryDefinitionBuilder.this.timeout.setLayoutData(new GridData(50, SWT.DEFAULT));
                        // The range is 0 to 240000 milliseconds, and the arrows step by 1000. For
                        // example, one click up from 0 gives 1000, one second, and the top value
                        // is four minutes. getTimeout returns the same millisecond number.
                        RepositoryDefinitionBuilder.this.timeout.setMinimum(0);
                        RepositoryDefinitionBuilder.this.timeout.setIncrement(1000);
                        RepositoryDefinitionBuilder.this.timeout.setMaximum(240000);
                        final Label ms = toolkit.createLabel(row, "milliseconds", SWT.NONE);
                        ms.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
                    }

                    @Override
                    public void buildMargin(final Composite body, final FormToolkit toolkit) {
                        // Nothing to do
                    }

                } });
            }
        };
        final TextEntityBuilder defaultUserTextEntityBuilder = new TextEntityBuilder("Default User",
                new ITextVisitor() {
                    @Override
                    public void visitText(final Text text) {
                        RepositoryDefinitionBuilder.this.defaultUserText = text;
                    }
                });
        // The only row that does not feed fillObject; its button works on the current field values
        // alone.
        final IEntityBuilder testConnectionEntityBuilder = new IEntityBuilder() {
            @Override
            public String getTitle() {
                return "Test Connection";
            }

            @Override
            public List<IEntityBuilderRow> getRows() {
                return Arrays.asList(new IEntityBuilderRow[] { new IEntityBuilderRow() {
                    @Override
                    public void buildContent(final Composite body, final FormToolkit toolkit) {
                        // A zero-margin RowLayout holds the button at its natural size instead of
                        // stretching it across the column.
                        final Composite rowComposite = toolkit.createComposite(body);
                        rowComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

                        final RowLayout rowLayout = new RowLayout();
                        rowLayout.marginLeft = 0;
                        rowLayout.marginTop = 0;
                        rowLayout.marginRight = 0;
                        rowLayout.marginBottom = 0;
                        rowComposite.setLayout(rowLayout);

                        RepositoryDefinitionBuilder.this.testConnectionButton = toolkit.createButton(rowComposite,
                                "Test Connection", SWT.NONE);

                        RepositoryDefinitionBuilder.this.testConnectionButton.addSelectionListener(new SelectionAdapter() {
                            @Override
                            public void widgetSelected(final SelectionEvent e) {
                                // The connection attempt runs inside the SWT listener on the UI
                                // thread. For that reason the wait cursor is set on the shell
                                // before the attempt, and the finally block restores the default
                                // cursor whatever the result.
                                final Shell shell = body.getShell();
                                final Display display = body.getDisplay();
                                final Cursor cursor_default = display.getSystemCursor(SWT.DEFAULT);
                                final Cursor cursor_wait = display.getSystemCursor(SWT.CURSOR_WAIT);

                                IConnection testConnection = null;

                                shell.setCursor(cursor_wait);

                                try {
                                    // Built from the values on screen, not from the edited
                                    // Connection, so edits can be tested before they are saved
                                    // without changing the edited object.
                                    testConnection = new Connection(getRepositoryName(),
                                            getUrl(), getUserName(), getPassword(), getDriver());
                                    testConnection.setTimeout(getTimeout());
                                    // Any exception from building the connection or connecting is
                                    // caught below and shown in an error dialog instead of leaving
                                    // the listener.
                                    App.getBusinessLogic().connectWithTimeout(testConnection, false);
                                    Util.showMessage("Successful connection");
                                } catch (final Exception ex) {
                                    Util.showErrorWithException("Error: ", "Failed to connect to database", ex, true);
                                } finally {
                                    shell.setCursor(cursor_default);
                                    try {
                                        // Runs in finally so that a successful test connection is
                                        // not left open. Its AgileException is ignored, so the
                                        // success or error message already shown stands.
                                        App.getBusinessLogic().disconnectIfConnected(testConnection);
                                    } catch (final AgileException exception) {
                                        // Nothing to do
                                    }
                                }

                            }
                        });
                    }

                    @Override
                    public void buildMargin(final Composite body, final FormToolkit toolkit) {
                        // Nothing to do
                    }

                } });
            }
        };
        // The order here fixes the on-screen order: name, driver, URL, credentials, timeout,
        // default user, then the test button.
        return Arrays.asList(new IEntityBuilder[] { nameTextEntityBuilder, driverEntityBuilder, urlTextEntityBuilder,
                usernameTextEntityBuilder, passwordTextEntityBuilder, timeoutEntityBuilder, defaultUserTextEntityBuilder,
                testConnectionEntityBuilder });
    }

    /**
     * Callback through which a TextEntityBuilder passes the Text it creates back to the outer
     * builder.
     */
    private static interface ITextVisitor {
        void visitText(Text text);
    }

    /**
     * Single-row builder for a titled, bordered text field. The visitor is the only place where
     * the created Text is kept.
     */
    private class TextEntityBuilder implements IEntityBuilder {
        private String title;
        private ITextVisitor visitor;

        public TextEntityBuilder(final String title, final ITextVisitor visitor) {
            this.title = title;
            this.visitor = visitor;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public List<IEntityBuilderRow> getRows() {
            return Arrays.asList(new IEntityBuilderRow[] { new IEntityBuilderRow() {
                @Override
                public void buildContent(final Composite body, final FormToolkit toolkit) {
                    final Text text = toolkit.createText(body, null, SWT.BORDER);
                    toolkit.adapt(text, true, true);
                    text.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, true));
                    // The visitor is called last, after the layout data is set. It therefore gets
                    // a fully set-up widget and may change it further, as the password visitor
                    // does with the echo character.
                    TextEntityBuilder.this.visitor.visitText(text);
                }

                @Override
                public void buildMargin(final Composite body, final FormToolkit toolkit) {
                    // Nothing to do
                }
            } });
        }

    }

    /**
     * Casts to RepositoryTransferObj and Connection without checking the type, so any other
     * transfer object raises ClassCastException. All widget rows must already be built.
     */
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void refreshWidgetContent(final IBaseTransferObj<? extends AgileEntity> transferObject) {
        Assert.isNotNull(transferObject);
        final RepositoryTransferObj<?> repositoryHibernateTransferObjet = (RepositoryTransferObj) transferObject;
        final Connection connection = (Connection) repositoryHibernateTransferObjet.getObject();

        // A null value leaves the field's current text as it is instead of clearing it. The same
        // holds for the username, password and default user below.
        if (connection.getName() != null) {
            this.nameText.setText(connection.getName());
        }
        if (connection.getUrl() != null) {
            this.urlText.setText(connection.getUrl());
        }
        // The driver list is reloaded on each refresh, then the selection is taken from the
        // transfer object's selected drivers.
        this.drivers.setContent(repositoryHibernateTransferObjet.getDrivers().getAllObjects(), true);
        this.drivers.setCurrentSelection(repositoryHibernateTransferObjet.getDrivers().filterSelectedObjects());
        if (connection.getUsername() != null) {
            this.usernameText.setText(connection.getUsername());
        }
        if (connection.getPassword() != null) {
            this.passwordText.setText(connection.getPassword());
        }
        // Spinner.setSelection clamps values outside 0 to 240000. For example, a stored 300000
        // would show as 240000, and fillObject would then save 240000.
        this.timeout.setSelection(connection.getTimeout());
        if (connection.getDefaultUser() != null) {
            this.defaultUserText.setText(connection.getDefaultUser());
        }
        // While the edited connection is already connected, the test button is disabled.
        if (App.getBusinessLogic().isConnected(connection)) {
            this.testConnectionButton.setEnabled(false);
        } else {
            this.testConnectionButton.setEnabled(true);
        }

    }

    /**
     * Writes every widget value into the model's Connection, empty strings included, so a field
     * left blank replaces a stored value. The driver is not set on the Connection; it goes to the
     * model's driver set through updateSelection.
     */
    @Override
    public void fillObject(final IBaseTransferObj<? extends AgileEntity> model)
            throws AgileException {
        Assert.isNotNull(model);
        // Other transfer object types are rejected with a runtime exception before the cast below.
        if (!(model instanceof RepositoryTransferObj)) {
            throw new AgileRuntimeException("Not the good class");
        }
        @SuppressWarnings({ "rawtypes", "unchecked" })
        final RepositoryTransferObj<?> hibernateTransferObj = (RepositoryTransferObj) model;
        final Connection connection = (Connection) hibernateTransferObj.getObject();

        connection.setName(getRepositoryName());
        connection.setUrl(getUrl());
        connection.setUsername(getUserName());
        connection.setPassword(getPassword());
        connection.setTimeout(getTimeout());
        connection.setDefaultUser(getDefaultUser());
        hibernateTransferObj.getDrivers().updateSelection(getDriver());
    }

    /**
     * Lists the input widgets for the superclass. The test-connection button is left out.
     */
    @Override
    protected List<Widget> getListOfWidgets() {
        final List<Widget> list = new ArrayList<Widget>();
        list.add(this.nameText);
        list.add(this.drivers);
        list.add(this.urlText);
        list.add(this.usernameText);
        list.add(this.passwordText);
        list.add(this.timeout);
        list.add(this.defaultUserText);
        return list;
    }

    @Override
    public boolean isDisposed() {
        return this.isDisposed;
    }

    /**
     * Only marks the builder as disposed; the widgets themselves are not disposed here.
     */
    @Override
    public void dispose() {
        this.isDisposed = true;
    }

    /**
     * Casts the combo selection to Driver, so the combo content must be Driver objects, as loaded
     * by refreshWidgetContent.
     */
    public Driver getDriver() {
        return (Driver) this.drivers.getCurrentSelection();
    }

    /**
     * This getter and the ones below read the widgets directly, so they need the rows built and
     * the widgets not disposed.
     */
    public String getRepositoryName() {
        return this.nameText.getText();
    }

    public String getUrl() {
        return this.urlText.getText();
    }

    public String getUserName() {
        return this.usernameText.getText();
    }

    public String getPassword() {
        return this.passwordText.getText();
    }

    public int getTimeout() {
        return this.timeout.getSelection();
    }

    public String getDefaultUser() {
        return this.defaultUserText.getText();
    }
}
