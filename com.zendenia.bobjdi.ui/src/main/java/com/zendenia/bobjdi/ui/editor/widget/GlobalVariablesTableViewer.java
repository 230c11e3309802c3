/*
 * Shows a set of global variables in a two-column Name/Value table sorted by name, and lets the
 * user add, edit, remove and undo entries through hyperlinks built by addButtons. The displayed
 * set is a single HashSet handed once to the viewer as its input. Every change goes through
 * setContent, which refills that set in place and refreshes the table. The first setContent call
 * also takes a snapshot of the set as the baseline that Undo restores. Each user change is then
 * sent to registered PropertyChangeListeners under one of the four action names.
 */
package com.zendenia.bobjdi.ui.editor.widget;

import com.zendenia.bobjdi.bo.ObjGlobalVarBobjDi;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

	public class GlobalVariablesTableViewer extends Composite {
		/**
		 * Property names for the events sent by fireStructureChange, one per hyperlink action;
		 * RELOAD_ELEMENT is the one Undo sends.
		 */
		public static final String ADD_ELEMENT = "Add element";
		public static final String REMOVE_ELEMENT = "Remove element";
		public static final String RELOAD_ELEMENT = "Reload element";
		public static final String EDIT_ELEMENT = "Edit element";
		
		private TableViewer tableViewer;
		private Table table;
		/**
		 * One dialog instance serves both Add and Edit; each use clears it with resetBoxes and
		 * sets its action label before opening it.
		 */
		private GlobalVariableDialog dialog;
		/**
		 * The same object stays the viewer's input for the widget's whole life; it is refilled
		 * rather than replaced, so a refresh is enough to show changes.
		 */
		private final Set<ObjGlobalVarBobjDi> input = new HashSet<ObjGlobalVarBobjDi>();
		/**
		 * Baseline for Undo; it stays null until the first setContent call, so setContent has to
		 * run before Undo is clicked.
		 */
		private Set<ObjGlobalVarBobjDi> initialInput;
		
		public GlobalVariablesTableViewer(Composite parent, int style, int dialogStyle, IBaseTransferObj transferObject) {
			super(parent, style);
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 1;
			gridLayout.verticalSpacing = 0;
			gridLayout.marginHeight = 1;
			gridLayout.marginRight = 2;
			gridLayout.marginWidth = 0;
			setLayout(gridLayout);
			setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			dialog = new GlobalVariableDialog(getShell());
			// Display.getCurrent only returns the display of the calling UI thread, so the widget
			// has to be built on that thread; the toolkit is disposed together with this
			// composite.
			final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
			addDisposeListener(e -> toolkit.dispose());
			toolkit.adapt(this);
			toolkit.paintBordersFor(this);
			
			tableViewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION);
			tableViewer.setLabelProvider(new TableLabelProvider());
			tableViewer.setContentProvider(new ContentProvider());
			tableViewer.setSorter(new Sorter());
			table = tableViewer.getTable();
			final GridData gdTable = new GridData(SWT.FILL, SWT.FILL, true, false);
			gdTable.heightHint = 225;
			table.setLayoutData(gdTable);
			toolkit.adapt(table, true, true);
			final TableColumn nameTableColumn= new TableColumn(table, SWT.NONE);
			nameTableColumn.setWidth(150);
			nameTableColumn.setText("Name");
			final TableColumn valueTableColumn= new TableColumn(table, SWT.NONE);
			valueTableColumn.setWidth(150);
			valueTableColumn.setText("Value");			
			// Setting the input once binds the viewer to the live set; later updates only need to
			// call refresh.
			tableViewer.setInput(input);
		}
		
		/**
		 * The owner has to call this to get any editing controls; the hyperlinks go into the given
		 * parent, not into this composite.
		 */
		public void addButtons(FormToolkit toolkit, Composite parent) {
			ImageHyperlink add = toolkit.createImageHyperlink(parent, SWT.NONE);
			add.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {	
					dialog.resetBoxes();
					dialog.setAction("Add");	
					if (dialog.open() == Dialog.OK) {
						ObjGlobalVarBobjDi newEntry = new ObjGlobalVarBobjDi(dialog.getName(), dialog.getValue());													
						// Changes are made on a copy because getContent returns a read-only view
						// of the very set that setContent clears before refilling; passing that
						// view back would empty the table.
						Set<ObjGlobalVarBobjDi> entries = new HashSet<ObjGlobalVarBobjDi>(getContent());
						// If an equal entry already exists, the set keeps the old one and the
						// content stays the same, but ADD_ELEMENT is still fired with the new
						// entry.
						entries.add(newEntry);
						setContent(entries);
						fireStructureChange(ADD_ELEMENT, newEntry);
					}
				};
			});		
			add.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_add.gif"));
			add.setText("Add");
			add.setData("name", add.getText());
			
			ImageHyperlink edit = toolkit.createImageHyperlink(parent, SWT.NONE);
			edit.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			edit.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {	
					Set<ObjGlobalVarBobjDi> entries = new HashSet<ObjGlobalVarBobjDi>(getContent());
					List currentSelection = getCurrentSelection();
					// nothing to edit without a selected row
					if (currentSelection.isEmpty()) {
						return;
					}
					// The table is created without SWT.MULTI, so at most one row is selected and
					// only the first element is used.
					ObjGlobalVarBobjDi selection = (ObjGlobalVarBobjDi) currentSelection.get(0);						
					
					dialog.resetBoxes();
					dialog.setAction("Edit");
					dialog.setName(selection.getName());
					dialog.setValue(selection.getValue());
										
					if (dialog.open() == Dialog.OK) {
						// The new name and value go into a new entry in place of the selection, so
						// the Undo baseline keeps the old ones.
						entries.remove(selection);
						entries.add(new ObjGlobalVarBobjDi(dialog.getName(), dialog.getValue()));
						setContent(entries);
						fireStructureChange(EDIT_ELEMENT, null);
					}
				};
			});		
			edit.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_edit.gif"));
			edit.setText("Edit");
			edit.setData("name", edit.getText());
			
			ImageHyperlink remove = toolkit.createImageHyperlink(parent, SWT.NONE);
			remove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			remove.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {	
					Set<ObjGlobalVarBobjDi> entries = new HashSet<ObjGlobalVarBobjDi>(getContent());
					// With no row selected nothing is removed, yet REMOVE_ELEMENT is still fired.
					entries.removeAll(getCurrentSelection());
					setContent(entries);
					fireStructureChange(REMOVE_ELEMENT, null);
				};
			});		
			remove.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_remove.gif"));
			remove.setText("Remove");
			remove.setData("name", remove.getText());
			
			ImageHyperlink undo = toolkit.createImageHyperlink(parent, SWT.NONE);
			undo.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					// No event is sent when the content already matches the baseline, for example
					// right after an Undo.
					if (initialInput.equals(getContent())) {
						return;
					}
					// Called without the update flag, so restoring the content does not move the
					// baseline.
					setContent(initialInput);
					fireStructureChange(RELOAD_ELEMENT, null);
				};
			});		
			undo.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_undo.gif"));
			undo.setText("Undo");
			undo.setData("name", undo.getText());
		}
		
		@Override
		public void dispose() {
			super.dispose();
		}
		@Override
		protected void checkSubclass() {
			// Disable the check that prevents subclassing of SWT components
		}
		
		private List getCurrentSelection() {
			return ((IStructuredSelection) tableViewer.getSelection()).toList();
		}
				
		public void setContent(Set<ObjGlobalVarBobjDi> input) {	
			setContent(input, false);	
		}
		/**
		 * The first call always records the baseline, whatever the flag says; later calls update
		 * it only when updateInitialSet is true. The argument's elements are copied into
		 * this.input, so the caller keeps its own set.
		 */
		public void setContent(Set<ObjGlobalVarBobjDi> input, boolean updateInitialSet) {	
			Assert.isNotNull(input);
			if (initialInput == null) {
				initialInput = new HashSet<ObjGlobalVarBobjDi>(input);
			}
			else if (updateInitialSet) {
				updateInitialInput(input);
			}
			this.input.clear();
			this.input.addAll(input);
			tableViewer.refresh();
		}		
		
		/**
		 * Replaces each baseline entry with the equal instance from input, so the baseline picks
		 * up the caller's objects but keeps its membership. Example: baseline {a, b} and input
		 * {a2, c}, where a2 equals a, give {a2, b}; c is not added.
		 */
		private void updateInitialInput(Set<ObjGlobalVarBobjDi> input) {
			Set<ObjGlobalVarBobjDi> tempInput = new HashSet<ObjGlobalVarBobjDi>();	
			Iterator<ObjGlobalVarBobjDi> it = initialInput.iterator();
			while (it.hasNext()) {
				ObjGlobalVarBobjDi initialVar = it.next();								
				for (ObjGlobalVarBobjDi inputVar : input) {
					if (initialVar.equals(inputVar)) {
						tempInput.add(inputVar);
						// Matched entries leave initialInput so that the addAll below brings in
						// only the unmatched ones.
						it.remove();
						break;
					}
				}
			}
			tempInput.addAll(initialInput);
			initialInput.clear();
			initialInput.addAll(tempInput);
		}

		/**
		 * A read-only live view, so it also reflects later setContent calls.
		 */
		public Set<ObjGlobalVarBobjDi> getContent() {
			return Collections.unmodifiableSet(input);
		}
		
		/**
		 * Only usable after the first setContent call, which creates the baseline.
		 */
		public Set<ObjGlobalVarBobjDi> getInitialInput() {
			return Collections.unmodifiableSet(initialInput);
		}
		
		private final transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

		public void addPropertyChangeListener(PropertyChangeListener l) {
			listeners.addPropertyChangeListener(l);
		}

		public void removePropertyChangeListener(PropertyChangeListener l) {
			listeners.removePropertyChangeListener(l);
		}

		protected void firePropertyChange(String prop, Object old, Object newValue) {
			listeners.firePropertyChange(prop, old, newValue);
		}
		
		/**
		 * The old value is always null, so PropertyChangeSupport delivers every event, even for
		 * repeated or null children; it only suppresses events whose old and new values are equal
		 * and non-null.
		 */
		public void fireStructureChange(String prop, Object child) {
			listeners.firePropertyChange(prop, null, child);
		}
		
		public TableViewer getTableViewer() {
			return tableViewer;
		}
		
		private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
			@Override
			public String getColumnText(Object element, int columnIndex) {
				ObjGlobalVarBobjDi gv = (ObjGlobalVarBobjDi) element;
				if (columnIndex == 0) {
					return gv.getName();
				}
				if (columnIndex == 1) {
					return gv.getValue();
				}
				return null;
			}

			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}
		}
		
		private class ContentProvider implements IStructuredContentProvider {
			public Object[] getElements(Object inputElement) {
				// Any input other than a Set shows as an empty table.
				if (inputElement instanceof Set) {
					return ((Set) inputElement).toArray();
				}
				return new Object[0];
			}
 			public void dispose() {}
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		}	
		
		private class Sorter extends ViewerSorter {
			public int compare(Viewer viewer, Object e1, Object e2) {
				ObjGlobalVarBobjDi gv1 = (ObjGlobalVarBobjDi) e1;
				ObjGlobalVarBobjDi gv2 = (ObjGlobalVarBobjDi) e2;
	  			// A null name sorts before any other name; two null names compare as equal.
	  			if (gv1.getName() == null || gv2.getName() == null) {
	  				return (gv1.getName() == null ? 0 : 1) - (gv2.getName() == null ? 0 : 1);
	  			}
	  			// String.compareTo is case-sensitive and compares UTF-16 code units, so "Zeta"
	  			// sorts before "alpha".
	  			return gv1.getName().compareTo(gv2.getName());
			}
		}     
}
