/*
 * Builds a one-entry editor section that holds a combo viewer for choosing the notification's
 * configuration, and moves that choice between the viewer and the configuration check set of the
 * transfer object. refreshWidgetContent loads every candidate and the current choice into the
 * combo, and fillObject pushes the combo's current selection back. The combo field is only
 * assigned when the row's content is built, so all the other methods depend on that having
 * happened.
 */
package com.zendenia.notification.ui.email.editor.widget;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.notification.ui.email.internal.transferobj.TaskNotificationEmailTransferObj;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class NotificationEmailConfigurationBuilder extends SectionBuilder {
	private BaseComboViewer configurations;

	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
		final List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Configuration *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
					}
					
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						configurations = new BaseComboViewer(body, SWT.NONE);
						// Grabs space in both directions, so the combo also takes any spare height
						// in the section.
						configurations.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
						toolkit.adapt(configurations);
					}
				});
				
				return rows;
			}
		});

		return builders;
	}

	@Override
	public void refreshWidgetContent(final IBaseTransferObj transferObject)
	{
		Assert.isNotNull(transferObject);
		
		final TaskNotificationEmailTransferObj taskNotificationEmailTransferObj = (TaskNotificationEmailTransferObj) transferObject;
		
		final IObjCheckSet configCheckSet = taskNotificationEmailTransferObj.getConfigurations();
		// Loads every candidate first and only then marks the ones that filterSelectedObjects
		// reports, so the selection is applied to a combo that is already filled.
		configurations.setContent(configCheckSet.getAllObjects(), true);
		configurations.setCurrentSelection(configCheckSet.filterSelectedObjects());
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		final List<Widget> list = new ArrayList<Widget>();
		
		list.add(configurations);
		
		return list;
	}


	@Override
	public void fillObject(final IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		Assert.isNotNull(model);
		
		if (!(model instanceof TaskNotificationEmailTransferObj))
			throw new AgileRuntimeException("Not the good class");
		
		final TaskNotificationEmailTransferObj to = (TaskNotificationEmailTransferObj) model;
		
		// A single current selection, handed as it is to updateSelection; how an empty selection
		// is treated is up to the check set.
		final Object configuration = getConfigurationViewer().getCurrentSelection();
		
		to.getConfigurations().updateSelection(configuration);
	}

	public BaseComboViewer getConfigurationViewer() {
		return configurations;
	}

	public boolean isDisposed() {
		return configurations.isDisposed();
	}

	public void dispose() {
		configurations.dispose();
	}

	/**
	 * Forwards to the viewer, so a listener can only be registered after the row is built.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getConfigurationViewer().addPropertyChangeListener(listener);
	}
}
