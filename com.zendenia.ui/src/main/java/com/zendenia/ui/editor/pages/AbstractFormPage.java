package com.zendenia.ui.editor.pages;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.input.IBaseObjEditorInput;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * AbstractFormPage Class to use in FormEditors with a page with a form.
 */ 
public abstract class AbstractFormPage extends FormPage {

	/**
	 * Boolean variable to represent the dirty state of the page.
	 */
	protected boolean dirty = false;
	
	/**
	 * An exception has ocurred in the save operation of the editor page.
	 */
	private boolean exceptionOccuredInSave = false;
	
	public AbstractFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	public boolean isDirty(){
		return this.dirty;
	}
	
	public void setDirty(boolean dirty){
		this.dirty = dirty;
	}
	
	public void makePageDirty(){
		this.dirty = true;
		// The managed form exists only once the page content has been created, so earlier calls
		// just set the flag.
		if (getManagedForm() != null) {
			getManagedForm().dirtyStateChanged();
		}
	}
	
	public final void doSave(IProgressMonitor monitor) {
		try{
			saveInputToTransferObject(getBaseTransferObject());
			dirty = false;
		}
		catch(AgileException e){
			setExceptionOccuredInSave(true);
			Util.showErrorWithException("Form Page Error", e.getMessage(), e, true);
		}
		finally {
			if (getManagedForm() != null) {
				getManagedForm().dirtyStateChanged();
			}
		} 
	}
	
	public void initPage(){
		init();
	}

	/**
	 * Functionality to initialize the data of the page in the screen.	
	 */
	protected abstract void init();

	/**
	 * Functionality to Save the info in the page to the appropiated transfer object.	
	 */
	protected abstract void saveInputToTransferObject(IBaseTransferObj<? extends AgileEntity> baseTransferObject) throws AgileException;
	
	/**
	 * Shared listeners that section widgets attach to mark the page dirty.
	 */
	public final ModifyListener modify = new ModifyListener(){
		public void modifyText(ModifyEvent e) {
			makePageDirty();
		}		
	};

	public final SelectionListener select = new SelectionListener(){
		// Default selection, such as a double click or Enter, also counts as a change.
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}		
		public void widgetSelected(SelectionEvent arg0) {	
			makePageDirty();
		}		
	};
	
	public final MouseListener mouse = new MouseAdapter(){
		// Any mouse press marks the page dirty, even when no value changes.
		public void mouseDown(MouseEvent e) {
			makePageDirty();
		}
	};
	
	/**
	 * Throws ClassCastException if the editor input does not implement IBaseObjEditorInput.
	 */
	private IBaseObjEditorInput getBaseObjEditorInput() {
		return (IBaseObjEditorInput)getEditorInput();
	}
	
	public IBaseTransferObj<? extends AgileEntity> getBaseTransferObject() {
		return getBaseObjEditorInput().getBaseTransferObject();
	}

	public boolean isExceptionOccuredInSave() {
		return exceptionOccuredInSave;
	}

	public void setExceptionOccuredInSave(boolean exceptionOccuredInSave) {
		this.exceptionOccuredInSave = exceptionOccuredInSave;
	}
}
