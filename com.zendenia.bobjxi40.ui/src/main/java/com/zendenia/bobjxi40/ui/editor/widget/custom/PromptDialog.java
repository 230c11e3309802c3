/*
 * A JFace dialog that edits the values of one SAP prompt, handed in with setContent.
 * createDialogArea picks a widget from the prompt's flags: a multi-value list, a combo, a pair of
 * min/max texts, or one text field. It fills that widget from the current selection when the same
 * wrapper was passed to setCurrentSelection, or otherwise (for the list-of-values cases) from the
 * prompt's own values. Each widget is stored in a map keyed by the prompt name. On OK,
 * buttonPressed finds whichever widget was built, checks it, and writes a new value set back into
 * the prompt. setContent and addModifyListener must be called before the dialog is opened, because
 * createDialogArea reads both.
 */
package com.zendenia.bobjxi40.ui.editor.widget.custom;

import com.zendenia.bobjxi40.bo.LOVInformation;
import com.zendenia.bobjxi40.bo.SAPPromptValue;
import com.zendenia.bobjxi40.bo.SAPPromptWrapper;
import com.zendenia.bobjxi40.exceptions.BobjXi40Exception;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

public class PromptDialog extends Dialog {

	private SAPPromptWrapper input;

	private SAPPromptWrapper currentSelection;

	private String title = "Select prompts...";

	/**
	 * The four maps hold at most the one widget built for the current prompt, so buttonPressed can
	 * tell which kind was used by which map has an entry.
	 */
	private Map<String, PromptMultiWidget> dynamicPMW = new HashMap<String, PromptMultiWidget>();

	private Map<String, VariableCombo> dynamicCombos = new HashMap<String, VariableCombo>();

	/**
	 * A LinkedHashMap keeps the Min entry ahead of the Max entry. Keys are the prompt name plus "
	 * Min" or " Max".
	 */
	private Map<String, VariableText> dynamicRange = new LinkedHashMap<String, VariableText>();

	private Map<String, VariableText> dynamicTexts = new HashMap<String, VariableText>();

	private IBaseTransferObj transferObject;

	private ModifyListener modify;

