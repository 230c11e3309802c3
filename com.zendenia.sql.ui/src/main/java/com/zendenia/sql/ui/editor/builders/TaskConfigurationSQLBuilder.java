/*
 * Builds the editor section titled "Configuration *", which holds a read-only combo for picking
 * the SQL configuration of a SQL task. On refresh the combo holds only the task's current
 * configuration. A mouse press on the combo loads every configuration from the connection and then
 * restores the earlier choice. fillObject writes the selected configuration back into the task
 * implementation. The combo and viewer fields are only assigned when the row's buildContent runs,
 * so refreshWidgetContent, getSelection, isDisposed and dispose need that row built first.
 */
package com.zendenia.sql.ui.editor.builders;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.TaskSQL;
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

public class TaskConfigurationSQLBuilder extends SectionBuilder {

	/**
	 * The raw widget; getListOfWidgets hands it to the section, and isDisposed and dispose act on
	 * it.
	 */
	private CCombo	combo;

	/**
	 * Wraps combo and holds its input and selection; every read and write of the chosen
	 * configuration goes through it.
	 */
	private ComboViewer	viewer;

	@Override
	public List<IEntityBuilder> getEntityBuilders ( IBaseTransferObj transferObject ) {
		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		builders.add( new IEntityBuilder() {
			@Override
			public String getTitle () {
				return "Configuration *";
			}

			@Override
			public List<IEntityBuilderRow> getRows () {
				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add( new IEntityBuilderRow() {
					@Override
					public void buildMargin ( Composite body, FormToolkit toolkit ) {
						// none
					}

					@Override
					public void buildContent ( Composite body, FormToolkit toolkit ) {
						// READ_ONLY stops typed text, so the value can only be one of the viewer's
						// elements.
						combo = new CCombo( body, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY );
						combo.setLayoutData( new GridData( SWT.FILL, GridData.CENTER, true, false ) );
						toolkit.adapt( combo );

						viewer = new ComboViewer( combo );
						viewer.setLabelProvider( new LabelProvider() {
							@Override
							public String getText ( Object element ) {
								if ( element instanceof Obj ) {
									return ((Obj) element).getName();
								}
								// Elements that are not Obj fall back to toString, so a null
								// element would throw here.
								return element.toString();
							}
						} );
						// Accepts both a Collection, as getValues returns, and an Object[], as
						// refreshWidgetContent passes; any other input shows an empty list.
						viewer.setContentProvider( new IStructuredContentProvider() {
							public Object[] getElements ( Object inputElement ) {
								if ( inputElement instanceof Collection ) {
									return ((Collection) inputElement).toArray();
								} else if ( inputElement instanceof Object[] ) {
									return (Object[]) inputElement;
								}
								return new Object[] {};
							}

							public void dispose () {
								// do nothing
							}

							public void inputChanged ( Viewer viewer, Object oldInput, Object newInput ) {
								// do nothing
							}
						} );
						// Casts every element to ObjConfigurationSQL and orders them by name,
						// ignoring case, so "alpha" sorts before "Beta".
						viewer.setSorter( new ViewerSorter() {
							@Override
							public int compare ( Viewer viewer, Object e1, Object e2 ) {
								ObjConfigurationSQL t1 = (ObjConfigurationSQL) e1;
								ObjConfigurationSQL t2 = (ObjConfigurationSQL) e2;
								return t1.getName().compareToIgnoreCase( t2.getName() );
							}
						} );

						// The full list is loaded only when the combo is pressed, not at build
						// time. That keeps each refresh to a single element.
						combo.addListener( SWT.MouseDown, new Listener() {
							@Override
							public void handleEvent ( Event event ) {
								try {
									// The selection is read before setInput replaces the elements,
									// so the earlier choice can be set again on the new list.
									ObjConfigurationSQL selection = getSelection();

									viewer.setInput( getValues( getConnection() ) );

									if ( selection != null ) {
										viewer.setSelection( new StructuredSelection( selection ), true );
									}

									viewer.refresh();
								} catch ( AgileException e ) {
									// A load failure shows an error dialog and leaves the combo's
									// previous input in place.
									Util.showErrorWithException( "Error", "Unable to load collection", e, true );
								}
							}
						} );
					}
				} );
				return rows;
			}
		} );
		return builders;
	}

	@Override
	public void refreshWidgetContent ( IBaseTransferObj to ) {
		Assert.isNotNull( to );
		ObjConfigurationSQL currentValue = getCurrentValue( to );
		// A task without an implementation or configuration empties the combo.
		if ( currentValue == null ) {
			viewer.setInput( new Object[] {} );
			viewer.setSelection( StructuredSelection.EMPTY );
			return;
		}
		// Shows only the current value; the other configurations appear after the next mouse press
		// reloads the list.
		viewer.setInput( new Object[] { currentValue } );
		viewer.setSelection( new StructuredSelection( currentValue ), true );
	}

	@Override
	protected List<Widget> getListOfWidgets () {
		List<Widget> list = new ArrayList<Widget>();
		list.add( combo );
		return list;
	}

	@Override
	public void fillObject ( IBaseTransferObj<? extends AgileEntity> transferObject ) throws AgileException {
		// Casting through the raw type skips the generic check. A transfer object that holds no
		// task definition therefore fails with a ClassCastException at the next line.
		IBaseTransferObj<ObjTaskDefinition<TaskSQL>> model = (IBaseTransferObj<ObjTaskDefinition<TaskSQL>>) (IBaseTransferObj) transferObject;
		TaskSQL obj = model.getObject().getTaskImplementation();
		// A task without an implementation is left untouched rather than raising an error.
		if ( obj == null ) {
			return;
		}
		// An empty combo gives a null selection, which clears the task's configuration.
		obj.setConfiguration( getSelection() );
	}

	public ObjConfigurationSQL getSelection () {
		// Only the first selected element counts, and an empty selection yields null.
		return (ObjConfigurationSQL) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	public ObjConfigurationSQL getCurrentValue ( IBaseTransferObj<ObjTaskDefinition<TaskSQL>> transferObject ) {
		TaskSQL obj = transferObject.getObject().getTaskImplementation();
		if ( obj == null ) {
			return null;
		}
		return obj.getConfiguration();
	}

	public Collection<ObjConfigurationSQL> getValues ( IConnection connection ) throws AgileException {
		// Looks up every stored ObjConfigurationSQL reachable through the given connection via the
		// application's business logic.
		return App.getBusinessLogic().findByClass( connection, ObjConfigurationSQL.class );
	}

	@Override
	public boolean isDisposed () {
		return combo.isDisposed();
	}

	@Override
	public void dispose () {
		combo.dispose();
	}
}
