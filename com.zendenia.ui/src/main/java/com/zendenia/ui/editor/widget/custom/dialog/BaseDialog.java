/*
 * Shows a single-column, sortable table of items given through setContent. On OK or a
 * double-click, it records the rows highlighted in the table as the selection. Obj items are shown
 * by name, with an image from the UI provider registered for their type; other items are shown by
 * toString. setContent is meant to come before createDialogArea, because the viewer reads the
 * collection when setInput runs and nothing here refreshes it afterwards. The selection is cleared
 * each time the area is built, so a reopened dialog starts empty.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class BaseDialog extends AbstractBaseDialog {

    private Table table;
    private TableViewer tableViewer;

    /**
     * The same instance is handed to the viewer as input. setContent refills it and never replaces
     * it.
     */
    private final Collection<Object> input = new ArrayList<Object>();
    private final Collection<Object> selection = new ArrayList<Object>();

    public BaseDialog(Shell parentShell, String title, int style) {
        super(parentShell, title, style);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite)super.createDialogArea(parent);

        // Clears the picks from an earlier opening so they don't carry into the new one.
        selection.clear();

        tableViewer = new TableViewer(container, dialogStyle);
        // A sorter is installed up front, so the first header click flips the order instead of
        // taking the else branch in getColumnListener.
        tableViewer.setSorter(new BaseDialogSorter());
        tableViewer.setLabelProvider(new TableLabelProvider());
        tableViewer.setContentProvider(new ContentProvider());

        table = tableViewer.getTable();
        table.setHeaderVisible(true);
        table.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        table.addMouseListener(new MouseListener() {

            public void mouseDoubleClick(MouseEvent e) {
               // A double-click acts as OK. It copies whatever rows are selected at that moment,
               // possibly none, and then lets the base class handle OK.
               buttonPressed(Dialog.OK);
            }

            public void mouseDown(MouseEvent e) {
            }

            public void mouseUp(MouseEvent e) {
            }
        });

        SelectionListener headerListener = getColumnListener(tableViewer);

        TableColumn newColumnTableColumn = new TableColumn(table, SWT.NONE);
        newColumnTableColumn.setAlignment(SWT.CENTER);
        // There is one fixed-width column; the label provider ignores columnIndex.
        newColumnTableColumn.setWidth(340);
        newColumnTableColumn.addSelectionListener(headerListener);

        tableViewer.setInput(input);

        return container;
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == Dialog.OK) {
            // The highlighted rows are appended to the selection. OK with nothing highlighted adds
            // nothing.
            selection.addAll(((IStructuredSelection)tableViewer.getSelection()).toList());
        }
        super.buttonPressed(buttonId);
    }

    public void setContent(Collection<?>... inputs) {
        Assert.isNotNull(inputs);
        // Exactly one collection is expected. Its items replace the previous input rather than
        // being merged with it.
        Assert.isEquals(1, inputs.length);
        input.clear();
        input.addAll(inputs[0]);
    }

    /**
     * {@inheritDoc}
     */
    public Collection<?> getContent() {
        // A read-only view of the live collection, so a later setContent shows through it.
        return Collections.unmodifiableCollection(input);
    }

    /**
     * Gets the unmodifiable list of selected items
     */
    public Collection<?> getSelection() {
        return Collections.unmodifiableCollection(selection);
    }

    /**
     * @return Sortable selection listener.
     */
    private SelectionListener getColumnListener(final TableViewer viewer) {
        return new SelectionAdapter() {
            /**
             * When the column header is clicked then the <code>Table</code> is
             * sorted by the content of this column. A reverse of the sorting is
             * done if the <code>Table</code> is already sorted.
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Casts to BaseDialogSorter, so any other sorter set on this viewer would throw.
                // Each click flips the direction, and refresh re-sorts the rows with it.
                BaseDialogSorter oldSorter = (BaseDialogSorter)viewer.getSorter();
                if (oldSorter != null) {
                    oldSorter.setReversed(!oldSorter.isReversed());
                    viewer.refresh();
                } else {
                    viewer.setSorter(new BaseDialogSorter(false));
                }
            }
        };
    }

    /**
     * The <code>LabelProvider</code> for the <code>Table</code>.
     */
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

        public String getColumnText(Object element, int columnIndex) {
            if (element instanceof Obj) {
                return (((Obj)element).getName());
            }
            // A null element would throw here, so the input collection should not contain null.
            return (element.toString());
        }

        public Image getColumnImage(Object element, int columnIndex) {
            if (element instanceof Obj) {
                Obj obj = (Obj)element;
                // The provider is looked up by the object's type id. No registered provider means
                // no image for that row.
                IUiProvider provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(obj.getObjType());
                if (provider == null) {
                    return null;
                }

                return provider.getImage(obj, false);
            }
            return null;
        }
    }

    /**
     * The <code>ContentProvider</code> for the <code>Table</code>.
     */
    class ContentProvider implements IStructuredContentProvider {

        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof Collection<?>) {
                // Returns a fresh array on every refresh. Any input that is not a Collection gives
                // an empty table.
                return (((Collection<?>)inputElement).toArray());
            }
            return (new Object[0]);
        }

        public void dispose() {
            /*
             * NOOP
             */
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            /*
             * NOOP
             */
        }
    }
}
