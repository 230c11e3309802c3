/*
 * Edits a category's name and its role permissions in a two-column form. Before opening, the
 * caller sets the name, the initial and full permission collections, and the caption.
 * createDialogArea copies these into the widgets, and configureShell uses the caption as the
 * window title. Name edits flow back through a modify listener to getName; permission edits are
 * reached through getPermissionTable. Content and selection are not supported: setContent does
 * nothing, and both getters return null.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.editor.widget.custom.ObjPermissionTable;
import com.zendenia.ui.editor.widget.custom.PermissionTable;

import java.util.Collection;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CategoryDialog extends AbstractBaseDialog {

    final static String TITLE = "Categories";
    /**
     * Display.getCurrent() is evaluated at class initialisation and is null off the UI thread, so
     * the class must be loaded on the UI thread.
     */
    final static Color bgColor = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);

    private IConnection connection;
    private String name;
    private Text nameBox;
    private String dialogCaptionAction;

    private PermissionTable permissionTable;
    private Set <Permission> initialPermissions;
    private Collection <Permission> allPermissions;

    public CategoryDialog(Shell parent, String title, int style, IConnection connection) {
        super(parent, title, style);
        this.connection = connection;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite)super.createDialogArea(parent);

        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 0;
        gridLayout.numColumns = 2;
        container.setLayout(gridLayout);

        Label nameLabel = new Label(container, SWT.NONE);
        nameLabel.setText("Name");
        nameLabel.setLayoutData(new GridData(90, -1));

        nameBox = new Text(container, SWT.BORDER);
        nameBox.setLayoutData(new GridData(200, -1));
        // The box is filled before its modify listener is added below, so this initial text does
        // not call setName. A null name leaves the box empty.
        if (name != null) {
            nameBox.setText(name);
        }

        Label objectsLabel = new Label(container, SWT.NONE);
        objectsLabel.setText("Objects");
        objectsLabel.setLayoutData(new GridData(90, -1));

        nameBox.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setName(nameBox.getText());
            }
        });
        
        // empty grid cell
        new Label(container, SWT.NONE);
        // empty grid cell
        new Label(container, SWT.NONE);
        // empty grid cell
        new Label(container, SWT.NONE);

        // Counting cells: "Objects" starts row two, and the three blank labels fill the rest of
        // row two and all of row three. That leaves the table, which spans both columns, on a row
        // of its own.
        permissionTable = new ObjPermissionTable(container, SWT.NONE, "Permission", SWT.MULTI | SWT.BORDER, "Role");
        permissionTable.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        permissionTable.getColumnName().setText("Permissions");
        // This replaces the GridData set two lines above; only this later one is in effect.
        permissionTable.setLayoutData(new GridData(SWT.FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false, 2, 1));
        permissionTable.setBackgroundAll(bgColor);
        // Each collection is pushed into the table only if it was set before the dialog area is
        // built. Setting one afterwards has no effect on the open dialog.
        if (getInitialPermissions() != null) {
            permissionTable.setContent(getInitialPermissions(), true);
        }
        if (getAllPermissions() != null) {
            permissionTable.setDialogContent(getAllPermissions());
        }

        return container;
    }

    @Override
    protected Point getInitialSize() {
        return new Point(650, 300);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IConnection getConnection() {
        return connection;
    }

    public void setConnection(IConnection connection) {
        this.connection = connection;
    }

    public PermissionTable getPermissionTable() {
        return permissionTable;
    }

    public Set<Permission> getInitialPermissions() {
        return initialPermissions;
    }

    public void setInitialPermissions(Set<Permission> permissions) {
        this.initialPermissions = permissions;
    }

    public Collection <Permission> getAllPermissions() {
        return allPermissions;
    }
    
    public void setAllPermissions(Collection <Permission> allPermissions) {
        this.allPermissions = allPermissions;
    }

    public void setDialogCaptionAction(String action) {
        dialogCaptionAction = action;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // Runs after the superclass, so the caption replaces any title set there. SWT's
        // Shell.setText rejects null, so setDialogCaptionAction must be called before the dialog
        // is opened.
        newShell.setText(dialogCaptionAction);
    }

    public void setContent(Collection<?>... content) {
        // content is not supported
    }

    /**
     * {@inheritDoc}
     */
    public Collection<?> getContent() {
        // content is not supported
        return null;
    }

    public Collection<?> getSelection() {
        // selection is not supported
        return null;
    }
}
