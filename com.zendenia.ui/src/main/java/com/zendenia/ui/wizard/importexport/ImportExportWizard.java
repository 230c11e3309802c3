/*
 * Dialog that drives the import/export steps: choose endpoints, select objects, review the diff,
 * then ehistory options. It owns the source and target inputs, which the starting page replaces
 * through updateSource and updateTarget. Each replacement undoes the previous input: it
 * disconnects databases the wizard itself opened and deletes unpacked or created archive folders.
 * Connecting, unpacking and version checks happen inside those calls, and a mismatch asks the user
 * to confirm. The connection list and the selected workflow are shared state that later pages
 * read.
 */
package com.zendenia.ui.wizard.importexport;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Info;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileVersionMismatchException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.TransferMgr;
import com.zendenia.core.transfer.Workflow;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.widget.custom.dialog.ConfirmationDialog;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.wizard.importexport.model.Input;
import com.zendenia.ui.wizard.oz.Oz;
import com.zendenia.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ImportExportWizard extends Oz
{
   /**
    * The selected input comes from the connection the action passed in and preselects both combos;
    * it stays null when none was given.
    */
   private Input source, target, selectedInput;
   /**
    * True when the connection was already open before the wizard used it, so cleanup must not
    * disconnect it.
    */
   private boolean sourceAlreadyConnected, targetAlreadyConnected;

   private Collection<IConnection> allConnections;
   /**
    * Set by the selection page from its checked tree nodes.
    */
   private Workflow selected;

   private IBusinessLogic businessLogic;

   public ImportExportWizard(Shell parentShell, IConnection selected)
   {
      super(parentShell);

      businessLogic = App.getBusinessLogic();
      setTitleImage(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/wizard/import_export.gif")
            .createImage());
      if (selected != null)
         this.selectedInput = new Input(selected);

      try
      {
         // On failure the wizard still builds, with an empty list, so the combos simply offer no
         // repositories.
         allConnections = businessLogic.getConnections();
      }
      catch (Exception e)
      {
         Util.showErrorWithException("Error: ", "Error getting repository list", e, true);
         allConnections = new ArrayList<IConnection>();
      }
      allConnections = Collections.unmodifiableCollection(allConnections);

      // The pages run in this order: endpoints, selection, diff, ehistory.
      setStartingPage(new StartingPage());
      addPage(new SelectPage());
      addPage(new DiffPage());
      addPage(new EHistoryPage());
   }


   /**
    * Replaces the source. A previous database source is disconnected only if this wizard opened
    * it, and a previous archive source has its temp folder deleted. An equal database input skips
    * this cleanup.
    */
   public void updateSource(Input input) throws AgileException
   {
      boolean unchanged = input.equals(source);
      // Cleans up when the input changed. An archive that was already unpacked is cleaned even
      // when the input is equal, so the archive is unpacked fresh each time.
      if (source != null && (!unchanged || !source.isDatabase() && source.getArchive() != null))
      {
         if (source.isDatabase())
         {
            if (!sourceAlreadyConnected)
               businessLogic.disconnectIfConnected(source.getConnection());
         }
         else
            try
            {
               FileUtils.deleteDirectory(source.getArchive().getParentFile());
            }
            catch (IOException e)
            {
            }
      }
      source = input;
      if (source.isDatabase())
      {
         // Example: database A not open, so the flag becomes false and the wizard connects. Going
         // back and pressing next with A again, unchanged is true, so the flag stays false and A
         // remains the wizard's to disconnect. Switching to an already open B gives false || true,
         // which is true.
         if (businessLogic.isConnected(source.getConnection()))
            sourceAlreadyConnected = sourceAlreadyConnected || !unchanged;
         else
         {
            sourceAlreadyConnected = false;
            connectAndCheckWithConfirmation(source.getConnection());
         }
      }
      else
      {
         // Only sources need an existing file; targets get a new empty folder instead.
         if (!FileUtil.fileExists(source.getFilename()))
            throw new AgileException("Unable to find archive file.");

         File archive = TransferMgr.unzipArchive(source.getFilename());
         source.setArchive(archive);
         // The input is the same object as source here, so this reads the archive just set.
         Workflow workflow = App.getBusinessLogic().loadWorkflow(input.getArchive());

         // Check archive version
         Info info = (Info) workflow.getMetadata().get(0);
         try
         {
            info.checkCurrentVersion();
         }
         catch (AgileVersionMismatchException e)
         {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            ConfirmationDialog dialog = new ConfirmationDialog(window.getShell(), "Application version mismatch", e
                  .getMessage()
                  + ":\n Do you still want to load the archive ?");
            // Cancel aborts the load, but the archive stays set on source, so the next
            // updateSource deletes its folder. Confirming keeps loading despite the mismatch.
            int result = dialog.open();
            if (IDialogConstants.CANCEL_ID == result)
               throw e;
         }

         // The workflow is attached only after the version has been accepted.
         source.setWorkflow(workflow);
      }
   }


   /**
    * Mirrors updateSource's cleanup and connection bookkeeping. For an archive, it only creates an
    * empty folder that the job will fill and zip.
    */
   public void updateTarget(Input input) throws AgileException
   {
      boolean unchanged = input.equals(target);
      if (target != null && (!unchanged || !target.isDatabase() && target.getArchive() != null))
      {
         if (target.isDatabase())
         {
            if (!targetAlreadyConnected)
               businessLogic.disconnectIfConnected(target.getConnection());
         }
         else
            try
            {
               FileUtils.deleteDirectory(target.getArchive().getParentFile());
            }
            catch (IOException e)
            {
            }
      }
      target = input;
      if (target.isDatabase())
      {
         if (businessLogic.isConnected(target.getConnection()))
            targetAlreadyConnected = targetAlreadyConnected || !unchanged;
         else
         {
            targetAlreadyConnected = false;
            connectAndCheckWithConfirmation(target.getConnection());
         }
      }
      else
      {
         File archive = TransferMgr.createArchiveDir();
         target.setArchive(archive);
      }
   }


   /**
    * A version mismatch is put to the user. On cancel, any open connection is closed and the
    * mismatch is rethrown, even if the disconnect fails. On confirm, it returns normally. Other
    * AgileExceptions propagate unchanged.
    */
   private void connectAndCheckWithConfirmation(IConnection connection) throws AgileException
   {
      IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      try
      {
         businessLogic.connectAndCheck(connection);
      }
      catch (AgileVersionMismatchException e1)
      {

         ConfirmationDialog dialog = new ConfirmationDialog(window.getShell(), "Application version mismatch",
               e1.getMessage() + ":\n" + "Do you really want to connect to " + connection.getName() + "?");
         int result = dialog.open();
         if (IDialogConstants.CANCEL_ID == result)
            try
            {
               if (App.getBusinessLogic().isConnected(connection))
               {
                  App.getBusinessLogic().disconnect(connection);
               }
               throw e1;
            }
            catch (AgileException e)
            {
               throw e1;
            }
      }
   }


   public Input getSelectedInput()
   {
      return selectedInput;
   }


   public Input getSource()
   {
      return source;
   }


   public Workflow getSelected()
   {
      return selected;
   }


   /**
    * Replaced whole on each next press of the selection page.
    */
   public void setSelected(Workflow selected)
   {
      this.selected = selected;
   }


   public Input getTarget()
   {
      return target;
   }


   public Collection<IConnection> getAllConnections()
   {
      return allConnections;
   }
}
