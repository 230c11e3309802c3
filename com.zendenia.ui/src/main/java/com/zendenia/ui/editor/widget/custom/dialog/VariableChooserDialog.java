/*
 * Shows a list of variable entries in a four-column table and lets the user pick one. Rows are
 * sorted by name, then by kind, then by context. The selection listener keeps the selected field
 * and the OK button's enabled state in step, and a double-click acts like pressing OK. Pressing
 * any button other than OK clears selected, so getSelected yields the chosen entry only after OK.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.variable.bo.DynamicEntry;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

public class VariableChooserDialog extends Dialog {
  private String title = "Select Variable";

  private TableViewer tableViewer;
  private Table table;
  
  /**
   * Holds the first element of the table selection and is reset to null by buttonPressed for any
   * button other than OK.
   */
  private Entry selected;
  
  private List<Entry> entries;

  /**
   * The list must not be null, because createDialogArea copies it with toArray.
   */
  public VariableChooserDialog(Shell parentShell, List<Entry> entries) {
    super(parentShell);
    this.entries = entries;
  }

  /**
   * The window can be resized because the TableColumnLayout below rescales the column widths to
   * fit.
   */
  @Override
  protected boolean isResizable() {
    return true;
  }

  protected Point getInitialSize() {
    return new Point(400, 300);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);

    tableViewer = new TableViewer(container, SWT.FULL_SELECTION | SWT.BORDER);
    
    TableViewerColumn typeColumn = new TableViewerColumn(tableViewer, SWT.NONE);
    typeColumn.getColumn().setText("Type");
    TableViewerColumn contextColumn = new TableViewerColumn(tableViewer, SWT.NONE);
    contextColumn.getColumn().setText("Context");
    TableViewerColumn nameColumn = new TableViewerColumn(tableViewer, SWT.NONE);
    nameColumn.getColumn().setText("Name");
    TableViewerColumn valueColumn = new TableViewerColumn(tableViewer, SWT.NONE);
    valueColumn.getColumn().setText("Value");

    tableViewer.setContentProvider(new ArrayContentProvider());
    tableViewer.setLabelProvider(new TableLabelProvider());

    // Entries are compared by name ignoring case. On a tie, static entries come before dynamic
    // ones, and two static entries are ordered by context: no context (shown as Global) first,
    // then by context name ignoring case. For example, static "x" in Global, dynamic "x" and
    // static "x" in "Main" sort as Global static, Main static, dynamic. Every element must be an
    // Entry, and any tied entry that is not dynamic is cast to StaticEntry.
    tableViewer.setSorter(new ViewerSorter() {

        @Override
        public int compare(Viewer viewer, Object e1, Object e2) {
            
            Entry t1 = (Entry) e1;
            Entry t2 = (Entry) e2;

            int result = t1.getName().compareToIgnoreCase(t2.getName());
            if (result == 0) {
                if (t1 instanceof DynamicEntry) {
                    if (t2 instanceof DynamicEntry) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else if (t2 instanceof DynamicEntry) {
                    result = -1;
                } else {
                    StaticEntry staticT1 = (StaticEntry) t1;
                    StaticEntry staticT2 = (StaticEntry) t2;
                    ObjExecutionUnit t1Context = staticT1.getContext();
                    ObjExecutionUnit t2Context = staticT2.getContext();
                    if (t1Context == null) {
                        if (t2Context == null) {
                            result = 0;
                        } else {
                            result = -1;
                        }
                    } else if (t2Context == null) {
                        result = 1;
                    } else {
                        result = t1Context.getName().compareToIgnoreCase(t2Context.getName());
                    }
                }
            }
            return result;
        }
    });

    tableViewer.setInput(entries.toArray());

    tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            ISelection selection = tableViewer.getSelection();
            if (selection instanceof StructuredSelection) {
                StructuredSelection structuredSelection = ((StructuredSelection) selection);
                selected = (Entry) structuredSelection.getFirstElement();
            }
            // An empty selection yields a null first element, which disables OK again.
            getButton(Dialog.OK).setEnabled(selected != null);
        }

    });

    // A double-click closes the dialog through the same OK path as the button, but only when a row
    // is selected.
    tableViewer.addDoubleClickListener(new IDoubleClickListener() {

        @Override
        public void doubleClick(DoubleClickEvent event) {
            if (selected != null) {
                buttonPressed(Dialog.OK);
            }
        }
    });

    table = tableViewer.getTable();
    table.setHeaderVisible(true);
    table.setLinesVisible(true);

    // Also updates the OK button on raw table selection events.
    table.addSelectionListener(new SelectionAdapter() {

        @Override
        public void widgetSelected(SelectionEvent e) {
            getButton(Dialog.OK).setEnabled(selected != null);
        }
    });

    // TableColumnLayout expects the table to be the only child of the composite it is set on,
    // which holds here. The weights 2:3:3:4 split the width in twelfths; at 360 pixels the columns
    // get 60, 90, 90 and 120.
    TableColumnLayout layout = new TableColumnLayout();
    container.setLayout(layout);
    layout.setColumnData(typeColumn.getColumn(), new ColumnWeightData(2));
    layout.setColumnData(contextColumn.getColumn(), new ColumnWeightData(3));
    layout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(3));
    layout.setColumnData(valueColumn.getColumn(), new ColumnWeightData(4));

    return container;
  }
  /**
   * Column 0 shows the kind of entry, column 1 the context name or "Global" (dynamic entries
   * always show Global), column 2 the name, and any higher column the value. Dynamic entries show
   * a fixed "function main()" placeholder as their value.
   */
  class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

      @Override
      public Image getColumnImage(Object element, int column) {
          return null;
      }

      @Override
      public String getColumnText(Object element, int column) {
          if (column == 0) {
              if (element instanceof StaticEntry) {
                  return "Static";
              } else if (element instanceof DynamicEntry) {
                  return "Dynamic";
              } else {
                  return "Unknown: " + element.getClass().getSimpleName();
              }
          } else if (column == 1) {
              if (element instanceof StaticEntry) {
                  StaticEntry staticEntry = (StaticEntry) element;
                  ObjExecutionUnit context = staticEntry.getContext();
                  if (context != null) {
                      return context.getName();
                  }
              }
              return "Global";
          } else if (column == 2) {
              if (element instanceof Entry) {
                  Entry entry = (Entry) element;
                  return entry.getName();
              } else {
                  return element.toString();
              }
          } else {
              if (element instanceof StaticEntry) {
                  Entry entry = (Entry) element;
                  return entry.getValue();
              } else if (element instanceof DynamicEntry) {
                  return "function main()";
              } else {
                  return "";
              }
          }
      }
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
      createButton(parent, Dialog.OK, IDialogConstants.OK_LABEL, true);
      // This runs after createDialogArea but before any user selection, so selected is still null
      // and OK starts disabled.
      getButton(Dialog.OK).setEnabled(selected != null);
      createButton(parent, Dialog.CANCEL, IDialogConstants.CANCEL_LABEL, false);
  }
  @Override
  protected void buttonPressed(int buttonId) {
      // Cancel, or any other button except OK, discards the choice so that callers see null from
      // getSelected.
      if (buttonId != OK) {
          selected = null;
      }
      super.buttonPressed(buttonId);
  }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(title);
    }

    public Entry getSelected() {
        return selected;
    }
}
