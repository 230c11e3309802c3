/*
 * Builds the single-row "Configuration *" section, where the user picks an ObjEventSQL's SQL
 * configuration from a read-only combo. refreshWidgetContent loads only the event's current
 * configuration into the viewer. Each mouse-down on the combo fetches the full list through
 * App.getBusinessLogic() and selects the previous choice again. fillObject writes the selected
 * entry back to the event. Because combo and viewer are created in buildContent, every other
 * method requires that row to have been built first.
 */
package com.zendenia.sql.ui.editor.builders;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class EventConfigurationSQLBuilder extends SectionBuilder {

	
	/**
	 * Created in buildContent; getListOfWidgets, isDisposed and dispose all dereference it.
	 */
	private CCombo combo;
	private ComboViewer viewer;

	@Override
	public List<IEntityBuilder> getEntityBuilders(
			final IBaseTransferObj transferObject) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

		builders.add(new IEntityBuilder() {
			
			@Override
			public String getTitle() {
				return "Configuration *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {

				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				rows.add(new IEntityBuilderRow() {
					
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}
					
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {

						combo = new CCombo(body, SWT.BORDER | SWT.READ_ONLY
								| SWT.FLAT);
						combo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER,
								true, false));

						toolkit.adapt(combo);

						viewer = new ComboViewer(combo);

						// Named business objects show getName(); any other element falls back to
						// toString().
						viewer.setLabelProvider(new LabelProvider() {
							@Override
							public String getText(Object element) {
								if (element instanceof Obj)
									return ((Obj) element).getName();
								else
									return element.toString();
							}
						});

						viewer.setContentProvider(new IStructuredContentProvider() {

							@Override
							public Object[] getElements(Object inputElement) {

								// Accepts the Collection returned by getValues as well as the
								// arrays set by refreshWidgetContent; any other input yields an
								// empty list.
								if (inputElement instanceof Collection<?>)
									return ((Collection<?>) inputElement).toArray();
								if (inputElement instanceof Object[])
									return (Object[]) inputElement;

								return new Object[0];
							}

							@Override
							public void dispose() {

							}

							@Override
							public void inputChanged(Viewer viewer,
									Object oldInput, Object newInput) {

							}
						});
						
						
						viewer.setSorter(new ViewerSorter() {

	                        @Override
	                        public int compare(Viewer viewer, Object e1, Object e2) {
	                            // Every element is cast to ObjConfigurationSQL, so the input must
	                            // hold only that type; names compare ignoring case, so "alpha"
	                            // sorts before "Beta".
	                            ObjConfigurationSQL t1 = (ObjConfigurationSQL) e1;
	                            ObjConfigurationSQL t2 = (ObjConfigurationSQL) e2;
	                            
	                            return t1.getName().compareToIgnoreCase(t2.getName());
	                        }
	                    });
						

						// Reload the available configurations on each click, keeping the current selection
						combo.addListener(SWT.MouseDown, new Listener() {
							
							@Override
							public void handleEvent(Event event) {
								try {
									
									// Captured before setInput replaces the elements, so the
									// chosen configuration can be selected again in the freshly
									// loaded list.
									ObjConfigurationSQL selection = getSelection();
									
									viewer.setInput(getValues(getConnection()));
									
									// Null when nothing was chosen, in which case no selection is
									// applied to the new list.
									if (selection != null)
										viewer.setSelection(new StructuredSelection(selection), true);

									viewer.refresh();
								} catch (AgileException e) {
									// getValues throws before setInput runs, so on failure the
									// earlier input stays and the error is shown in a dialog.
									Util.showErrorWithException("Error",
											"Unable to load collection", e, true);
								}
								
							}
						});

					}
				});
				
				return rows;
			}
		});
		
		return builders;
	}

	@Override
	public void refreshWidgetContent(
			final IBaseTransferObj transferObject) {
		Assert.isNotNull(transferObject);

		// Null both when the transfer object holds no event and when the event has no
		// configuration.
		final ObjConfigurationSQL currentValue = getCurrentValue(transferObject);
		// If the event has no configuration, the combo is emptied.
		if (currentValue == null) {
			viewer.setInput(new Object[] {});
			viewer.setSelection(StructuredSelection.EMPTY);
			return;
		}


		// Only the current value is loaded here; the complete list arrives on the next mouse-down.
		viewer.setInput(new Object[] { currentValue });
		viewer.setSelection(new StructuredSelection(currentValue), true);
		
	}
	
	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();
		list.add(combo);
		return list;
	}
	
	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model)
			throws AgileException {
		
	    // Unchecked cast: the model is assumed to wrap an ObjEventSQL.
	    IBaseTransferObj<ObjEventSQL> eventSQLModel = (IBaseTransferObj<ObjEventSQL>) model;
		ObjEventSQL obj = eventSQLModel.getObject(); 
		
		if (obj == null)
			return;
		
		// Stores null when the combo has no selection, which clears the event's configuration.
		obj.setConfiguration(getSelection());
	}
	
	/**
	 * getFirstElement gives null for an empty selection, so callers must handle null.
	 */
	public ObjConfigurationSQL getSelection() {
		return (ObjConfigurationSQL) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}
	
	public ObjConfigurationSQL getCurrentValue(final IBaseTransferObj<ObjEventSQL> model) {
		ObjEventSQL obj = model.getObject();
		
		if (obj == null)
			return null;
		
		return obj.getConfiguration();
	}
	
	
	/**
	 * Returns every ObjConfigurationSQL the business logic finds through the given connection;
	 * failures surface as AgileException to the mouse-down handler.
	 */
	public Collection<ObjConfigurationSQL> getValues(IConnection connection) throws AgileException {

		return App.getBusinessLogic()
				.findByClass(connection,
						ObjConfigurationSQL.class);
	}
	
	@Override
	public boolean isDisposed() {
		return combo.isDisposed();
	}

	@Override
	public void dispose() {
		combo.dispose();
	}

}
