/*
 * Wizard page showing the source workflow as a checkbox tree, with buttons to check, uncheck,
 * expand and collapse everything. When the page is entered, it loads the source's workflow, from
 * the database or from the archive the wizard already unpacked. On next, it turns the checked
 * entity nodes into a new Workflow and stores it on the wizard. Checking a node also checks its
 * whole subtree and its ancestors; unchecking clears only the subtree.
 */
package com.zendenia.ui.wizard.importexport;

import com.zendenia.core.App;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.Workflow;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.NodeUtil;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.views.part.TreeLabelProvider;
import com.zendenia.ui.views.part.TreeSorter;
import com.zendenia.ui.wizard.importexport.model.Input;
import com.zendenia.ui.wizard.importexport.model.SourceTreeContentProvider;
import com.zendenia.ui.wizard.oz.Page;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class SelectPage extends Page
{
   private Button selectAll, deselectAll, expandAll, collapseAll;
   private Tree tree;
   private CheckboxTreeViewer treeViewer;
   /**
    * The provider builds the tree from the Input that is set as the viewer's input.
    */
   private SourceTreeContentProvider treeContentProvider;

   private Composite container;
   /**
    * Null until load_next has succeeded.
    */
   private Workflow sourceWorkflow;


   public SelectPage()
   {
      super("Export selection", "Select objects to export.");
   }


   @Override
   public void init()
   {
      container = new Composite(getComponent(), SWT.NONE);
      // Two columns: the tree on the left, and the button column on the right.
      container.setLayout(new GridLayout(2, false));
      container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

      treeViewer = new CheckboxTreeViewer(container, SWT.BORDER);
      // Hash lookup speeds up mapping elements to items in the large trees that setSubtreeChecked
      // and getCheckedElements walk.
      treeViewer.setUseHashlookup(true);
      treeContentProvider = new SourceTreeContentProvider();
      treeViewer.setLabelProvider(new TreeLabelProvider());
      treeViewer.setContentProvider(treeContentProvider);
      treeViewer.setSorter(new TreeSorter());

      GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
      // Size hints give the tree a starting size of 500 by 450; the grab flags let it grow with
      // the dialog.
      gd.heightHint = 450;
      gd.widthHint = 500;
      gd.grabExcessHorizontalSpace = true;
      gd.grabExcessVerticalSpace = true;
      tree = treeViewer.getTree();
      tree.setLayoutData(gd);

      Composite group_button = new Composite(container, SWT.BORDER);
      group_button.setLayout(new GridLayout(1, false));
      group_button.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

      selectAll = new Button(group_button, SWT.NONE);
      selectAll.setLayoutData(new GridData(GridData.FILL_BOTH));
      selectAll.setText("Select all");

      deselectAll = new Button(group_button, SWT.NONE);
      deselectAll.setLayoutData(new GridData(GridData.FILL_BOTH));
      deselectAll.setText("Deselect all");

      expandAll = new Button(group_button, SWT.NONE);
      expandAll.setLayoutData(new GridData(GridData.FILL_BOTH));
      expandAll.setText("Expand all");

      collapseAll = new Button(group_button, SWT.NONE);
      collapseAll.setLayoutData(new GridData(GridData.FILL_BOTH));
      collapseAll.setText("Collapse all");

      addListeners();
   }


   private void addListeners()
   {
      selectAll.addSelectionListener(new SelectionListener()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            // The subtree under every top-level item is checked.
            for (TreeItem item : tree.getItems())
               treeViewer.setSubtreeChecked(item.getData(), true);
         }


         @Override
         public void widgetDefaultSelected(SelectionEvent e)
         {
         }
      });

      deselectAll.addSelectionListener(new SelectionListener()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            // An empty array clears every check in the tree.
            treeViewer.setCheckedElements(new Object[] {});
         }


         @Override
         public void widgetDefaultSelected(SelectionEvent e)
         {
         }
      });

      treeViewer.addCheckStateListener(new ICheckStateListener()
      {
         @Override
         public void checkStateChanged(CheckStateChangedEvent event)
         {
            // Checking also checks all ancestors, so a checked leaf's parents are always checked.
            // Unchecking leaves the ancestors checked.
            if (event.getChecked())
            {
               treeViewer.setSubtreeChecked(event.getElement(), true);
               NodeUtil.checkNodes(treeViewer, NodeUtil.getParents((AbstractTreeNode) event.getElement()), true);
            }
            if (!event.getChecked())
               treeViewer.setSubtreeChecked(event.getElement(), false);
         }
      });

      expandAll.addSelectionListener(new SelectionListener()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            treeViewer.expandAll();
         }


         @Override
         public void widgetDefaultSelected(SelectionEvent e)
         {
         }

      });

      collapseAll.addSelectionListener(new SelectionListener()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            treeViewer.collapseAll();
         }


         @Override
         public void widgetDefaultSelected(SelectionEvent e)
         {
         }
      });
   }


   /**
    * A database source is read here, and its workflow is also stored on the input. An archive
    * source reuses the workflow that updateSource loaded.
    */
   @Override
   public void load_next()
   {
      Input input = getWizard().getSource();
      try
      {
         if (input.isDatabase())
         {
            sourceWorkflow = App.getBusinessLogic().loadBaseWorkflow(input.getConnection());
            input.setWorkflow(sourceWorkflow);
         }
         else
            sourceWorkflow = input.getWorkflow();

         treeViewer.setInput(input);
         treeViewer.expandAll();
         treeViewer.collapseAll();
         // After these calls, the tree is shown opened to three levels.
         treeViewer.expandToLevel(3);
      }
      catch (Exception e)
      {
         // On error, the dialog reports it and the tree keeps whatever input it had before.
         Util.showErrorWithException("Error: ", "Error getting all objects from specified source repository", e, true);
      }
   }


   @Override
   public boolean nextPressed()
   {
      // Only checked nodes holding an AgileEntity are collected; grouping nodes are skipped. With
      // nothing checked, an empty workflow is stored and the page still advances.
      Workflow selected = new Workflow();
      for (Object object : treeViewer.getCheckedElements())
      {
         AbstractTreeNode node = (AbstractTreeNode) object;
         if (node.getNodeObject() != null && (node.getNodeObject() instanceof AgileEntity))
         {
            selected.add((AgileEntity) node.getNodeObject());
         }
      }
      getWizard().setSelected(selected);
      return true;
   }


   public Workflow getSourceWorkflow()
   {
      return sourceWorkflow;
   }


   public ImportExportWizard getWizard()
   {
      return (ImportExportWizard) super.getOz();
   }


   /**
    * Each control is checked first, because the page may be disposed before init or after SWT has
    * already disposed its parent.
    */
   @Override
   public void dispose()
   {
      dispose(selectAll);
      dispose(deselectAll);
      dispose(expandAll);
      dispose(collapseAll);
      dispose(tree);
      dispose(container);
      super.dispose();
   }


   private void dispose(Control control)
   {
      if (control != null && !control.isDisposed())
         control.dispose();
   }
}
