/*
 * Builds the "Variables" section of the details editor: an optional filter bar (name text, type
 * combo, context-name text) above a table of entries with its buttons. refreshWidgetContent seeds
 * the table from the transfer object's entries categorizer and, when the filter bar exists, locks
 * the type and context filters to static entries of the current execution unit. fillObject passes
 * the table content back to the categorizer. Each filter field's modify listener swaps its own
 * ViewerFilter on the inner JFace viewer, so at most one filter of each kind is active. The filter
 * widgets exist only when showFilterBar is true, and every method that touches them checks that
 * flag first.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.editor.widget.custom.EntryTableViewer;
import com.zendenia.ui.internal.transferobj.ExecutionUnitTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;
import com.zendenia.util.StringUtil;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * 
 * A builder for entities which are using a table with entries to be configured
 * in details editor. The details editor has a sections and this builder uses a
 * specific section which represents the entries
 * 
 */
public class EntryBuilder extends SectionBuilder {

	/**
	 * Filter-bar widgets, created only in the filter row's buildContent; they stay null when
	 * showFilterBar is false.
	 */
	private Text textName;
	private Combo comboType;
	private Text textContextName;

	private EntryTableViewer tableViewer;
	/**
	 * Handed to the table viewer when it is created in buildContent.
	 */
	private boolean canAddDynamic;
	private boolean showFilterBar;

	/**
	 * The filter most recently installed for each field, kept so the next change can remove it
	 * before adding its replacement. Without this, filters would pile up and the viewer would
	 * require an entry to pass every old filter as well.
	 */
	private NameFilter lastNameFilter = null;
	private TypeFilter lastTypeFilter = null;
	private ContextFilter lastContextFilter = null;

	/**
	 * Pass true for showing the filter bar in the details editor
	 * 
	 * @param showFilterBar
	 */
	public EntryBuilder(IConnection connection, boolean canAddDynamic, boolean showFilterBar) {
		// Set the connection to be used by the table
		setConnection(connection);
		this.canAddDynamic = canAddDynamic;
		this.showFilterBar = showFilterBar;
	}

	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {

		List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

		// Open new section
		IEntityBuilder builder = new IEntityBuilder() {

			@Override
			public String getTitle() {
				return "Variables"; //$NON-NLS-1$
			}

			@Override
			public List<IEntityBuilderRow> getRows() {

				List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

				// Without the filter bar this row is never added, and the section shows only the
				// table row.
				if (showFilterBar) {
					// First row - Filters
					rows.add(new IEntityBuilderRow() {

						@Override
						public void buildMargin(Composite body, FormToolkit toolkit) {
						}

						@Override
						public void buildContent(Composite body, FormToolkit toolkit) {

							Composite filterComposite = toolkit.createComposite(body, SWT.NONE);
							filterComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
							GridLayout filterLayout = new GridLayout();
							// Six columns hold three label/field pairs on a single line.
							filterLayout.numColumns = 6;
							filterLayout.verticalSpacing = 0;
							filterLayout.marginHeight = 1;
							filterLayout.marginRight = 0;
							filterLayout.marginBottom = 5;
							filterLayout.marginWidth = 0;
							filterComposite.setLayout(filterLayout);
							toolkit.paintBordersFor(filterComposite);

							toolkit.createLabel(filterComposite, "Name", SWT.NONE); //$NON-NLS-1$
							textName = toolkit.createText(filterComposite, "", SWT.BORDER); //$NON-NLS-1$
							GridData gdTextName = new GridData();
							gdTextName.widthHint = 115;
							textName.setLayoutData(gdTextName);
							Label labelType = toolkit.createLabel(filterComposite, "Type", SWT.NONE); //$NON-NLS-1$
							labelType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
							comboType = new Combo(filterComposite, SWT.BORDER);
							comboType.setVisibleItemCount(-1);
							// The empty item at index 0 means "no type filter": TypeFilter passes
							// every entry when its text is empty.
							comboType.add("", 0); //$NON-NLS-1$
							comboType.add("Dynamic", 1); //$NON-NLS-1$
							comboType.add("Static", 2); //$NON-NLS-1$
							toolkit.adapt(comboType);
							toolkit.paintBordersFor(comboType);
							Label labelContextName = toolkit.createLabel(filterComposite, "Context Name", SWT.NONE); //$NON-NLS-1$
							labelContextName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
							textContextName = toolkit.createText(filterComposite, "", SWT.BORDER); //$NON-NLS-1$
							GridData gd_textContextName = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
							gd_textContextName.widthHint = 115;
							textContextName.setLayoutData(gd_textContextName);

							// ModifyListeners
							textName.addModifyListener(new ModifyListener() {
								@Override
								public void modifyText(ModifyEvent e) {
									addNameFilter();
								}
							});
							comboType.addModifyListener(new ModifyListener() {
								@Override
								public void modifyText(ModifyEvent e) {
									// ContextFilter captures the combo text when it is built, so a
									// type change must rebuild it too. With "Dynamic" selected and
									// a non-empty context name, it rejects every entry.
									addTypeFilter();
									addContextFilter();
								}
							});
							textContextName.addModifyListener(new ModifyListener() {
								@Override
								public void modifyText(ModifyEvent e) {
									addContextFilter();
								}

							});

						}
					});
				}

				// Create second row - Table viewer with its buttons
				rows.add(new IEntityBuilderRow() {

					// This uses tableViewer, which is assigned in buildContent, so this row's
					// content must be built before its margin.
					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
						tableViewer.addButtons(toolkit, body);

					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						tableViewer = new EntryTableViewer(body, SWT.NONE, getConnection(), SWT.NONE, true);
						tableViewer.setCanAddDynamic(canAddDynamic);
					}
				});

				return rows;
			}
		};

