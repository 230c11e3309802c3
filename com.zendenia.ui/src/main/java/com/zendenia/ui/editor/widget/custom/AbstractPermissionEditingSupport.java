/*
 * Base for JFace table cells that are edited with a checkbox: every element is editable, each
 * request gets a new CheckboxCellEditor, and subclasses supply getValue/setValue. The protected
 * dirty flag, exposed through isDirty and setDirty, records a change until a caller resets it.
 */
package com.zendenia.ui.editor.widget.custom;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * Checkbox editing support for permission cells of a table viewer
 */
public abstract class AbstractPermissionEditingSupport extends EditingSupport
{
  protected TableViewer viewer;
  protected boolean dirty = false;

  public AbstractPermissionEditingSupport(TableViewer viewer)
  {
    super(viewer);
    this.viewer = viewer;
  }

  @Override
  protected CellEditor getCellEditor(Object element)
  {
    return new CheckboxCellEditor(null,SWT.CHECK);
  }

  @Override
  protected boolean canEdit(Object element)
  {
    return true;
  }

  protected abstract Object getValue(Object element);

  protected abstract void setValue(Object element, Object value);

  public boolean isDirty()
  {
    return dirty;
  }

  public void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }
}
