/*
 * First wizard page, where the user picks the source and the destination through two connection
 * builders. The page listens to both. Each event checks the pair and sets the complete flag, which
 * is what enables next. The allowed pairs mix one archive with one database. Pressing next hands
 * the source and then the target to the wizard, which connects or unpacks them, and an error keeps
 * the user on this page.
 */
package com.zendenia.ui.wizard.importexport;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.wizard.importexport.model.Input;
import com.zendenia.ui.wizard.oz.Page;
import com.zendenia.util.StringUtil;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class StartingPage extends Page implements Listener
{
   /**
    * The first builder is created for the source, the second for the destination; both report
    * changes to this page.
    */
   private ConnectionBuilder cbs, cbt;
   private Input source, target;
   /**
    * Recomputed from scratch on every event, and read by enableNext.
    */
   private boolean complete;

   public StartingPage()
   {
      super("Select source and destination", "Please select the source and the destination.");
   }


   @Override
   public void init()
   {
      ((GridLayout) getComponent().getLayout()).verticalSpacing = 15;

      cbs = new ConnectionBuilder(true, "Source", this);
      cbs.createControl(getComponent());
      // Both combos receive the same preselected input and the full list of connections.
      cbs.fillCombo(getWizard().getSelectedInput(), getWizard().getAllConnections());

      Label titleBarSeparator = new Label(getComponent(), SWT.SEPARATOR | SWT.HORIZONTAL);
      titleBarSeparator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      cbt = new ConnectionBuilder(false, "Destination", this);
      cbt.createControl(getComponent());
      cbt.fillCombo(getWizard().getSelectedInput(), getWizard().getAllConnections());
   }


   @Override
   public void handleEvent(Event event)
   {
      try
      {
         // Clears the state first, so an early return leaves the page incomplete; the finally
         // block refreshes the buttons on every return path.
         complete = false;
         getWizard().setErrorMessage(null);

         source = cbs.getInput();
         target = cbt.getInput();

         // One side not yet chosen: incomplete, but without an error message.
         if (source == null || target == null)
         {
            return;
         }

         else if (source.isArchive() && target.isArchive())
         { // source and target cannot be archive at the same time
            getWizard().setErrorMessage("Source and Destination cannot be archives at the same time.");
            return;
         }

         else if (source.isDatabase() && target.isDatabase())
         { // source and target cannot be databases at the same time
            getWizard().setErrorMessage("Source and Destination cannot be databases at the same time.");
            return;
         }

         else if (source.equals(target))
         {
            getWizard().setErrorMessage("Source and Destination must be different.");
            return;
         }

         else if (source.isArchive() && StringUtil.isStringEmptyOrNull(source.getFilename()))
         {
            getWizard().setErrorMessage("Source filename cannot be empty");
            return;
         }
         else if (source.isDatabase() && StringUtil.isStringEmptyOrNull(source.getConnection().getUsername()))
         {
            // A missing username only warns; it does not block the page.
            getWizard().setMessage("Username for source repository is empty", IMessageProvider.WARNING);
         }

         if (target.isArchive() && StringUtil.isStringEmptyOrNull(target.getFilename()))
         {
            getWizard().setErrorMessage("Destination filename cannot be empty");
            return;
         }
         else if (target.isDatabase() && StringUtil.isStringEmptyOrNull(target.getConnection().getUsername()))
         {
            getWizard().setMessage("Username for destination repository is empty", IMessageProvider.WARNING);
         }

         complete = true;
      }
      finally
      {
         getWizard().updateButtons();
      }
   }


   @Override
   public boolean nextPressed()
   {
      try
      {
         getWizard().updateSource(source);
      }
      catch (AgileException e1)
      {
         // If the source fails, the target is never updated and the page stays put.
         String errorMsg = source.isArchive() ? "Unable to load archive " : "Unable to connect to ";
         getWizard().setErrorMessage(errorMsg + source);
         return false;
      }

      try
      {
         // A target failure leaves the source already connected or unpacked; the next updateSource
         // call cleans it up or reuses it.
         getWizard().updateTarget(target);
      }
      catch (AgileException e1)
      {
         getWizard().setErrorMessage("Unable to connect to " + target);
         return false;
      }
      return true;
   }


   @Override
   public void dispose()
   {
      cbs.dispose();
      cbt.dispose();
      super.dispose();
   }


   @Override
   public boolean enableNext()
   {
      return complete;
   }


   public ImportExportWizard getWizard()
   {
      return (ImportExportWizard) super.getOz();
   }

}
