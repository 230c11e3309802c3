/*
 * Editor for SQL events that also acts as the ISQLMediator for its custom SQL code section.
 * getSectionBuilders creates the configuration and statement builders, stores them under fixed
 * keys and adds them between the general, agent and cluster sections and the custom code and
 * permissions sections. getConfiguration and getQuery read the current selection and query text
 * from those stored builders, so they only work after getSectionBuilders has run. Saving stores
 * the event through the SQL UI business logic and replaces the editor's transfer object with one
 * rebuilt from the saved event.
 */
package com.zendenia.sql.ui.editor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.sql.ui.ISharedImages;
import com.zendenia.sql.ui.app.AppSQLUi;
import com.zendenia.sql.ui.editor.builders.CustomSQLCodeBuilder;
import com.zendenia.sql.ui.editor.builders.EventConfigurationSQLBuilder;
import com.zendenia.sql.ui.editor.builders.StatementBuilder;
import com.zendenia.sql.ui.internal.transferobj.EventSQLTransferObj;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.GeneralEventBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * The Editor for SQL events (ObjEventSQL).
 */
public class EventSQLEditor extends AbstractObjEditor implements ISQLMediator {
	
	public static final String EDITOR_ID = "com.zendenia.sql.ui.eventSQLEditor";
	/**
	 * Keeps typed access to two of the section builders, which the mediator methods look up by
	 * key; before getSectionBuilders fills it, a lookup returns null.
	 */
	private final Map<String, SectionBuilder> eventEditorSections = new HashMap<String, SectionBuilder>();
	
	private final static String CONFIG_SECTION = "configSection";
	private final static String QUERY_SECTION = "querySection";
	
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> sb = new ArrayList<SectionBuilder>();
		// Each call puts new builders under the same keys, so the mediator methods always read the
		// builders from the most recent call.
		eventEditorSections.put(CONFIG_SECTION, new EventConfigurationSQLBuilder());
		eventEditorSections.put(QUERY_SECTION, new StatementBuilder());
		
		sb.add(new GeneralEventBuilder());
		sb.add(new AgentAndClusterBuilder());
		sb.add(eventEditorSections.get(CONFIG_SECTION));
		sb.add(eventEditorSections.get(QUERY_SECTION));
		// The custom code section receives this editor so it can fetch the selected configuration
		// and the current query through the mediator methods.
		sb.add(new CustomSQLCodeBuilder(this));
		sb.add(new ObjPermissionsBuilder());
		return sb;
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	public ObjConfigurationSQL getConfiguration() {
		// The cast holds because only an EventConfigurationSQLBuilder is ever stored under
		// CONFIG_SECTION.
		return ((EventConfigurationSQLBuilder)eventEditorSections.get(CONFIG_SECTION)).getSelection();
	}

	@Override
	public String getQuery() {
		return ((StatementBuilder)eventEditorSections.get(QUERY_SECTION)).getQuery();
	}
	
	/**
	 * Callback method used to save the object.
	 */
	protected void saveTransferObject() throws AgileException {
		// Unchecked cast that relies on the editor input holding an EventSQLTransferObj for an
		// ObjEventSQL.
		IBaseTransferObj<ObjEventSQL> objectTransferRefresh = (IBaseTransferObj<ObjEventSQL>) this.getBaseTransferObject();
		ObjEventSQL eventToBeSaved = objectTransferRefresh.getObject();
		
		// Save the event business object.
		AppSQLUi.getBusinessLogicSQLUi().save((EventSQLTransferObj) objectTransferRefresh);
		
		// Set new transfer object built from the saved event.
		this.getBaseObjEditorInput().setBaseTransferObject(AppSQLUi.getBusinessLogicSQLUi().getEventSQLTransferObject(eventToBeSaved));
	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(
				  ActivatorSQLUi.getDefault(),
				  ISharedImages.IMG_EVENT_SQL_UNIT);
	}
	
}
