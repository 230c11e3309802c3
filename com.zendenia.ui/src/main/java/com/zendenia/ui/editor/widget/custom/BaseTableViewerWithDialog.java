/*
 * A one-column table of objects that trades elements with a companion dialog, which holds the pool
 * of elements that can be added. Add opens the dialog and moves the chosen items into the table.
 * Remove moves the selected rows back into the dialog's content. Undo restores the first set given
 * to setContent and rebalances the dialog to match. Each real change is announced to
 * PropertyChangeListeners as a structure change. The three buttons exist only after addButtons has
 * run, so the button setters and removers depend on that call coming first.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.widget.custom.dialog.AbstractBaseDialog;
import com.zendenia.ui.editor.widget.custom.dialog.BaseDialog;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.util.Assert;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class BaseTableViewerWithDialog extends Composite {
	
	private Label columnName;
	protected ImageHyperlink add;
	protected ImageHyperlink remove;
	protected ImageHyperlink undo;
	
	public final static String ADD_ELEMENT="Add element";
	public final static String REMOVE_ELEMENT="Remove element";
	public final static String RELOAD_ELEMENT="Reload element";
	
	
	protected Table table;
	/**
	 * A read-only view of the first set passed to setContent; it is set once and never replaced,
	 * and Undo resets the table to it.
	 */
	Set<Object>initialInput;
	protected TableViewer tableViewer;	
	protected AbstractBaseDialog dialog;
	/**
	 * The live set bound as the viewer's input; setContent refills it in place and refreshes, so
	 * the viewer never needs a new setInput.
	 */
	protected final Set<Object>input=new HashSet<Object>();
	
	public BaseTableViewerWithDialog(Composite parent, int style,String label,int dialogStyle) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 1;
		setLayout(gridLayout);
		Assert.isNotNull(label);
		// createDialog is overridable and runs inside this constructor, so an override executes
		// before any subclass field initializers.
		this.dialog=createDialog(label,dialogStyle);
	
		FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);
		
		tableViewer=new TableViewer(this,SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL|SWT.FULL_SELECTION|SWT.BORDER);
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		tableViewer.setInput(new Object());
		
		table=tableViewer.getTable();
		final GridData gridDataTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Makes the table four rows tall by default; for example, an item height of 18 gives a
		// hint of 72 pixels.
		gridDataTable.heightHint=table.getItemHeight()*4;
		table.setLayoutData(gridDataTable);
		toolkit.adapt(table, true, true);
	   
	    // The only column; the label provider ignores the column index, and setContent packs the
	    // column to the widest text.
	    new TableColumn(table, SWT.NONE);
	    // Replaces the placeholder input; the content provider returns no elements for anything
	    // that is not a Set.
	    tableViewer.setInput(input);
		
		
	}
	public void dispose() {
			super.dispose();
	
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Widget#checkSubclass()
	 */
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	public List getCurrentSelection(){
		return ((IStructuredSelection)tableViewer.getSelection()).toList();
	}
	
	/**
	 * Copies the elements into the live set rather than keeping the argument, so later changes to
	 * the caller's set do not show in the table; only the first call fixes initialInput.
	 */
	public void setContent(final Set<Object>input){
		Assert.isNotNull(input);
		if(this.initialInput==null){
			this.initialInput=Collections.unmodifiableSet(input);
		}
		this.input.clear();
		this.input.addAll(input);
		tableViewer.refresh();
		 for (TableColumn column : tableViewer.getTable().getColumns()) {
	        column.pack();
		 }
	}
	
	/**
	 * A view of the live set, so it reflects later setContent calls; handlers copy it into a new
	 * HashSet before changing it.
	 */
	public Set<?> getContent(){
		return Collections.unmodifiableSet(input);
	}
	
/**
 * All three buttons must already have been created by addButtons.
 */
public void setButtonsVisibility(boolean enable){
		add.setVisible(enable);
		remove.setVisible(enable);
		undo.setVisible(enable);
	}

public void removeButtonAdd(){
	add.dispose();
}
public void removeButtonRemove(){
	remove.dispose();
}
public void removeButtonUno(){
	undo.dispose();
}
/**
 * The "name" key starts out as the button's text.
 */
public void setNameDataForAdd(String nameData){
	add.setData("name", nameData);
}
public void setNameDataForRemove(String nameData){
	remove.setData("name", nameData);
}
public void setNameDataForUndo(String nameData){
	undo.setData("name", nameData);
}

	private final transient PropertyChangeSupport listeners = new PropertyChangeSupport(
			this);

	public void addPropertyChangeListener(PropertyChangeListener l) {
		listeners.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		listeners.removePropertyChangeListener(l);
	}

	protected void firePropertyChange(final String prop, final Object old,
			final Object newValue) {
		listeners.firePropertyChange(prop, old, newValue);
	}
	/***
	 * To indicate the deletion or addition of an element 
	 * @param prop
	 * @param child
	 */
	public void fireStructureChange(final String prop,final Object child) {
		listeners.firePropertyChange(prop, null, child);
	}
	
	public TableViewer getTableViewer(){
		return this.tableViewer;
	}
	
	public Label getColumnName() {
		return columnName;
	}

	/**
	 * Related dialog
	 * @param label
	 * @param dialogStyle
	 */
	protected AbstractBaseDialog createDialog(String label,int dialogStyle) {
		return new BaseDialog(getShell(),label,dialogStyle);
	}
	
	/**
	 * Define the content that will be displayed in the dialog
	 *
	 * @param inputs
	 */
	public void setDialogContent(Collection<?>... inputs){
		Assert.isNotNull(inputs);
		Assert.isNotNull(this.dialog);
		this.dialog.setContent(inputs);
		
	}
	
	
	
	/**
	 * Creation order fixes the order of the links in the composite.
	 */
	public void addButtons(FormToolkit toolkit,Composite composite){
		addAddButton(toolkit, composite);
		addRemoveButton(toolkit, composite);
		addUndoButton(toolkit, composite);
	}
	
	protected void addUndoButton(FormToolkit toolkit,Composite composite){
		undo=toolkit.createImageHyperlink(composite, SWT.NONE);
		undo.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Measured before anything changes, so the event fires only if the table differed
				// from its initial content.
				final boolean dirty= !initialInput.equals(getContent());
				//add the elements to dialog 
				Set<Object>initialDialogInput=new HashSet<Object>(dialog.getContent());
				initialDialogInput.addAll(getContent());
				dialog.setContent(initialDialogInput);
				//reset content table viewer
				setContent(initialInput);
				//remove the restored elements from the dialog
				Set<Object>finalDialogInput=new HashSet<Object>(dialog.getContent());
				finalDialogInput.removeAll(getContent());
				dialog.setContent(finalDialogInput);
				if(dirty)fireStructureChange(RELOAD_ELEMENT, null);
			}
		});
		
		undo.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_undo.gif"));
		undo.setText("Undo");
		undo.setData("name", undo.getText());	
	}
	
	protected void addRemoveButton(FormToolkit toolkit,Composite composite){
		remove=toolkit.createImageHyperlink(composite, SWT.NONE);
		remove.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// The selection is read again further on, while the table is still unchanged, so
				// every read sees the same rows.
				final int size=getCurrentSelection().size();
				final boolean dirty=size>0;				
				//Add the elements to dialog 
				Set<Object>newDialogInput=new HashSet<Object>(dialog.getContent());
				newDialogInput.addAll(getCurrentSelection());
				dialog.setContent(newDialogInput);
				//remove the elements of table viewer
				Set<Object>newViewerInput=new HashSet<Object>(getContent());
				newViewerInput.removeAll(getCurrentSelection());
				setContent(newViewerInput);
				if(dirty)fireStructureChange(REMOVE_ELEMENT, null);
			}
		});
		remove.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_remove.gif"));
		remove.setText("Remove");
		remove.setData("name", remove.getText());	
	}
	
	protected void	addAddButton(FormToolkit toolkit,Composite composite){
		add=toolkit.createImageHyperlink(composite, SWT.NONE);
		add.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Nothing changes if the dialog is cancelled.
				if(dialog.open()==Dialog.OK){
					final boolean dirty=dialog.getSelection().size()>0;
					//Add the elements to table viewer
					Set<Object>newViewerInput=new HashSet<Object>(getContent());
					newViewerInput.addAll(dialog.getSelection());
					setContent(newViewerInput);
					// Remove the elements of dialog
					Set<Object>newDialogInput=new HashSet<Object>(dialog.getContent());
					// Strips everything now shown in the table from the dialog, not only the items
					// just chosen.
					newDialogInput.removeAll(getContent());
					dialog.setContent(newDialogInput);
					// The event's new value is the dialog's selection.
					if(dirty)fireStructureChange(ADD_ELEMENT, dialog.getSelection());
				}
					
			}
		});
		
		add.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_add.gif"));
		add.setText("Add");
		add.setData("name", add.getText());		
	}
	

	
	class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		/**
		 * Obj elements show their name; any other element shows toString.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof Obj)
				return ((Obj) element).getName();
			return element.toString();
		}

		public Image getColumnImage(Object element, int columnIndex) {
			if (!(element instanceof Obj))
				return null;
			Obj prov = (Obj) element;
			// The image comes from the UI provider registered for the object's type id.
			IUiProvider uiProvider = UiPlugin.getUiProviderRegistry()
					.getUiProviderInstanceForTypeId(prov.getObjType());
			return uiProvider.getImage(prov, false);
		}
	}
	
	class ContentProvider implements IStructuredContentProvider{

		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof Set) {
				return ((Set<?>) inputElement)
						.toArray();
			}
			return new Object[0];
		}

		public void dispose() {

		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	
	
	

}
