/*
 * Runs one import or export in a background job, using source and target inputs the wizard has
 * already prepared (connected databases, unpacked or fresh archive folders, a computed workflow
 * diff). An archive source has its diff merged into the target database and its temporary folder
 * removed. An archive target gets the new entities plus the source's first metadata entry saved,
 * then is zipped and its folder removed. A target that is not an archive, with a source that is
 * not an archive either, only gets the merge. Optional ehistory transfer is added inside the
 * archive branches. On success, listeners are notified on the UI thread.
 */
package com.zendenia.ui.wizard.importexport;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Info;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.transfer.TransferMgr;
import com.zendenia.core.transfer.Workflow;
import com.zendenia.ui.ConsoleLogger;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.wizard.importexport.model.Input;
import com.zendenia.util.Assert;
import com.zendenia.util.ExceptionUtil;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

public class IEWorkflowJob extends Job
{
   /**
    * Each input carries a connection or an archive folder, plus the workflow diff the merge or
    * export reads.
    */
   private Input source, target;
   /**
    * Selects both ehistory import and export, and raises the total work from 10 to 40 units.
    */
   private boolean import_ehistory;
   /**
    * Passed only to the ehistory export, never to the import or merge.
    */
   private Date filterStartDate, filterEndDate;


   /**
    * Stores the arguments as given, without checking them; run relies on the wizard having filled
    * the inputs first.
    */
   public IEWorkflowJob(String name, Input source, Input target, boolean import_ehistory, Date filterStartDate,
         Date filterEndDate)
   {
      super(name);
      this.source = source;
      this.target = target;
      this.import_ehistory = import_ehistory;
      this.filterStartDate = filterStartDate;
      this.filterEndDate = filterEndDate;
   }


   @Override
   protected IStatus run(IProgressMonitor monitor)
   {
      ConsoleLogger.getDefault().output("   ", "Import/Export:", source, " --->", target);
      // Every branch adds up to this total. The archive source takes 9, plus 30 with ehistory,
      // plus the final 1. The archive target takes 4+4, plus 30 with ehistory, plus 1+1. The
      // remaining branch takes 9 or 39, plus 1.
      monitor.beginTask("Import/Export operation in progress...", import_ehistory ? 40 : 10);

      try
      {
         if (source.isArchive())
         {
            // The starting page already blocks archive-to-archive pairs, so this only guards
            // direct callers.
            Assert.isTrue(target.isDatabase(), "Archive --> Archive is not supported");
            // Import diff into db
            App.getBusinessLogic().mergeWorkflow(target.getWorkflowDiff(), target.getConnection(),
                  new SubProgressMonitor(monitor, 9));

            // Import ehistory data
            if (import_ehistory)
               App.getBusinessLogic().importEHistory(target.getConnection(), source.getArchive(), new SubProgressMonitor(monitor, 30));

            // delete tmp archive folder
            try
            {
               // The unpacked archive sits inside a temporary parent folder, which is removed
               // whole. A failed delete is ignored, because the import has already finished.
               FileUtils.deleteDirectory(source.getArchive().getParentFile());
            }
            catch (IOException e)
            {
            }
         }
         else if (target.isArchive())
         {
            // Collect new entities and source metadata into a workflow and save it to the archive
            Workflow workflow = App.getBusinessLogic().addAllToWorkflow(source.getConnection(),
                  target.getWorkflowDiff().getNewEntities(), new SubProgressMonitor(monitor, 4));
            // Assumes the source workflow's metadata list is not empty and that its first element
            // is an Info.
            Info info = (Info) source.getWorkflow().getMetadata().get(0);
            workflow.getMetadata().add(info);
            App.getBusinessLogic().saveWorkflow(workflow, target.getArchive(), new SubProgressMonitor(monitor, 4));
            // Export ehistory data
            if (import_ehistory)
               App.getBusinessLogic().exportEHistory(source.getConnection(), target.getArchive(), filterStartDate, filterEndDate,
                     new SubProgressMonitor(monitor, 30));

            // zip archive
            TransferMgr.zipArchive(target.getArchive(), target.getFilename());
            // delete tmp archive folder
            try
            {
               // Must follow zipArchive, because the zip is built from this folder's contents.
               FileUtils.deleteDirectory(target.getArchive().getParentFile());
            }
            catch (IOException e)
            {
            }
            // Extra unit that lets this branch reach 10: 4+4+1, plus the final unit below.
            monitor.worked(1);
         }
         else
         {
            // The merge takes every unit but the final one, so the total stays 10 or 40.
            App.getBusinessLogic().mergeWorkflow(target.getWorkflowDiff(), target.getConnection(),
                  new SubProgressMonitor(monitor, import_ehistory ? 39 : 9));
         }

      }
      catch (AgileException e)
      {
         // Only AgileException is turned into an error status. The early return skips the
         // repository-changed event and monitor.done().
         ConsoleLogger.getDefault().error("\n", "Error:", ExceptionUtil.getFullStackTrace(e));
         return new Status(IStatus.ERROR, "com.zendenia.ui", "Import Export Error", e);
      }

      // syncExec blocks this job thread until the UI listeners have handled the event, because SWT
      // widgets may only be touched on the display thread.
      Display.getDefault().syncExec(new Runnable()
      {
         @Override
         public void run()
         {
            UiPlugin.getDefault().fireStructureChange("REPOSITORY_CHANGED", null);
         }
      });

      monitor.worked(1);
      monitor.done();
      ConsoleLogger.getDefault().output("", "Processing done.");
      return Status.OK_STATUS;
   }

}
