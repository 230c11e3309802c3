/*
 * Shows an object's permissions in a collapsible "Security" section that holds an
 * ObjPermissionTable, and writes the table's content back to the object. refreshWidgetContent
 * loads the table from the object's own permissions and fills the table's dialog with selectable
 * permissions. These come from the transfer object when it implements IPermissionsTransferObj, and
 * otherwise from the business logic together with the initial permissions. fillObject then
 * replaces the object's permissions with the table's content.
 */
package com.zendenia.ui.editor.sections;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.widget.custom.ObjPermissionTable;
import com.zendenia.ui.editor.widget.custom.PermissionTable;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.IPermissionsTransferObj;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The Section show Permissions for the object and give
 * the User the Possibility to Edit them via Dialog
 * 
 */
public class ObjPermissionsSection extends AbstractSection {

	/**
	 * Widgets
	 */
	private Section section;
	private PermissionTable table;
	/**
	 * Set only on the business-logic path of refreshWidgetContent; it stays null, or keeps its
	 * earlier value, when the transfer object supplies the permissions itself.
	 */
	private Collection<Permission> permissionsInitial;

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public ObjPermissionsSection(Composite parent, int style) {
		this(parent, style, true);
	}

	/**
	 * The expand flag decides whether the section starts open; the constructor without it passes
	 * true.
	 */
	public ObjPermissionsSection(Composite parent, int style, boolean expand) {
		super(parent, style);
		setLayout(new GridLayout());

		FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);

		this.section = toolkit.createSection(this, Section.TITLE_BAR
				| Section.TWISTIE);
		this.section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.section.setText("Security");
		this.section.setExpanded(expand);

		Composite body = toolkit.createComposite(this.section, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		body.setLayout(gridLayout);
		toolkit.paintBordersFor(body);
		// Making the body the section's client lets it collapse and expand with the twistie.
		this.section.setClient(body);

		// PermissionResultTable:
		this.table = new ObjPermissionTable(body, SWT.NONE, 
				"Select Role", SWT.BORDER | SWT.MULTI, "Role");
		this.table.getColumnName().setText("Permissions");
		this.table.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		toolkit.adapt(table);
	}


	@Override
	protected void refreshWidgetContent(IBaseTransferObj transferObject) {
		Assert.isNotNull(transferObject);

		// The cast requires the transfer object's entity to be an Obj.
		Obj obj = (Obj) transferObject.getObject();
		this.table.setContent(obj.getPermissions(), true);
		if (transferObject instanceof IPermissionsTransferObj) {
			IPermissionsTransferObj permissionTransferObject = (IPermissionsTransferObj) transferObject;
			this.table.setDialogContent(permissionTransferObject.getAllPermissions());
		} else {
			try {
				// The map is read by the keys "All Permissions" and "Initial Permissions"; a
				// missing key yields null for that value.
				Map<String, Collection<Permission>> perms = UiApp.getBusinessLogicUi().changeSetPermissionsForObj(obj);
				this.table.setDialogContent(perms.get("All Permissions"));
				setPermissionsInitial(perms.get("Initial Permissions"));
			} catch (AgileException e) {
				// On failure an error is shown, and the dialog content and initial permissions
				// keep their previous values.
				Util.showErrorWithException("Error", "Unable to load collection", e, true);
			}

		}
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();
		list.add(this.table);
		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model ) throws AgileException {
		ObjTransferObj<Obj> to = (ObjTransferObj<Obj>) model;
		// Replaces the object's permissions with the table's current content.
		to.getObject().setPermissions(this.table.getContent());


	}

	public PermissionTable getPermissionTable() {
		return this.table;
	}

	public Collection<Permission> getPermissionsInitial() {
		return permissionsInitial;
	}

	public void setPermissionsInitial(Collection<Permission> permissionsAll) {
		this.permissionsInitial = permissionsAll;
	}




}
