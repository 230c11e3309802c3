package com.zendenia.ui.gef.actions;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.input.BaseObjEditorInput;
import com.zendenia.ui.exceptions.AgileUiException;
import com.zendenia.ui.internal.IBusinessLogicUi;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewwarning.views.WarningView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;

/**
 * Refresh for the active object editor. Subclasses provide the action id and the comparison
 * against the stored object.
 */
public abstract class AbstractObjectEditorRefreshAction extends Action {

	public static final String OBJECT_EDITOR_REFRESH = "com.zendenia.ui.editors.actions.ObjectEditorRefreshAction"; //$NON-NLS-1$

	protected IBusinessLogicUi businessLogicUi;

	public AbstractObjectEditorRefreshAction() {
		super("Refresh"); //$NON-NLS-1$

		setText("Refresh"); //$NON-NLS-1$
		setToolTipText("Refresh Current Editor"); //$NON-NLS-1$
		setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/refresh.gif"));

		businessLogicUi = UiApp.getBusinessLogicUi();
	}

	/**
	 * Finds the selected object on the service and compares to the one being
	 * edited in the Instance Editor. Shows a Warning view with the differences.
	 * Updates the current Instance Editor
	 */
	@Override
	public void run() {
		// This is declared outside the try so the no-result handler can name the object.
		IBaseTransferObj<?> transfer = null;
		try {
			// 1 - saves all the data from the forms to the transfer object
			savePagesToTransferObj();
			// 2 - gets the transfer object for the current object reference
			transfer = getTransferObj();
			// 3 - based on the transfer which comes from the editor, finds the
			// object in the DB
			AgileEntity originalModelEntity = businessLogicUi.findByUuid((AgileEntity) transfer.getObject());
			// 4 - Compares the object saved on the form and the object saved in
			// the DB along with it's children
			ComparisonResult comparisonResult = getComparisonResult(transfer);
			// 5 - gets an TransferObj from the comparison result
			// the dirty flag is passed to know if form's data is edited or not
			ObjTransferObj<?> editTransferObject = comparisonResult.getEditTransferObject();

			// 6 - Shows a Warning View with a comparison result
			WarningView warningView = (WarningView) showView("com.zendenia.ui.viewwarning.views.WarningView");
			// This is null when the view could not be opened. The editor is refreshed anyway.
			if (warningView != null) {
				warningView.showContentFor(editTransferObject.getObject().getName(), App.getConnectionMgr()
						.getConnection(originalModelEntity), comparisonResult);
			}
			// 7 - Refreshes the form's data showing the ones on the service
			refreshEditor(editTransferObject, comparisonResult.isDirty());
		} catch (AgileNoResultException e) {
			// The leading space makes the message read "Cannot find object <name>". It stays
			// "Cannot find object " when no transfer object is known.
			String name = " ";
			if (transfer != null && transfer.getObject() != null) {
				name += ((Obj) transfer.getObject()).getName();
			}
			// A new exception carries the object name in place of the original message.
			AgileNoResultException ae = new AgileNoResultException("Cannot find object" + name);
			Util.showErrorWithException("Error: ", "Error in Refresh action", ae, false);
		} catch (AgileUiException e) {
			Util.showErrorWithException("Error: ", "Error in Refresh action", e, true);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error in Refresh action", e, true);
		}
	}

	@Override
	public abstract String getId();

	/**
	 * This TransferObj is used to get the object being edited on the editor
	 */
	protected IBaseTransferObj<?> getTransferObj() throws AgileUiException {

		// This assumes an active editor exists; only the input type is checked.
		IEditorInput editorInput = UiPlugin.getDefault().getActivePage().getActiveEditor().getEditorInput();
		// Only BaseObjEditorInput carries a transfer object. Other inputs raise AgileUiException,
		// which run() shows as an error.
		if (editorInput instanceof BaseObjEditorInput) {
			return ((BaseObjEditorInput) editorInput).getBaseTransferObject();
		}
		throw new AgileUiException("Provided Editor is invalid"); //$NON-NLS-1$
	}

	protected void savePagesToTransferObj() throws AgileUiException {
		IEditorPart activeEditor = UiPlugin.getDefault().getActivePage().getActiveEditor();
		// Form pages are saved first so the comparison sees edits that are still unsaved.
		if (activeEditor instanceof AbstractObjEditor) {
			AbstractObjEditor abstractObjectEditor = (AbstractObjEditor) activeEditor;
			abstractObjectEditor.savePages(abstractObjectEditor.getFormPages());
		} else {
			throw new AgileUiException("Provided Editor is invalid");
		}
	}

	/**
	 * Replaces the editor's data with the most updated data from the service
	 * 
	 * @param refreshedTransferObj
	 * @param isDirty
	 * @throws AgileUiException
	 */
	protected void refreshEditor(ObjTransferObj<?> refreshedTransferObj, boolean isDirty)
			throws AgileUiException {
		IEditorPart activeEditor = UiPlugin.getDefault().getActivePage().getActiveEditor();
		if (activeEditor instanceof AbstractObjEditor) {
			AbstractObjEditor abstractObjectEditor = (AbstractObjEditor) activeEditor;
			// setRefreshed must come before refreshFormPages so the pages redraw from the new data
			// and dirty flag.
			abstractObjectEditor.setRefreshed(refreshedTransferObj, isDirty);
			abstractObjectEditor.refreshFormPages();
		} else {
			throw new AgileUiException("Provided Editor is invalid");
		}
	}

	/**
	 * Shows a workbench view
	 * 
	 * @param id
	 *            the view's ID
	 * @return the view, or null if it could not be shown
	 */
	protected IViewPart showView(String id) {
		try {
			// Opens the view, or activates it if it is already open.
			return UiPlugin.getDefault().getActivePage().showView(id);
		} catch (PartInitException e) {
			// Open failures are swallowed, so every caller has to handle null.
			return null;
		}
	}

	/**
	 * Makes a comparison between the edited object and the one retrieved from
	 * the service
	 * 
	 * @param transfer
	 * @throws AgileException
	 */
	public abstract ComparisonResult getComparisonResult(IBaseTransferObj<?> transfer)
			throws AgileException;

}
