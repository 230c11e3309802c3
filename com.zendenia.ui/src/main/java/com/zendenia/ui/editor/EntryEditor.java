/*
 * Form editor with a single variables page, bound to the repository connection carried by its
 * EntryEditorInput. The page is created once in the constructor and added in addPages. init shows
 * the connection in the tab and sets the icon. Saving is delegated to the page, and Save As is
 * refused.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.input.EntryEditorInput;
import com.zendenia.ui.editor.pages.EntryPage;
import com.zendenia.ui.util.Util;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

public class EntryEditor extends FormEditor implements IAgileEditor, IAdaptable {

	public static final String EDITOR_ID = "com.zendenia.ui.EntryEditor";

	/**
	 * One page instance lives as long as the editor; addPages and doSave both use it.
	 */
	private final EntryPage page;

	public EntryEditor() {
		String pageName = "Variables";
		String title = EDITOR_ID;
		// The editor ID doubles as the page title; "Variables" is the tab label.
		page = new EntryPage(this, title, pageName);
	}

	protected void addPages() {

		try {
			addPage(page);
		} catch (PartInitException e) {
			// A page that fails to initialise is reported in an error dialog, and the editor still
			// opens.
			Util.showErrorWithException("Error: ", "Error in Editor", e, true);
		}

	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		super.init(site, input);
		// Appends the connection name, for example part name "Entries" with connection "main"
		// becomes "Entries (main)"; with no connection the name is left unchanged.
		if (getConnection() != null)
			setPartName(getPartName() + " (" + getConnection().getName() + ")");
		setTitleImage(getImage());
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// The caller's monitor is not forwarded; the page always gets a NullProgressMonitor, so no
		// progress is reported.
		page.doSave(new NullProgressMonitor());
		// Fires the dirty-state notification so the workbench refreshes the save indicator after
		// the page saves.
		editorDirtyStateChanged();
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public IConnection getConnection() {
		// Throws ClassCastException if the editor was opened with any input other than
		// EntryEditorInput.
		return ((EntryEditorInput)getEditorInput()).getConnection();
	}
	
	protected Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),
				"icons/variable/static.png");
	}

}
