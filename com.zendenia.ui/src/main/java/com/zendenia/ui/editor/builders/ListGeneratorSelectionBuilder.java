/*
 * Builds the "Loop Iterator" editor section for an ObjGroup: a combo of list generators, and below
 * it a two-column grid with one "Column n" label and entry combo per column of the chosen
 * generator, followed by a "Stop on failure" checkbox. refreshWidgetContent loads the generator
 * combo from the GroupTransferObj, keeps that transfer object in currentTransferObject, and
 * rebuilds the grid. Picking another generator rebuilds the grid again from the same object. Each
 * rebuild disposes every child of entryComposite, the checkbox included, and creates them anew.
 * fillObject writes the chosen generator, the entry picked in each column combo and the checkbox
 * state back into the transfer object and its group.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.exceptions.AgileUiException;
import com.zendenia.ui.internal.transferobj.GroupTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ListGeneratorSelectionBuilder extends SectionBuilder
{
	/**
	 * Replaced by a new checkbox on every rebuild of the entry grid, so the field always points at
	 * the newest one.
	 */
	private Button				stopOnFailure;
	private Composite			entryComposite;
	private BaseComboViewer		listGenerator;
	/**
	 * Layout data of entryComposite; its exclude flag takes the grid out of the parent's layout or
	 * puts it back.
	 */
	private GridData			gridData;

	/**
	 * Entry combos in column order; fillObject adds the entry chosen in the combo at index j as
	 * the group's j-th entry.
	 */
	private List<Combo>			entryCombos		= new ArrayList<Combo>();
	/**
	 * Children of entryComposite listed here survive clearEntryList.
	 */
	private List<Widget>		cleanupExclude	= new ArrayList<Widget>();
	/**
	 * Created on the first rebuild from entryComposite's display, then reused for every later
	 * rebuild; dispose releases it.
	 */
	private FormToolkit			entryToolkit;
	/**
	 * Set by refreshWidgetContent and read by the generator combo's listener, which rebuilds the
	 * grid without being handed the object.
	 */
	private IBaseTransferObj	currentTransferObject;

	@Override
	public List<IEntityBuilder> getEntityBuilders( final IBaseTransferObj transferObject )
	{
		final List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		builders.add( new IEntityBuilder()
		{
			@Override
			public String getTitle()
			{
				return "Loop Iterator";
			}

			@Override
			public List<IEntityBuilderRow> getRows()
			{
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				rows.add( new IEntityBuilderRow()
				{
					@Override
					public void buildMargin( final Composite body, final FormToolkit toolkit )
					{

					}

					@Override
					public void buildContent( final Composite body, final FormToolkit toolkit )
					{
						listGenerator = new BaseComboViewer( body, SWT.NONE );
						listGenerator.setLayoutData( new GridData( GridData.FILL, GridData.CENTER, true, false ) );
						listGenerator.addComboSelectionListener( new SelectionAdapter()
						{
							@Override
							public void widgetSelected( final SelectionEvent e )
							{
								// clearEntryList disposes the checkbox and createEntryList makes a
								// new unchecked one, so the state is read first and restored after
								// the rebuild.
								final boolean stop = stopOnFailure.getSelection();
								clearEntryList();
								createEntryList( currentTransferObject );
								stopOnFailure.setSelection( stop );
							}
						} );
					}
				} );
				rows.add( new IEntityBuilderRow()
				{
					@Override
					public void buildMargin( final Composite body, final FormToolkit toolkit )
					{

					}

					@Override
					public void buildContent( final Composite body, final FormToolkit toolkit )
					{
						entryComposite = toolkit.createComposite( body, SWT.NONE );
						entryComposite.setLayoutData( new GridData( GridData.FILL, GridData.CENTER, true, false ) );
						final GridLayout gl2 = new GridLayout();
						// Negative side margins of 5 cancel GridLayout's default marginWidth of 5,
						// so the cells start at the composite's edges.
						gl2.marginLeft = -5;
						gl2.marginRight = -5;
						// Column one holds the labels, column two the combos and the checkbox.
						gl2.numColumns = 2;
						entryComposite.setRedraw( true );
						entryComposite.setLayout( gl2 );
						gridData = new GridData( GridData.FILL, GridData.FILL, true, false, 1, 1 );
						// The grid stays out of the layout until createEntryList finds a generator
						// with at least one column.
						gridData.exclude = true;
						entryComposite.setLayoutData( gridData );
						toolkit.paintBordersFor( entryComposite );
						// The empty label fills the label column so the checkbox lands in the
						// second column, under the combos.
						toolkit.createLabel( entryComposite, "" );
						stopOnFailure = toolkit.createButton( entryComposite, "Stop on failure", SWT.CHECK );
						stopOnFailure.setLayoutData( new GridData( GridData.FILL, GridData.CENTER, true, false ) );
					}
				} );
				return rows;
			}
		} );
		return builders;
	}

	@Override
	public void refreshWidgetContent( final IBaseTransferObj transferObject )
	{
		Assert.isNotNull( transferObject );
		final GroupTransferObj to = (GroupTransferObj)transferObject;
		// setup combo for list generators
		listGenerator.setContent( to.getListGenerators().getAllObjects(), true );
		// Preselects the generator that the transfer object marks as selected.
		listGenerator.setCurrentSelection( to.getListGenerators().filterSelectedObjects() );
		currentTransferObject = transferObject;
		// add entry list
		clearEntryList();
		createEntryList( transferObject );
		// Set after the rebuild, because createEntryList replaces the checkbox with a new
		// unchecked one.
		stopOnFailure.setSelection( to.getObject().isStopOnFailure() );
	}

	private void createEntryList( final IBaseTransferObj transferObject )
	{
		final GroupTransferObj to = (GroupTransferObj)transferObject;
		final ObjGroup group = to.getObject();
		// May be null or a String; both count as no generator chosen, and then only the empty
		// label and the checkbox are recreated.
		final Object lg = listGenerator.getCurrentSelection();
		if( entryToolkit == null )
		{
			entryToolkit = new FormToolkit( entryComposite.getDisplay() );
		}
		final FormToolkit toolkit = entryToolkit;
		if( lg != null && !( lg instanceof String ) )
		{
			final int numberOfColumns = ( (ListGenerator)lg ).getNumberOfColumns();
			final List<StaticEntry> entries = group.getEntries();
			// A generator with zero columns leaves the grid excluded from the layout; one with
			// columns brings it back.
			gridData.exclude = numberOfColumns <= 0;
			for( int j = 0; j < numberOfColumns; j++ )
			{
				final Label lblName = toolkit.createLabel( entryComposite, "Column " + Integer.toString( j + 1 ), SWT.NONE );
				final GridData gridData_1 = new GridData( GridData.FILL, GridData.CENTER, false, false );
				gridData_1.widthHint = 90;
				lblName.setLayoutData( gridData_1 );

				Combo entryCombo = new Combo( entryComposite, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY );
				final GridData gdentries = new GridData( GridData.FILL, GridData.CENTER, true, false );
				entryCombo.setLayoutData( gdentries );
				toolkit.adapt( entryCombo, true, true );

				// Preselects the group's stored entry for this column if it has one. For example,
				// three columns with two stored entries leave the third combo with no selection.
				final StaticEntry selection = entries.size() > j ? entries.get( j ) : null;
				// The combo returned by the populate call is the one kept; its options come from
				// the group's context entries.
				entryCombo = Util.populateWidgetsComboFromCollectionWithSelection( entryCombo, group.getContextEntries(), selection );
				entryCombos.add( entryCombo );
			}
		}
		// Label and checkbox are created last, so they follow the column rows in the two-column
		// grid.
		toolkit.createLabel( entryComposite, "" );
		stopOnFailure = toolkit.createButton( entryComposite, "Stop on failure", SWT.CHECK );
		stopOnFailure.setLayoutData( new GridData( GridData.FILL, GridData.CENTER, true, false ) );
		reflow( entryComposite );
	}

	private void clearEntryList()
	{
		// getChildren returns a copy of the child array, so disposing controls inside the loop
		// does not disturb the iteration.
		final Control[] controls = entryComposite.getChildren();
		for( final Control element : controls )
		{
			if( !cleanupExclude.contains( element ) )
			{
				// Drops the combo from entryCombos so fillObject never reads a disposed widget;
				// for labels and the checkbox, remove finds nothing.
				entryCombos.remove( element );
				element.dispose();
			}
		}
		gridData.exclude = true;
	}

	@Override
	protected List<Widget> getListOfWidgets()
	{
		final List<Widget> list = new ArrayList<Widget>();
		list.add( listGenerator );
		list.add( stopOnFailure );
		list.add( entryComposite );
		return list;
	}

	@Override
	protected List<Widget> getDynamicListOfWidgets()
	{

		// Same widgets as getListOfWidgets; the column labels and combos are reached only through
		// entryComposite.
		return getListOfWidgets();
	}

	@Override
	public void fillObject( final IBaseTransferObj<? extends AgileEntity> model ) throws AgileException
	{
		final GroupTransferObj tod = (GroupTransferObj)model;
		final ObjGroup grp = tod.getObject();
		final Object currentSelection = listGenerator.getCurrentSelection();
		// The previous generator choice and all group entries are cleared first, so the result
		// holds only what the widgets show now.
		tod.getListGenerators().uncheckAll();
		grp.removeAllEntries();
		if( currentSelection != null && !( currentSelection instanceof String ) )
		{
			tod.getListGenerators().check( currentSelection );
			for( final Combo entryCombo : entryCombos )
			{
				// Every column must have an entry chosen; the first combo with none aborts with
				// AgileUiException.
				if( entryCombo.getSelectionIndex() < 0 )
				{
					throw new AgileUiException( "All entries associations should be set" );
				}
				else
				{
					// Resolves the StaticEntry stored on the combo under the selected item's text.
					grp.addEntry( (StaticEntry)entryCombo.getData( entryCombo.getItem( entryCombo.getSelectionIndex() ) ) );
				}
			}
		}
		// Written whether or not a generator is chosen.
		grp.setStopOnFailure( stopOnFailure.getSelection() );
	}

	public BaseComboViewer getListGenerator()
	{
		return listGenerator;
	}

	@Override
	public boolean isDisposed()
	{
		// Reports disposed only when all three main widgets are disposed.
		if( listGenerator.isDisposed() && stopOnFailure.isDisposed() && entryComposite.isDisposed() )
		{
			return true;
		}
		return false;
	}

	@Override
	public void dispose()
	{
		listGenerator.dispose();
		stopOnFailure.dispose();
		entryComposite.dispose();
		// The toolkit exists only after a first rebuild; it is nulled so that a later rebuild
		// creates a fresh one.
		if( entryToolkit != null )
		{
			entryToolkit.dispose();
			entryToolkit = null;
		}
	}

	@Override
	public void addPropertyChangeListener( final PropertyChangeListener listener )
	{
		// Listeners hear changes on the generator combo only, not on the column combos or the
		// checkbox.
		getListGenerator().addPropertyChangeListener( listener );
	}
}
