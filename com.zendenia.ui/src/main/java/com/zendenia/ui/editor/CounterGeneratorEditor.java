/*
 * Editor for a count-generator object, built from general-information, generator and permission
 * sections. getSectionBuilders keeps a handle on the permission section, and saveTransferObject
 * later reads that section's initial permissions. So the sections must be built before any save.
 * Saving persists the model through the business layer, then reloads it and puts the result back
 * into the editor input.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.list.CountGenerator;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.CounterGeneratorBuilder;
import com.zendenia.ui.editor.builders.GeneralInformationBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class CounterGeneratorEditor extends AbstractObjEditor{

	public static final String EDITOR_ID = "com.zendenia.ui.counterGenerator";

	/**
	 * Assigned only in getSectionBuilders; saveTransferObject dereferences it, so building must
	 * come first.
	 */
	private ObjPermissionsBuilder permissionSection;
	
	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralInformationBuilder());
		builders.add(new CounterGeneratorBuilder());
		// Created separately so the same instance is both shown and reachable at save time.
		permissionSection = new ObjPermissionsBuilder();
		builders.add(permissionSection);
		return builders;

	}


	@Override
	protected void saveTransferObject() throws AgileException {
		// Unchecked generic cast: the element type is not verified at runtime, only the raw
		// ObjTransferObj class.
		ObjTransferObj<CountGenerator> model = (ObjTransferObj<CountGenerator>) getBaseTransferObject();
		// Passes both the edited model and the permissions the section recorded as initial, so the
		// business call sees the before and after states.
		UiApp.getBusinessLogicUi().saveModelDeleteUnusedPermissions(model, permissionSection.getPermissionsInitial());
		// Re-reads the stored object and swaps it into the editor input, so the editor goes on
		// with the persisted state rather than the edited copy.
		getBaseObjEditorInput().setBaseTransferObject(UiApp.getBusinessLogicUi().getModel(model.getObject()));
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/list_generator/count.png");
	}

}
