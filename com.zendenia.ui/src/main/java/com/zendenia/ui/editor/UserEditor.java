/*
 * Defines the editor for users: it supplies the general, properties and roles sections, saves the
 * user transfer object through the business-logic layer and reloads it into the editor input, and
 * gives the editor id and icon.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.GeneralInformationBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.builders.UserPropertiesBuilder;
import com.zendenia.ui.editor.builders.UserRolesBuilder;
import com.zendenia.ui.internal.transferobj.UserTransferObj;
import com.zendenia.ui.util.Util;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class UserEditor extends AbstractObjEditor{
	
	public static final String EDITOR_ID = "com.zendenia.ui.userEditor";

	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		// Arrays.asList yields a fixed-size list, so callers cannot add sections to it or remove
		// sections from it.
		return Arrays.asList(
					new GeneralInformationBuilder(),
					new UserPropertiesBuilder(),
					new UserRolesBuilder());
	}
	
	@Override
	protected void saveTransferObject() throws AgileException {
		@SuppressWarnings("unchecked")
		UserTransferObj transferObject = (UserTransferObj) getBaseTransferObject();
		UiApp.getBusinessLogicUi().save(transferObject);
		// The reload is keyed by the saved user object and happens only after save returns, so the
		// input holds the stored state.
		getBaseObjEditorInput().setBaseTransferObject(UiApp.getBusinessLogicUi().getUserTransferObject(transferObject.getObject()));
	}
	
	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),"icons/obj/security/user.png"); //$NON-NLS-1$
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

}
