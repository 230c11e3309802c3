/*
 * Adds a "Columns" section with one spinner that edits a ListGenerator's number of columns.
 * refreshWidgetContent copies the count into the spinner and fillObject copies it back, both
 * casting the model's object to ListGenerator. The spinner is created in buildContent, which must
 * run before either method.
 */
package com.zendenia.sql.ui.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ListGeneratorCommonBuilder extends SectionBuilder {

	private Spinner spinner;
	private boolean isDisposed;

	@Override
	public List<IEntityBuilder> getEntityBuilders(
			final IBaseTransferObj transferObject) {
		return Arrays.asList(new IEntityBuilder[] { new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Columns";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				return Arrays
						.asList(new IEntityBuilderRow[] { new IEntityBuilderRow() {

							@Override
							public void buildContent(Composite body,
									FormToolkit toolkit) {
								spinner = new Spinner(body, SWT.BORDER);
								// SWT's Spinner clamps out-of-range values into 1..100, so a
								// stored count of 0 shows as 1 and 150 as 100, and fillObject then
								// writes back the clamped number.
								spinner.setMinimum(1);
								spinner.setMaximum(100);
								spinner.setLayoutData(new GridData(SWT.LEFT,
										SWT.CENTER, false, false));

								toolkit.adapt(spinner);
							}

							@Override
							public void buildMargin(Composite body,
									FormToolkit toolkit) {
							}
						} });

			}

		} });
	}

	@Override
	public void refreshWidgetContent(
			final IBaseTransferObj<? extends AgileEntity> model) {
		Assert.isNotNull(model);
		ListGenerator lg = (ListGenerator) model.getObject();
		spinner.setSelection(lg.getNumberOfColumns());
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();
		list.add(spinner);
		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model)
			throws AgileException {
		ListGenerator lg = (ListGenerator) model.getObject();
		lg.setNumberOfColumns(spinner.getSelection());
	}

	@Override
	public boolean isDisposed() {
		// Reports only the flag set by dispose, not the spinner's own state, since dispose never
		// disposes the spinner.
		return isDisposed;
	}

	@Override
	public void dispose() {
		isDisposed = true;
	}

}
