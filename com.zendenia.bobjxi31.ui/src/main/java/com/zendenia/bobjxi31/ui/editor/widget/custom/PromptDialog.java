/*
 * Edits one prompt with one of three editors chosen in createDialogArea. A multi-value widget is
 * used when the prompt has a list of values and allows several values, a combo when it has a list
 * but allows one value, and a text field otherwise. The editor starts from the current selection
 * when that selection equals the edited prompt; otherwise it starts from the prompt's defaults
 * (text starts blank). On OK, buttonPressed reads the editor back into the prompt through
 * setSelectedValues and keeps the dialog open if nulls are not allowed and nothing was entered.
 * The modify listener is attached only when widgets are created, so it must be set before the
 * dialog opens.
 */
package com.zendenia.bobjxi31.ui.editor.widget.custom;

import com.zendenia.bobjxi31.bo.LOVInformation;
import com.zendenia.bobjxi31.bo.PromptWrapper;
import com.zendenia.bobjxi31.exceptions.BobjXi31Exception;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.ui.editor.widget.custom.VariableCombo;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Edits a single prompt. Call setContent, setCurrentSelection and addModifyListener before open.
 */
public class PromptDialog extends Dialog 
{

	/**
	 * Must be set through setContent before opening; createDialogArea and buttonPressed
	 * dereference it without a check.
	 */
	private PromptWrapper input;

	/**
	 * Used only if it equals input, as tested in getCurrentSelection.
	 */
	private PromptWrapper currentSelection;
	
	private String title = "Select prompts...";
	
	/**
	 * These maps are keyed by prompt name; one dialog builds a single editor, so only one of the
	 * three maps gets an entry.
	 */
	private Map<String, PromptMultiWidget> dynamicPMW=new HashMap<String, PromptMultiWidget>(); 
	
	private Map<String,VariableCombo> dynamicCombos=new HashMap<String, VariableCombo>();
	
	private Map<String, VariableText> dynamicTexts=new HashMap<String, VariableText>();
	
    /**
     * Its object is cast to AgileEntity and handed to the combo and text editors.
     */
    private IBaseTransferObj transferObject;
    
    /**
     * Null unless addModifyListener was called before the widgets are built.
     */
    private ModifyListener modify;

	
	public PromptDialog(Shell parentShell,IBaseTransferObj transferObject)
	{
		super(parentShell);
		this.transferObject=transferObject;
	}
	
