/*
 * Provides a bordered styled text for a variable value plus a separate password, with a lock
 * decoration that is visible only while the password is non-empty. An internal modify listener
 * stores the text in value in raw mode and in expanded while the expansion is shown. createButtons
 * adds three links: selector inserts a variable reference at the selection, convert toggles a
 * read-only expanded view, and protection edits the password in a modal dialog. createButtons must
 * run before setVariable, because setVariable calls methods on convert and protection. getVariable
 * combines value and password into one protected variable.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariableProtected;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.widget.custom.dialog.VariableChooserDialog;
import com.zendenia.ui.util.Util;
import com.zendenia.util.VariableUtil;

import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class VariableProtectedText extends AbstractVariableText {
   
   private StyledText text;
   private boolean showExpanded;
   private ControlDecoration decoration;
   private ImageHyperlink convert;
   private ImageHyperlink selector;
   private ImageHyperlink protection;
   private ModifyListener modifyListener;
   
   private String value;
   private String expanded;
   /**
    * Kept apart from the text and combined with value only in getVariable. It is edited through
    * the protection link or set by setVariable.
    */
   private String password;
   private AgileEntity agileEntity;
   /**
    * The styled text's background at construction, restored by enableText.
    */
   private Color original;
   
   /**
    * width becomes the layout's horizontal margin, not the width of the text. A height of 0 or
    * less keeps the natural height, and SWT.BORDER is always added to style.
    */
   public VariableProtectedText(Composite parent, int style, int height, int backgroundColor, int width) {
      super(parent, 0);
   
      FormToolkit toolkit = new FormToolkit(Display.getCurrent());
      toolkit.adapt(this, true, true);
      
      GridLayout layout = new GridLayout(1, false);
      layout.marginHeight = 0;
      layout.marginWidth = width;
      this.setLayout(layout);
      this.setBackgroundMode(SWT.INHERIT_FORCE);
      this.setBackground(Display.getCurrent().getSystemColor(backgroundColor));
      
      this.text = new StyledText(this, style | SWT.BORDER);
      GridData gd_text = new GridData(GridData.FILL, SWT.CENTER, true, false);
      if (height > 0) gd_text.heightHint = height;
      original = text.getBackground();
      this.text.setLayoutData(gd_text);
      
      text.addModifyListener(
            new ModifyListener() {
               public void modifyText(ModifyEvent e) {
                  // In expanded mode the text is not editable, so expanded changes only through
                  // the convert link's setText.
                  if (showExpanded) expanded = text.getText();
                  else value = text.getText();
                  text.setToolTipText(text.getText());
               }
            });
      
      // The lock icon marks that a password is set. The protection link and setVariable show or
      // hide it.
      decoration = new ControlDecoration(text, SWT.BOTTOM);
      decoration.setMarginWidth(2);
      Image contImage = Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/key/lock.png");
      decoration.setImage(contImage);
   }
   
   /**
    * Lays out the selector, convert and protection links as three columns of one row inside body.
    */
   public void createButtons(FormToolkit toolkit, final Composite body) {
      
      Composite content = toolkit.createComposite(body, SWT.NONE);
      GridLayout layout = new GridLayout(3, false);
      layout.horizontalSpacing = 3;
      layout.verticalSpacing = 0;
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      content.setLayout(layout);
      content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      
      selector = toolkit.createImageHyperlink(content, 0);
      selector.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/nav/threedots.gif"));
      selector.addMouseListener(new MouseAdapter() {
         public void mouseDown(MouseEvent e) {
            // The reference is inserted only in raw mode, which keeps it out of the read-only
            // expansion. The entity must also be an ObjInstantiable with a connection; otherwise
            // the click does nothing.
            if(!showExpanded && agileEntity instanceof ObjInstantiable) {
               ObjInstantiable instantiable = (ObjInstantiable) agileEntity;
               IConnection connection = App.getConnectionMgr().getConnection(agileEntity);
               if(null != connection) {
                  try {
                     List<Entry> entries = App.getBusinessLogic().loadEntriesOfEntityAndItsAncestors(instantiable);
                     VariableChooserDialog dialog = new VariableChooserDialog(selector.getShell(), entries);
                     // 0 is the OK return code of a JFace window, so a cancelled chooser inserts
                     // nothing.
                     if(0 == dialog.open()) {
                        Entry entry = dialog.getSelected();
                        String result = null;
                        // A static entry with context "Job" and name "dir" gives "{Job:dir}". The
                        // same entry without a context gives "{GLOBAL:dir}", and any other entry
                        // gives "{dir}".
                        if(entry instanceof StaticEntry) {
                           StaticEntry staticEntry = (StaticEntry)entry;
                           ObjExecutionUnit context = staticEntry.getContext();
                           if(null != context) {
                              result = "{" + context.getName() + ":" + staticEntry.getName() + "}";
                           }
                           else {
                              result = "{GLOBAL:" + entry.getName() + "}";
                           }
                        }
                        else {
                           result = "{" + entry.getName() + "}";
                        }
                        // x and y of the selection range are its start and length. With no
                        // selection the length is 0, so the reference is inserted at the caret,
                        // and the caret is then placed before the inserted text.
                        int start = text.getSelectionRange().x;
                        int length = text.getSelectionRange().y;
                        text.replaceTextRange(start, length, result);
                        text.setCaretOffset(start);
                     }
                  } catch (AgileException e1) {
                     // A loading failure is rethrown unchecked out of the mouse handler.
                     throw new RuntimeException(e1);
                  }
               }
            }
         }
      });

      convert = toolkit.createImageHyperlink(content, 0);
      convert.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/nav/forward.gif"));
      convert.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseDown(MouseEvent event) {
            // Flipped before setText so that the expansion is stored in expanded while value keeps
            // the raw text.
            showExpanded = !showExpanded;
            if(showExpanded) {
               // The password link stays disabled while the expansion is shown, and both ways back
               // re-enable it.
               protection.setEnabled(false);
               if(modifyListener != null) text.removeModifyListener(modifyListener);
               
               try {
                  // On failure the flag, the password link and the listener are restored, so the
                  // widget stays in raw mode with the same text.
                  expanded = evaluate();
               } catch(Exception e) {
                  Util.showErrorWithException("Error", "Unable to expand value", e, true);
                  showExpanded = false;
                  protection.setEnabled(true);
                  if(modifyListener != null) text.addModifyListener(modifyListener);
                  return;
               }
               
               text.setText(expanded);
               text = VariableText.addTags(text);
               text.setToolTipText(expanded);
               // Shows the expansion read-only on an inactive background, and the link image
               // switches to a backward arrow for the way back.
               disableText();
               convert.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/nav/backward.gif"));
            }
            else {
               protection.setEnabled(true);
               // The flag is already false, so this stores value into itself. The stored listener
               // is then attached, which setModifyListener on its own does not do.
               text.setText(value);
               if(modifyListener != null) text.addModifyListener(modifyListener);
               enableText();
               text.setToolTipText(value);
               convert.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/nav/forward.gif"));
            }
         }
      });
      
      protection = toolkit.createImageHyperlink(content, 0);
      protection.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/key/key_in_circle.gif"));
      protection.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseDown(MouseEvent event) {  
            // The current password prefills the box, and the stored modify listener is passed on
            // so that each keystroke in the dialog also notifies it.
            PasswordDialog dialog = new PasswordDialog(body.getShell(), password, "Enter Password", "PDF password:", getModifyListener(), 0);
            // Only OK replaces the password. On cancel the old password stays, but the decoration
            // is still refreshed below.
            if (dialog.open() == 0) {
               password = dialog.getPassword();
            }

            if(password == null || password.equals("")) {
               decoration.hide();
            } else {
               decoration.show();
            }
         }
      });
   }
   
   public String evaluate() throws AgileException {
      return App.getBusinessLogic().expand(value, agileEntity, false);
   }
   
   /**
    * Resets to raw, editable mode, as the convert link does, and turns a null value and a null
    * password into empty ones, so password is never null after this call.
    */
   public void setVariable(IVariableProtected variable) {
      // Re-attaches the listener only when leaving expanded mode, because convert detached it
      // there. In raw mode the listener registration is left as it is.
      if(showExpanded && modifyListener != null) text.addModifyListener(modifyListener);
      showExpanded = false;
      convert.setEnabled(true);
      protection.setEnabled(true);
      enableText();
      convert.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/nav/forward.gif"));
      
      // showExpanded is already false at this point, so this setText lands in value.
      text.setText((variable.getValue() == null) ? "" : variable.getValue());
      text.setToolTipText(text.getText());
      this.password = (variable.getPassword() == null)?"":variable.getPassword();
      if(password == null || password.equals("")) {
         decoration.hide();
      } else {
         decoration.show();
      }
   }
   
   public void setAgileEntity(AgileEntity entity) {
      this.agileEntity = entity;
   }
   
   @Override
   public IVariableProtected getVariable() throws AgileException {
      // Uses the raw text, even while the expansion is displayed.
      return VariableUtil.createVariableProtected(this.value, password);
   }
   
   public StyledText getText() {
      return text;
   }
   
   /**
    * Detaches the stored listener so that clearing does not notify it. The internal listener still
    * runs, so in raw mode value becomes "".
    */
   @Override
   public void clearText(){
      if(modifyListener != null)
         text.removeModifyListener(modifyListener);
      text.setText("");
      if(modifyListener != null)
         text.addModifyListener(modifyListener);
   }
   
   public ModifyListener getModifyListener() {
      return modifyListener;
   }

   public void setModifyListener(ModifyListener modifyListener) {
      this.modifyListener = modifyListener;
   }
   
   public void enableText() {
      text.setEditable(true);
      text.setBackground(original);
   }
   
   public void disableText() {
      text.setEditable(false);
      // Paired with enableText, which puts back the background captured in the constructor.
      text.setBackground(ColorConstants.titleInactiveBackground);
   }
   
   /**
    * Modal JFace dialog with a masked text box. It keeps its own copy of the password, which the
    * caller reads through getPassword after open returns.
    */
   private class PasswordDialog extends Dialog {

      private Text passBox;
      private String label;
      private String title;
      private String password;
      private ModifyListener listener;

      public PasswordDialog(Shell parentShell, String password, String title, String label, ModifyListener listener, int style) {
         super(parentShell);
         this.password = password;
         this.title = title;
         this.label = label;
         this.listener = listener;
      }

      @Override
      protected Control createDialogArea(Composite parent) {
         FormToolkit toolkit = new FormToolkit(Display.getCurrent());
         Composite container = (Composite) super.createDialogArea(parent);
         container.getParent().setBackgroundMode(SWT.INHERIT_FORCE);
         container.getParent().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

         GridLayout gridLayout = new GridLayout();
         gridLayout.numColumns = 2;
         gridLayout.marginWidth = 5;
         gridLayout.marginHeight = 5;
         gridLayout.marginTop = 5;
         gridLayout.verticalSpacing = 5;
         gridLayout.horizontalSpacing = 5;

         container.setLayout(gridLayout);
         
         toolkit.paintBordersFor(container);
         Label label1 = new Label(container, SWT.NONE);
         label1.setText(label);

         // Starts with the password passed in, and the '*' echo char hides the typed characters.
         passBox = toolkit.createText(container, password, SWT.BORDER);
         passBox.setEchoChar('*');
         GridData gd = new GridData();
         gd.grabExcessHorizontalSpace = true;
         passBox.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
         // The caller's listener is added first, so it is notified of each edit along with the
         // internal copy below.
         if(listener != null) passBox.addModifyListener(listener);
         passBox.addModifyListener(
               new ModifyListener() {
                  @Override
                  public void modifyText(ModifyEvent e) {
                     // Every edit is copied into the dialog's own field, so getPassword returns
                     // the last typed text after the dialog has closed.
                     password = passBox.getText();
                  }
               });
         
         return container;
      }

      @Override
      protected void createButtonsForButtonBar(Composite parent) {
         // OK is the default button, so pressing Enter confirms.
         createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
         createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
      }

      @Override
      protected void configureShell(Shell newShell) {
         super.configureShell(newShell);
         newShell.setText(title);
      }

      public String getPassword() {
         return password;
      }
   }
}
