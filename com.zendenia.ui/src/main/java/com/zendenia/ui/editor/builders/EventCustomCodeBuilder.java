/*
 * Builds a "Custom Code" section in which the user edits the body of a JavaScript function, shown
 * between the fixed labels "function main() {" and "}". An Evaluate button runs the text through
 * JavascriptUtil.evaluateAsBoolean, using an injection map built from the connection, and writes
 * the boolean or the error messages into a read-only output field. refreshWidgetContent loads the
 * event's code into the editor, and fillObject stores the editor text back into the event. Only
 * the code text widget is listed, checked and disposed.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.event.bo.ObjEventCustom;
import com.zendenia.core.exceptions.AgileDynamicEvaluationException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.AWFInjector;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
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

public class EventCustomCodeBuilder extends SectionBuilder {

	/**
	 * Stored under the "name" data key of the output text widget.
	 */
	public static final String CUSTOM_CODE_RESULT = "customCodeResult"; //$NON-NLS-1$

	protected Text text;
	protected Text result;
	protected Button evaluate;

	/**
	 * System cursors belong to the display, so they are fetched in buildContent and are not
	 * disposed here.
	 */
	private Cursor cursorDefault;
	private Cursor cursorWait;
	private Shell shell;

	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		
		IEntityBuilder rowsXhrGet = new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Custom Code";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				IEntityBuilderRow row_0 = new IEntityBuilderRow() {
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// Code content (function)
						cursorDefault = body.getDisplay().getSystemCursor(SWT.DEFAULT);
						cursorWait = body.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
						shell = body.getShell();

						Label l1 = toolkit.createLabel(body, "function main() {");
						l1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

						text = toolkit.createText(body, "", SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
						final GridData td2 = new GridData(SWT.FILL, SWT.FILL, true, false);
						td2.heightHint = computeHeight(18, text);
						text.setLayoutData(td2);

						Label l3 = toolkit.createLabel(body, "}");
						l3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
					}
				};
				
				IEntityBuilderRow row_1 = new IEntityBuilderRow() {
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// Evaluate button and its output
						evaluate = toolkit.createButton(body, "Evaluate", SWT.NONE);
						evaluate.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

						result = toolkit.createText(body, "", SWT.MULTI);
						result.setEditable(false);
						result.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
						result.setText("Output:");
						result.setData("name", CUSTOM_CODE_RESULT);
						
						// The listener is attached here because the button exists only once this
						// row is built. The handler also uses text, shell and the cursors set up
						// in the first row.
						createListeners();
					}
				};

				rows.add(row_0);
				rows.add(row_1);
				
				return rows;
			}
		};
		

		builders.add(rowsXhrGet);
		return builders;

	}
	
	private void createListeners() {
		evaluate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Shows the wait cursor for the duration of the evaluation, and the finally block
				// restores the default one on every path.
				shell.setCursor(cursorWait);
				try {
					boolean value = JavascriptUtil.evaluateAsBoolean(text.getText(), getLocalInjections());
					result.setText(String.valueOf(value));
				} catch (AgileDynamicEvaluationException ade) {
					// The output is the exception's localized message, a colon, then the cause's
					// message on a new indented line.
					result.setText(ade.getLocalizedMessage() + ":" + "\n\t" + ade.getCause().getMessage());
				} catch (AgileException e1) {
					result.setText(e1.getLocalizedMessage() + ":" + "\n\t" + e1.getCause().getMessage());
				}
				finally {
					shell.setCursor(cursorDefault);
				}
			}
		});
	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObject) {
		Assert.isNotNull(transferObject);
		ObjEventCustom event = (ObjEventCustom) transferObject.getObject();
		text.setText(event.getCode());
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		// Only the code text is listed; the Evaluate button and the output field are not.
		List<Widget> list = new ArrayList<>();

		list.add(text);
		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		// Only the code is written back; the evaluation output is not stored.
		ObjEventCustom event = (ObjEventCustom) model.getObject();
		event.setCode(text.getText());
	}

	@Override
	public boolean isDisposed() {
		return text.isDisposed();
	}

	@Override
	public void dispose() {
		text.dispose();
	}
	
	/**
	 * A fresh injection map is built from the current connection on every Evaluate click.
	 */
	private Map<String, Object> getLocalInjections() throws AgileException  {
		IConnection connection = getConnection();
		return AWFInjector.createInjectionMap(connection);
	}

}