	 @SuppressWarnings("unchecked")
	@Override
	  protected Control createDialogArea(Composite parent) 
	  {
	   Composite container = (Composite) super.createDialogArea(parent);
	   GridLayout gridLayout = new GridLayout();
	   gridLayout.numColumns = 1;
	   container.setLayout(gridLayout);
	   
		Label label = new Label(container, SWT.NONE);
		// The prompt's own text is shown above the editor.
		label.setText(input.getPromptString());

	   // Dynamic data Based in Selected Variable
	   if(input.isLovPresent() && input.isMulti())
	   {
		   // The last argument is the negation of isEditingDisallowed, so the widget is editable
		   // unless the prompt forbids editing.
		   PromptMultiWidget promptWidget=new PromptMultiWidget(container,SWT.NONE,22,transferObject,!input.isEditingDisallowed());
		   
		   // Configure
		   List<IVariable> localList=null;
		   // The values are copied into an ArrayList because Arrays.asList returns a fixed-size
		   // list, and the widget's list must not be that array's view.
		   if(getCurrentSelection(input)!=null && getCurrentSelection(input).length>0)
			   localList= new ArrayList(Arrays.asList(getCurrentSelection(input)));
		   else 
			   localList=new ArrayList(Arrays.asList(input.getDefaultValues()));
		   
		   // Gives the widget the list rows, the header count and the initial values.
		   promptWidget.setContent(input.getLOVInformation(),input.getHeaderCount(),localList);

		   // Add the to list of promt multiwidgets
		   dynamicPMW.put(input.getName(), promptWidget);
		   
	   } 
	   else if(input.isLovPresent() && !input.isMulti())
	   {
		   // The combo receives isEditingDisallowed as is, while the multi widget receives its
		   // negation.
		   VariableCombo varCombo= new VariableCombo(container,SWT.NONE,22,input.isEditingDisallowed());
		   
		   // All actions will Fire our Modify Listener
		   Combo combo=varCombo.getCombo();
		   // The listener is registered on both the inner combo and the wrapper, so edits made
		   // through either one reach it.
		   varCombo.getCombo().addModifyListener(modify);
		   varCombo.setModifyListener(modify);
		   
		   // Get the latest Loaded BobjXi31
		   AgileEntity agileEntity=(AgileEntity)transferObject.getObject();
		   // Throws ClassCastException if the transfer object does not hold an AgileEntity.
		   varCombo.setAgileEntity(agileEntity);
		   
		   // Set the Layout
		   varCombo.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		   
		   // The current selection is shown, or else the defaults, which may be none.
		   if(getCurrentSelection(input).length>0)
			   populateWidgetsComboFromCollectionWithSelection(combo,input.getLOVInformation(),Arrays.asList(getCurrentSelection(input)),input.isEditingDisallowed());
		   else
			   populateWidgetsComboFromCollectionWithSelection(combo,input.getLOVInformation(),Arrays.asList(input.getDefaultValues()),input.isEditingDisallowed());
		   
		   // Add the to list of prompt combos
		   dynamicCombos.put(input.getName(), varCombo);
		   
	   }
	   else
	   {
		   // Used when the prompt has no list of values, whether or not it allows several values.
		   VariableText varText= new VariableText(container,SWT.BORDER,22);
		   
		   // All actions will Fire our Modify Listener
		   varText.getText().addModifyListener(modify);
		   varText.setModifyListener(modify);
		   
		   // Get the latest Loaded BobjXi31
		   AgileEntity agileEntity=(AgileEntity)transferObject.getObject();
		   varText.setAgileEntity(agileEntity);
		   
		   // Set the Layout
		   varText.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		   
		   // Only the first selected value is shown; with no matching selection, no variable is
		   // set.
		   if(getCurrentSelection(input)!=null && getCurrentSelection(input).length>0)
			   varText.setVariable(getCurrentSelection(input)[0]);
		   
		   dynamicTexts.put(input.getName(), varText);
		   
	   }
		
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
	  
	  
	  @Override
		protected void buttonPressed(int buttonId) 
	  {
			// Validates and stores the prompt's values before the dialog closes.
			if (buttonId == IDialogConstants.OK_ID) 
			{
				try
				{
					
					// Each map is checked in turn, but only the editor that was built is found.
					PromptMultiWidget promptMultiWidget=dynamicPMW.get(input.getName());
					if(promptMultiWidget!=null)
					{
						int selectedNumber=promptMultiWidget.getLocalList().size();
						// If nulls are not allowed and the list is empty, the exception leads to
						// an error dialog and an early return, so the dialog stays open.
						if(!input.isNullValueEnabled() && selectedNumber<1)
							throw new BobjXi31Exception("Should select at least one Prompt Value");
						
						// toArray fills the Variable array that is sized to the list; every
						// element must be a Variable, or ArrayStoreException follows.
						Variable variables[]=new Variable[selectedNumber];
						IVariable selection[]=promptMultiWidget.getLocalList().toArray(variables);
						input.setSelectedValues(selection);
					}
					
					VariableCombo varCombo=dynamicCombos.get(input.getName());
					if(varCombo!=null)
					{
						// The combo always yields exactly one value and has no emptiness check,
						// unlike the text branch.
						Variable variables[]=new Variable[1];
						variables[0]=(Variable)varCombo.getVariableData();
						input.setSelectedValues(variables);
					}
					
					VariableText varText=dynamicTexts.get(input.getName());
					if(varText!=null)
					{
						Variable variables[]=new Variable[1];
						variables[0]=(Variable)varText.getVariable();
						// For example, an empty value has length 0 and is rejected when nulls are
						// not allowed.
						if(!input.isNullValueEnabled() && varText.getVariable().getValue().length()<1)
							throw new BobjXi31Exception("Should select at least one Prompt Value");
						input.setSelectedValues(variables);
					}
					
				}
				catch(BobjXi31Exception e)
				{
					// Returning here skips super.buttonPressed, so the dialog stays open for
					// correction.
					Util.showErrorWithException("Error: ", "Error while selecting prompts", e, true);
					return;
				}
					
			}

			// Reached on Cancel and on a valid OK, and closes the dialog.
			super.buttonPressed(buttonId);
		}

	  
	public void setContent(PromptWrapper promptWrapper)
	{
		Assert.isNotNull(promptWrapper);
		this.input=promptWrapper;
	}
	
	public PromptWrapper getContent()
	{
		return input;
	}
	
	public void setCurrentSelection(PromptWrapper promptWrapper)
	{
		Assert.isNotNull(promptWrapper);
		this.currentSelection=promptWrapper;
	}
	
	/**
	 * Configure the shell.
	 * @param newShell
	 */
	 @Override
	 protected void configureShell(Shell newShell) 
	 {
		 super.configureShell(newShell);
		 newShell.setText(title);
	 }
	  
	 private IVariable[] getCurrentSelection(PromptWrapper promptWrapper)
	 {
		 // If setCurrentSelection was never called, equals(null) is false under the equals
		 // contract, and an empty array is returned.
		 if(promptWrapper.equals(currentSelection))
		 {
			 return currentSelection.getSelectedValues();
		 }
		 
		 return new IVariable[0];
	 }
	  
	@SuppressWarnings("unchecked")
	public List<Widget> getListOfWidgets() 
	{
		// Collects the built editor widgets from the three maps.
		List<Widget> widgetList =new ArrayList<Widget>();
			
		widgetList.addAll(dynamicTexts.values());
		widgetList.addAll((Collection<? extends Widget>)(Collection)dynamicPMW.values());
		widgetList.addAll(dynamicCombos.values());
	
		return widgetList;
	}
	
	/**
	 * Fills the combo with the first column of each LOV row and selects the
	 * row matching the single selected value.
	 * @param widgetsCombo
	 * @param values
	 * @param selected
	 * @param isReadOnly
	 */
	@SuppressWarnings("unchecked")
	private Combo populateWidgetsComboFromCollectionWithSelection(Combo widgetsCombo,List<LOVInformation> values,Collection<IVariable> selected,boolean isReadOnly) 
	{
		String widgetsListElement;
		// selectIndex follows the position of the item just added, so it matches the combo's item
		// indices.
		int selectIndex=0;
		for (Iterator iter = values.iterator(); iter.hasNext();) 
		{
			LOVInformation lovInfo = (LOVInformation) iter.next();
			widgetsCombo.add(widgetsListElement=lovInfo.get(0));
			// Stores each item's string under its own text as key.
			widgetsCombo.setData(widgetsListElement,lovInfo.get(0));
			// Matching depends on Variable.equals; for rows A, B, C and selection B, index 1 is
			// selected. A combo holds one selection, so if several rows match, the last one wins.
			if (selected != null && selected.contains(new Variable(lovInfo.get(0)))) 
			{
				widgetsCombo.select(selectIndex);
			}
			
			selectIndex++;
		}
		
		// If no list entry matched, show the selected value as free text
		if(!isReadOnly)
		{
			// For example, if the single selected value X matches no row, the combo shows X as
			// free text; two unmatched values show nothing, and read-only combos are never given
			// free text.
			if(widgetsCombo.getSelectionIndex()==-1 && selected.size()==1)
			{
				Object selection=selected.iterator().next();
				widgetsCombo.setText(((Variable)selection).getValue());
			}
		}
		
		return widgetsCombo;
	}

	public void addModifyListener(ModifyListener modifyListener) 
	{
		// Keeps a single listener; a later call replaces the earlier one only for widgets built
		// after it.
		modify=modifyListener;
	}
}
