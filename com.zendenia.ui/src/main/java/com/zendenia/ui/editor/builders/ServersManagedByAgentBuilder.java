/*
 * Builds the editor section for an agent's report server: an Enabled checkbox, a port spinner and
 * a label that shows an example dashboard URL built from the port. getEntityBuilders returns row
 * objects whose buildContent methods create the widgets and store them in the fields.
 * refreshWidgetContent copies the agent's report service settings into those widgets, and
 * fillObject copies them back, so both must run only after the rows have been built.
 * getListOfWidgets hands the checkbox and spinner to the base class, and dispose only sets a flag.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.internal.transferobj.AgentTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ServersManagedByAgentBuilder extends SectionBuilder
{

   // Report Server
   private Button  reportEnabledButton;
   /**
    * Limited to 1..65535 when built; fillObject writes its value straight into the agent's report
    * port number.
    */
   private Spinner reportPortSpinner;
   /**
    * Assigned by the third row. The port spinner's modify listener dereferences it, so that row
    * must be built before the spinner's value changes.
    */
   private Label   exampleUrl;

   /**
    * Only set by dispose and read by isDisposed; no widget is released here.
    */
   private boolean isDisposed;

   /**
    * @see com.zendenia.ui.editor.builders.SectionBuilder#getEntityBuilders(IBaseTransferObj)
    */
   @Override
   public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject)
   {
      // Each call creates new anonymous rows, and building them reassigns the widget fields, so
      // the fields always refer to the most recently built widgets.
      return Arrays.asList(
            new IEntityBuilder()
            {
               @Override
               public String getTitle()
               {
                  return "Report Server";
               }

               @Override
               public List<IEntityBuilderRow> getRows()
               {
                  // The rows are laid out in this order: checkbox, then the port line, then the
                  // example URL label.
                  return Arrays.asList(

                        // Enabled
                        new IEntityBuilderRow()
                        {
                           @Override
                           public void buildContent(Composite body, FormToolkit toolkit)
                           {
                              // Report server enabled
                              reportEnabledButton = toolkit.createButton(body, "Enabled", SWT.FLAT | SWT.CHECK);
                              // Left-aligned and vertically centred, and it takes no extra space
                              // in either direction.
                              reportEnabledButton.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));

                              // Adapts the checkbox to the form toolkit with focus and keyboard
                              // tracking turned on.
                              toolkit.adapt(reportEnabledButton, true, true);
                           }

                           @Override
                           public void buildMargin(Composite body, FormToolkit toolkit)
                           {
                           }
                        },

                        // Port Number
                        new IEntityBuilderRow()
                        {
                           @Override
                           public void buildContent(Composite body, FormToolkit toolkit)
                           {
                              // A two-column inner grid with zero margins keeps the "Port" label
                              // and the spinner on one line, aligned with the other rows.
                              Composite gridComposite = toolkit.createComposite(body);
                              gridComposite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
                              GridLayout gridLayout = new GridLayout(2, false);
                              gridLayout.marginWidth = 0;
                              gridLayout.marginHeight = 0;
                              gridComposite.setLayout(gridLayout);
                              
                              Label label_portNumber = toolkit.createLabel(gridComposite, "Port", SWT.NONE);
                              label_portNumber.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

                              reportPortSpinner = new Spinner(gridComposite, SWT.BORDER);
                              toolkit.adapt(reportPortSpinner, true, true);
                              reportPortSpinner.setIncrement(1);
                              reportPortSpinner.setMinimum(1);
                              reportPortSpinner.setMaximum(65535);
                              // A 50-pixel width hint with the default height.
                              reportPortSpinner.setLayoutData(new GridData(50, SWT.DEFAULT));
                              // Tags the spinner with the key "name"; the code here never reads
                              // that key back.
                              reportPortSpinner.setData("name", "Report Server");
                              reportPortSpinner.addModifyListener(new ModifyListener()
                              {
                                 @Override
                                 public void modifyText(ModifyEvent e)
                                 {
                                    exampleUrl.setText(new StringBuilder("Ex: http://<AgentMachineName>:").append(reportPortSpinner.getSelection()).append("/dashboard").toString());
                                 }
                              });
                           }

                           @Override
                           public void buildMargin(Composite body, FormToolkit toolkit)
                           {
                           }
                        },

                        // Example URL
                        new IEntityBuilderRow()
                        {
                           @Override
                           public void buildContent(Composite body, FormToolkit toolkit)
                           {
                              // Starts empty, and only the port spinner's listener fills it in.
                              exampleUrl = toolkit.createLabel(body, "", SWT.NONE);
                              exampleUrl.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
                           }

                           @Override
                           public void buildMargin(Composite body, FormToolkit toolkit)
                           {
                           }
                        }

               );
               }
            });
   }

   @Override
   public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> transferObject)
   {
      // Assumes the transfer object is an AgentTransferObj; any other type makes this cast throw
      // ClassCastException.
      AgentTransferObj model = (AgentTransferObj) transferObject;

      ObjAgent agent = model.getObject();

      // Report Server
      reportEnabledButton.setSelection(agent.getServiceReport().isEnabled());
      // SWT adjusts a value outside the spinner's range to fit, so a stored port of 0 would show
      // as 1.
      reportPortSpinner.setSelection(agent.getServiceReport().getPortNumber());
   }

   /**
    * @see com.zendenia.ui.editor.builders.SectionBuilder#getListOfWidgets()
    */
   @Override
   protected List<Widget> getListOfWidgets()
   {
      // The example URL label is left out because it only displays derived text.
      List<Widget> list = new ArrayList<Widget>();
      // Report Server
      list.add(reportEnabledButton);
      list.add(reportPortSpinner);
      
      return list;
   }

   /**
    * @see com.zendenia.ui.editor.builders.SectionBuilder#fillObject(IBaseTransferObj)
    */
   @Override
   public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException
   {
      // Casts the transfer object's payload directly, while refreshWidgetContent casts the
      // transfer object itself.
      ObjAgent agent = (ObjAgent) model.getObject();

      // Report Server
      agent.getServiceReport().setEnabled(reportEnabledButton.getSelection());
      // The spinner bounds guarantee the saved port lies in 1..65535.
      agent.getServiceReport().setPortNumber(reportPortSpinner.getSelection());
   }

   @Override
   public boolean isDisposed()
   {
      // Reflects only the flag set by dispose.
      return isDisposed;
   }

   @Override
   public void dispose()
   {
      // Marks the builder as disposed without touching the widgets.
      isDisposed = true;
   }

}
