/*
 * Editor for a repository connection definition. While it is open it is registered as a
 * property-change listener on the UI plugin, and it deregisters in dispose. The key section is
 * only offered when the connection is live. The create/drop section is bound to the first form
 * page. When the plugin broadcasts that a repository was created or dropped, the editor closes
 * open editors matching its connection and name, unless the event came from itself.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.KeyBuilder;
import com.zendenia.ui.editor.builders.RepositoryCreateDropBuilder;
import com.zendenia.ui.editor.builders.RepositoryDefinitionBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.RepositoryTransferObj;
import com.zendenia.ui.util.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class RepositoryEditor extends AbstractObjEditor implements PropertyChangeListener {

	/**
	 * Property name broadcast through the plugin's listeners and matched in propertyChange.
	 */
	public static final String REPOSITORY_CREATED_OR_DROPPED = "repository created or dropped";

	public static final String EDITOR_ID = "com.zendenia.ui.repositoryEditor";

	public RepositoryEditor() {
		super();
		// Registration lasts until dispose; the editor must be disposed or the plugin keeps a
		// reference to it.
		UiPlugin.getDefault().addPropertyChangeListener(this);
	}

	@Override
	public void dispose() {
		// Deregistered before super.dispose so no event reaches a half-disposed editor.
		UiPlugin.getDefault().removePropertyChangeListener(this);
		super.dispose();
	}

	

	@Override
	protected List<SectionBuilder> getSectionBuilders() {

		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new RepositoryDefinitionBuilder());
		
		// The key section appears only when the business layer reports the connection as connected
		// at build time; connecting later does not add it to sections already built.
		if (App.getBusinessLogic().isConnected(getConnection()))
			builders.add(new KeyBuilder());

		// Indexes the first form page, so at least one page must exist when the sections are
		// built.
		builders.add(new RepositoryCreateDropBuilder(getFormPages()[0]));

		return builders;
	}

	
	@Override
	protected void saveTransferObject() throws AgileException {
		IBaseTransferObj<?> transferObject = (IBaseTransferObj<?>) getBaseTransferObject();
		Connection connection = (Connection) transferObject.getObject();

		try {
			UiApp.getBusinessLogicUi().save(
					(RepositoryTransferObj) transferObject);
		}
		
		 catch (AgileException e) {
			// Rethrown unchanged, so a failed save propagates and the reload below is skipped.
			throw e;
		}

		 getBaseObjEditorInput().setBaseTransferObject(
				UiApp.getBusinessLogicUi().getRepositoryTransferObject(
						connection));

	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),
				"icons/obj/rep/rep.gif");
	}


	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		String prop = evt.getPropertyName();
		
		// Events whose new value is this editor are skipped, so the editor does not react to its
		// own broadcast.
		if(evt.getNewValue() != null && evt.getNewValue().equals(this))
			return;
		
		if (prop.equals(REPOSITORY_CREATED_OR_DROPPED)) {
			
			Connection connection = (Connection) getBaseTransferObject().getObject();
			try {				
				// Closes editors matching this connection and getName(); failures are shown in an
				// error dialog instead of propagating.
				Util.closeOpenedEditorsWithConnectionAndName(connection, getName());
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ", "Could not close editors", e, true);
			}
			
			
		}
	}

}
