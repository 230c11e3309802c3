/*
 * Composite with an optional label above a flat, read-only CCombo driven by the inner
 * ComboViewerFlat, a JFace AbstractListViewer adapted to CCombo. setContent loads a Set into the
 * viewer, ContentProvider turns it into an array, ListLabelProvider names each entry, and
 * BaseComboSorter orders them. A user selection in the combo is reported to
 * PropertyChangeListeners as the BCV_SELECTION property, with the selected element as the new
 * value. Callers may also attach raw SWT selection listeners through addComboSelectionListener.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This is a special viewer which is based on a flat CCombo.
 * 
 */
public class BaseComboViewer extends Composite
{
  // Static part
  public static String BCV_SELECTION = "Base Combo Viewer Selection";

  // UI Elements
  private Label label;
  /**
   * The same CCombo the viewer controls, kept so layout data and listeners can be attached to it
   * directly.
   */
  private CCombo combo;

  // Label Provider for the domain
  class ListLabelProvider extends LabelProvider
  {
    /**
     * Obj entries show their name, and anything else shows its toString(); the empty entry from
     * setContent therefore appears as a blank row.
     */
    public String getText(Object element)
    {
      if (element instanceof Obj)
      {
        return ((Obj) element).getName();
      }
      return element.toString();
    }

    public Image getImage(Object element)
    {
      return null;
    }
  }

  // Content provider for the domain
  class ContentProvider implements IStructuredContentProvider
  {

    /**
     * Only a Set input yields elements, so the placeholder Object given in the constructor leaves
     * the combo empty until setContent is called.
     */
    public Object[] getElements(Object inputElement)
    {
      if (inputElement instanceof Set)
      {
        return ((Set) inputElement).toArray();
      }
      return new Object[0];
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }
  }

  /**
   * One instance reused by every setContent call: it is cleared, refilled and passed again as the
   * viewer input, and as a HashSet it drops duplicates and leaves ordering to the sorter.
   */
  private final Set input = new HashSet();

  private ComboViewerFlat comboViewer;

