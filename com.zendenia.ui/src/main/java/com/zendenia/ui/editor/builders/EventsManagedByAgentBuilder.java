/*
 * Builds an editor section with one row: a table of the events an agent manages, plus buttons in
 * the row margin that work with the viewer's selection dialog. refreshWidgetContent puts the
 * agent's selected events in the table and the remaining events in the dialog, and fillObject
 * writes the table's content back as the new selection. The viewer is created in buildContent, so
 * buildMargin and every other method depend on that having run.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.BaseTableViewerWithDialog;
import com.zendenia.ui.internal.transferobj.AgentTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class EventsManagedByAgentBuilder extends SectionBuilder {

	private BaseTableViewerWithDialog eventViewer;
	/**
	 * Set only by dispose, which does not dispose the viewer itself; isDisposed reports this flag
	 * rather than the widget's state.
	 */
	private boolean isDisposed;
	
	@Override
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
		return Arrays.asList(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Managed Events";
			}
			
			@Override
			public List<IEntityBuilderRow> getRows() {
				return Arrays.asList(new IEntityBuilderRow() {

					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						eventViewer = new BaseTableViewerWithDialog(body, SWT.NONE, "Select Events", SWT.BORDER | SWT.MULTI);
						eventViewer.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
						toolkit.adapt(eventViewer);
					}

					// Reads eventViewer, so this row's buildContent must run before its margin is
					// built.
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						eventViewer.addButtons(toolkit, body);
					}
				});
			}
		});
	}

	/**
	 * Requires a non-null AgentTransferObj. The events are split in two: the selected ones go in
	 * the table and the others become the dialog's choices.
	 */
	@Override
	public void refreshWidgetContent(final IBaseTransferObj<? extends AgileEntity> transferObject) {
		Assert.isNotNull(transferObject);
		final AgentTransferObj agentTransferObjet = ( AgentTransferObj)transferObject;
		eventViewer.setContent(agentTransferObjet.getEvents().filterSelectedObjects());
		eventViewer.setDialogContent(agentTransferObjet.getEvents().filterNotSelectedObjects());
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		final List<Widget> list = new ArrayList<Widget>();
		list.add(eventViewer);
		return list;
	}

	/**
	 * Replaces the transfer object's event selection with the set the table currently holds.
	 */
	@Override
	public void fillObject(final IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		final AgentTransferObj to = (AgentTransferObj)model;
		to.getEvents().updateSelectionWithSet(eventViewer.getContent());
	}

	/**
	 * Passes the listener on to the viewer, which must already exist when this is called.
	 */
	@Override
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		eventViewer.addPropertyChangeListener(listener);
	}

	@Override
	public boolean isDisposed() {
		return isDisposed;
	}

	@Override
	public void dispose() {
		isDisposed = true;
	}

}
