/*
 * Composite listing license keys in a table sorted by creation date, with Add, Edit, Remove and
 * Undo hyperlinks that addButtons places in a composite supplied by the caller. The keys list is
 * the viewer's input and is changed in place and then refreshed, so the table and getKeys share
 * one list. setContent records a copy as the undo snapshot. Each button reports its change to
 * PropertyChangeListeners through fireStructureChange with one of the ELEMENT constants. While
 * rendering the thread column, the label provider also adds to the thread counters exposed by the
 * getters.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.exceptions.AgileLicenseException;
import com.zendenia.core.key.LicenseInfo;
import com.zendenia.core.key.bo.Key;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.widget.custom.dialog.KeyDialog;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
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

public class KeyTableViewer extends Composite {
	
	/**
	 * These are the property names that the Add, Remove, Undo and Edit handlers pass to
	 * fireStructureChange.
	 */
	public final static String ADD_ELEMENT = "Add element";
	public final static String REMOVE_ELEMENT = "Remove element";
	public final static String UNDO_ELEMENT = "Undo element";
	public final static String EDIT_ELEMENT = "Edit element";

	private Table table;
	private TableViewer tableViewer;
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Holds the snapshot copied by setContent and restored by the Undo link; it stays null until
	 * setContent is called.
	 */
	private List<Key> initialKeys;
	
	/**
	 * The field is final so the instance given to setInput stays the viewer's input; updateKeys
	 * refills this list rather than replacing it.
	 */
	private final List<Key> keys = new ArrayList<Key>();
	/**
	 * Grows by a key's thread limit each time TableLabelProvider computes column 4.
	 * availableThreads grows by the same amount only for keys valid at that moment.
	 */
	private int totalNumberOfThreads = 0;
	private int availableThreads = 0;

	public KeyTableViewer(Composite parent, int style) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 1;
		gridLayout.marginRight = 2;
		gridLayout.marginWidth = 0;
		
		this.setLayout(gridLayout);
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);
		tableViewer = new TableViewer(this, SWT.FULL_SELECTION | SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		tableViewer.setSorter(new Sorter());
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		
		GridData gridDataTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Sized for the header plus four rows; for example, a 20-pixel header and 18-pixel rows
		// give 92.
		gridDataTable.heightHint = table.getHeaderHeight() + table.getItemHeight() * 4;
		table.setLayoutData(gridDataTable);
		toolkit.adapt(table, true, true);

		TableColumn col0 = new TableColumn(table, SWT.NONE);
		col0.setWidth(100);
		col0.setText("Creation Date");

		TableColumn col1 = new TableColumn(table, SWT.NONE);
		col1.setWidth(150);
		col1.setText("Name");

		TableColumn col2 = new TableColumn(table, SWT.NONE);
		col2.setWidth(100);
		col2.setText("Start Date");
		
		TableColumn col3 = new TableColumn(table, SWT.NONE);
		col3.setWidth(100);
		col3.setText("End Date");

		TableColumn col4 = new TableColumn(table, SWT.NONE);
		col4.setWidth(100);
		col4.setText("# Threads");
		
		TableColumn col8 = new TableColumn(table, SWT.NONE);
		col8.setText("Signature");
		col8.setWidth(100);
		
		tableViewer.setInput(keys);

	}
	
	 
	
	/**
	 * Must be called separately after construction. It creates the links in the given composite in
	 * the order Add, Edit, Remove, Undo, and tags each with its label under the data key "name".
	 */
	public void addButtons(FormToolkit toolkit, Composite composite) {

			final ImageHyperlink add = toolkit.createImageHyperlink(composite, SWT.NONE);
			add.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_add.gif"));
			add.setText("Add");
			add.setData("name", add.getText());
			add.addMouseListener(new MouseAdapter() {
				
				public void mouseDown(MouseEvent e) {
					KeyDialog dialog = new KeyDialog(KeyTableViewer.this.getShell(), "");
					if (dialog.open() != Window.OK) {
						return;
					}
					Key key;
					try {
						// The Key constructor may throw AgileLicenseException; in that case
						// nothing is added to keys and an error dialog is shown.
						key = new Key(dialog.getKeyValue());
						keys.add(key);
					} catch (AgileLicenseException le) {
						Util.showErrorWithException("Error", "Error generating License Key", le, true);
					}
					
					tableViewer.refresh();
					fireStructureChange(ADD_ELEMENT, null);
				}
			});
			
			final ImageHyperlink edit = toolkit.createImageHyperlink(composite, SWT.NONE);
			edit.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			edit.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					// An empty selection makes getCurrentSelection return null, so the click is
					// ignored.
					if (getCurrentSelection() == null) return;
					Key key = getCurrentSelection();
					KeyDialog dialog = new KeyDialog(KeyTableViewer.this.getShell(), key.getValue());
					if (dialog.open() != Window.OK) return;
					// The key is changed in place, so calling update on that same object redraws
					// its row without rebuilding the list.
					key.setValue(dialog.getKeyValue());
					tableViewer.update(key, null);
					fireStructureChange(EDIT_ELEMENT, null);
					
				}	
			});
			edit.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_edit.gif"));
			edit.setText("Edit");
			edit.setData("name", edit.getText());

			final ImageHyperlink remove = toolkit.createImageHyperlink(composite, SWT.NONE);
			remove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			remove.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					if (getCurrentSelection() == null) return;
						keys.remove(getCurrentSelection());
						tableViewer.refresh();
						fireStructureChange(REMOVE_ELEMENT, null);
						
				}
			});
			remove.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_remove.gif"));
			remove.setText("Remove");
			remove.setData("name", remove.getText());
			
			final ImageHyperlink undo = toolkit.createImageHyperlink(composite, SWT.NONE);
			undo.addMouseListener(new MouseAdapter() {
				
				public void mouseDown(MouseEvent e) {
					
					// Refills keys from the snapshot. Because updateKeys copies the elements,
					// initialKeys itself stays as it was for later undos.
					updateKeys(initialKeys); 
					fireStructureChange(UNDO_ELEMENT, null);
				}
			});
			undo.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_undo.gif"));
			undo.setText("Undo");
			undo.setData("name", undo.getText());
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	protected void checkSubclass() {
	}

	/**
	 * Returns the first selected key, or null when nothing is selected. Without SWT.MULTI the
	 * table allows only one selected row.
	 */
	private Key getCurrentSelection() {
		return (Key) ((IStructuredSelection) tableViewer.getSelection()).getFirstElement();
	}

	/**
	 * Rejects null through Assert, then copies the collection into initialKeys so that later adds
	 * and removes on keys leave the undo snapshot unchanged.
	 */
	public void setContent(Collection<Key> input) {
		Assert.isNotNull(input);
		this.initialKeys = new ArrayList<Key>(input); 
		updateKeys(input);
		
	}

	/**
	 * Clears and refills the same list instead of assigning a new one, because the viewer holds
	 * this exact instance as its input.
	 */
	private void updateKeys(Collection<Key> input) {
		keys.clear();
		keys.addAll(input);
		tableViewer.refresh();
	}

	private class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		/**
		 * Columns 0, 1 and 5 are taken straight from the key. Columns 2 to 4 need key.getInfo(),
		 * and if that call fails all three show "Error".
		 */
		public String getColumnText(Object element, int columnIndex) {
			Key key = (Key) element;

			switch (columnIndex) {
			// creation date
			case 0:
				return dateFormat.format(key.getDate());
			case 1:
				
				try {
					// Shows the first 29 characters of the payload (indices 0 to 28). If reading
					// the payload throws, an error dialog appears and the signature is shown
					// instead.
					return String.format("%s", key.getPayload().substring(0,29));
				} catch (AgileLicenseException e) {
					Util.showErrorWithException("Error", "Error generating License Key", e, true);
				}
				return key.getSignature();
			case 5:
				return key.getSignature();
			}
			LicenseInfo info;
			try {
				info = key.getInfo();
			} catch (AgileLicenseException e) {
				e.printStackTrace();
				return "Error";
			}
			switch (columnIndex) {
			case 2:
				return dateFormat.format(info.getValidFrom());
			case 3:
				return dateFormat.format(info.getValidTo());
			case 4:
				// Computing column 4 also updates the counters. A key with limit 4 adds 4 to the
				// total, and also adds 4 to availableThreads when the current time lies strictly
				// between validFrom and validTo.
				long timeNow = new Date().getTime();
				totalNumberOfThreads = totalNumberOfThreads + info.getThreadLimit();
				if ((info.getValidFrom().getTime() < timeNow) && (timeNow < info.getValidTo().getTime()))
					availableThreads = availableThreads + info.getThreadLimit();
				return String.format("%d", info.getThreadLimit());
			}
			// Column indices not handled above get no text.
			return null;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}

	private class ContentProvider implements IStructuredContentProvider {

		/**
		 * Only a List input yields elements; any other input, including null, shows an empty
		 * table.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List) {
				return ((List<?>) inputElement).toArray();
			} else {
				return new Object[0];
			}
		}

		public void dispose() {
		};

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Orders rows by ascending creation date using Date.compareTo.
	 */
	private class Sorter extends ViewerSorter {
		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			Key key1 = (Key) e1;
			Key key2 = (Key) e2;
			return key1.getDate().compareTo(key2.getDate());
		}
	}
	
	/**
	 * Returns the live list rather than a copy.
	 */
	public List<Key> getKeys() {
		return keys;
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public Table getTable() {
		return table;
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
	 * The old value is always null, so PropertyChangeSupport never drops the event as unchanged,
	 * even when child is also null.
	 */
	public void fireStructureChange(String prop, Object child) {
		listeners.firePropertyChange(prop, null, child);
	}

	public int getTotalNumberOfThreads() {
		return totalNumberOfThreads;
	}

	public void setTotalNumberOfThreads(int totalNumberOfThreads) {
		this.totalNumberOfThreads = totalNumberOfThreads;
	}

	public void setAvailableThreads(int availableThreads) {
		this.availableThreads = availableThreads;
	}

	public int getAvailableThreads() {
		return availableThreads;
	}

}
