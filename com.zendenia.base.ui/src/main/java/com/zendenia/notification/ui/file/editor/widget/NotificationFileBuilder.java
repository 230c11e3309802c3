/*
 * Form section for the notification's file name. It creates one VariableText row, fills it from
 * the task's FileNotification on refresh, and writes the widget's variable back into that
 * FileNotification when the editor fills the object. The filenameText field is shared by the row
 * callbacks and every other method here. buildContent must therefore run before buildMargin,
 * refresh, fill or dispose use it.
 */
package com.zendenia.notification.ui.file.editor.widget;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.ui.file.internal.transferobj.TaskNotificationFileTransferObj;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class NotificationFileBuilder extends SectionBuilder{

	/**
	 * Null until buildContent runs; each call to buildContent replaces it.
	 */
	private VariableText filenameText;
	
	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		
		// One entity with a single row. The list is rebuilt on each call, and the transferObject
		// argument is not read.
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Filename *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
						// Needs buildContent to have run first, since it reads the widget that
						// buildContent creates.
						filenameText.createButtons(toolkit, body);
						
					}
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						filenameText = new VariableText(body, SWT.NONE, 0, 1, 0);
						toolkit.adapt(filenameText, true, true);
						// Fills the cell horizontally and takes extra width, while staying
						// vertically centered without growing.
						filenameText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));	
					}
				});
				return rows;
			}
		});
		return builders;
	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObject) {
		Assert.isNotNull(transferObject);
		TaskNotificationFileTransferObj taskNotificationFileTransferObj = (TaskNotificationFileTransferObj) transferObject;
		// Affichage des infos
		@SuppressWarnings("unchecked")
		ObjTaskDefinition<FileNotification> fileNotification = taskNotificationFileTransferObj.getObject();
		// With no task nothing changes. With a null file name the widget keeps whatever it showed
		// before.
		if (fileNotification != null) {
			if (fileNotification.getTaskImplementation().getFileName() != null)
				filenameText.setVariable(fileNotification.getTaskImplementation().getFileName());
		}
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();
		list.add(filenameText);
		return list;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
        Assert.isNotNull(model);
        // Only a TaskNotificationFileTransferObj is accepted; any other type raises an
        // AgileRuntimeException rather than a ClassCastException.
        if (!(model instanceof TaskNotificationFileTransferObj)) {
        	throw new AgileRuntimeException("Not the good class");
        }
        TaskNotificationFileTransferObj to = ((TaskNotificationFileTransferObj) model);
        @SuppressWarnings("unchecked")
		ObjTaskDefinition<FileNotification> fileNotification = to.getObject();
        // Copies the widget's current variable into the task implementation in place; nothing is
        // saved here.
        fileNotification.getTaskImplementation().setFileName(getFilenameText());
    }
	
	public IVariable getFilenameText() {
		return filenameText.getVariable();
	}
	
	public boolean isDisposed() {
		return filenameText.isDisposed();
	}
	
	public void dispose() {
		filenameText.dispose();
	}

}
