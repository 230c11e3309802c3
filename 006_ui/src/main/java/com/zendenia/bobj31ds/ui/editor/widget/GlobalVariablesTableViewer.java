package com.zendenia.bobj31ds.ui.editor.widget;

import com.zendenia.bobj31ds.bo.ObjGlobalVarBobj31Ds;
import com.zendenia.bobjdi.ui.editor.widget.GlobalVariableDialog;
import com.zendenia.ui.UiPlugin;
import com.zendenia.util.Assert;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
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

/**
 * The global variables of a Data Services 3.1 task as a Name/Value table with Add, Edit, Remove
 * and Undo, as the Data Integrator editor shows them; every change is reported to the property
 * change listeners.
 */
public class GlobalVariablesTableViewer extends Composite {
	public static final String ADD_ELEMENT = "Add element";
	public static final String REMOVE_ELEMENT = "Remove element";
	public static final String RELOAD_ELEMENT = "Reload element";
	public static final String EDIT_ELEMENT = "Edit element";

	private final TableViewer tableViewer;
	private final GlobalVariableDialog dialog;
	private final Set<ObjGlobalVarBobj31Ds> input = new HashSet<ObjGlobalVarBobj31Ds>();
	/** The content Undo returns to: the first content set, then each content set with updateInitialSet. */
	private Set<ObjGlobalVarBobj31Ds> initialInput;
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public GlobalVariablesTableViewer(Composite parent, int style) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 1;
		gridLayout.marginRight = 2;
		gridLayout.marginWidth = 0;
		setLayout(gridLayout);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		dialog = new GlobalVariableDialog(getShell());
		FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);

		tableViewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setSorter(new ViewerSorter() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				String name1 = ((ObjGlobalVarBobj31Ds) e1).getName();
				String name2 = ((ObjGlobalVarBobj31Ds) e2).getName();
				return name1 == null ? -1 : name2 == null ? 1 : name1.compareTo(name2);
			}
		});
		Table table = tableViewer.getTable();
		GridData gdTable = new GridData(SWT.FILL, SWT.FILL, true, false);
		gdTable.heightHint = 225;
		table.setLayoutData(gdTable);
		toolkit.adapt(table, true, true);
		TableColumn nameTableColumn = new TableColumn(table, SWT.NONE);
		nameTableColumn.setWidth(150);
		nameTableColumn.setText("Name");
		TableColumn valueTableColumn = new TableColumn(table, SWT.NONE);
		valueTableColumn.setWidth(150);
		valueTableColumn.setText("Value");
		tableViewer.setInput(input);
	}

	public void addButtons(FormToolkit toolkit, Composite parent) {
		ImageHyperlink add = createButton(toolkit, parent, "Add", "icons/editor/btn_add.gif");
		add.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				dialog.resetBoxes();
				dialog.setAction("Add");
				if (dialog.open() == Dialog.OK) {
					ObjGlobalVarBobj31Ds newEntry = new ObjGlobalVarBobj31Ds(dialog.getName(), dialog.getValue());
					Set<ObjGlobalVarBobj31Ds> entries = new HashSet<ObjGlobalVarBobj31Ds>(getContent());
					entries.add(newEntry);
					setContent(entries);
					fireStructureChange(ADD_ELEMENT, newEntry);
				}
			}
		});
		ImageHyperlink edit = createButton(toolkit, parent, "Edit", "icons/editor/btn_edit.gif");
		edit.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				List<?> currentSelection = getCurrentSelection();
				if (currentSelection.isEmpty()) {
					return;
				}
				ObjGlobalVarBobj31Ds selection = (ObjGlobalVarBobj31Ds) currentSelection.get(0);
				dialog.resetBoxes();
				dialog.setAction("Edit");
				dialog.setName(selection.getName());
				dialog.setValue(selection.getValue());
				if (dialog.open() == Dialog.OK) {
					selection.setName(dialog.getName());
					selection.setValue(dialog.getValue());
					setContent(new HashSet<ObjGlobalVarBobj31Ds>(getContent()));
					fireStructureChange(EDIT_ELEMENT, null);
				}
			}
		});
		ImageHyperlink remove = createButton(toolkit, parent, "Remove", "icons/editor/btn_remove.gif");
		remove.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				Set<ObjGlobalVarBobj31Ds> entries = new HashSet<ObjGlobalVarBobj31Ds>(getContent());
				entries.removeAll(getCurrentSelection());
				setContent(entries);
				fireStructureChange(REMOVE_ELEMENT, null);
			}
		});
		ImageHyperlink undo = createButton(toolkit, parent, "Undo", "icons/editor/btn_undo.gif");
		undo.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if (initialInput.equals(getContent())) {
					return;
				}
				setContent(initialInput);
				fireStructureChange(RELOAD_ELEMENT, null);
			}
		});
	}

	private ImageHyperlink createButton(FormToolkit toolkit, Composite parent, String text, String image) {
		ImageHyperlink button = toolkit.createImageHyperlink(parent, SWT.NONE);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		button.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), image));
		button.setText(text);
		button.setData("name", text);
		return button;
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	private List<?> getCurrentSelection() {
		return ((IStructuredSelection) tableViewer.getSelection()).toList();
	}

	public void setContent(Set<ObjGlobalVarBobj31Ds> input) {
		setContent(input, false);
	}

	/**
	 * The first call always sets the Undo baseline; later calls move it only when updateInitialSet
	 * is true. The elements are copied, so the caller's set is not kept.
	 */
	public void setContent(Set<ObjGlobalVarBobj31Ds> input, boolean updateInitialSet) {
		Assert.isNotNull(input);
		if (initialInput == null || updateInitialSet) {
			initialInput = new HashSet<ObjGlobalVarBobj31Ds>(input);
		}
		this.input.clear();
		this.input.addAll(input);
		tableViewer.refresh();
	}

	public Set<ObjGlobalVarBobj31Ds> getContent() {
		return Collections.unmodifiableSet(input);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		listeners.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		listeners.removePropertyChangeListener(l);
	}

	public void fireStructureChange(String prop, Object child) {
		listeners.firePropertyChange(prop, null, child);
	}

	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		public String getColumnText(Object element, int columnIndex) {
			ObjGlobalVarBobj31Ds globalVar = (ObjGlobalVarBobj31Ds) element;
			return columnIndex == 0 ? globalVar.getName() : globalVar.getValue();
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}
}
