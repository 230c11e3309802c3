/*
 * Offers a read-only combo for choosing one configuration of a given class for an object;
 * subclasses decide where that configuration is read from and written to. On refresh the viewer
 * holds only the object's current configuration. The full list is fetched from the business logic
 * each time the combo gets a mouse-down, and the prior choice is selected again. fillObject passes
 * the viewer's first selected element, or null, to setConfiguration. The combo and viewer are
 * created in buildContent, so that row must be built before refresh or fill.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Widget builder for a combo box of configurations of a given class.
 */
public abstract class ConfigurationSQLComboBuilder extends SectionBuilder {

  /**
   * Passed to findByClass to decide which configurations are listed.
   */
  private Class<? extends AbstractConfiguration> configurationClass;
  private CCombo combo;
  private ComboViewer viewer;
  private boolean isDisposed;

  /**
   * The class is fixed for the builder's lifetime; nothing changes it after construction.
   */
  public ConfigurationSQLComboBuilder(Class<? extends AbstractConfiguration> configurationClass) {

    this.configurationClass = configurationClass;
  }

  /**
   * When this returns null, refreshWidgetContent empties the viewer.
   */
  public abstract AbstractConfiguration getConfiguration(Obj execUnit);

  /**
   * Receives null when the viewer has no selection, so implementations decide what clearing means.
   */
  public abstract void setConfiguration(Obj execUnit, AbstractConfiguration configuration);

  @Override
  public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {

    return Arrays.asList(new IEntityBuilder[] {
      new IEntityBuilder() {

        @Override
        public String getTitle() {

          return "Configuration";
        }

        @Override
        public List<IEntityBuilderRow> getRows() {

          return Arrays.asList(new IEntityBuilderRow[] {

            new IEntityBuilderRow() {

              @Override
              public void buildContent(Composite body, FormToolkit toolkit) {

                GridData layoutData = null;

                // READ_ONLY stops the user from typing values, so every choice comes from the
                // viewer's elements.
                combo = new CCombo(body, SWT.BORDER | SWT.READ_ONLY | SWT.FLAT);
                layoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);
                combo.setLayoutData(layoutData);
                toolkit.adapt(combo);

                viewer = new ComboViewer(combo);
                viewer.setLabelProvider(new LabelProvider() {

                  @Override
                  public String getText(Object element) {

                    // Objects show their name; anything else falls back to toString.
                    if (element instanceof Obj) {
                      return ((Obj) element).getName();
                    }
                    return element.toString();
                  }
                });

                viewer.setContentProvider(new IStructuredContentProvider() {

                  @Override
                  public Object[] getElements(Object inputElement) {

                    // Accepts both the Collection set on mouse-down and the array set by
                    // refreshWidgetContent; any other input shows as empty.
                    if (inputElement instanceof Collection<?>) {
                      return ((Collection<?>) inputElement).toArray();
                    } else
                      if (inputElement instanceof Object[]) {

                        return (Object[]) inputElement;
                      }
                    return new Object[0];
                  }

                  @Override
                  public void dispose() {

                  }

                  @Override
                  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

                  }
                });

                viewer.setSorter(new ViewerSorter() {

                  @Override
                  public int compare(Viewer viewer, Object e1, Object e2) {

                    // Every element is cast to Obj, so the input must hold only Obj instances.
                    // Names are compared ignoring case, so "alpha" sorts before "Beta".
                    Obj t1 = (Obj) e1;
                    Obj t2 = (Obj) e2;

                    /*
                     * Comparison of the two names
                     */
                    return t1.getName().compareToIgnoreCase(t2.getName());
                  }
                });

                // Reload the available configurations when the combo is clicked
                combo.addListener(SWT.MouseDown, new Listener() {

                  @Override
                  public void handleEvent(Event event) {

                    try {

                      // Captured before setInput, which replaces the elements and can drop the
                      // current selection; it is restored below.
                      Obj selection = getSelection();

                      // Queried on every click, so the list is current each time the combo opens.
                      Collection<? extends AbstractConfiguration> values = App.getBusinessLogic().findByClass(
                        getConnection(), configurationClass);

                      viewer.setInput(values);
                      // Nothing is selected again if there was no prior choice; the true argument
                      // asks the viewer to reveal the item.
                      if (selection != null) {
                        viewer.setSelection(new StructuredSelection(selection), true);
                      }
                      viewer.refresh();
                    } catch (AgileException e) {

                      // On failure the viewer keeps its previous input and selection.
                      Util.showErrorWithException("Error", "Unable to load collection", e, true);

                    }
                  }
                });
              }

              @Override
              public void buildMargin(Composite body, FormToolkit toolkit) {

              }
            }
          });
        }
      }

    });

  }

  @Override
  public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> model) {

    // A null model fails here; a null object skips the update and leaves earlier content in place.
    Assert.isNotNull(model);

    Obj obj = (Obj) model.getObject();

    if (obj != null) {
      AbstractConfiguration configuration = this.getConfiguration(obj);
      if (configuration != null) {
        // Only the current configuration is loaded here; the full list waits until the combo is
        // clicked.
        viewer.setInput(new Object[] {
          configuration
        });
        viewer.setSelection(new StructuredSelection(configuration), true);
      } else {
        viewer.setInput(new Object[] {});
        viewer.setSelection(StructuredSelection.EMPTY);
      }
    }

  }

  @Override
  protected List<Widget> getListOfWidgets() {

    List<Widget> list = new ArrayList<Widget>();
    list.add(combo);

    return list;
  }

  @Override
  public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {

    // Nothing is written when the model holds no object.
    Obj obj = (Obj) model.getObject();

    if (obj != null) {
      this.setConfiguration(obj, getSelection());
    }

  }

  @Override
  public boolean isDisposed() {

    // Reports the flag set by dispose; the combo itself is not disposed here.
    return this.isDisposed;
  }

  @Override
  public void dispose() {

    this.isDisposed = true;
  }

  private AbstractConfiguration getSelection() {

    // getFirstElement yields null for an empty selection, and setConfiguration then receives that
    // null.
    return (AbstractConfiguration) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
  }
}
