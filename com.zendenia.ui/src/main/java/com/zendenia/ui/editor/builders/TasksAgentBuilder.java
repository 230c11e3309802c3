/*
 * Builds the Managed Tasks section of an agent editor: a table of the tasks the agent manages,
 * with buttons added by the viewer for choosing more tasks from a dialog. refreshWidgetContent
 * splits the transfer object's tasks into the selected ones, shown in the table, and the
 * unselected ones, offered in the dialog, and fillObject writes the table's content back as the
 * new selection. buildContent must run first, since every other method uses the viewer it creates.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.BaseTableViewerWithDialog;
import com.zendenia.ui.internal.transferobj.AbstractAgentTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TasksAgentBuilder extends SectionBuilder {

	private BaseTableViewerWithDialog taskViewer;
	private boolean isDisposed;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {
		return Arrays.asList(new IEntityBuilder[] { new IEntityBuilder() {


			@Override
			public String getTitle() {
				return "Managed Tasks";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				return Arrays.asList(new IEntityBuilderRow[] {
				// ROW 1
						new IEntityBuilderRow() {
							@Override
							public void buildContent(Composite body,FormToolkit toolkit) {
								
								// The viewer owns its selection dialog, titled "Select Tasks", and
								// the table allows several rows to be selected.
								taskViewer = new BaseTableViewerWithDialog(body, SWT.NONE, "Select Tasks", SWT.BORDER | SWT.MULTI);
								taskViewer.setLayoutData(new GridData(GridData.FILL,
										   GridData.CENTER, true, false));

								toolkit.adapt(taskViewer);
								
								
							}
							
							@Override
							public void buildMargin(Composite body,FormToolkit toolkit) {
								// Adds the viewer's own buttons to the margin; this section
								// attaches no listeners of its own.
								taskViewer.addButtons(toolkit, body);
				}
						} });
			}

		} });
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> transferObject) {
		Assert.isNotNull(transferObject);
		@SuppressWarnings("rawtypes")
		AbstractAgentTransferObj abstractAgentTransfer = (AbstractAgentTransferObj) transferObject;
		// The same task list feeds both sides, so a task is either in the table or in the dialog,
		// never in both.
		Set<Object> taskViewerSet = abstractAgentTransfer.getTasks()
				.filterSelectedObjects();

		taskViewer.setContent(taskViewerSet);
		Set<Object> dialogSet = abstractAgentTransfer.getTasks()
				.filterNotSelectedObjects();
		taskViewer.setDialogContent(dialogSet);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected List<Widget> getListOfWidgets() {

		List<Widget> list = new ArrayList<Widget>();
		list.add(taskViewer);
		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model)
			throws AgileException {
		@SuppressWarnings("rawtypes")
		AbstractAgentTransferObj<AbstractAgent> to = (AbstractAgentTransferObj) model;
		// The table's final content replaces the task selection, so tasks removed from the table
		// become unselected.
		to.getTasks().updateSelectionWithSet(taskViewer.getContent());

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		taskViewer.addPropertyChangeListener(listener);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDisposed() {
		return this.isDisposed;
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		// Marks the builder disposed so isDisposed reports true; the widgets are left to their
		// parent.
		this.isDisposed = true;
	}
}
