/*
 * Form editor for categories that, unlike AbstractObjEditor subclasses, holds one fixed
 * CategoryPage, saves by delegating to it, and takes its connection from a CategoryEditorInput.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.input.CategoryEditorInput;
import com.zendenia.ui.editor.pages.CategoryPage;
import com.zendenia.ui.util.Util;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

public class CategoryEditor extends FormEditor implements IAgileEditor, IAdaptable {
	
	public static final String EDITOR_ID = "com.zendenia.ui.CategoryEditor";
	/**
	 * The page is created with the editor and added once in addPages. doSave works on this same
	 * instance.
	 */
	private final CategoryPage page = new CategoryPage(this, EDITOR_ID, "Categories");
	
	@Override
	protected void addPages() {
		try {
			addPage(page);
		} catch (PartInitException e) {
			Util.showErrorWithException("Error: ", "Error in Editor", e, true);
		}
	}
	
	@Override
	public void doSave(IProgressMonitor monitor) {
		// The page gets a NullProgressMonitor rather than the monitor passed in.
		// editorDirtyStateChanged afterwards makes the workbench query the dirty state again.
		page.doSave(new NullProgressMonitor());
		editorDirtyStateChanged();
	}

	public void doSaveAs() {}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	protected Image  getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/variable/static.png");
	}

	@Override
	public IConnection getConnection() {
		// The editor input must be a CategoryEditorInput, otherwise the cast throws
		// ClassCastException.
		return ((CategoryEditorInput) getEditorInput()).getConnection();
	}
}
