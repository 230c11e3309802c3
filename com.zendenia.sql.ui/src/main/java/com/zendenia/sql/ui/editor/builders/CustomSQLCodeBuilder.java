/*
 * Builds the form section where a custom event's JavaScript body is edited and tried out. The code
 * field sits between labels showing a function header and a closing brace. An Evaluate button
 * evaluates the text to a boolean, using injections built from the mediator's current
 * configuration, query and connection. It then prints the result or the error into a read-only
 * output field. refreshWidgetContent and fillObject move the code between the field and an
 * ObjEventCustom, and all widgets exist only after buildContent has run.
 */
package com.zendenia.sql.ui.editor.builders;

import com.zendenia.core.App;
import com.zendenia.core.event.bo.ObjEventCustom;
import com.zendenia.core.exceptions.AgileDynamicEvaluationException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.runtime.EventSQLInjector;
import com.zendenia.sql.ui.editor.ISQLMediator;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;
import com.zendenia.util.JavascriptUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class CustomSQLCodeBuilder extends SectionBuilder {

    /**
     * Stored under the "name" data key of the output field, so that widget can be found by this
     * tag.
     */
    public static final String CUSTOM_CODE_RESULT = "customCodeResult";
    protected Text text;
    protected Text result;
    protected Button evaluate;
    /**
     * The cursors and shell are captured when the code row is built and reused by the Evaluate
     * listener.
     */
    private Cursor cursorDefault;
    private Cursor cursorWait;
    private Shell shell;
    /**
     * Supplies the configuration, query and connection used to build evaluation injections.
     */
    private ISQLMediator mediator;

    public CustomSQLCodeBuilder(ISQLMediator mediator) {
        this.mediator = mediator;
    }

    /**
     * Returns one builder with two rows: the code editor framed by labels, then the Evaluate
     * button and output. The transferObject parameter is not read.
     */
    public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
        List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

        // the javascript code
        builders.add(new IEntityBuilder() {
            public String getTitle() {
                return "Custom Code *";
            }

            public List<IEntityBuilderRow> getRows() {
                List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

                rows.add(new IEntityBuilderRow() {
                    public void buildMargin(Composite body, FormToolkit toolkit) {
                    }

                    public void buildContent(Composite body, FormToolkit toolkit) {
                        // an out-of-range id yields no cursor, which restores the default one
                        cursorDefault = body.getDisplay().getSystemCursor(SWT.DEFAULT);
                        cursorWait = body.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
                        shell = body.getShell();
                        // The header and footer labels are display only; the evaluator receives
                        // just the text field's content.
                        Label functionHeaderLabel = toolkit.createLabel(body, "function main() {");
                        functionHeaderLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
                        text = toolkit.createText(body, "", SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
                        GridData textData = new GridData(SWT.FILL, SWT.FILL, true, false);
                        textData.heightHint = computeHeight(18, text);
                        text.setLayoutData(textData);
                        Label functionFooterLabel = toolkit.createLabel(body, "}");
                        functionFooterLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
                    }
                });
                rows.add(new IEntityBuilderRow() {

                    public void buildMargin(Composite body, FormToolkit toolkit) {
                    }

                    public void buildContent(Composite body, FormToolkit toolkit) {
                        evaluate = toolkit.createButton(body, "Evaluate", SWT.NONE);
                        evaluate.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
                        result = toolkit.createText(body, "", SWT.MULTI);
                        // Read-only and left out of getListOfWidgets, isDisposed and dispose; it
                        // only displays evaluation results.
                        result.setEditable(false);
                        result.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
                        // Placeholder until the first evaluation replaces it.
                        result.setText("Output:");
                        result.setData("name", CUSTOM_CODE_RESULT);
                        // Called here because the listener needs the evaluate button created
                        // above. It also reads text, shell and the cursors, which the first row
                        // assigns.
                        createListeners();
                    }
                });

                return rows;
            }
        });

        return builders;
    }

    /**
     * Attaches the Evaluate handler; each call adds another handler, so it should run once per
     * built button.
     */
    private void createListeners() {
        evaluate.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                shell.setCursor(cursorWait);
                try {
                    // Arguments are evaluated left to right, so getLocalInjections runs before the
                    // script. A failure there lands in one of the catch branches, just like a
                    // script error. A successful result appears as true or false.
                    boolean value = JavascriptUtil.evaluateAsBoolean(text.getText(), getLocalInjections());
                    result.setText(String.valueOf(value));
                } catch (AgileDynamicEvaluationException ex) {
                    // Shows the exception message, then the cause's message on an indented line,
                    // e.g. message, colon, newline, tab, cause text.
                    result.setText(ex.getLocalizedMessage() + ":\n\t" + ex.getCause().getMessage());
                } catch (AgileException ex) {
                    result.setText(ex.getLocalizedMessage() + ":\n\t" + ex.getCause().getMessage());
                } finally {
                    // Restores the cursor whether evaluation succeeds or fails.
                    shell.setCursor(cursorDefault);
                }
            }
        });
    }

    /**
     * Loads the stored code into the editor; the transfer object must be non-null and must hold an
     * ObjEventCustom.
     */
    public void refreshWidgetContent(IBaseTransferObj transferObject) {
        Assert.isNotNull(transferObject);
        ObjEventCustom event = (ObjEventCustom) transferObject.getObject();
        text.setText(event.getCode());
    }

    @Override
    protected List<Widget> getListOfWidgets() {
        List<Widget> list = new ArrayList<Widget>();
        list.add(text);
        return list;
    }

    /**
     * Copies the edited code back with no validation, so whatever the field holds is stored as is.
     */
    public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
        ObjEventCustom event = (ObjEventCustom) model.getObject();
        event.setCode(text.getText());
    }

    /**
     * Reflects only the code field; the button and output are not checked.
     */
    public boolean isDisposed() {
        return text.isDisposed();
    }

    public void dispose() {
        text.dispose();
    }

    /**
     * Builds a scratch ObjEventSQL from what the mediator reports right now. It expands that event
     * and turns it into the injection map. The event being edited is not read, and the scratch
     * event is not stored here.
     */
    private Map<String, Object> getLocalInjections() throws AgileException {
        ObjEventSQL event = new ObjEventSQL();
        event.setConfiguration(mediator.getConfiguration());
        event.setQuery(mediator.getQuery());
        event.setRepository(mediator.getConnection());
        // Expansion runs before the map is created, so the map is built from the expanded event.
        App.getBusinessLogicInternal().expand(event, null);

        return EventSQLInjector.createInjectionMap(event);
    }
}
