/*
 * Workbench action that remembers the connection behind the first selected tree node. When run, it
 * opens the import/export wizard for that connection, but only if the user passes the admin check.
 * Whatever the wizard's outcome, it then announces a repository change.
 */
package com.zendenia.ui.wizard.importexport;

import com.zendenia.core.aspects.auth.AuthUtil;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ImportExportAction implements IViewActionDelegate, IObjectActionDelegate
{
   /**
    * Changes only when the first selected element is an ITreeNode; other selections keep the
    * previous value, which starts as null.
    */
   private IConnection selected;


   @Override
   public void init(IViewPart view)
   {
   }


   @Override
   public void setActivePart(IAction action, IWorkbenchPart part)
   {
   }


   @Override
   public void run(IAction action)
   {
      // The active window supplies the shell that parents the wizard dialog.
      IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

      // only the admin role may import/export
      if (!AuthUtil.checkAdminPermission(selected, true))
      {
         // The operation stops here; no wizard is opened without admin rights.
         Util.showErrorMessage("Error: ", "Only the Admin Role is allowed for Import/Export operation");
         return;
      }

      try
      {
         ImportExportWizard wizard = new ImportExportWizard(window.getShell(), selected);
         wizard.open();
         // Fired after the dialog closes, whether the user finished or cancelled, so views refresh
         // in both cases.
         UiPlugin.getDefault().fireStructureChange("REPOSITORY_CHANGED", null);
      }
      catch (Exception e)
      {
         // Catches any exception, including runtime ones from building or running the wizard, and
         // shows it to the user.
         Util.showErrorWithException("Error: ", "Error detected in transfer wizard dialog", e, true);
      }
   }


   @Override
   public void selectionChanged(IAction action, ISelection selection)
   {
      // Non-structured selections are ignored and leave the remembered connection unchanged.
      if (selection instanceof IStructuredSelection)
      {
         Object firstSelection = ((IStructuredSelection) selection).getFirstElement();
         if (firstSelection instanceof ITreeNode)
            selected = ((ITreeNode) firstSelection).getConnection();
      }

   }

}
