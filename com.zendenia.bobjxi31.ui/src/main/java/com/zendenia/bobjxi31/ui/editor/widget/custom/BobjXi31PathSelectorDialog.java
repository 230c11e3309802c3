/*
 * Shows a dialog with a lazily loaded tree of items from the info store passed to the constructor.
 * When OK is pressed, it records the full path of the selected item and a schedule format taken
 * from that item's kind. Callers read both through getSelectedPath and getFormatOnBobj after the
 * dialog closes. The content provider asks BobjXi31Util for the children of a wrapper, or for the
 * root level when the element is not a wrapper. The label provider takes each node's text and
 * image from the wrapper.
 */
package com.zendenia.bobjxi31.ui.editor.widget.custom;

import com.zendenia.bobjxi31.BobjXi31Util;
import com.zendenia.bobjxi31.bo.IBobjXi31ObjectWrapper;
import com.zendenia.bobjxi31.businesslogic.IBusinessLogicBobjXi31;
import com.zendenia.bobjxi31.enumeration.EnmBobjXi31Format;
import com.zendenia.bobjxi31.exceptions.BobjXi31Exception;
import com.zendenia.bobjxi31.ui.format.BobjXi31UiFormatUtil;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class BobjXi31PathSelectorDialog extends Dialog 
{
	/**
	 * Both are assigned in createDialogArea and are null before the dialog is opened.
	 */
	private Tree tree;
	private TreeViewer treeViewer;
	/**
	 * Stays null, or keeps its earlier value, unless OK is pressed; it becomes null when nothing
	 * is selected or the path lookup fails.
	 */
	private String selectedPath;
	/**
	 * Set as a side effect of getTreeSingleSelection.
	 */
	private EnmBobjXi31Format formatOnBobj;
	private IBusinessLogicBobjXi31 businessLogic;

	/**
	 * Kept as a plain Object and passed unchanged to every BobjXi31Util call.
	 */
	private Object infoStore;

	
	
	 class TreePathContentProvider implements IStructuredContentProvider, ITreeContentProvider 
	 {

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
		{
			// Do Nothing
		}

		public void dispose() 
		{
			// Do Nothing
		}

		// This wil fire only for Root
		public Object[] getElements(Object inputElement) 
		{
			// The viewer input is a bare Object, not a wrapper, so getChildren receives null as
			// the parent and asks for the root level.
			return getChildren(inputElement);
		}

		// This loads on Parent expand
		public Object[] getChildren(Object parentElement) 
		{
			// Any element that is not a wrapper leaves parent null, which requests root-level
			// items.
			IBobjXi31ObjectWrapper parent = null;
			
			if (parentElement instanceof IBobjXi31ObjectWrapper)
			{
				parent=((IBobjXi31ObjectWrapper)parentElement);
			}
				
			try 
			{
				// A BobjXi31Exception shows a dialog and yields an empty array; an
				// AgileNoResultException yields an empty array without a message.
				return BobjXi31Util.getSchedulableChildrenOrRoot(infoStore,parent).toArray();
			} 
			catch (BobjXi31Exception e) 
			{
				Util.showErrorWithException("Error: ", "Error: ", e, true);
			} 
			catch (AgileNoResultException e) 
			{
				// No elements , No Problems...
			}
			
			
			return new Object[0];
		}

		public Object getParent(Object element) 
		{
			// Returning null gives the viewer no way to walk up from an element to its parent.
			return null;
		}

		public boolean hasChildren(Object element) 
		{
			// Loads the whole child list just to test whether it is empty, so drawing an expand
			// arrow queries the store and can show the same error dialog as getChildren.
			Object elements[] = getChildren(element);
			if (elements.length > 0) 
			{
				return true;
			}

			return false;
		}
	 }
	 
	 class TreePathLabelProvider extends LabelProvider 
	 {

		 @Override
		 public String getText(Object element) 
		 {
			  if (element instanceof IBobjXi31ObjectWrapper)
			  {
				  return ((IBobjXi31ObjectWrapper) element).getText();
			  }
			  else
				return super.getText(element);

		 }
		  
		public Image getImage(Object element) {
			 
			try
			{
				// Elements that are not wrappers get no image.
				if (!(element instanceof IBobjXi31ObjectWrapper))
					  return null;
				
				IInfoObject infoObject = ((IBobjXi31ObjectWrapper)element).getObject();
				
				return BobjXi31UiFormatUtil.getImage(infoObject);
			} 
			catch (BobjXi31Exception e) 
			{				 
				// On failure an error dialog appears and the node is drawn without an image.
				Util.showErrorWithException("Error: ", "Error: ", e, true);
			}
			 
			return null;
		}
	 }
	 
	 
	 
	/**
	 * The store given here is used for every tree query and every path lookup.
	 */
	public BobjXi31PathSelectorDialog(Shell parentShell,Object object) 
	{
		super(parentShell);
		infoStore=object;
	}

	 /**
	  * Create contents of the dialog.
	  * @param parent
	  */
	 @Override
	 protected Control createDialogArea(Composite parent) 
	 {
	  Composite container = (Composite) super.createDialogArea(parent);
	  
	  // The content and label providers must be set before setInput, because setting the input
	  // makes the viewer ask for the root elements at once.
	  treeViewer = new TreeViewer(container, SWT.BORDER);
	  treeViewer.setContentProvider(new TreePathContentProvider());
	  treeViewer.setLabelProvider(new TreePathLabelProvider());
	  // A fresh Object serves as input only so that the root lookup runs.
	  treeViewer.setInput(new Object());
	  
	  tree=treeViewer.getTree(); 
	  tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	  
	  return container;
	 }
	 
	 /**
	  * Create contents of the button bar.
	  * @param parent
	  */
	 @Override
	 protected void createButtonsForButtonBar(Composite parent) 
	 {
	  createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,true);
	  createButton(parent, IDialogConstants.CANCEL_ID,IDialogConstants.CANCEL_LABEL, false);
	 }
	 
	 /**
	  * Return the initial size of the dialog.
	  */
	 @Override
	 protected Point getInitialSize() {
	  // Fixed initial size of 500 by 375 pixels.
	  return new Point(500,375);
	 }
	 
	 /**
	  * Configure the shell.
	  * @param newShell
	  */
	 @Override
	 protected void configureShell(Shell newShell) 
	 {
	  super.configureShell(newShell);
	  newShell.setText("SAP Business Objects XI 3.1 Path Selection");
	 }
	 
	 
	@Override
	protected void buttonPressed(int buttonId) 
	{
		// Only OK reads the selection; Cancel leaves selectedPath and formatOnBobj unchanged.
		if (buttonId == IDialogConstants.OK_ID) 
		{
			setSelectedPath(getTreeSingleSelection(treeViewer));
		}

		// The base class closes the dialog with the return code for the pressed button.
		super.buttonPressed(buttonId);
	}

	/**
	 * Return tree selection
	 * 
	 * @return the full path of the selected element, or null
	 */
	public String getTreeSingleSelection(TreeViewer localTreeViewer) 
	{
		
		ISelection selection = localTreeViewer.getSelection();
		if (selection instanceof TreeSelection) 
		{
			TreeSelection treeSel = (TreeSelection) selection;
			// The tree is created without SWT.MULTI, so the user can select at most one node.
			Assert.isLegal(treeSel.size() <= 1,
					"Only one element should be selected");
			// An empty selection returns null and leaves formatOnBobj unchanged.
			if (treeSel.size() == 0)
				return null;
			
			Object firstElem = treeSel.getFirstElement();
			if (firstElem instanceof IBobjXi31ObjectWrapper) 
			{
				IBobjXi31ObjectWrapper obj = (IBobjXi31ObjectWrapper) firstElem;
				try {
						// The format is stored before the path lookup; if getFullPath throws, the
						// new format stays set while the method returns null.
						setFormatOnBobj(BobjXi31Util.getScheduleFormatFromKind(obj));
						return BobjXi31Util.getFullPath(infoStore,obj);
				} catch (BobjXi31Exception e) 
				{
					Util.showErrorWithException("Error: ", "Error: ", e, true);
				}
			}
		}
		// Also reached for non-tree selections, non-wrapper elements and lookup errors.
		return null;
	}


	public String getSelectedPath() 
	{
		return selectedPath;
	}


	public void setSelectedPath(String selectedPath) 
	{
		this.selectedPath = selectedPath;
	}


	public EnmBobjXi31Format getFormatOnBobj() 
	{
		return formatOnBobj;
	}


	public void setFormatOnBobj(EnmBobjXi31Format enmBobjXi31Format) 
	{
		this.formatOnBobj = enmBobjXi31Format;
	}


	public IBusinessLogicBobjXi31 getBusinessLogic() 
	{
		return businessLogic;
	}

	public void setBusinessLogic(IBusinessLogicBobjXi31 businessLogic) 
	{
		this.businessLogic = businessLogic;
	}
}
