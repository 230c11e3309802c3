/*
 * Defines the editor for a calendar object. Its form is a general information section followed by
 * the excluded dates section. Saving passes the edited transfer object to the calendar business
 * logic, then swaps in a freshly loaded transfer object for the same calendar.
 */
package com.zendenia.calendar.ui.editor;

import com.zendenia.base.ui.Activator;
import com.zendenia.calendar.ui.AppCalendarUi;
import com.zendenia.calendar.ui.editor.builders.CalendarBuilder;
import com.zendenia.calendar.ui.internal.transferobj.CalendarTransferObj;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.GeneralInformationBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class CalendarEditor extends AbstractObjEditor {
	
	public static final String EDITOR_ID = "com.zendenia.ui.calendar";
	
	/**
	 * Sections are built in list order, so general information appears above the excluded dates.
	 */
	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralInformationBuilder());
		builders.add(new CalendarBuilder());
		return builders;
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		@SuppressWarnings("unchecked")
		CalendarTransferObj<ObjCalendar> transferObject = (CalendarTransferObj<ObjCalendar>) getBaseTransferObject();
		// The calendar is read before saving so the same object can afterwards fetch a new
		// transfer object, which replaces the editor input's copy with the stored state.
		ObjCalendar calendar = transferObject.getObject();
		AppCalendarUi.getBusinessLogicCalendarUi().save(transferObject);
		getBaseObjEditorInput().setBaseTransferObject(AppCalendarUi.getBusinessLogicCalendarUi().getCalendarTransferObject(calendar));
	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/calendar.png");  //$NON-NLS-1$
	}
}
