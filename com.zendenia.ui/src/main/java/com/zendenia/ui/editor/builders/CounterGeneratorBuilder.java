/*
 * Edits a count generator's number of iterations with one spinner limited to 1 through 10000. The
 * spinner is created in buildContent and stays null until then, so refresh and fill need the row
 * built first. Both cast the model's object to CountGenerator.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.list.CountGenerator;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Builds a widget for the number of iterations.
 */
public class CounterGeneratorBuilder extends SectionBuilder {

  /**
   * Assigned in buildContent and replaced if the row is built again.
   */
  private Spinner spinner;
  private boolean isDisposed;

  @Override
  public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {

    return Arrays.asList(new IEntityBuilder[] {

      new IEntityBuilder() {

        @Override
        public String getTitle() {

          return "Number of Iterations";
        }

        @Override
        public List<IEntityBuilderRow> getRows() {

          return Arrays.asList(new IEntityBuilderRow[] {

            new IEntityBuilderRow() {

              @Override
              public void buildMargin(Composite body, FormToolkit toolkit) {}

              @Override
              public void buildContent(Composite body, FormToolkit toolkit) {

                spinner = new Spinner(body, SWT.BORDER);
                // Setting the minimum before the maximum works here because 1 is below the
                // spinner's starting maximum of 100.
                spinner.setMinimum(1);
                spinner.setMaximum(10000);
                spinner.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
              }
            }
          });
        }
      }
    });
  }

  @Override
  public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> model) {

    // A null model fails here; an object of any other type fails at the cast.
    Assert.isNotNull(model);

    CountGenerator counter = (CountGenerator) model.getObject();

    // setSelection clamps to the range, so a stored 0 shows as 1 and 20000 shows as 10000.
    spinner.setSelection(counter.getIterations());
  }

  @Override
  protected List<Widget> getListOfWidgets() {

    List<Widget> list = new ArrayList<Widget>();
    list.add(spinner);

    return list;
  }

  @Override
  public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {

    CountGenerator counter = (CountGenerator) model.getObject();

    // Writes back whatever the spinner holds, so a clamped value replaces the stored one.
    counter.setIterations(spinner.getSelection());
  }

  @Override
  public boolean isDisposed() {

    // Flag set by dispose; the spinner itself is not disposed.
    return this.isDisposed;
  }

  @Override
  public void dispose() {

    this.isDisposed = true;
  }

}
