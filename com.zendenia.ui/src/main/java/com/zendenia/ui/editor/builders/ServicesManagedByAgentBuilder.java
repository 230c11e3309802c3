/*
 * Builds the agent editor section for three background services (event, execution and dispatcher).
 * Each service gets an Enabled checkbox and a sleep-time spinner in milliseconds. A private
 * generic builder creates each pair of widgets and passes them to a visitor, which stores them in
 * this class's fields. The dispatcher group also carries one extra note row. refreshWidgetContent
 * copies each service's enabled flag and sleep time into the widgets, and fillObject writes them
 * back, so the rows must be built before either method is called.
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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ServicesManagedByAgentBuilder extends SectionBuilder
{

   // Service Event
   private Button  serviceEventButton;
   /**
    * The sleep time of the event service in milliseconds, held within 5000..3600000.
    */
   private Spinner serviceEventSpinner;

   // Service Execution
   private Button  serviceExecutionButton;
   /**
    * The sleep time of the execution service in milliseconds, with the same bounds.
    */
   private Spinner serviceExecutionSpinner;

   // Service Dispatcher
   private Button  serviceDispatcherButton;
   /**
    * The sleep time of the dispatcher service in milliseconds, with the same bounds.
    */
   private Spinner serviceDispatcherSpinner;

   /**
    * Only set by dispose and read by isDisposed.
    */
   private boolean isDisposed;

   /**
    * A callback that lets the shared builder hand the widgets it creates back to the code that
    * must keep references to them.
    */
   private interface ICheckboxSpinnerVisitor
   {
      /**
       * Called once the checkbox has been created and adapted.
       */
      public void visitCheckbox(Button b);

      /**
       * Called once the spinner's limits and layout have been set.
       */
      public void visitSpinner(Spinner s);
   }

   /**
    * The following class is an entity builder that helps in constructing a spinner that captures the sleep time, and a checkbox that determines if the service is enabled.
    * <p>
    * In addition, an optional collection of additional rows can be specified to add other widgets (see {@link ServicesManagedByAgentBuilder#getEntityBuilders(IBaseTransferObj)}).
    */
   private class CheckboxSpinnerEntityBuilder implements IEntityBuilder
   {

      private String                    title;
      private String                    spinnerLabel;
      private ICheckboxSpinnerVisitor   visitor;
      /**
       * Rows appended after the two standard rows; the list is empty when no extras are given.
       */
      private List<IEntityBuilderRow>   additionalRows;

      public CheckboxSpinnerEntityBuilder(String title, String spinnerLabel, ICheckboxSpinnerVisitor visitor, IEntityBuilderRow... additionalRows)
      {
         this.title = title;
         this.spinnerLabel = spinnerLabel;
         this.visitor = visitor;
         // Fixes the extra rows at construction, so every getRows call appends the same instances.
         this.additionalRows = Arrays.asList(additionalRows);
      }

      @Override
      public String getTitle()
      {
         return title;
      }

      @Override
      public List<IEntityBuilderRow> getRows()
      {
         // Builds a new list on each call, so the returned rows can be consumed without affecting
         // later calls.
         ArrayList<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

         rows.addAll(Arrays.asList(

               // Row 1: Checkbox
               new IEntityBuilderRow()
               {
                  @Override
                  public void buildContent(Composite body, FormToolkit toolkit)
                  {
                     Button button = toolkit.createButton(body, "Enabled", SWT.FLAT | SWT.CHECK);
                     button.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
                     toolkit.adapt(button, true, true);
                     // The visitor stores this button in the outer builder's field.
                     visitor.visitCheckbox(button);
                  }

                  @Override
                  public void buildMargin(Composite body, FormToolkit toolkit)
                  {
                  }
               },

               // Row 2: Spinner
               new IEntityBuilderRow()
               {
                  @Override
                  public void buildContent(Composite body, FormToolkit toolkit)
                  {
                     Composite gridComposite = toolkit.createComposite(body);
                     gridComposite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
                     // Three columns: the label, the spinner and the "milliseconds" unit label.
                     GridLayout gridLayout = new GridLayout(3, false);
                     gridLayout.marginHeight = 0;
                     gridLayout.marginWidth = 0;
                     gridComposite.setLayout(gridLayout);

                     Label label_sleepTime = toolkit.createLabel(gridComposite, spinnerLabel, SWT.NONE);
                     label_sleepTime.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

                     final Spinner spinner = new Spinner(gridComposite, SWT.BORDER);
                     toolkit.adapt(spinner, true, true);
                     // Each arrow step changes the value by one second.
                     spinner.setIncrement(1000);
                     // The maximum is set before the minimum because SWT ignores a minimum that is
                     // not below the current maximum. That default maximum is 100, so setting a
                     // minimum of 5000 first would be dropped. The resulting range is
                     // 5000..3600000 ms, which is 5 seconds to one hour.
                     spinner.setMaximum(3600000);
                     spinner.setMinimum(5000);
                     spinner.setLayoutData(new GridData(50, SWT.DEFAULT));
                     // Handed over only after its limits are set, so the visitor receives a fully
                     // configured spinner.
                     visitor.visitSpinner(spinner);

                     Label label_ms = toolkit.createLabel(gridComposite, "milliseconds", SWT.NONE);
                     label_ms.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
                  }

                  @Override
                  public void buildMargin(Composite body, FormToolkit toolkit)
                  {
                  }
               }));

         // The extra rows come after the checkbox and spinner rows.
         rows.addAll(additionalRows);

         return rows;
      }

   };

   /**
    * @see com.zendenia.ui.editor.builders.SectionBuilder#getEntityBuilders(IBaseTransferObj)
    */
   @Override
   public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject)
   {

      // The same label text is used for all three spinners.
      final String sleepTimeLabel = "Sleep time";

      // The three groups are shown in this order: Event, Execution, Dispatcher.
      return Arrays.asList(

            // Service Event
            new CheckboxSpinnerEntityBuilder("Service Event", sleepTimeLabel, new ICheckboxSpinnerVisitor()
            {
               @Override
               public void visitCheckbox(Button b)
               {
                  // Keeps the event checkbox for refreshWidgetContent and fillObject.
                  serviceEventButton = b;
               }

               @Override
               public void visitSpinner(Spinner s)
               {
                  serviceEventSpinner = s;
                  // Tags the spinner with the key "name"; the code here never reads that key back.
                  serviceEventSpinner.setData("name", "Service Event");
               }
            }),

            new CheckboxSpinnerEntityBuilder("Service Execution", sleepTimeLabel, new ICheckboxSpinnerVisitor()
            {
               @Override
               public void visitCheckbox(Button b)
               {
                  // Keeps the execution checkbox for refresh and fill.
                  serviceExecutionButton = b;
               }

               @Override
               public void visitSpinner(Spinner s)
               {
                  serviceExecutionSpinner = s;
                  // The same "name" tag as the event spinner, with this service's title.
                  serviceExecutionSpinner.setData("name", "Service Execution");
               }
            }),

            new CheckboxSpinnerEntityBuilder("Service Dispatcher", sleepTimeLabel, new ICheckboxSpinnerVisitor()
            {
               @Override
               public void visitCheckbox(Button b)
               {
                  // Keeps the dispatcher checkbox for refresh and fill.
                  serviceDispatcherButton = b;
               }

               @Override
               public void visitSpinner(Spinner s)
               {
                  serviceDispatcherSpinner = s;
                  // The same "name" tag, with the dispatcher's title.
                  serviceDispatcherSpinner.setData("name", "Service Dispatcher");
               }
            }, new IEntityBuilderRow()
            {
               @Override
               public void buildMargin(Composite body, FormToolkit toolkit)
               {
               }

               @Override
               public void buildContent(Composite body, FormToolkit toolkit)
               {
                  // Only shows this rule as text; nothing in this builder enforces it.
                  Label label = toolkit.createLabel(body, "Service Dispatcher must be enabled on exactly one agent for workflow to be executed.", SWT.NONE);
                  // Grabs the horizontal space so the long note is not clipped.
                  label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
               }
            })
      );
   }

   @Override
   public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> transferObject)
   {
      // Assumes an AgentTransferObj; any other type makes this cast throw ClassCastException.
      AgentTransferObj model = (AgentTransferObj) transferObject;

      ObjAgent agent = model.getObject();

      // Service event
      serviceEventButton.setSelection(agent.getServiceEvent().isEnabled());

      // Service Execution
      serviceExecutionButton.setSelection(agent.getServiceExecution().isEnabled());

      // Service Dispatcher
      serviceDispatcherButton.setSelection(agent.getServiceDispatcher().isEnabled());

      // SWT adjusts a stored sleep time outside 5000..3600000 to fit, so 1000 would show as 5000.
      serviceEventSpinner.setSelection(agent.getServiceEvent().getSleepTime());
      serviceExecutionSpinner.setSelection(agent.getServiceExecution().getSleepTime());
      serviceDispatcherSpinner.setSelection(agent.getServiceDispatcher().getSleepTime());
   }

   /**
    * @see com.zendenia.ui.editor.builders.SectionBuilder#getListOfWidgets()
    */
   @Override
   protected List<Widget> getListOfWidgets()
   {
      // The three checkboxes come first, followed by the three spinners.
      List<Widget> list = new ArrayList<Widget>();

      // Service Event
      list.add(serviceEventButton);
      // Service Execution
      list.add(serviceExecutionButton);
      // Service Dispatcher
      list.add(serviceDispatcherButton);

      list.add(serviceEventSpinner);
      list.add(serviceExecutionSpinner);
      list.add(serviceDispatcherSpinner);

      return list;
   }

   /**
    * @see com.zendenia.ui.editor.builders.SectionBuilder#fillObject(IBaseTransferObj)
    */
   @Override
   public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException
   {
      // Casts the payload directly to ObjAgent.
      ObjAgent agent = (ObjAgent) model.getObject();

      // Service Dispatcher
      agent.getServiceDispatcher().setEnabled(serviceDispatcherButton.getSelection());

      // Service Event
      agent.getServiceEvent().setEnabled(serviceEventButton.getSelection());

      // Service Execution
      agent.getServiceExecution().setEnabled(serviceExecutionButton.getSelection());

      // The sleep times saved here always lie within the spinner bounds.
      agent.getServiceDispatcher().setSleepTime(serviceDispatcherSpinner.getSelection());
      agent.getServiceEvent().setSleepTime(serviceEventSpinner.getSelection());
      agent.getServiceExecution().setSleepTime(serviceExecutionSpinner.getSelection());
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
      // Marks the builder as disposed without releasing any widgets.
      isDisposed = true;
   }

}
