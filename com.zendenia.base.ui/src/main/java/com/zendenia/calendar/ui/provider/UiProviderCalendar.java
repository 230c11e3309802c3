/*
 * Supplies the UI pieces for calendar entities: an icon, the "Calendar" label, a factory for new
 * calendars, tree nodes and editor opening. A double click goes through openEditor, which casts
 * the entity to ObjCalendar, asks the calendar business logic for its transfer object and opens
 * that in the editor registered as "com.zendenia.ui.calendar". whichClass and whichType bind this
 * provider to ObjCalendar and Enms.CALENDAR.
 */
package com.zendenia.calendar.ui.provider;

import com.zendenia.base.ui.Activator;
import com.zendenia.calendar.ui.AppCalendarUi;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.UiProvider;
import com.zendenia.ui.model.CalendarNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class UiProviderCalendar extends UiProvider
{

	/**
	 * The large flag is ignored, so small and large requests get the same icon path.
	 */
	private static String getImagePath(boolean large) {
		return "icons/calendar.png";
	}

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(Activator.getDefault(), getImagePath(large));
	}

	@Override
	public String getText() {
		return "Calendar";
	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		openEditor(entity, null, null);

		// The double click is reported as handled.
		return true;
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException
	{
		// Any entity that is not an ObjCalendar fails this cast with a ClassCastException; the
		// group and cluster parents are not used.
		ObjCalendar calendar = (ObjCalendar) entity;

		openEditor(AppCalendarUi.getBusinessLogicCalendarUi().getCalendarTransferObject(calendar), "com.zendenia.ui.calendar");
	}

	@Override
	public AgileEntity createNew(IConnection connection) {

		// Each new calendar starts with the fixed name "New Calendar" on the given connection.
		return ObjFactory.createCalendar("New Calendar", connection);
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {

		return ObjCalendar.class;
	}

	@Override
	public AgileEnumeration whichType() {

		return Enms.CALENDAR;
	}

	@Override
	public ITreeNode getNode(ITreeNode parent, Object object) {
		// The object must be an ObjCalendar, or the cast throws.
		return new CalendarNode(parent, (ObjCalendar) object);
	}
}
