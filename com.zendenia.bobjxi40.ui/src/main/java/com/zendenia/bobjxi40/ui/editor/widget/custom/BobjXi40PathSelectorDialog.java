/*
 * A JFace dialog that lets the user pick one object from a tree of BusinessObjects InfoObjects
 * loaded through a BoSession. The tree is filled lazily: the content provider asks DocumentFinder
 * for the children of a node each time the viewer needs them, and the label provider draws each
 * wrapper's text and an image chosen from its InfoObject. When OK is pressed, the selected node's
 * full path and a report format derived from its kind are stored in fields. Callers read them with
 * getSelectedPath and getInstanceFormat after the dialog closes.
 */
package com.zendenia.bobjxi40.ui.editor.widget.custom;

import com.zendenia.bobjxi40.BoSession;
import com.zendenia.bobjxi40.DocumentFinder;
import com.zendenia.bobjxi40.FormatConvertUtil;
import com.zendenia.bobjxi40.bo.IBobjXi40ObjectWrapper;
import com.zendenia.bobjxi40.businesslogic.IBusinessLogicBobjXi40;
import com.zendenia.bobjxi40.enumeration.EnmReportFormat;
import com.zendenia.bobjxi40.enumeration.SAPKind;
import com.zendenia.bobjxi40.exceptions.BobjXi40Exception;
import com.zendenia.bobjxi40.ui.format.BobjXi40UiFormatUtil;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;
import com.businessobjects.enterprise.infoobject.InfoObject;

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

public class BobjXi40PathSelectorDialog extends Dialog {
	private Tree tree;
	private TreeViewer treeViewer;
	private String selectedPath;
	private EnmReportFormat instanceFormat;
	private IBusinessLogicBobjXi40 businessLogic;
	private BoSession boSession;
	
	
	/**
	 * Feeds the viewer from DocumentFinder. Nothing is cached, so every call to getChildren or
	 * hasChildren runs a new lookup against the session.
	 */
	class TreePathContentProvider implements IStructuredContentProvider, ITreeContentProvider { 
	    public void inputChanged(Viewer v, Object oldInput, Object newInput) { 
	    } 
	    public void dispose() { 
	    } 
	    /**
	     * The input set in createDialogArea is a plain Object, not a wrapper, so the top level is
	     * fetched with a null parent.
	     */
	    public Object[] getElements(Object inputElement) { 
	        return getChildren(inputElement); 
	    } 
	    public Object[] getChildren(Object parentElement) { 
	    	IBobjXi40ObjectWrapper parent = null; 
	    	 if (parentElement instanceof IBobjXi40ObjectWrapper) { 
	    		 parent = (IBobjXi40ObjectWrapper) parentElement; 
		 	 	}
	    		 try {
	    			 DocumentFinder dDocumentFinder = new DocumentFinder();
	    			 return dDocumentFinder.getInfoObjectTree(boSession, parent).toArray();
	    		 } catch (BobjXi40Exception be){
	    			 Util.showErrorWithException("Error: ", "Error: ", be, true);
	    			 return new Object[0];
	    		 }
	    } 
	    public Object getParent(Object element) { 
	        return null; 
	    } 
	    /**
	     * Fetches the full child list just to test that it is non-empty, so each expansion check
	     * costs one lookup.
	     */
	    public boolean hasChildren(Object element) { 
	        if (getChildren(element).length > 0)  
	            return true; 
	        return false; 
	    } 
	} 
	
	class TreePathLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {
			if (element instanceof IBobjXi40ObjectWrapper)
				return ((IBobjXi40ObjectWrapper)element).getText();
			return super.getText(element);
		}

		/**
		 * Assumes every wrapper holds an InfoObject. Elements that are not wrappers get no image,
		 * and a lookup failure shows an error and leaves the node without an icon.
		 */
		@Override
		public Image getImage(Object element) {
			try {
				if (!(element instanceof IBobjXi40ObjectWrapper))
					return null;

				InfoObject infoObject = (InfoObject) ((IBobjXi40ObjectWrapper) element)
						.getObject();
				return BobjXi40UiFormatUtil.getImage(infoObject);
			} catch (BobjXi40Exception be) {
				Util.showErrorWithException("Error: ", "Error: ", be, true);
				return null;
			}
		}
	}


	/**
	 * Create the dialog.
	 * @param parentShell
	 * @param boSession
	 */
	public BobjXi40PathSelectorDialog(Shell parentShell, BoSession boSession) {
		super(parentShell);
		this.boSession = boSession;
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		treeViewer = new TreeViewer(container, SWT.BORDER);
		treeViewer.setContentProvider(new TreePathContentProvider());
		treeViewer.setLabelProvider(new TreePathLabelProvider());
		// Any non-wrapper object works as the input here, because the content provider only checks
		// for IBobjXi40ObjectWrapper and otherwise asks for the top level.
		treeViewer.setInput(new Object());
		tree = treeViewer.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		return container;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(500, 375);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("BOBJ XI 4.0 Path Selection");
	}
	
	/**
	 * The selection must be read before super.buttonPressed, because for OK the base dialog closes
	 * and disposes the tree, after which the viewer can no longer report a selection. Cancel
	 * leaves any earlier selectedPath untouched.
	 */
	@Override
		protected void buttonPressed(int buttonId) {
			if (buttonId == IDialogConstants.OK_ID) {
				setSelectedPath(getTreeSingleSelection(treeViewer));
			} 
			super.buttonPressed(buttonId);
		}
	
	 /**
	  * Returns the full path of the single selected wrapper, or null when nothing is selected, the
	  * selection is not a wrapper, or the kind lookup fails. As a side effect it sets
	  * instanceFormat from the InfoObject's kind. The format is stored before the path is read, so
	  * it is changed only when the kind converts without error.
	  */
	 public String getTreeSingleSelection(TreeViewer ltreeViewer) {
			ISelection selection = ltreeViewer.getSelection();
			if (selection instanceof TreeSelection){
				Assert.isLegal(((TreeSelection)selection).size() <= 1, "Only one element should be selected");
				if (((TreeSelection)selection).size() == 0){
					return null;
				}
				Object selectedObject = ((TreeSelection) selection).getFirstElement();
				if (selectedObject instanceof IBobjXi40ObjectWrapper){
					IBobjXi40ObjectWrapper wrapper = (IBobjXi40ObjectWrapper) selectedObject;
					try {
						SAPKind kind = SAPKind.getKind(((InfoObject) wrapper.getObject()).getKind());
						setInstanceFormat(FormatConvertUtil.getReportFormatFromKind(kind));
						return (wrapper).getFullPath();
					} catch (BobjXi40Exception be) {
						Util.showErrorWithException("Error: ", "Error: ", be, true);
						return null;
					}
				}
			}
			return null;
		}

	public String getSelectedPath() {
		return selectedPath;
	}

	public void setSelectedPath(String selectedPath) {
		this.selectedPath = selectedPath;
	}
	
	
	public EnmReportFormat getInstanceFormat() {
		return instanceFormat;
	}

	public void setInstanceFormat(EnmReportFormat enmBobjXi40Format) {
		this.instanceFormat = enmBobjXi40Format;
	}

	public IBusinessLogicBobjXi40 getBusinessLogic() {
		return businessLogic;
	}

	public void setBusinessLogic(IBusinessLogicBobjXi40 businessLogic) {
		this.businessLogic = businessLogic;
	}
	
	
	
	
	
}
