/*
 * Prompts for a dynamic variable's name and script body. The script box is framed by grey labels
 * that read as the inside of a JavaScript main function that declares and returns x. The Evaluate
 * button runs the current box text through JavascriptUtil, with an injection map built from the
 * connection, and shows the result or the error text in a read-only output box. Name and script
 * edits flow into the inherited name and value fields through modify listeners. The permission
 * table is filled from the inherited initial and full permission collections.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.AWFInjector;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.editor.widget.custom.ObjPermissionTable;
import com.zendenia.util.JavascriptUtil;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Creates a dialog and prompts the user to enter the information needed for
 * creating a dynamic variable.
 *
 */
public class DynamicEntryDialog extends AbstractEntryDialog {

    private IConnection connection;
    private Text outputText;
    final Color bgColor = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);

    public DynamicEntryDialog(Shell parent, IConnection connection) {
        super(parent);
        this.connection = connection;
        this.variableType = "Dynamic Variable";
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite)super.createDialogArea(parent);

        GridLayout gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        // Left column holds fillers and labels, right column holds fields. Row by row: Name and
        // its box; two blanks; the function header across both columns; a filler and "var x"; a
        // filler and the script box; a filler and "return x"; the closing brace across both
        // columns; then, in the right column, the Output label, the output box and the Evaluate
        // button, each preceded by blanks.
        gridLayout.numColumns = 2;
        container.setLayout(gridLayout);

        // NAME
        Label nameLabel = new Label(container, SWT.NONE);
        nameLabel.setLayoutData(new GridData());
        nameLabel.setText("Name");

        nameBox = new Text(container, SWT.BORDER);
        GridData nameBoxGD = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        nameBoxGD.horizontalIndent = 10;
        nameBoxGD.widthHint = 100;
        nameBox.setLayoutData(nameBoxGD);
        if (name != null) {
            nameBox.setText(name);
        }

        // empty grid cell
        new Label(container, SWT.NONE);
        // empty grid cell
        new Label(container, SWT.NONE);
        
        final Label functionHeaderLabel = new Label(container, SWT.NONE);
        functionHeaderLabel.setBackground(bgColor);
        functionHeaderLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
                true, false, 2, 1));
        functionHeaderLabel.setText("function main(){");

        final Label filler1 = new Label(container, SWT.NONE);
        filler1.setBackground(bgColor);
        filler1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        final Label varX = new Label(container, SWT.NONE);
        varX.setBackground(bgColor);
        varX.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        varX.setText("var x = ' ';");

        final Label filler2 = new Label(container, SWT.NONE);
        filler2.setBackground(bgColor);
        // This filler fills vertically, so the grey band stretches beside the tall script box.
        filler2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        // script
        valueBox = new Text(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        valueBox.setLayoutData(new GridData(600, 250));
        valueBox.setData("name", "ValueBox");
        // The box is prefilled before the modify listener is attached further down, so this does
        // not call setValue.
        if (value != null) {
            valueBox.setText(value);
        }

        final Label filler3 = new Label(container, SWT.NONE);
        filler3.setBackground(bgColor);
        filler3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        final Label returnX = new Label(container, SWT.NONE);
        returnX.setBackground(bgColor);
        returnX.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        returnX.setText("return x;");

        final Label closing = new Label(container, SWT.NONE);
        closing.setBackground(bgColor);
        closing.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
                2, 1));
        closing.setText("}");

        // empty grid cell
        new Label(container, SWT.NONE);
        // empty grid cell
        new Label(container, SWT.NONE);
        // empty grid cell
        new Label(container, SWT.NONE);
        
        final Label outputLabel = new Label(container, SWT.NONE);
        outputLabel.setText("Output");
        // empty grid cell
        new Label(container, SWT.NONE);
        outputText = new Text(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        GridData outputTextGD = new GridData(SWT.FILL, SWT.CENTER, false, false);
        outputTextGD.heightHint = 70;
        outputText.setLayoutData(outputTextGD);
        // The box is read-only; only the Evaluate button writes to it.
        outputText.setEditable(false);

        // empty grid cell
        new Label(container, SWT.NONE);
        // empty grid cell
        new Label(container, SWT.NONE);
        // empty grid cell
        new Label(container, SWT.NONE);

        Button evaluateButton = new Button(container, SWT.NONE);
        evaluateButton.setText("Evaluate");
        evaluateButton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
                outputText.setText(getOutput());
            }

            public void widgetSelected(SelectionEvent e) {
                outputText.setText(getOutput());
            }
        });

        // The listeners are attached after both boxes are prefilled, so only the user's edits
        // reach setName and setValue.
        nameBox.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setName(nameBox.getText());
            }
        });

        valueBox.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setValue(valueBox.getText());
            }
        });

        // empty grid cell
        new Label(container, SWT.NONE);
        // empty grid cell
        new Label(container, SWT.NONE);
        // empty grid cell
        new Label(container, SWT.NONE);
        
        permissionTable = new ObjPermissionTable(container, SWT.NONE, "Permission", SWT.MULTI | SWT.BORDER, "Role");
        permissionTable.getColumnName().setText("Permissions");
        // The blanks just before this leave the table starting on a row of its own beneath the
        // Evaluate button.
        permissionTable.setLayoutData(new GridData(SWT.FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false, 3, 1));
        permissionTable.setBackgroundAll(bgColor);
        if (getInitialPermissions() != null) {
            permissionTable.setContent(getInitialPermissions(), true);
        }
        if (getAllPermissions() != null) {
            permissionTable.setDialogContent(getAllPermissions());
        }

        return container;
    }
    
    private String getOutput() {
        String output;
        try {
            // A new injection map is built from the connection on every click. Only the script box
            // text is passed in; the header and footer labels are not added by this method.
            Map<String, Object> injectionMap = AWFInjector.createInjectionMap(connection);
            output = JavascriptUtil.interpret(getValue(), injectionMap);
        } catch (AgileException e1) {
            // Only AgileException is caught, and its cause must be present. Example: the message
            // "Failed" with the cause "x is not defined" gives "Failed:\n\tx is not defined".
            output = e1.getMessage() + ":\n\t" + e1.getCause().getMessage();
        }
        return output;
    }
}