		builders.add(builder);

		return builders;
	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> model) {
		Assert.isNotNull(model);

		ExecutionUnitTransferObj executionUnitTransferObj = (ExecutionUnitTransferObj) model;
		ObjExecutionUnit executionUnit = (ObjExecutionUnit) executionUnitTransferObj.getObject();

		// The table is seeded only while it is empty, so a later refresh keeps the rows already in
		// it. The static entries are copied into a List<Entry> for setContent.
		if (tableViewer.getContent().isEmpty()) {
			Collection<StaticEntry> initial = executionUnitTransferObj.getEntriesCategorizer().getInitial();
			List<Entry> entries = new ArrayList<>(initial);
			tableViewer.setContent(entries);
		}
		tableViewer.setPredefinedContext(executionUnit);

		// The combo is forced to "Static" and the context text to the unit's name, and both
		// filters are rebuilt from these values. Then the two controls are disabled, leaving only
		// the name filter editable. For a unit named "Main", the table keeps only static entries
		// whose context name contains "Main".
		if (showFilterBar) {
			comboType.select(comboType.indexOf("Static")); //$NON-NLS-1$
			textContextName.setText(executionUnitTransferObj.getObject().getName());
			addTypeFilter();
			addContextFilter();
			comboType.setEnabled(false);
			textContextName.setEnabled(false);
		}
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<>();

		// Filter widgets are listed only when they were created, followed by the table.
		if (showFilterBar) {
			list.add(textName);
			list.add(comboType);
			list.add(textContextName);
		}
		list.add(tableViewer);
		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		ExecutionUnitTransferObj transfer = (ExecutionUnitTransferObj) model;
		// This is the reverse of refreshWidgetContent: the table's entries go back to the
		// categorizer.
		transfer.getEntriesCategorizer().categorize(tableViewer.getContent());
	}

	@Override
	public boolean isDisposed() {

		// The default is true, so without a filter bar the table alone decides the result.
		boolean filterBarDisposed = true;
		if (showFilterBar) {
			filterBarDisposed = textName.isDisposed() && comboType.isDisposed() && textContextName.isDisposed();
		}

		if (filterBarDisposed && tableViewer.isDisposed()) {
			return true;
		}
		return false;
	}

	@Override
	public void dispose() {
		if (showFilterBar) {
			textName.dispose();
			comboType.dispose();
			textContextName.dispose();
		}
		tableViewer.dispose();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		tableViewer.addPropertyChangeListener(listener);
	}

	/**
	 * Reads both the context text and the combo text, so the result depends on the type selection
	 * as well.
	 */
	private void addContextFilter() {
		if (lastContextFilter != null) {
			tableViewer.getTableViewer().removeFilter(lastContextFilter);
		}
		lastContextFilter = new ContextFilter(textContextName.getText(), comboType.getText());
		tableViewer.getTableViewer().addFilter(lastContextFilter);
	}

	private void addTypeFilter() {
		if (lastTypeFilter != null) {
			tableViewer.getTableViewer().removeFilter(lastTypeFilter);
		}
		lastTypeFilter = new TypeFilter(comboType.getText());
		tableViewer.getTableViewer().addFilter(lastTypeFilter);
	}

	private void addNameFilter() {
		if (lastNameFilter != null) {
			tableViewer.getTableViewer().removeFilter(lastNameFilter);
		}
		lastNameFilter = new NameFilter(textName.getText());
		tableViewer.getTableViewer().addFilter(lastNameFilter);
	}

	/**
	 * Keeps entries whose name contains the filter text, case-sensitively. An empty or null filter
	 * keeps all entries. For example, "Id" keeps "userId" but not "userid".
	 */
	class NameFilter extends ViewerFilter {

		private String filterName = ""; //$NON-NLS-1$

		public NameFilter(String filterName) {
			this.filterName = filterName;
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			Entry entry = (Entry) element;
			if (StringUtil.isStringEmptyOrNull(filterName)) {
				return true;
			}

			if (!StringUtil.isStringEmptyOrNull(filterName) && entry.getName().contains(filterName)) {
				return true;
			}

			return false;
		}
	}

	/**
	 * Keeps entries whose type's toString() contains the combo text. An empty or null text keeps
	 * all entries.
	 */
	class TypeFilter extends ViewerFilter {

		private String filterType = ""; //$NON-NLS-1$

		public TypeFilter(String filterType) {
			this.filterType = filterType;
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			Entry entry = (Entry) element;
			if (StringUtil.isStringEmptyOrNull(filterType)) {
				return true;
			}
			if (!StringUtil.isStringEmptyOrNull(filterType) && entry.getObjType().toString().contains(filterType)) {
				return true;
			}

			return false;
		}
	}

	/**
	 * An empty context text keeps every entry. A type text containing "Dynamic" drops every entry.
	 * Otherwise only VARIABLE_STATIC entries whose context and context name are non-null and whose
	 * name contains the text pass.
	 */
	class ContextFilter extends ViewerFilter {

		private String filterContext = ""; //$NON-NLS-1$

		// Variables type
		private String filterType = ""; //$NON-NLS-1$

		public ContextFilter(String filterContext, String filterType) {
			this.filterContext = filterContext;
			this.filterType = filterType;
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			Entry entry = (Entry) element;

			if (StringUtil.isStringEmptyOrNull(filterContext)) {
				return true;
			}

			if (filterType.contains("Dynamic")) { //$NON-NLS-1$
				return false;
			}

			// The type is checked before the cast to StaticEntry, so non-static entries are never
			// cast.
			if (Enms.VARIABLE_STATIC.equals(entry.getObjType()) && ((StaticEntry) entry).getContext() != null
					&& ((StaticEntry) entry).getContext().getName() != null
					&& ((StaticEntry) entry).getContext().getName().contains(filterContext)) {
				return true;
			}
			return false;
		}
	}
}
