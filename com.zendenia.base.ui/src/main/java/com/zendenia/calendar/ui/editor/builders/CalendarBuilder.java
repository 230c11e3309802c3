/*
 * Contributes the excluded dates section of the calendar editor, wrapping one CalendarTableViewer
 * that is created when the row content is built. The form calls refreshWidgetContent to load the
 * calendar's excluded dates into the viewer and fillObject to copy the edited list back. dispose,
 * isDisposed, the widget list and listener registration all use that same viewer, which exists
 * only after buildContent has run.
 */
package com.zendenia.calendar.ui.editor.builders;

import com.zendenia.calendar.ui.editor.widgets.CalendarTableViewer;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class CalendarBuilder extends SectionBuilder {

	/**
	 * Assigned by buildContent and shared by every other method here.
	 */
	CalendarTableViewer calendarViewer;
	
	@Override
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		builders.add(new IEntityBuilder() {
			public String getTitle() {
				return "Excluded Dates";
			}
			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
						// Uses the viewer made in buildContent, so the row content must be built
						// before its margin.
						calendarViewer.createButtons(body, toolkit);
					}
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// The transfer object captured by getEntityBuilders supplies the calendar
						// that new excluded dates are attached to.
						calendarViewer = new CalendarTableViewer(body, SWT.NONE, SWT.NONE);
						calendarViewer.setCalendar((ObjCalendar) transferObject.getObject());
						toolkit.adapt(calendarViewer);
					}
				});
				return rows;
			}
		});
		return builders;
	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> model) {
		ObjCalendar calendar = (ObjCalendar)model.getObject();
		Set<ObjDateCalendar> exludedDates = calendar.getExcludedDates();
		// The first setContent call on the viewer also becomes its Undo snapshot, so the dates
		// loaded here are what Undo returns to.
		calendarViewer.setContent(exludedDates);
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();
		list.add(calendarViewer);
		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		ObjCalendar calendar = (ObjCalendar)model.getObject();
		// Copied into a new set, so entries equal to each other collapse to one and the calendar
		// does not share the viewer's list.
		calendar.setExcludedDates(new HashSet<ObjDateCalendar>(calendarViewer.getContent()));
	}

	@Override
	public boolean isDisposed() {
		return calendarViewer.isDisposed();
	}

	@Override
	public void dispose() {
		calendarViewer.dispose();
	}
	
	@Override
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		calendarViewer.addPropertyChangeListener(listener);
	}

}
