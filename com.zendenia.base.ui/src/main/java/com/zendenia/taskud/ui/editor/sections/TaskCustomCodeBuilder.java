/*
 * Builds the "Custom Code" editor section for a user-defined task as one entity builder with two
 * rows: a code box framed by labels, then an Evaluate button beside a read-only output box.
 * refreshWidgetContent copies the task's code into the box, and fillObject writes the box back
 * into the task, so the text widget is the only state they share. The Evaluate button runs the
 * box's text as a boolean script, with injections built from the section's connection, and shows
 * either the value or the error messages. The widget fields stay null until the rows' buildContent
 * has run, so refreshWidgetContent, fillObject, isDisposed and dispose need the first row built
 * beforehand.
 */
package com.zendenia.taskud.ui.editor.sections;

import com.zendenia.core.exceptions.AgileDynamicEvaluationException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.processor.AWFInjector;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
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

public class TaskCustomCodeBuilder extends SectionBuilder
{

	/**
	 * Holds the script body; it is created in the first row and read by the Evaluate listener and
	 * by fillObject.
	 */
	protected Text text;
	protected Text result;
	protected Button evaluate;
	private Cursor cursorDefault;
	private Cursor cursorWait;
	private Shell shell;
	/**
	 * Value stored under the "name" data key of the output box, public so other code can match the
	 * widget by it.
	 */
	public final static String CUSTOM_CODE_RESULT = "customCodeResult";

	@Override
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject)
	{
		final List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

		builders.add(new IEntityBuilder()
		{

			@Override
			public String getTitle()
			{
				return "Custom Code";
			}

			@Override
			public List<IEntityBuilderRow> getRows()
			{
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				{
					rows.add(new IEntityBuilderRow()
					{
						@Override
						public void buildMargin(Composite body, FormToolkit toolkit)
						{
						}

						@Override
						public void buildContent(Composite body, FormToolkit toolkit)
						{

							// no such system cursor, so null: setting it restores the shell's default cursor
							cursorDefault = body.getDisplay().getSystemCursor(-1);
							cursorWait = body.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
							shell = body.getShell();

							// The header and footer labels are display only; evaluation and
							// fillObject use just the text box's content, without this wrapper.
							final Label header = toolkit.createLabel(body, "function main() {");
							header.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

							text = toolkit.createText(body, "", SWT.MULTI | SWT.H_SCROLL
									| SWT.V_SCROLL);
							final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
							gridData.heightHint = computeHeight(18, text);
							text.setLayoutData(gridData);

							final Label footer = toolkit.createLabel(body, "}");
							footer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

						}
					});
				}

				{
					rows.add(new IEntityBuilderRow()
					{
						@Override
						public void buildMargin(Composite body, FormToolkit toolkit)
						{
						}

						@Override
						public void buildContent(Composite body, FormToolkit toolkit)
						{
							evaluate = toolkit.createButton(body, "Evaluate", SWT.NONE);
							evaluate.setLayoutData(new GridData());

							result = toolkit.createText(body, "", SWT.MULTI | SWT.BORDER);
							result.setEditable(false);
							final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
							gridData.heightHint = computeHeight(2, result);
							result.setLayoutData(gridData);
							result.setText("Output:");
							result.setData("name", CUSTOM_CODE_RESULT);
							// The listener is attached only after the button exists, and it reads
							// the text box from the first row when clicked, so that row must be
							// built before any click.
							createListeners();

						}
					});
				}
				return rows;
			}
		});

		return builders;
	}

	private void createListeners()
	{

		this.evaluate.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The wait cursor is set before evaluating and restored in finally, so it is reset
				// whether the script returns or throws.
				shell.setCursor(cursorWait);
				try
				{
					final boolean value = JavascriptUtil.evaluateAsBoolean(text.getText(), getLocalInjections());
					// The boolean is shown as "true" or "false" and replaces the "Output:"
					// placeholder.
					result.setText(String.valueOf(value));
				}
				catch(final AgileDynamicEvaluationException evaluationException)
				{
					// A failure is shown as the exception's localized message, followed by its
					// cause's message on an indented new line.
					result.setText(evaluationException.getLocalizedMessage() + ":\n\t"
							+ evaluationException.getCause().getMessage());
				}
				catch(final AgileException agileException)
				{
					result.setText(agileException.getLocalizedMessage() + ":\n\t"
							+ agileException.getCause().getMessage());
				}
				finally
				{
					shell.setCursor(cursorDefault);
				}
			}
		});
	}

	/**
	 * Builds the variable map handed to the script from the connection the base class returns; an
	 * AgileException thrown here surfaces in the output box through the listener.
	 */
	public Map<String, Object> getLocalInjections() throws AgileException
	{
		IConnection connection = getConnection();
		return AWFInjector.createInjectionMap(connection);
	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObject)
	{
		Assert.isNotNull(transferObject);
		// Unchecked cast: a transfer object of another class throws ClassCastException here.
		TaskDefinitionTransferObj<TaskUD> taskTransferObject = (TaskDefinitionTransferObj<TaskUD>) transferObject;
		TaskUD task = taskTransferObject.getObject().getTaskImplementation();

		this.text.setText(task.getCode());
	}

	@Override
	protected List<Widget> getListOfWidgets()
	{
		// Only the code box is listed; the button and the output box are left out.
		List<Widget> list = new ArrayList<Widget>();
		list.add(text);
		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException
	{
		TaskDefinitionTransferObj<TaskUD> taskTransferObject = (TaskDefinitionTransferObj<TaskUD>) model;
		TaskUD task = taskTransferObject.getObject().getTaskImplementation();

		task.setCode(this.text.getText());
	}

	@Override
	public boolean isDisposed()
	{
		return text.isDisposed();
	}

	@Override
	public void dispose()
	{
		// Only the code box is disposed, matching isDisposed, which checks only that widget.
		text.dispose();
	}

}
