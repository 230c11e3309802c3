/*
 * Base form editor for one repository object whose editor input carries a transfer object wrapping
 * an AgileEntity. Subclasses supply section builders, an id, an image and saveTransferObject.
 * addPages turns the builders into one Main page: for each entity builder, a title cell spans its
 * rows, and each row gets a content cell and a margin cell. Dirty state lives both in fDirty and
 * in the pages. isDirty merges the two, and doSave saves the pages, then the transfer object, then
 * clears the flag, reloads the pages and notifies listeners through the plugin.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.input.IBaseObjEditorInput;
import com.zendenia.ui.editor.pages.AbstractFormPage;
import com.zendenia.ui.editor.pages.EditorPage;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;

public abstract class AbstractObjEditor extends FormEditor implements IAgileEditor {

	/**
	 * Editor-level dirty flag. It is set for entities not yet persisted and raised by isDirty when
	 * a page is dirty. Only a successful save or setRefreshed clears it.
	 */
	private boolean fDirty = false;
	
	/**
	 * Part name as it was right after super.init. getName uses it as the prefix, so repeated
	 * renames do not stack suffixes.
	 */
	private String initPartName;

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		
		super.init(site, input);
		
	 	Object object = getBaseTransferObject().getObject();
		Assert.isTrue(object instanceof AgileEntity, "expected " + AgileEntity.class + " got " + ((AgileEntity)getBaseTransferObject().getObject()).getClass());
		
		// An entity for which checkPersisted returns false opens already dirty, so it can be saved
		// straight away.
		if (!((AgileEntity) object).checkPersisted()) {
			fDirty = true;
			editorDirtyStateChanged();
		}

		setTitleImage(getImage());
		// initPartName must be captured before setPartName, because getName reads it.
		initPartName = getPartName();
		setPartName(getName());
	}

	@Override
	protected void addPages() {
		EditorPage main = new EditorPage(this, getId(),	"Main") {
			@Override
			public void construct() {
				// getSectionBuilders returns null by default, and the page then stays empty.
				List<SectionBuilder> sectionBuilders = AbstractObjEditor.this.getSectionBuilders();
				if (sectionBuilders == null) {
					return;
				}

				for (SectionBuilder sectionBuilder : sectionBuilders) {
					for (IEntityBuilder entityBuilder : sectionBuilder
							.getEntityBuilders(getBaseTransferObject())) {

						List<IEntityBuilderRow> rows = entityBuilder.getRows();

						Composite titleComposite = toolkit.createComposite(
								body, SWT.NONE);
						Color color = new Color(titleComposite.getDisplay(),
								230, 230, 230);
						titleComposite.setBackground(color);
						// The title cell spans one column and rows.size() grid rows. For example,
						// a builder with three rows yields a title cell three rows tall, followed
						// by three content and margin pairs.
						titleComposite.setLayoutData(new GridData(SWT.FILL,
								SWT.FILL, false, false, 1, rows.size()));

						GridLayout layout = new GridLayout();
						titleComposite.setLayout(layout);
						Label titleLabel = toolkit.createLabel(titleComposite,
								entityBuilder.getTitle(), SWT.NONE);

						titleLabel.setBackground(color);
						titleLabel.setLayoutData(new GridData(SWT.FILL, GridData.CENTER,
								false, false));
						// Each row fills a content composite that grabs spare horizontal space and
						// a margin composite that does not.
						for (IEntityBuilderRow entityBuilderRow : rows) {
							Composite contents = toolkit.createComposite(body,
									SWT.NONE);
							contents.setLayoutData(new GridData(SWT.FILL,
									SWT.FILL, true, false));
							layout = new GridLayout();
							layout.verticalSpacing = 1;
							contents.setLayout(layout);
							entityBuilderRow.buildContent(contents, toolkit);

							Composite emblemSymbol = toolkit.createComposite(
									body, SWT.NONE);
							emblemSymbol.setLayoutData(new GridData(SWT.FILL,
									SWT.FILL, false, false));
							layout = new GridLayout();
							layout.verticalSpacing = 1;
							emblemSymbol.setLayout(layout);
							entityBuilderRow.buildMargin(emblemSymbol, toolkit);
						}
					}
					// Listeners and the section are registered only after all of the section's
					// entity rows are built.
					setListeners(sectionBuilder);
					addSection(sectionBuilder);
				}
			}

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// The subclass hook sees every property change first, including combo selection
				// changes.
				AbstractObjEditor.this.propertyChangeNotification(this, evt);
				// A BaseComboViewer selection event on its own does not mark the page dirty.
				if (BaseComboViewer.BCV_SELECTION.equals(evt.getPropertyName())) {	
					return;
				}
				dirty = true;
				getManagedForm().dirtyStateChanged();
			}
		};
		try {
			addPage(main);
		} catch (PartInitException e) {
			Util.showErrorWithException("Error: ", "Error in Editor", e, true);
		}
	}

	/**
	 * Passed as the id of the Main page.
	 */
	protected String getId() {
		return "";
	}

	protected List<SectionBuilder> getSectionBuilders() {
		return null;
	}
	
	/**
	 * Called from the Main page's propertyChange before the dirty check. Does nothing by default.
	 */
	protected void propertyChangeNotification(EditorPage page, PropertyChangeEvent evt) {
		
	}

	protected Image  getImage() {
		return getDefaultImage();
	}
	
	public String getName() {
		// Example: with initial part name "Agent", an Obj named "a1" and a connection named "dev",
		// the result is "Agent - a1 (dev)". A non-Obj entity gets only the initial name.
		StringBuilder returnString = new StringBuilder(initPartName);
		
		if(getBaseTransferObject().getObject() instanceof Obj) {
			returnString.append(" - " + ((Obj)getBaseTransferObject().getObject()).getName());
			if(getConnection() != null) {
				returnString.append(" (" + getConnection().getName() + ")");
			}
		}
		
		return  returnString.toString();
	}

	@Override
	public final void doSave(IProgressMonitor monitor) {
		// Pages are saved first. If any page reports an exception, the method returns, the
		// transfer object is not saved and nothing is cleared.
		boolean isSucceed = savePages(getFormPages());
		if(!isSucceed) {
			return;
		}
		try {
			saveTransferObject();
			fDirty = false;
		} catch (AgileException e) {
			// On failure the flag stays set and the pages are reloaded. The
			// OperationCanceledException tells the caller the save did not complete.
			fDirty = true;
			Util.showErrorWithException("Error: ",
					"Error while saving object", e, true);
			refreshFormPages();
			throw new OperationCanceledException(e.getMessage());
		}
		// The notifications below go out only after a successful save. The pages are then reloaded
		// and the part name rebuilt, which picks up a renamed object.
		editorDirtyStateChanged();
		UiPlugin.getDefault().fireStructureChange("REFRESH_DIAGRAM", null);
		UiPlugin.getDefault().fireStructureChange("OBJECT_SAVED", null);
		refreshFormPages();
		setPartName(getName());
	}

	public void close(boolean save) {
		super.close(save);
	}

	/**
	 * Re-initialises every form page. A NullPointerException from one page is ignored, so the
	 * remaining pages are still refreshed.
	 */
	final public void refreshFormPages() {
		for (AbstractFormPage page : getFormPages()) {
			try {
				page.initPage();
			} catch (NullPointerException e) {}
		}
	}

	/**
	 * Saves pages in order and stops at the first one that flags an exception, which is then
	 * returned as false. That page's flag is reset so the next attempt starts fresh, and the pages
	 * after it are not saved.
	 */
	public boolean savePages(AbstractFormPage[] formPages) {
		Assert.isNotNull(formPages);
		boolean exceptionOccuredInSave = false;
		for (AbstractFormPage page : getFormPages()) {
			page.doSave(new NullProgressMonitor());
			if(page.isExceptionOccuredInSave()) {
				exceptionOccuredInSave = true;
				page.setExceptionOccuredInSave(false);
				break;
			}
		}
		if(exceptionOccuredInSave) {
			return false;
		}
		return true;
	}
	
	protected abstract void saveTransferObject() throws AgileException; 

	@Override
	public final void doSaveAs() {}

	@Override
	public final boolean isSaveAsAllowed() {
		return false;
	}

	protected IBaseObjEditorInput getBaseObjEditorInput() {
		return (IBaseObjEditorInput)getEditorInput();
	}

	public IBaseTransferObj<? extends AgileEntity> getBaseTransferObject() {
		return getBaseObjEditorInput().getBaseTransferObject();
	}

	/**
	 * Collects the FormEditor pages that implement IFormPage, in page order, and returns them as
	 * AbstractFormPage.
	 */
	public AbstractFormPage[] getFormPages() {
		List<IFormPage> formPages = new ArrayList<IFormPage>();
		for (int i = 0; i < pages.size(); i++) {
			Object page = pages.get(i);
			if (page instanceof IFormPage) {
				formPages.add((IFormPage) page);
			}
		}
		return formPages.toArray(new AbstractFormPage[formPages.size()]);
	}

	@Override
	public boolean isDirty() {
		// The flag latches: once any page reports dirty, fDirty stays true even after that page
		// becomes clean, until a save or setRefreshed resets it.
		for (AbstractFormPage element : getFormPages()) {
			if(element.isDirty()) {
				fDirty = true;
				break;
			}
		}
		return fDirty;
	}
	
	@Override
	public IConnection getConnection() {
		return App.getConnectionMgr().getConnection((AgileEntity)getBaseTransferObject().getObject());
	}

	/**
	 * Replaces the input's transfer object and forces the same dirty value onto the editor and
	 * every page, then tells the workbench the dirty state changed.
	 */
	public void setRefreshed(ObjTransferObj<?> refreshedTransferObj, boolean dirty) {
		getBaseObjEditorInput().setBaseTransferObject((IBaseTransferObj<? extends AgileEntity>) refreshedTransferObj);
		fDirty = dirty;
		for (AbstractFormPage element : getFormPages()) {
			element.setDirty(dirty);
		}
		editorDirtyStateChanged();
	}
}
