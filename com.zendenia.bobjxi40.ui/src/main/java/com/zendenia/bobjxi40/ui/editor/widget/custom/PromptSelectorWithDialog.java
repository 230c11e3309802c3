/*
 * A prompt table for a report task. It shows each prompt's name, its values joined by commas and a
 * status icon, with a legend below. setContent and refreshPromptsFromBoxi merge the locally stored
 * prompts with those the report builder returns. Prompts found only locally are marked "Deleted"
 * and prompts found only in the report are marked "New" and appended. The Configure, Refresh and
 * Remove links added through addButtons edit that list. They open a PromptDialog for the selected
 * prompt and report each change to property listeners as PROMPT_CHANGED. A REFRESH_PROMPTS
 * property event clears the table and reloads it from the report.
 */
package com.zendenia.bobjxi40.ui.editor.widget.custom;

import com.zendenia.bobjxi40.bo.SAPPrompt;
import com.zendenia.bobjxi40.bo.SAPPromptValue;
import com.zendenia.bobjxi40.bo.SAPPromptWrapper;
import com.zendenia.bobjxi40.ui.editor.builders.BobjXi40ReportBuilder;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyListener;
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

public class PromptSelectorWithDialog extends Composite implements PropertyChangeListener {
	
	 
	
	/** 
	 * The Table viewer
	 */
	private TableViewer tableViewer;
	
	/**
	 * The Table
	 */
	private Table table;
	
	
	/**
	 * Created once in the constructor and reused for every Configure click, so its content is
	 * replaced before each open.
	 */
	private PromptDialog dialog;
	
	/**
	 * A LabelProvider for the prompt table.
	 */
	class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider {
		
		/**
		 * Column 0 holds the prompt name and column 1 its values; any other column index returns
		 * null.
		 */
		public String getColumnText(Object element, int columnIndex) {
			
			if(columnIndex == 0) {
				// Returns the name of the Prompt
				if(element instanceof SAPPromptWrapper) {
					return ((SAPPromptWrapper)element).getName();
				}
				return element.toString();
			} else if(columnIndex == 1) {
				//Returns the values
				String returnValue = "";
				if(element instanceof SAPPromptWrapper) {
					// A prompt with null values shows an empty cell.
					Set<SAPPromptValue> values = ((SAPPromptWrapper)element).getPrompt().getPromptValues();
					if(values == null) {
						return returnValue;
					}
					for (Iterator iterator = values.iterator(); iterator.hasNext();) {
						SAPPromptValue variable = (SAPPromptValue) iterator.next();
						returnValue += (variable.getPromptValue().getValue() + ",");						
					}
					// Drops the trailing comma: values "A" and "B" build "A,B," and end as "A,B".
					// They appear in the set's iteration order.
					if(returnValue.length() > 0) {
						returnValue = returnValue.substring(0,returnValue.length() - 1);
					}
					return returnValue;
				}
				return element.toString();
			}
			
			
			
			return null;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			// "New" and "Deleted" get their own icons; any other operation, including none, shows
			// the OK icon. These match the legend built in the constructor.
			if(columnIndex == 0) {
				if(element instanceof SAPPromptWrapper) {
					if("New".equals(((SAPPromptWrapper)element).getOperation())) {
						return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/operation/new.gif");
					} else if("Deleted".equals(((SAPPromptWrapper)element).getOperation())) {
						return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/operation/deleted.gif");
					}
					
					
				}
				return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/operation/ok.gif");
			}
			return null;
		}
	}
    
	/**
	 * Content provider for the table viewer. Returns the elements of the List which
	 * is the content of the table.
	 */
	class ContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			if(inputElement instanceof List) {
				return ((List)inputElement).toArray();
			} else {
				return new Object[0];
			}
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	/**
	 * The wrappers shown in the table. It is sorted after every change, using the wrapper's own
	 * ordering, and is the viewer's input.
	 */
	private List<SAPPromptWrapper> input = new ArrayList();
	/**
	 * Latest prompt list from the report builder. It is replaced on each refresh and read by
	 * Configure to find the report's version of a prompt.
	 */
	private List<SAPPromptWrapper> inputFromBoxi = new ArrayList();
	private BobjXi40ReportBuilder boxiReportBuilder;
	/**
	 * Create the composite
	 * @param parent
	 * @param style
	 */
	public PromptSelectorWithDialog(Composite parent, int style, IBaseTransferObj transferObject, BobjXi40ReportBuilder boxiReportBuilder) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 1;
		gridLayout.marginHeight = 1;
		gridLayout.marginRight = 2;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 1;
		setLayout(gridLayout);
		
