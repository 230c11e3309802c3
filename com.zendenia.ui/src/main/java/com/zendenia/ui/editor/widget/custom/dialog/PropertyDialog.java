/*
 * Asks for a text value beside a label reading Slot %, and for a choice from a read-only combo of
 * Obj entries shown by name and sorted by BasicSorter. Callers fill the combo with
 * setComboContents and may preset values with setPropertyText and setComboSelection. These methods
 * touch the widgets, so they work only once the dialog area exists, for example after create().
 * Listeners copy the text and the combo choice into fields as the user edits, and the getters
 * return those fields, which stay readable after the widgets are disposed. Both getters return
 * null until something is typed or chosen.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.ui.editor.widget.custom.BasicContentProvider;
import com.zendenia.ui.editor.widget.custom.BasicSorter;

import java.util.Collection;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class PropertyDialog extends Dialog {
	
	private Text property;
	private ComboViewer viewer;
	private String propertyText;
	private Object selection;
	private String title;
	private String comboLabel;
	
	public PropertyDialog(Shell parentShell, String title, String comboLabel, int style) {
		super(parentShell);
		this.title = title;
		this.comboLabel = comboLabel;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		// The toolkit is created for each dialog area, and the listener below disposes it together
		// with the container, which frees the resources it allocated.
		final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		Composite container = (Composite)super.createDialogArea(parent);
		container.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		GridLayout gridLayout = new GridLayout();
	    gridLayout.numColumns = 2;
	    gridLayout.marginWidth = 5;
	    gridLayout.marginHeight = 5;
	    gridLayout.marginTop = 5;
	    gridLayout.verticalSpacing = 5;
	    gridLayout.horizontalSpacing = 5;
	    container.setLayout(gridLayout);
	    
	    toolkit.paintBordersFor(container);
		
		Label label1 = new Label(container, SWT.NONE);
		label1.setText("Slot %");

		property = toolkit.createText(container, "", SWT.NONE);
		
		Label label2 = new Label(container, SWT.NONE);
		label2.setText(comboLabel);

		viewer = new ComboViewer(container, SWT.READ_ONLY | SWT.FLAT | SWT.BORDER);
		GridData gd2 = new GridData(GridData.FILL, GridData.CENTER, true, false);
        viewer.getCombo().setLayoutData(gd2);
        viewer.setLabelProvider(new LabelProvider(){
        	public String getText(Object element) {
				// The cast relies on every input element being an Obj, which setComboContents
				// ensures through its parameter type.
				Obj entity = (Obj)element;
				return entity.getName();
			}
        });
        viewer.setContentProvider(new BasicContentProvider());
        viewer.setSorter(new BasicSorter());
        
        property.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// This also runs when setPropertyText calls setText, so preset text is returned
				// even if the user never edits it.
				propertyText = property.getText();
			}
		});
        
        viewer.getCombo().addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A click and a default selection both store the same first selected element.
				selection = ((StructuredSelection)viewer.getSelection()).getFirstElement();
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				selection = ((StructuredSelection)viewer.getSelection()).getFirstElement();
				
			}
		});

		return container;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}
	
	public String getPropertyText() {
		return propertyText;
	}

	public void setPropertyText(String text) {
		property.setText(text);
	}

	public void setComboContents(Collection<? extends Obj> content) {
		viewer.setInput(content);
	}

	public void setComboSelection(Obj entity) {
		// The field is set directly because a setSelection call from code does not raise the
		// combo's widget selection event, so the listener would not update it.
		this.selection = entity;
		viewer.setSelection(new StructuredSelection(entity));
	}
	
	public Object getComboSelection() {
		return selection;
	}

}
