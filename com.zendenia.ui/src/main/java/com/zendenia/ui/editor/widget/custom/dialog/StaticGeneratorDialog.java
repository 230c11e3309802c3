package com.zendenia.ui.editor.widget.custom.dialog;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows one numbered text box per element of values. Each edit is written back into that same list
 * at the box's index.
 */
public class StaticGeneratorDialog  extends AbstractEntryDialog {

  private List<String> values;

  public StaticGeneratorDialog(Shell parent) {
    super(parent);
    this.variableType = "Row";
  }

  @Override
  protected Control createDialogArea(final Composite parent) {
    // setValues must be called before the dialog opens, because the loop below iterates over
    // values. The list must also support set().
    final Composite container = (Composite) super.createDialogArea(parent);
    final GridLayout gridLayout = new GridLayout();
    gridLayout.verticalSpacing = 0;
    gridLayout.numColumns = 2;
    container.setLayout(gridLayout);

    int counter = 1;
    for (final String value : values) {
      // this variable is visible inside the Modify Listener
      // so keep in mind not to change them later
      // on or the Modify Listener will break!
      final Integer counterInt = new Integer(counter - 1);

      Label label = new Label(container, SWT.NONE);
      // Labels count from 1 while list indices count from 0: label "1" edits index 0.
      label.setText(Integer.toString(counter));
      label.setLayoutData(new GridData(90, -1));

      // this variable is visible inside the Modify Listener
      // so keep in mind not to change them later
      // on or the Modify Listener will break!
      final Text textbox = new Text(container, SWT.BORDER);

      textbox.setLayoutData(new GridData(200, -1));
      if (value != null) {
          textbox.setText(value);
      }
      
      textbox.addModifyListener(new ModifyListener() {
          
          public void modifyText(ModifyEvent e) {
              // This changes the caller's list in place, replacing elements only. The size never
              // changes.
              StaticGeneratorDialog.this.values.set(counterInt, textbox.getText());
          }
      });

      counter++;
    }

    return container;
  }

  public List<String> getValues() {
    return values;
  }

  public void setValues(List<String> values) {
    this.values = values;
  }
}
