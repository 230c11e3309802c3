/*
 * Editor for an execution-unit group, made of six sections, among them the children list and
 * permissions. A listener hook watches the parent combo of the general section. When a parent is
 * chosen, the group's own permissions are removed and the permission section is disabled. When the
 * parent is cleared, the section is enabled again. Saving persists the group and reloads its
 * transfer object into the editor input.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.EntryBuilder;
import com.zendenia.ui.editor.builders.GeneralExecutionUnitBuilder;
import com.zendenia.ui.editor.builders.GroupChildrenBuilder;
import com.zendenia.ui.editor.builders.LifetimeBuilder;
import com.zendenia.ui.editor.builders.ListGeneratorSelectionBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.pages.EditorPage;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.internal.transferobj.GroupTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.StringUtil;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class GroupEditor extends AbstractObjEditor{

	public static final String EDITOR_ID = "com.zendenia.ui.group";

	/**
	 * Assigned in getSectionBuilders and toggled by changePermissionSectionByGroupSelection, so
	 * the sections must be built before any parent-combo event arrives.
	 */
	private ObjPermissionsBuilder permissionSection;

	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralExecutionUnitBuilder());
		builders.add(new ListGeneratorSelectionBuilder());
		// Built with the editor's connection, which must already be available when sections are
		// built.
		builders.add(new EntryBuilder(this.getConnection(), false, false));
		builders.add(new LifetimeBuilder());
		builders.add(new GroupChildrenBuilder());
		permissionSection = new ObjPermissionsBuilder();
		builders.add(permissionSection);
		return builders;
	}

	@Override
	protected void propertyChangeNotification(EditorPage page, PropertyChangeEvent evt) {

		// Only the combo tagged with the parent label under "MyData" reacts.
		if ((evt.getSource() instanceof BaseComboViewer) && GeneralExecutionUnitBuilder.LABEL_PARENT.equals(((BaseComboViewer)evt.getSource()).getData("MyData"))) {
			// Events from other widgets or other combos are ignored here.
			changePermissionSectionByGroupSelection(page, evt);
		}
	}

	/**
	 * Acts only on selection-change events. Example: selecting a parent named "G1" clears the
	 * group's permissions and greys out the section. Then selecting the empty entry re-enables the
	 * section, but the permissions removed earlier are not restored.
	 */
	protected void changePermissionSectionByGroupSelection(EditorPage page, final PropertyChangeEvent evt){
		if (BaseComboViewer.BCV_SELECTION.equals(evt.getPropertyName())) {
			 // toString is called on the new value, so the event must carry a non-null value here.
			 String value = evt.getNewValue().toString();
			 if (!StringUtil.isStringEmptyOrNull(value)){
				((ObjInstantiable)getBaseTransferObject().getObject()).removePermissions();
				permissionSection.setEnabled(false);
			}
			// The two checks are complementary, so exactly one branch runs for any value.
			if (StringUtil.isStringEmptyOrNull(value)){
				permissionSection.setEnabled(true);
			}
		}
	}
	
	@Override
	protected void saveTransferObject() throws AgileException {
		IBaseTransferObj transferObject = (IBaseTransferObj) getBaseTransferObject();
		UiApp.getBusinessLogicUi().save((GroupTransferObj) transferObject);
		// The second argument to getGroupTransferObject is passed as null; the group read from the
		// saved transfer object keys the reload.
		getBaseObjEditorInput()
				.setBaseTransferObject(
						UiApp.getBusinessLogicUi().getGroupTransferObject(
								(ObjGroup) transferObject.getObject(), null));
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/tsk/tsk_grp.gif");
	}

}
