/*
 * Builds and syncs the editor section for a variable event's condition: a variable combo, an
 * operator combo and a value text in one row. refreshWidgetContent shows the event's first
 * variable value and puts only its current choice into each combo; the full lists load when a
 * combo is clicked. fillObject writes the widgets back into that first value, turning the operator
 * label into its number through OPERATORS_EQUALITY. The widget fields are set inside buildContent,
 * so refresh, fill, isDisposed and dispose rely on it having run first.
 */
package com.zendenia.event.variable.ui.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.event.variable.bo.EventVariableValue;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.EventTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class EventVariableBuilder extends SectionBuilder {
	private Label lblVariable;
	private Label lblOperator;
	private Label lblValue;
	/**
	 * The combos and the text are shared by the build, refresh, fill and dispose methods, and each
	 * stays null until buildContent runs.
	 */
	private CCombo variableCombo;
	private ComboViewer variableComboViewer;
	private Text valueText;
	private CCombo operatorCombo;
	private ComboViewer operatorComboViewer;
	
	@Override
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		// A single entity builder titled Variable with one row; the row's margin part builds
		// nothing.
		builders.add(new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Variable";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {

						Composite variableComposite = toolkit.createComposite(
								body, SWT.NONE);
						GridLayout variableCompositeGridLayout = new GridLayout();
						// With three columns, SWT fills cells left to right in creation order, so
						// the three labels form the first line and the variable combo, operator
						// combo and value text fall beneath them.
						variableCompositeGridLayout.numColumns = 3;
						variableCompositeGridLayout.marginWidth = 0;
						GridData variableCompositeGridData = new GridData(
								SWT.FILL, SWT.FILL, true, false);
						variableComposite.setLayoutData(variableCompositeGridData);
						variableComposite
								.setLayout(variableCompositeGridLayout);
						toolkit.paintBordersFor(variableComposite);

						// lblVariable
						lblVariable = toolkit.createLabel(variableComposite,
								"Variable", SWT.NONE);
						GridData lblVariableLayoutData = new GridData(SWT.FILL,
								SWT.FILL, true, false);
						lblVariable.setLayoutData(lblVariableLayoutData);

						// lblOperator
						lblOperator = toolkit.createLabel(variableComposite,
								"Operator", SWT.NONE);
						GridData gridData = new GridData(SWT.LEFT, SWT.FILL, false,
								false);
						// The operator label and combo share a 105-pixel width hint and don't grab
						// space, so any extra width is split between the variable and value
						// columns, which both grab horizontally.
						gridData.widthHint = 105;
						lblOperator.setLayoutData(gridData);

						// lblValue
						lblValue = toolkit.createLabel(variableComposite,
								"Value", SWT.NONE);
						GridData lblValueLayoutData = new GridData(SWT.FILL,
								SWT.FILL, true, false);
						lblValue.setLayoutData(lblValueLayoutData);

						// variableCombo
						variableCombo = new CCombo(variableComposite,
								SWT.BORDER);
						GridData variableComboLayoutData = new GridData(
								SWT.FILL, SWT.FILL, true, false);
						variableCombo.setLayoutData(variableComboLayoutData);
							
						variableComboViewer = new ComboViewer(variableCombo);
						variableComboViewer.setLabelProvider(new LabelProvider() {
							@Override
							public String getText(Object element) {
								if (element instanceof StaticEntry) {
									return ((StaticEntry) element).getName();
								}

								// Entries are shown by name and any other element falls back to
								// toString.
								return element.toString();
							}
						});
						variableComboViewer.setContentProvider(new IStructuredContentProvider() {
							
							@Override
							public void inputChanged(Viewer viewer, Object oldInput,
									Object newInput) {
							}
							
							@Override
							public Object[] getElements(final Object inputElement) {
								// Accepts either a collection or an array as input; any other
								// input, null included, yields an empty list.
								if (inputElement instanceof Collection) {
									return ((Collection<?>)inputElement).toArray();
								} else if (inputElement instanceof Object[]) {
									return (Object[])inputElement;
								}
								
								return new Object[]{};
							}
							
							@Override
							public void dispose() {
							}
						});
						variableComboViewer.setSorter(new ViewerSorter() {
							
							@Override
							public int compare(final Viewer viewer, final Object e1, final Object e2) {
								// Both elements are cast to StaticEntry, so the input must hold
								// only entries; names compare ignoring case, so "alpha" sorts
								// before "Beta".
								StaticEntry t1 = (StaticEntry) e1;
								StaticEntry t2 = (StaticEntry) e2;
								
								return t1.getName().compareToIgnoreCase(t2.getName());
							}
						});
						// Reload the variables each time the combo is clicked
						variableCombo.addListener(SWT.MouseDown, new Listener() {

							@Override
							public void handleEvent(final Event event) {
								try {
									// The current selection is saved first and set again after the
									// new input, so a click keeps the chosen entry while the full
									// list reloads.
									StaticEntry selection = getVariableSelection(variableComboViewer);
									variableComboViewer.setInput(getVariables(getConnection()));
									if (selection != null) {
										variableComboViewer.setSelection(new StructuredSelection(selection), true);
									}
									variableComboViewer.refresh();
								} catch (AgileException e) {
									// getVariables throws before setInput is reached, so on
									// failure the error is shown and the combo keeps its previous
									// input.
									Util.showErrorWithException("Error", "Unable to load collection", e, true);
								}
							}
						});
						
						// operatorCombo
						operatorCombo = new CCombo(variableComposite,
								SWT.BORDER);
						GridData gridData2 = new GridData(SWT.LEFT, SWT.FILL, false,
								false);
						gridData2.widthHint = 105;
						operatorCombo.setLayoutData(gridData2);
						
						operatorComboViewer = new ComboViewer(operatorCombo);
						operatorComboViewer.setLabelProvider(new LabelProvider() {
							@Override
							public String getText(final Object element) {
								if (element instanceof String) {
									return (String)element;
								}
								
								return element.toString();
							}
						});
						operatorComboViewer.setContentProvider(new IStructuredContentProvider() {
							
							@Override
							public void inputChanged(Viewer viewer, Object oldInput,
									Object newInput) {
							}
							
							@Override
							public Object[] getElements(final Object inputElement) {
								if (inputElement instanceof Collection) {
									return ((Collection<?>)inputElement).toArray();
								} else if (inputElement instanceof Object[]) {
									return (Object[])inputElement;
								}
								
								return new Object[]{};
							}
							
							@Override
							public void dispose() {
							}
						});
						operatorComboViewer.setSorter(new ViewerSorter() {
							
							@Override
							public int compare(final Viewer viewer, final Object e1, final Object e2) {
								// Operators are plain strings and sort ignoring case.
								String t1 = (String)e1;
								String t2 = (String)e2;
								
								return t1.compareToIgnoreCase(t2);
							}
						});
						// Reload the operators each time the combo is clicked
						operatorCombo.addListener(SWT.MouseDown, new Listener() {

							@Override
							public void handleEvent(final Event event) {
								try {
									String selection = getOperatorSelection(operatorComboViewer);
									// The operator list comes from the keys of OPERATORS_EQUALITY,
									// not from the connection, so it is the same on every click.
									operatorComboViewer.setInput(getOperators(getConnection()));
									if (selection != null) {
										operatorComboViewer.setSelection(new StructuredSelection(selection), true);
									}
									operatorComboViewer.refresh();
								} catch (AgileException e) {
									Util.showErrorWithException("Error", "Unable to load collection", e, true);
								}
							}
						});

						// valueText
						valueText = new Text(variableComposite, SWT.BORDER);
						GridData gridData3 = new GridData(SWT.FILL, SWT.FILL,
								true, false);
						valueText.setLayoutData(gridData3);
					}
				});
				return rows;
			}
			
		});
		
		return builders;
	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObj) {
		Assert.isNotNull(transferObj);

		EventTransferObj<ObjEventVariable> to = (EventTransferObj<ObjEventVariable>) transferObj;
		ObjEventVariable event = to.getObject();
		
		// Each combo is seeded with only the event's current choice so it can show it without
		// loading anything; a later click replaces that input with the full list.
		StaticEntry variablesSelection = getVariablesSelection(event);
		if (variablesSelection != null) {
			variableComboViewer.setInput(new Object[] { variablesSelection });
			variableComboViewer.setSelection(new StructuredSelection(
					variablesSelection), true);
		}
		String operatorsSelection = getOperatorsSelection(event);
		if (operatorsSelection != null) {
			operatorComboViewer.setInput(new Object[] {operatorsSelection});
			operatorComboViewer.setSelection(new StructuredSelection(operatorsSelection), true);
		}
		
		// The text is set only when a first value exists and holds non-null text; otherwise the
		// field keeps its previous content.
		if (event.getVariablesValues().size() > 0 && event.getVariablesValues().get(0).getValue() != null) {
			valueText.setText(event.getVariablesValues().get(0).getValue());
		}
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();
		list.add(variableCombo);
		list.add(operatorCombo);
		list.add(valueText);
		
		return list;
	}
	
	@Override
	public void fillObject(final IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		super.fillObject(model);
		
		EventTransferObj<ObjEventVariable> to = (EventTransferObj<ObjEventVariable>) model;
		ObjEventVariable event = to.getObject();
		
		// An event with no variable values is left unchanged; otherwise only the first value
		// receives the selected entry, operator and text.
		if (event.getVariablesValues().size() > 0) {
			EventVariableValue variableValue = event.getVariablesValues().iterator().next();
			variableValue.setEntry(getVariableSelection(variableComboViewer));
			// The selected operator label is mapped to its number here, and getOperatorsSelection
			// does the reverse through getKey, so the two stay paired.
			variableValue.setOperator((Integer) EventVariableValue.OPERATORS_EQUALITY.get(getOperatorSelection(operatorComboViewer)));
			variableValue.setValue(valueText.getText());
		}
	}

	@Override
	public boolean isDisposed() {
		// Returns true only when all three widgets are disposed; if any one is still alive the
		// section counts as live.
		if (variableCombo.isDisposed() && operatorCombo.isDisposed() && valueText.isDisposed()) {
			return true;
		}
		
		return false;
	}

	@Override
	public void dispose() {
		variableCombo.dispose();
		operatorCombo.dispose();
		valueText.dispose();
	}
	
	private Object[] getVariables(final IConnection connection) throws AgileException {
		// Static entries are loaded over the given connection on every call, and nothing is cached
		// between clicks.
		return UiApp.getBusinessLogicUi().loadStaticEntries(connection).toArray();
	}
	
	private StaticEntry getVariablesSelection(final ObjEventVariable event) {
		if (event.getVariablesValues().size() > 0) {
			return event.getVariablesValues().get(0).getEntry();
		}
		
		return null;
	}
	
	private StaticEntry getVariableSelection(final ComboViewer viewer) {
		// Returns the first selected element, or null when nothing is selected, cast to
		// StaticEntry.
		return (StaticEntry)((IStructuredSelection)viewer.getSelection()).getFirstElement();
	}
	
	private Object[] getOperators(final IConnection connection) throws AgileException {
		return EventVariableValue.OPERATORS_EQUALITY.keySet().toArray(); 
	}
	
	private String getOperatorsSelection(final ObjEventVariable event) {
		if (event.getVariablesValues().size() > 0) {
			// Reverse lookup: the first value's operator number is turned back into its label
			// through getKey.
			return (String) EventVariableValue.OPERATORS_EQUALITY.getKey(event.getVariablesValues().get(0).getOperator());
		}
		
		return null;
	}
	
	private String getOperatorSelection(final ComboViewer viewer) {
		return (String)((IStructuredSelection)viewer.getSelection()).getFirstElement();
	}

	@Override
	protected List<Widget> getDynamicListOfWidgets() {
		// The same three widgets count as dynamic, and a new list is built on each call.
		return getListOfWidgets();
	}
}