  /**
   * Create the composite
   * 
   * @param parent
   * @param style
   */
  public BaseComboViewer(Composite parent, int style)
  {
    super(parent, style);
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    gridLayout.marginWidth = 0;
    // No side margins and only 1 pixel top and bottom, so the combo fills the composite's width.
    gridLayout.marginHeight = 1;
    gridLayout.marginTop = 0;
    gridLayout.verticalSpacing = 0;
    setLayout(gridLayout);

    FormToolkit toolkit = new FormToolkit(Display.getCurrent());
    toolkit.adapt(this);
    toolkit.paintBordersFor(this);

    // Add the combo viewer
    comboViewer = new ComboViewerFlat(this, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY);
    comboViewer.setSorter(new BaseComboSorter());
    comboViewer.setLabelProvider(new ListLabelProvider());
    comboViewer.setContentProvider(new ContentProvider());
    // Simply provide an empty object
    comboViewer.setInput(new Object());
    combo = comboViewer.getListControl();
    GridData comboGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
    combo.setLayoutData(comboGridData);
    // Both a plain selection and a default selection raise BCV_SELECTION with the element selected
    // after the change.
    combo.addSelectionListener(new SelectionListener()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        // The old value is null, so PropertyChangeSupport fires even when the same item is chosen
        // again.
        fireStructureChange(BCV_SELECTION, getCurrentSelection());
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e)
      {
        widgetSelected(e);
      }
    });
    toolkit.adapt(combo, true, true);
  }

  @Override
  public void dispose()
  {
    super.dispose();
  }

  protected void checkSubclass()
  {
    // ok
  }

  // /////////////////////////////////////////////
  // Accessors
  // /////////////////////////////////////////////
  public Label getLabel()
  {
    return label;
  }

  /**
   * The label is made on the first call, above the combo, so a combo without one keeps its
   * single row.
   */
  public void setLabelText(String text)
  {
    if (label == null)
    {
      label = new Label(this, SWT.NONE);
      // The one-column GridLayout places children in child order, so moving the label before the
      // combo puts it in the upper row.
      label.moveAbove(combo);
    }
    label.setText(text);
  }

  public Object getCurrentSelection()
  {
    // Returns the first selected element, or null when nothing is selected; the empty entry comes
    // back as "".
    return ((IStructuredSelection) comboViewer.getSelection()).getFirstElement();
  }

  public void setCurrentSelection(Set selection)
  {
    // An empty set leaves the current selection untouched, and a set with more than one element
    // fails the size assertion.
    Assert.isNotNull(selection);
    if (selection.isEmpty())
    {
      return;
    }
    Assert.isEquals(1, selection.size());
    comboViewer.setSelection(new StructuredSelection(selection.iterator().next()), true);
  }

  // /////////////////////////////////////////////
  // Combo Model Feeding
  // /////////////////////////////////////////////

  public void setContent(Set inputSet, boolean addEmptyEntry)
  {
    // For example, inputSet {A, B} with addEmptyEntry true gives {"", A, B}, which the sorter
    // shows as blank, A, B because strings sort before Obj; a "" already in inputSet merges with
    // the added one.
    Assert.isNotNull(inputSet);
    input.clear();

    if (addEmptyEntry)
    {
      input.add(new String(""));
    }
    input.addAll(inputSet);
    comboViewer.setInput(input);
    // Refreshes explicitly because the same Set instance is passed again after its contents
    // change.
    comboViewer.refresh();
  }

  // /////////////////////////////////////////////
  // Event Handling
  // /////////////////////////////////////////////
  private final transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

  public void addPropertyChangeListener(final PropertyChangeListener l)
  {
    listeners.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(final PropertyChangeListener l)
  {
    listeners.removePropertyChangeListener(l);
  }

  /**
   * PropertyChangeSupport skips the event when old and new values are equal and both non-null.
   */
  public void firePropertyChange(final String prop, final Object old, final Object newValue)
  {
    listeners.firePropertyChange(prop, old, newValue);
  }

  public void fireStructureChange(String property, Object child)
  {
    listeners.firePropertyChange(property, null, child);
  }

  /**
   * Listeners added here run alongside the internal one that raises BCV_SELECTION.
   */
  public void addComboSelectionListener(SelectionListener selectionListener)
  {
    combo.addSelectionListener(selectionListener);
  }

  /**
   * This is the internal class that implements the flattened viewer which is
   * basically a flat CCombo
   */
  public final class ComboViewerFlat extends AbstractListViewer
  {
    private CCombo listControl;

    public ComboViewerFlat(Composite parent)
    {
      this(parent, SWT.FLAT | SWT.READ_ONLY);
    }

    public ComboViewerFlat(Composite parent, int style)
    {
      this(new CCombo(parent, style));
    }

    public ComboViewerFlat(CCombo list)
    {
      super();
      this.listControl = list;
      // hookControl attaches JFace's own listeners to the CCombo, so the viewer follows the
      // combo's selection and disposal.
      hookControl(list);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.AbstractListViewer#listAdd(java.lang.String,
     * int)
     */
    protected void listAdd(String string, int index)
    {
      listControl.add(string, index);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.AbstractListViewer#listSetItem(int,
     * java.lang.String)
     */
    protected void listSetItem(int index, String string)
    {
      listControl.setItem(index, string);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.AbstractListViewer#listGetSelectionIndices
     * ()
     */
    protected int[] listGetSelectionIndices()
    {
      // CCombo has a single selection, so this always returns one index, which is -1 when nothing
      // is selected.
      return new int[]
      {
        listControl.getSelectionIndex()
      };
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.AbstractListViewer#listGetItemCount()
     */
    protected int listGetItemCount()
    {
      return listControl.getItemCount();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.AbstractListViewer#listSetItems(java.lang.
     * String[])
     */
    protected void listSetItems(String[] labels)
    {
      listControl.setItems(labels);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.AbstractListViewer#listRemoveAll()
     */
    protected void listRemoveAll()
    {
      listControl.removeAll();
    }

    protected void listRemove(int index)
    {
      listControl.remove(index);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.Viewer#getControl()
     */
    public Control getControl()
    {
      return listControl;
    }

    /**
     * Not implemented for this viewer.
     */
    public void reveal(Object element)
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.AbstractListViewer#listSetSelection(int[])
     */
    protected void listSetSelection(int[] ixs)
    {

      // In the single-selection CCombo each select replaces the previous one, so the last index
      // given wins.
      for (int ix : ixs)
      {
        listControl.select(ix);
      }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.AbstractListViewer#listDeselectAll()
     */
    protected void listDeselectAll()
    {
      // deselectAll clears the list selection, and clearSelection then resets the selection range
      // in the combo's text field.
      listControl.deselectAll();
      listControl.clearSelection();
    }

    protected void listShowSelection()
    {
      // Not implemented
    }

    /**
     * The same object as getControl(), typed as CCombo.
     */
    public CCombo getListControl()
    {
      return listControl;
    }
  }

  /**
   * The same CCombo as getComboViewer().getListControl().
   */
  public CCombo getCombo()
  {
    return combo;
  }

  public ComboViewerFlat getComboViewer()
  {
    return comboViewer;
  }
}
