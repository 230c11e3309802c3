/*
 * Editor for a resource, with a general-information section and a task-slot section. Saving
 * persists the resource's transfer object, reloads it by the resource, and installs the result in
 * the editor input.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.GeneralInformationBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.builders.TaskSlotBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.ResourceTransferObj;
import com.zendenia.ui.util.Util;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ResourceEditor extends AbstractObjEditor {

	public static final String EDITOR_ID = "com.zendenia.ui.resourceEditor";

	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		// Arrays.asList returns a fixed-size list, so callers can change entries but cannot add or
		// remove sections.
		return Arrays.asList(new GeneralInformationBuilder(), new TaskSlotBuilder());
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		IBaseTransferObj transferObject = (IBaseTransferObj) getBaseTransferObject();
		// The cast picks the ResourceTransferObj save overload and fails if the input holds
		// another transfer type.
		UiApp.getBusinessLogicUi().save((ResourceTransferObj) transferObject);
		// Runs only after a successful save; the reloaded object replaces the edited copy.
		getBaseObjEditorInput()
				.setBaseTransferObject(
						UiApp.getBusinessLogicUi().getResourceTransferObject((ObjResource) transferObject.getObject()));
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/resource/resource.gif");
	}

}
