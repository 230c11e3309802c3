/*
 * On entering, the page compares the wizard's selected workflow with the target Input, stores the
 * resulting WorkflowDiff on that target and shows it in a four-column tree. Into an archive, every
 * selected object is new. Into a repository, each object is looked up inside one transaction and
 * either marked new or paired with the stored object and its property differences. Next stays
 * disabled until a diff has been stored on the target.
 */
package com.zendenia.ui.wizard.importexport;

import com.zendenia.core.App;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.transfer.Workflow;
import com.zendenia.core.transfer.WorkflowDiff;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.wizard.importexport.model.DiffTreeContentProvider;
import com.zendenia.ui.wizard.importexport.model.DiffTreeLabelProvider;
import com.zendenia.ui.wizard.importexport.model.Input;
import com.zendenia.ui.wizard.oz.Page;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Compares the selected objects with the destination: what is new there and, for what the
 * destination already holds, the properties that differ. The result is kept on the destination
 * for the transfer job.
 */
public class DiffPage extends Page
{
   private TreeViewer treeViewer;


   public DiffPage()
   {
      super("Differences", "Objects that will be added or updated in the destination.");
   }


   @Override
   public void init()
   {
      treeViewer = new TreeViewer(getComponent(), SWT.BORDER | SWT.FULL_SELECTION);
      Tree tree = treeViewer.getTree();
      tree.setHeaderVisible(true);
      tree.setLinesVisible(true);
      GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
      gd.heightHint = 450;
      tree.setLayoutData(gd);
      // Headers and widths are paired by index, so both arrays must keep the same length.
      String[] columns = { "Name", "Operation", "Source", "Destination" };
      int[] widths = { 250, 90, 150, 150 };
      for (int i = 0; i < columns.length; i++)
      {
         TreeColumn column = new TreeColumn(tree, SWT.NONE);
         column.setText(columns[i]);
         column.setWidth(widths[i]);
      }
      treeViewer.setContentProvider(new DiffTreeContentProvider());
      treeViewer.setLabelProvider(new DiffTreeLabelProvider());
   }


   @Override
   public void load_next()
   {
      Input target = getWizard().getTarget();
      try
      {
         // The diff is stored before the viewer gets the target as input; if compare throws, the
         // target keeps whatever diff it held before.
         target.setWorkflowDiff(compare(getWizard().getSelected(), target));
         treeViewer.setInput(target);
         // Level 2 shows the top items together with their direct children.
         treeViewer.expandToLevel(2);
      }
      catch (AgileException e)
      {
         Util.showErrorWithException("Error: ", "Error comparing the selection with the destination", e, true);
      }
   }


   /**
    * Every selected object is new in an archive. In a repository an object is looked up by uuid:
    * absent it is new, present its differing properties are recorded.
    */
   private WorkflowDiff compare(Workflow selected, Input target) throws AgileException
   {
      WorkflowDiff diff = new WorkflowDiff(selected);
      if (target.isArchive())
      {
         for (AgileEntity entity : selected.getWorklowObjects())
            diff.addNewEntity(entity);
         return diff;
      }
      IConnection connection = target.getConnection();
      // One transaction covers every lookup in the loop below.
      ITransaction transaction = App.getConnectionMgr().getTransaction(connection);
      try
      {
         for (AgileEntity entity : selected.getWorklowObjects())
         {
            AgileEntity existing;
            try
            {
               existing = App.getBaseMgr().findByUuid(entity, connection);
            }
            catch (AgileNoResultException e)
            {
               // A uuid missing from the destination means the object will be added; continue
               // skips the property comparison.
               diff.addNewEntity(entity);
               continue;
            }
            Map<String, Diff> diffs = new LinkedHashMap<String, Diff>();
            // Fills diffs with the differing properties, and the LinkedHashMap keeps them in the
            // order diff adds them. An object found with no differences is still recorded by
            // putDiff.
            existing.diff(entity, null, diffs);
            diff.putDiff(entity, existing, diffs);
         }
         transaction.commitTransaction();
      }
      finally
      {
         // Reached after the commit too; it only acts on a transaction left active, as when a
         // lookup throws something other than AgileNoResultException.
         transaction.rollbackIfActive();
      }
      return diff;
   }


   @Override
   public boolean enableNext()
   {
      // The target may be null, so it is checked before its diff is read.
      return getWizard().getTarget() != null && getWizard().getTarget().getWorkflowDiff() != null;
   }


   public ImportExportWizard getWizard()
   {
      return (ImportExportWizard) super.getOz();
   }
}