		this.boxiReportBuilder = boxiReportBuilder;
		
		// The dialog is built before any content exists; Configure fills it before each open.
		dialog = new PromptDialog(getShell(), transferObject);
		
		final Display current = Display.getCurrent();
		
		final FormToolkit toolkit = new FormToolkit(current);
		addDisposeListener(e -> toolkit.dispose());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);
		
		tableViewer = new TableViewer(this, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		
	    // A non-List input makes the content provider return no rows; the real list is set once
	    // the columns exist.
	    tableViewer.setInput(new Object());
		table = tableViewer.getTable();
		final GridData gridDataTable = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridDataTable.heightHint = 80;
		table.setLayoutData(gridDataTable);
		toolkit.adapt(table, true, true);
		
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setWidth(200);
		column.setText("Prompt Name"); 
		
		column  = new TableColumn(table, SWT.NONE);
		column.setWidth(200);
		column.setText("Value(s)"); 
		
		
		// From here on the viewer reads the widget's own list, which later calls only change in
		// place.
		tableViewer.setInput(input);
		
		Composite compositeStatus = toolkit.createComposite(this, SWT.NONE);
		compositeStatus.setLayoutData(new GridData());
		final GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.horizontalSpacing = 10;
		gridLayout_1.verticalSpacing = 0;
		gridLayout_1.numColumns = 3;
		compositeStatus.setLayout(gridLayout_1);
		
		// The three labels form a legend whose icons match those in the first column.
		CLabel okLabel = new CLabel(compositeStatus, SWT.NONE);
		GridData gd_okLabel = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		okLabel.setLayoutData(gd_okLabel);
		okLabel.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/operation/ok.gif"));
		toolkit.adapt(okLabel, true, true);
		okLabel.setText("OK");
		
		
		
		
		CLabel notConfiguredLabel = new CLabel(compositeStatus, SWT.NONE);
		GridData gd_notConfiguredLabel = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		notConfiguredLabel.setLayoutData(gd_notConfiguredLabel);
		notConfiguredLabel.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/operation/new.gif"));
		toolkit.adapt(notConfiguredLabel, true, true);
		notConfiguredLabel.setText("Not configured");
		
		
		CLabel warningLabel = new CLabel(compositeStatus, SWT.NONE);
		GridData gd_warningLabel = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		warningLabel.setLayoutData(gd_warningLabel);
		warningLabel.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/operation/deleted.gif"));
		toolkit.adapt(warningLabel, true, true);
		warningLabel.setText("Warning");
		
		new Label(this, SWT.NONE);

	}
	
	/**
	 * Builds the Configure, Refresh and Remove links in a composite the caller supplies, so they
	 * are absent until this is called.
	 */
	public void addButtons(final FormToolkit toolkit, Composite composite) {
		
		// ImageHyperlink configure
		final ImageHyperlink configure = toolkit.createImageHyperlink(composite, SWT.NONE);
		configure.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				ISelection selection = tableViewer.getSelection();
				// The link works on the first selected row only, even when several are selected.
				if(selection.isEmpty()) {
					Util.showErrorMessage("A Prompt should be selected before this operation");
					return;
				}
				
				if(selection instanceof StructuredSelection) {
					SAPPromptWrapper promptBoxiWrapper = (SAPPromptWrapper)((StructuredSelection)selection).getFirstElement();
					// A prompt marked "Deleted" exists only locally, so it cannot be configured.
					if("Deleted".equals(promptBoxiWrapper.getOperation())) {
						Util.showErrorMessage("Selected value is not present in the current Prompt.\n This value should be deleted");
						return;
					}
					
					SAPPromptWrapper content = promptBoxiWrapper;
					// When the report holds an equal wrapper, the dialog edits that one; the row
					// the user chose is passed on separately as the current selection.
					if(inputFromBoxi.contains(content)) {
						content = inputFromBoxi.get(inputFromBoxi.indexOf(content));
					}
					dialog.setContent(content);
					dialog.setCurrentSelection(promptBoxiWrapper);
					// A cancelled dialog leaves the table and listeners untouched.
					if(dialog.open() == Dialog.OK) {
						content = dialog.getContent();
						updateContent(content);
						fireStructureChange(PROMPT_CHANGED, null);
					}
					
				}
			}
		});
		configure.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_conf.gif"));
		configure.setText("Configure");
		configure.setData("name", "configure");
		
		// ImageHyperlink refresh
		final ImageHyperlink refresh = toolkit.createImageHyperlink(composite, SWT.NONE);
		refresh.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				// Re-reads the report's prompts without clearing the table first; compare the
				// REFRESH_PROMPTS path, which clears it.
				refreshPromptsFromBoxi();
			}
		});
		refresh.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/refresh_in_circle.gif"));
		refresh.setText("Refresh");
		refresh.setData("name", "refresh");
		 
		// ImageHyperlink remove
		final ImageHyperlink delete = toolkit.createImageHyperlink(composite, SWT.NONE);
		delete.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				ISelection selection = tableViewer.getSelection();
				// With nothing selected the first element is null, so the contains check below
				// fails and the click does nothing.
				if(selection instanceof StructuredSelection) {
					SAPPromptWrapper promptBoxiWrapper = (SAPPromptWrapper)((StructuredSelection)selection).getFirstElement();
					if(input.contains(promptBoxiWrapper)) {
						input.remove(promptBoxiWrapper);
						fireStructureChange(PROMPT_CHANGED, null);
						// Listeners are notified before the list is re-sorted and the table
						// refreshed.
						Collections.sort(input);
						tableViewer.refresh();
					}
				}
			}
		});
		delete.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_remove.gif"));
		delete.setText("Remove");
		delete.setData("name", "Remove");

	}
	
	@Override
	public void dispose() {
		super.dispose();
		
	}

	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	/**
	 * Replaces the table with a sorted copy of the given list, then merges it with the report's
	 * current prompts.
	 */
	public void setContent(List<SAPPromptWrapper> list) {
		
		this.input.clear();
		this.input.addAll(list);
		Collections.sort(this.input);
		this.tableViewer.refresh();
		refreshPromptsFromBoxi();
		
	}
	
	private void refreshPromptsFromBoxi() {
		// Calls the report builder on every refresh; a null result would fail in the merge below.
		inputFromBoxi = boxiReportBuilder.getPromptsFromBoxi();
		
		// After this step a prompt with the same name on both sides is one object: the report's
		// wrapper, now carrying the local prompt and values, sitting in the input list.
		mergeLocalAndBoxiInput(input, inputFromBoxi);
		
		List<SAPPromptWrapper> localInput = new ArrayList(input);
		List<SAPPromptWrapper> localInputFromBoxi = new ArrayList(inputFromBoxi);
		
		// Local A and B against report B and C: the copy of the input drops B (and would drop C),
		// leaving A, which is marked "Deleted" but stays in the table.
		compareAndRemovePrompts(localInput, inputFromBoxi);
		markColor("Deleted", localInput);
		
		// In the same example the report copy drops B, which the input now holds, leaving C. C is
		// marked "New" and appended below.
		compareAndRemovePrompts(localInputFromBoxi, input);
		markColor("New", localInputFromBoxi);
		
		// Listeners hear of a change only when the report brought prompts the table did not have.
		if(localInputFromBoxi.size() > 0) {
			fireStructureChange(PROMPT_CHANGED, null);
		}
		
		// Appends only the new prompts; the deleted ones are already in the list, since the copies
		// share the same wrapper objects.
		input.addAll(localInputFromBoxi);
		localInput = null;
		localInputFromBoxi = null;
		
		Collections.sort(this.input);
		this.tableViewer.refresh();
	}
	
	/**
	 * Matches prompts by name. For each report prompt the first local prompt with that name hands
	 * over its prompt object and is replaced by the report's wrapper.
	 */
	private void mergeLocalAndBoxiInput(List<SAPPromptWrapper> local, List<SAPPromptWrapper> boxi) {
		for (Iterator iterator = boxi.iterator(); iterator.hasNext();) {
			SAPPromptWrapper cmp = (SAPPromptWrapper) iterator.next();
			for (Iterator iterator2 = local.iterator(); iterator2.hasNext();) {
				SAPPromptWrapper src = (SAPPromptWrapper) iterator2
						.next();
				
				if(src.getPrompt().getName().equals(cmp.getPrompt().getName())) {
					cmp.setPrompt(src.getPrompt());
					// The loop breaks right after changing the list, so the iterator is never
					// advanced after the change.
					local.remove(src);
					local.add(cmp);
					break;
				}
			}
		}
	}
	
	/**
	 * Removes from src, for each prompt in cmp, the first prompt with the same name; cmp itself is
	 * not changed.
	 */
	private void compareAndRemovePrompts(List<SAPPromptWrapper> src, List<SAPPromptWrapper> cmp) {
		
		for (Iterator iterator = cmp.iterator(); iterator.hasNext();) {
			SAPPromptWrapper cmpPrompt = (SAPPromptWrapper) iterator.next();
			for (Iterator iterator2 = src.iterator(); iterator2.hasNext();) {
				SAPPromptWrapper srcPrompt = (SAPPromptWrapper) iterator2
						.next();
				if(srcPrompt.getPrompt().getName().equals(cmpPrompt.getPrompt().getName())) {
					// As in the merge, the break stops iteration at once after the list is
					// changed.
					src.remove(srcPrompt);
					break;
				}
			}
		}
	}
	
	/**
	 * Sets the operation on the shared wrapper objects, so the mark shows in the table wherever
	 * the wrapper is listed.
	 */
	private void markColor(String marking, List<SAPPromptWrapper> list) {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			SAPPromptWrapper curPromptWrapper = (SAPPromptWrapper) iterator
					.next();
			curPromptWrapper.setOperation(marking);
		}
	}
	
	/**
	 * Replaces the element equal to the edited one with the edited object, then re-sorts and
	 * refreshes. An element not in the list is ignored.
	 */
	private void updateContent(SAPPromptWrapper contentElement) {
		if(input.contains(contentElement)) {
			SAPPromptWrapper returned = input.get(input.indexOf(contentElement));
			input.remove(contentElement);
			input.add(contentElement);
			Collections.sort(this.input);
			this.tableViewer.refresh();
		}
		
	}
	
	/**
	 * Each pair becomes a fresh wrapper before the normal setContent path, including the merge
	 * with the report.
	 */
	public void setContentWithPromptWrappers(List<PromptValueWrapper> promptValueWrappers) {
		List<SAPPromptWrapper> promptWrappers = convertPromptWrappers(promptValueWrappers);
		setContent(promptWrappers);
	}

	/**
	 * Builds new wrappers that carry only the prompt name and a copy of the chosen values, with no
	 * operation set.
	 */
	private List<SAPPromptWrapper> convertPromptWrappers(List<PromptValueWrapper> promptValueWrappers) {
		List<SAPPromptWrapper> returnValue = new ArrayList();
		for (Iterator iterator = promptValueWrappers.iterator(); iterator.hasNext();) {
			PromptValueWrapper promptWrapper = (PromptValueWrapper) iterator
					.next();
			
			SAPPromptWrapper sapPromptWrapper = new SAPPromptWrapper();
			SAPPrompt promptBoxi = new SAPPrompt(promptWrapper.getPrompt().getName());
			
			// A new set, so later changes to the pair's set do not reach the built prompt.
			Set<SAPPromptValue> selectedValues = new HashSet();
			
			sapPromptWrapper.setPrompt(promptBoxi);
			selectedValues.addAll(promptWrapper.getPromptValues());
			promptBoxi.setPromptValues(selectedValues);
			returnValue.add(sapPromptWrapper);
		}
		return returnValue;
	}
	
	/**
	 * Empties the table without asking the report for its prompts, for a task that stores none.
	 */
	public void clearContent() {
		input.clear();
		tableViewer.refresh();
	}

	public List<SAPPromptWrapper> getContent() {
		// A read-only view, not a copy: it shows later changes to the table but cannot be used to
		// change it.
		return Collections.unmodifiableList(this.input);
	}
	
	public PromptDialog getDialog() {
		return dialog;
	}

	//////// Property change support
	
	public static final String PROMPT_CHANGED = "Prompt changed";
	
	// Property change support
    private final transient PropertyChangeSupport listeners = 
        new PropertyChangeSupport(this);

  
    public void addPropertyChangeListener(PropertyChangeListener l) {
        listeners.addPropertyChangeListener(l);
    }
  
    public void removePropertyChangeListener(PropertyChangeListener l) {
        listeners.removePropertyChangeListener(l);
    }
  
    /**
     * Old value is null, and PropertyChangeSupport only skips events when old and new are equal
     * and non-null, so a call with a null child still notifies every listener.
     */
    public void fireStructureChange(final String prop, final Object child) {
        // Fire any registered listeners
    	listeners.firePropertyChange(prop, null, child);
    }
    
    public TableViewer getTableViewer() {
    	return this.tableViewer;
    }

    public static final String REFRESH_PROMPTS = "Refresh Prompts";
    
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String propertyName = event.getPropertyName();
		// Other property names are ignored.
		if(propertyName.equals(REFRESH_PROMPTS)) {
			refreshPrompts();
		}
	}
	
	private void refreshPrompts() {
		// With the table cleared, every prompt the report returns is marked "New" and a
		// PROMPT_CHANGED event fires if there is at least one.
		this.input.clear();
		refreshPromptsFromBoxi();
	}

	public void addModifyListener(ModifyListener modifyListener) {
		// Listeners attach to the dialog, not to the table, so they only hear edits made through
		// Configure.
		dialog.addModifyListener(modifyListener);
		
	}
    
  
}
