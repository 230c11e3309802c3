/*
 * Defines the editor for static generators: it lists the form sections to show, saves the edited
 * generator through the business-logic layer and then swaps in a freshly fetched copy, and
 * supplies the editor id and icon.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.list.StaticGenerator;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.GeneralInformationBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.builders.StaticGeneratorBuilder;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class StaticGeneratorEditor extends AbstractObjEditor {

	public static final String EDITOR_ID = "com.zendenia.ui.staticGenerator"; //$NON-NLS-1$
	
	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		// A new list is built on each call, and the sections appear in this order: general
		// information, generator settings, then permissions.
		List<SectionBuilder> sectionBuilders = new ArrayList<SectionBuilder>();
		sectionBuilders.add(new GeneralInformationBuilder());
		sectionBuilders.add(new StaticGeneratorBuilder());
		sectionBuilders.add(new ObjPermissionsBuilder());
		return sectionBuilders;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void saveTransferObject() throws AgileException {
		// Only the raw type is checked at run time, so a transfer object of any other class fails
		// here with a ClassCastException.
		ObjTransferObj<StaticGenerator> model = (ObjTransferObj<StaticGenerator>) getBaseTransferObject();
		UiApp.getBusinessLogicUi().saveModel(model);
		// This runs after the save, so the editor input ends up holding the model as fetched back
		// after saving rather than the edited copy.
		getBaseObjEditorInput().setBaseTransferObject(
				UiApp.getBusinessLogicUi().getModel(model.getObject()));
	}
	@Override
	protected String getId() {
		return EDITOR_ID;
	}
	
	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),
				"icons/obj/list_generator/static_list_generator.png"); //$NON-NLS-1$
	}
	
}
