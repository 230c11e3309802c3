/*
 * The last wizard page offers a history checkbox and an optional date range. Finish schedules an
 * IEWorkflowJob with the source, the target, the history flag and the range. updateEnablement runs
 * after init, on each checkbox click and again in load_next, because the target picked on earlier
 * pages decides whether the range can be used.
 */
package com.zendenia.ui.wizard.importexport;

import com.zendenia.ui.wizard.oz.Page;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

/**
 * Last page: whether the execution history goes along, limited (on export) to a period. Finish
 * starts the transfer job.
 */
public class EHistoryPage extends Page
{
   private Button historyButton, filterButton;
   private DateTime fromDate, toDate;


   public EHistoryPage()
   {
      super("Execution history", "Choose whether the execution history is transferred too.");
   }


   @Override
   public void init()
   {
      historyButton = new Button(getComponent(), SWT.CHECK);
      historyButton.setText("Include execution history");

      Composite filter = new Composite(getComponent(), SWT.NONE);
      filter.setLayout(new GridLayout(4, false));
      filterButton = new Button(filter, SWT.CHECK);
      filterButton.setText("Only from");
      fromDate = new DateTime(filter, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
      new Label(filter, SWT.NONE).setText("to");
      toDate = new DateTime(filter, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);

      SelectionAdapter enablement = new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            updateEnablement();
         }
      };
      historyButton.addSelectionListener(enablement);
      filterButton.addSelectionListener(enablement);
      updateEnablement();
   }


   @Override
   public void load_next()
   {
      updateEnablement();
   }


   private void updateEnablement()
   {
      // The period applies to an export only: an import takes the archive's history as it is.
      boolean filter = historyButton.getSelection() && getWizard().getTarget() != null
            && getWizard().getTarget().isArchive();
      filterButton.setEnabled(filter);
      fromDate.setEnabled(filter && filterButton.getSelection());
      toDate.setEnabled(filter && filterButton.getSelection());
   }


   @Override
   public boolean enableFinish()
   {
      return true;
   }


   @Override
   public boolean finish()
   {
      boolean history = historyButton.getSelection();
      Date from = null, to = null;
      // fromDate is enabled only when history is included, the target is an archive and Only from
      // is ticked; otherwise both bounds stay null.
      if (fromDate.isEnabled())
      {
         from = toDate(fromDate, 0, 0, 0);
         // The end bound is the last second of its day, so the whole day counts: with both pickers
         // on 5 March, from is 00:00:00 and to is 23:59:59 that day.
         to = toDate(toDate, 23, 59, 59);
      }
      // The job runs in the background, and returning true closes the wizard without waiting for
      // it.
      new IEWorkflowJob("Import/Export", getWizard().getSource(), getWizard().getTarget(), history, from, to).schedule();
      return true;
   }


   private static Date toDate(DateTime widget, int hour, int minute, int second)
   {
      Calendar calendar = Calendar.getInstance();
      // clear zeroes the milliseconds and the other fields, so the result is exactly the given
      // hour, minute and second in the default time zone.
      calendar.clear();
      calendar.set(widget.getYear(), widget.getMonth(), widget.getDay(), hour, minute, second);
      return calendar.getTime();
   }


   public ImportExportWizard getWizard()
   {
      return (ImportExportWizard) super.getOz();
   }
}
