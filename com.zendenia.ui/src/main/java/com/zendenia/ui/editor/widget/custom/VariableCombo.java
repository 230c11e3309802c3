/*
 * Wraps an SWT combo and a small toggle button so that a variable's text can be shown either as
 * typed or as expanded by the business logic against the entity given to setAgileEntity. One
 * internal modify listener routes the combo text into value in raw mode and into expanded in
 * expanded mode. As a result, every setText lands in whichever field the showExpanded flag selects
 * at that moment. Callers read the result through getVariable or getVariableData, and both build
 * it from value.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.ui.util.Util;
import com.zendenia.util.VariableUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class VariableCombo extends Composite {
   
   private Combo combo;
   private Button button;
   private String value;
   private String expanded;
   private AgileEntity agileEntity;
   private boolean showExpanded;
   private ModifyListener modifyListener;
   
   public VariableCombo(Composite parent, int style) {
      this(parent, style, 0, SWT.COLOR_WHITE, false);
   }

   public VariableCombo(Composite parent, int style, int backgroundColor, boolean readOnly) {
      this(parent, style, 0, backgroundColor, readOnly);
   }
   
   public VariableCombo(Composite parent, int style, int heightHint, int backgroundColor) {
      this(parent, style, heightHint, backgroundColor, false);
   }
   
   /**
    * A height of 0 or less keeps the combo's natural height. backgroundColor is an SWT system
    * colour constant such as SWT.COLOR_WHITE, which is what the shorter constructors pass.
    */
   public VariableCombo(Composite parent, int style, int height, int backgroundColor, boolean readOnly) {
      super(parent, 0);
      
      FormToolkit toolkit = new FormToolkit(Display.getCurrent());
      toolkit.adapt(this, true, true);
      
      GridLayout layout = new GridLayout(2, false);
      layout.marginHeight = 0;
      layout.marginWidth = 0;
      this.setLayout(layout);
      this.setBackgroundMode(SWT.INHERIT_FORCE);
      this.setBackground(Display.getCurrent().getSystemColor(backgroundColor));
      
      int comboStyle = 0;
      if (readOnly) comboStyle |= SWT.READ_ONLY;
      this.combo = new Combo(this, comboStyle);
      toolkit.adapt(this.combo, true, true);
      GridData gd_text = new GridData(GridData.FILL, SWT.CENTER, true, false);
      if (height > 0) gd_text.heightHint = height;
      this.combo.setLayoutData(gd_text);
      
      combo.addModifyListener(
            new ModifyListener() {
               // Keeps value equal to the raw text while it is being edited. In expanded mode the
               // combo is disabled, so the only writes come from the toggle's own setText calls.
               public void modifyText(ModifyEvent e) {
                  if (showExpanded) expanded = combo.getText();
                  else value = combo.getText();
                  combo.setToolTipText(combo.getText());
               }
            });

      this.button = new Button(this, SWT.NONE);
      this.button.setAlignment(SWT.TOP);
      GridData gd_button = new GridData(GridData.FILL, SWT.TOP, false, false);
      gd_button.heightHint = 10; gd_button.widthHint = 10;
      this.button.setLayoutData(gd_button);
      this.button.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent event) {
            // The flag is flipped before any setText so that setText(expanded) below is recorded
            // in expanded and leaves value untouched. Flipping it later would overwrite the raw
            // text with its expansion.
            showExpanded = !showExpanded;
            
            if(showExpanded) {
               // The listener from setModifyListener is detached while the expansion is shown, so
               // it only hears edits of the raw text.
               combo.removeModifyListener(modifyListener);
               
               try {
                  expanded = evaluate();
               } catch(Exception e) {
                  Util.showErrorWithException("Error", "Unable to expand value", e, true);
                  // On failure the flag and the listener are put back, which leaves the combo in
                  // raw mode with its text unchanged.
                  showExpanded = false;
                  combo.addModifyListener(modifyListener);
                  return;
               }
               
               combo.setText(expanded);
               combo.setEnabled(false);
               combo.setToolTipText(expanded);
            }
            else {
               // The flag is already false, so this setText stores value back into value and does
               // not change the data. This branch also attaches the stored listener, which
               // setModifyListener on its own never does.
               combo.setText(value);
               combo.addModifyListener(modifyListener);
               combo.setEnabled(true);
               combo.setToolTipText(value);
            }
         }
      });
   }
   
   /**
    * Always expands the raw value, not the displayed text, and passes false as the third argument.
    * A failure propagates as AgileException.
    */
   public String evaluate() throws AgileException {
      return App.getBusinessLogic().expand(value, agileEntity, false);
   }
   
   /**
    * Returns to raw, editable mode first, as the toggle does, so that the setText below is stored
    * into value. A null variable value leaves the raw text.
    */
   public void setVariable(IVariable variable) {
      if(showExpanded) {
         showExpanded = false;
         combo.setText(value);
         combo.addModifyListener(modifyListener);
      }
      combo.setEnabled(true);
      
      if(variable.getValue() != null) {
         combo.setText(variable.getValue());
         combo.setToolTipText(variable.getValue());
      }
   }
   
   public void setAgileEntity(AgileEntity entity) {
      this.agileEntity = entity;
   }
   
   /**
    * Built from the raw text, even while the expansion is displayed.
    */
   public IVariable getVariable(){
      // If the value has not been selected through the combo but entered manually
      return VariableUtil.createVariable(value);
   }
   
   /**
    * getData is keyed by the raw text. When nothing is stored under it, or nothing has been
    * entered yet, the typed text itself is used.
    */
   public IVariable getVariableData() {
      //If the value has been selected through the combo
      Object dataValue = value == null ? null : combo.getData(value);
      // For raw text "A" with combo.getData("A") set to "X", the variable is built from "X". Text
      // with no data stored under it falls through to getVariable.
      if(dataValue != null) {
         return VariableUtil.createVariable(combo.getData(value).toString());
      }
      return getVariable();
   }
   
   public Combo getCombo() {
      return this.combo;
   }
   
   public ModifyListener getModifyListener() {
      return modifyListener;
   }

   /**
    * Only stores the reference. The listener reaches the combo when the toggle returns to raw mode
    * or when setVariable leaves expanded mode.
    */
   public void setModifyListener(ModifyListener modifyListener) {
      this.modifyListener = modifyListener;
   }
}
