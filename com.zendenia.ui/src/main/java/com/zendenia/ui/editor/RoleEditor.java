/*
 * Editor for a security role, with a general-information section and a role-permissions section.
 * Saving calls saveRole, then reloads the role's transfer object into the editor input.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.GeneralInformationBuilder;
import com.zendenia.ui.editor.builders.RolePermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.RoleTransferObj;
import com.zendenia.ui.util.Util;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class RoleEditor extends AbstractObjEditor{

	public static final String EDITOR_ID = "com.zendenia.ui.roleEditor";

	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		// Fixed-size list from Arrays.asList: entries can be replaced, but none can be added or
		// removed.
		return Arrays.asList(new GeneralInformationBuilder(), new RolePermissionsBuilder());
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		RoleTransferObj model = (RoleTransferObj) getBaseTransferObject();
		// Throws AgileException on failure, which leaves the editor input unchanged.
		UiApp.getBusinessLogicUi().saveRole(model);
		// The reload is keyed by the role object held in the saved transfer object.
		getBaseObjEditorInput()
				.setBaseTransferObject(
						UiApp.getBusinessLogicUi().getRoleTransferObj(model.getObject()));
		
	}
	
	@Override
	protected String getId() {
		return EDITOR_ID;
	}
	
	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/security/role.png");
	}

}