	public PromptDialog(Shell parentShell, IBaseTransferObj transferObject) {
		super(parentShell);
		this.transferObject = transferObject;
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		container.setLayout(gridLayout);

		Label label = new Label(container, SWT.NONE);
		label.setText(input.getPrompt().getName());

		List<IVariable> localList;
		// The local set shadows the field of the same name. It holds the previously chosen values,
		// or an empty set when the field belongs to a different wrapper.
		Set<SAPPromptValue> currentSelection = getCurrentSelection(this.input);

		if (input.getHasLOV() && input.getAllowMultiValues()) {

			// The last flag enables editing only when the prompt does not disallow it. The list is
			// taken from the earlier selection when there is one, or else from the prompt's stored
			// values.
			PromptMultiWidget promptWidget = new PromptMultiWidget(container,
					SWT.NONE, 22, transferObject, !input.isEditingDisallowed());
			if (currentSelection != null && currentSelection.size() > 0) {
				localList = new ArrayList(
						Arrays.asList(getVariablesFromPromptValues(currentSelection)));
			} else
				localList = new ArrayList(Arrays.asList(getVariablesFromPromptValues(input
						.getPrompt().getPromptValues())));
			promptWidget.setContent(input.getLOVInformation(),
					input.getHeaderCount(), localList);

			dynamicPMW.put(input.getPrompt().getName(), promptWidget);

		} else if (input.getHasLOV() && !input.getAllowMultiValues()) {
			VariableCombo varCombo = new VariableCombo(container, SWT.NONE,
					22, input.isEditingDisallowed());
			Combo combo = varCombo.getCombo();
			varCombo.getCombo().addModifyListener(this.modify);
			varCombo.setModifyListener(this.modify);
			AgileEntity agileEntity = (AgileEntity)transferObject.getObject();
			varCombo.setAgileEntity(agileEntity);
			// The value 4 is SWT.FILL, so the widget stretches across the dialog's width.
			varCombo.setLayoutData(new GridData(4, SWT.CENTER, true, false));

			if (currentSelection.size() > 0) {
				populateWidgetsComboFromCollectionWithSelection(combo, input
						.getLOVInformation(), Arrays
						.asList(getVariablesFromPromptValues(currentSelection)), input
						.isEditingDisallowed());
			} else
				populateWidgetsComboFromCollectionWithSelection(combo, input
						.getLOVInformation(), Arrays.asList(getVariablesFromPromptValues(input
						.getPrompt().getPromptValues())), input
						.isEditingDisallowed());

			dynamicCombos.put(input.getPrompt().getName(), varCombo);

		} else if (input.getHasRangeValue()) {

			VariableText varTextMin = new VariableText(container, SWT.BORDER, 22);
			VariableText varTextMax = new VariableText(container, SWT.BORDER, 22);
			varTextMin.getText().addModifyListener(this.modify);
			varTextMin.setModifyListener(this.modify);
			AgileEntity agileEntity = (AgileEntity)transferObject.getObject();
			varTextMin.setAgileEntity(agileEntity);
			varTextMax.getText().addModifyListener(this.modify);
			varTextMax.setModifyListener(this.modify);
			AgileEntity agileEntity2 = (AgileEntity)transferObject.getObject();
			varTextMax.setAgileEntity(agileEntity2);

			Iterator<SAPPromptValue> it = currentSelection.iterator();

			varTextMin.setLayoutData(new GridData(4, SWT.CENTER, true, false));
			varTextMax.setLayoutData(new GridData(4, SWT.CENTER, true, false));
			if (currentSelection != null && currentSelection.size() > 0) {
				varTextMin.setVariable(it.next().getPromptValue());
				// Min takes the first value. Max takes the second, or the first again when there
				// is only one. For example, a selection of {A} gives min A and max A, while {A, B}
				// gives min A and max B, in the set's iteration order.
				varTextMax.setVariable((it.hasNext() ? it : currentSelection.iterator()).next().getPromptValue());
			}

			dynamicRange.put(input.getPrompt().getName() + " Min", varTextMin);
			dynamicRange.put(input.getPrompt().getName() + " Max", varTextMax);

		} else {

			VariableText varText = new VariableText(container, SWT.BORDER, 22);
			varText.getText().addModifyListener(this.modify);
			varText.setModifyListener(this.modify);
			AgileEntity agileEntity = (AgileEntity)transferObject.getObject();
			varText.setAgileEntity(agileEntity);
			varText.setLayoutData(new GridData(4, SWT.CENTER, true, false));

			if (currentSelection != null && currentSelection.size() > 0) {
				varText.setVariable(currentSelection.iterator().next()
						.getPromptValue());
			}

			dynamicTexts.put(input.getPrompt().getName(), varText);
		}

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Any validation failure shows an error and returns before super.buttonPressed, so the dialog
	 * stays open for the user to correct the input. Cancel skips every check and closes without
	 * touching the prompt.
	 */
	@Override
	protected void buttonPressed(int buttonId) {

		try {
			if (buttonId == IDialogConstants.OK_ID) {

				PromptMultiWidget promptMultiWidget = dynamicPMW.get(input
						.getPrompt().getName());
				if (promptMultiWidget != null) {

					int selectedNumber = promptMultiWidget.getLocalList()
							.size();
					// An empty choice is rejected unless the prompt allows null values.
					if (!this.input.isNullValueEnabled()
							&& selectedNumber < 1) {
						throw new BobjXi40Exception(
								"Should select at least one Prompt Value");
					}
					// The array is sized to the list, so toArray fills it directly. The resulting
					// values replace the prompt's whole value set.
					Variable[] variables = new Variable[selectedNumber];

					IVariable[] selection = (IVariable[]) promptMultiWidget
							.getLocalList().toArray(variables);
					Set<SAPPromptValue> values = getPromptValuesFromVariables(selection);
					this.input.getPrompt().setPromptValues(values);
				}

				VariableCombo varCombo = dynamicCombos.get(input.getPrompt()
						.getName());
				if (varCombo != null) {
					IVariable[] selection = new Variable[1];
					selection[0] = varCombo.getVariableData();
					Set<SAPPromptValue> values = getPromptValuesFromVariables(selection);
					this.input.getPrompt().setPromptValues(values);
				}

				if (!dynamicRange.isEmpty()) {
					VariableText varTextMin = dynamicRange.get(input
							.getPrompt().getName()
							+ " Min");
					VariableText varTextMax = dynamicRange.get(input
							.getPrompt().getName()
							+ " Max");
					// Min and max are written in that order, and the insertion-ordered set
					// produced by getPromptValuesFromVariables keeps min ahead of max.
					IVariable[] selection = new Variable[2];
					selection[0] = varTextMin.getVariable();
					selection[1] = varTextMax.getVariable();

					// When null values are not allowed, both ends of the range must be non-empty.
					// A single blank end rejects the whole choice.
					if (!this.input.isNullValueEnabled()) {
						if (varTextMin.getVariable().getValue().length() < 1
								|| varTextMax.getVariable().getValue().length() < 1) {
							throw new BobjXi40Exception(
									"Should select at least one Prompt Value");
						}
					}
					Set<SAPPromptValue> values = getPromptValuesFromVariables(selection);
					this.input.getPrompt().setPromptValues(values);
				}

				VariableText varText = dynamicTexts.get(input.getPrompt()
						.getName());
				if (varText != null) {
					IVariable[] selection = new Variable[1];
					selection[0] = varText.getVariable();

					if (!this.input.isNullValueEnabled()) {
						if (varText.getVariable().getValue().length() < 1) {
							throw new BobjXi40Exception(
									"Should select at least one Prompt Value");
						}
					}
					Set<SAPPromptValue> values = getPromptValuesFromVariables(selection);
					this.input.getPrompt().setPromptValues(values);
				}
			}
		} catch (BobjXi40Exception be) {
			Util.showErrorWithException("Error: ",
					"Error while selecting prompts", be, true);
			return;
		}
		super.buttonPressed(buttonId);
	}

	public void setContent(SAPPromptWrapper promptWrapper) {
		Assert.isNotNull(promptWrapper);
		this.input = promptWrapper;
	}

	public SAPPromptWrapper getContent() {
		return input;
	}

	public void setCurrentSelection(SAPPromptWrapper promptWrapper) {
		Assert.isNotNull(promptWrapper);
		this.currentSelection = promptWrapper;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	/**
	 * Relies on SAPPromptWrapper.equals to decide whether the earlier selection belongs to this
	 * prompt. Any mismatch, including no selection ever set, yields a fresh empty set.
	 */
	private Set<SAPPromptValue> getCurrentSelection(SAPPromptWrapper promptWrapper) {

		if (promptWrapper.equals(currentSelection))
			return currentSelection.getPrompt().getPromptValues();

		return new HashSet<SAPPromptValue>();
	}

	/**
	 * Wraps each variable in a new SAPPromptValue. The LinkedHashSet keeps the widget's order, so
	 * the values come out in the same order they were read.
	 */
	private Set<SAPPromptValue> getPromptValuesFromVariables(IVariable[] variables) {
		Set<SAPPromptValue> values = new LinkedHashSet();

		for (int i = 0; i < variables.length; i++) {
			IVariable variable = variables[i];
			SAPPromptValue value = new SAPPromptValue();
			value.setPromptValue(variable);
			values.add(value);
		}
		return values;
	}

	/**
	 * Copies the values into an array in the set's iteration order, which decides which value
	 * lands first in the combo and range widgets.
	 */
	private IVariable[] getVariablesFromPromptValues(Set<SAPPromptValue> promptValues) {

		IVariable[] variables = new Variable[promptValues.size()];
		int i = 0;
		for (Iterator<SAPPromptValue> iterator = promptValues.iterator(); iterator.hasNext();) {
			SAPPromptValue promptValue = iterator.next();
			variables[i++] = promptValue.getPromptValue();
		}
		return variables;
	}

	/**
	 * Gathers the text, multi-value and combo widgets. The min/max range texts are kept in a
	 * separate map and are not added here.
	 */
	public List<Widget> getListOfWidgets() {

		List<Widget> widgetList = new ArrayList<Widget>();
		widgetList.addAll(dynamicTexts.values());
		widgetList.addAll((Collection) dynamicPMW.values());
		widgetList.addAll(dynamicCombos.values());

		return widgetList;
	}

	/**
	 * Adds the first column of each list-of-values row as a combo item and selects each row found
	 * among the selected variables, so the last match wins. For example, rows X, Y, Z with {Y}
	 * selected leave index 1 selected. If nothing matched, the combo is editable and exactly one
	 * value was given, that value is typed into the combo's text instead. Items are added before
	 * the null check on selected, so they are present even when the exception is thrown.
	 */
	private Combo populateWidgetsComboFromCollectionWithSelection(
	        Combo widgetsCombo, List<LOVInformation> values,
	        Collection<IVariable> selected, boolean isReadOnly) {
	    Iterator<LOVInformation> iter = values.iterator();
	    int selectIndex = 0;
	    while (iter.hasNext()) {
	        LOVInformation lovInfo = iter.next();
	        String widgetsListElement = lovInfo.get(0);
	        widgetsCombo.add(widgetsListElement);
	        widgetsCombo.setData(widgetsListElement, lovInfo.get(0));
	        // Matching builds a new Variable from the row text and relies on Variable equality
	        // against the selected collection.
	        if (selected != null && selected.contains(new Variable(lovInfo.get(0))))  {
	            widgetsCombo.select(selectIndex);
	        }
	        ++selectIndex;
	    }
	    if (selected != null) {
	        if (!isReadOnly) {

	            if (widgetsCombo.getSelectionIndex() == -1) {

	                if (selected.size() == 1) {
	                    Object selection = selected.iterator().next();
	                    widgetsCombo.setText(((Variable)selection).getValue());
	                }
	            }
	        }

	        return widgetsCombo;
	    }
	    else {
	        throw new NullPointerException("selected");
	    }
	}

	/**
	 * Keeps only one listener, replacing any earlier one. It is attached to widgets only when they
	 * are created, so a call made after the dialog area exists has no effect on them.
	 */
	public void addModifyListener(ModifyListener mListener) {

		this.modify = mListener;
	}

}
