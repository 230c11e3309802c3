/*
 * Builds a form section that shows variable entries in an EntryTableViewer, with three filter
 * fields above it: a name text, a type combo and a context-name text. Each field's modify listener
 * rebuilds one JFace ViewerFilter and swaps it into the inner table viewer, so at most one filter
 * of each kind is active and a row shows only when every active filter passes it.
 * refreshWidgetContent loads an execution unit's initial static entries and locks the type and
 * context fields to that unit. fillObject hands the table's entries back to the transfer object's
 * categorizer.
 */
package com.zendenia.ui.editor.sections;

import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.editor.pages.EntryPage;
import com.zendenia.ui.editor.widget.custom.EntryTableViewer;
import com.zendenia.ui.internal.transferobj.ExecutionUnitTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;
import com.zendenia.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This Section holds a {@link EntryTableViewer}. At the top there's some
 * boilerplate
 * to filter the table
 * 
 */
public class EntrySection extends AbstractSection {

	private EntryTableViewer tableViewer;
	private Text textName;
	private Combo comboType;
	private Text textContextName;
	/**
	 * The filter currently installed for each kind is kept so the next change can remove it before
	 * adding its replacement; each is null until its first change.
	 */
	private NameFilter lastNameFilter = null;
	private TypeFilter lastTypeFilter = null;
	private ContextFilter lastContextFilter = null;
	private IConnection connection;
	/**
	 * Context text that stands for entries without a context. ContextFilter tests whether the
	 * upper-cased filter text is a substring of it, so "glo" or "bal" also count as global.
	 */
	private static final String GLOBAL_CONTEXT_NAME = "GLOBAL";

	public EntrySection(Composite parent, int style, IConnection connection) {
		this(parent, style, connection, true);
	}

	public EntrySection(Composite parent, int style, IConnection connection, boolean expand) {
		super(parent, style);

		// General Section configuration start
		this.connection = connection;
		setLayout(new GridLayout());

		FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);

		Composite body = toolkit.createComposite(this, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		body.setLayout(gridLayout);
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		toolkit.paintBordersFor(body);

		// Setup Title
		Composite title = toolkit.createComposite(body, SWT.NONE);
		// The same grey is set on the title composite and its label so the label blends into the
		// title cell.
		Color grey = new Color(title.getDisplay(), 230, 230, 230);
		title.setBackground(grey);
		// The title cell spans one column and two rows of the two-column body, so the filter row
		// and the table stack in the second column beside it.
		GridData gdTitleLabel = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 2);
		gdTitleLabel.widthHint = 100;
		title.setLayoutData(gdTitleLabel);
		title.setLayout(new GridLayout());

		Label titleLabel = toolkit.createLabel(title, "Variables", SWT.NONE);
		titleLabel.setBackground(grey);
		titleLabel.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));

		// Filters
		Composite filterComposite = toolkit.createComposite(body, SWT.NONE);
		filterComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

		GridLayout filterLayout = new GridLayout();
		// Six columns hold the three label and field pairs on a single row.
		filterLayout.numColumns = 6;
		filterLayout.verticalSpacing = 0;
		filterLayout.marginHeight = 1;
		filterLayout.marginRight = 0;
		filterLayout.marginBottom = 5;
		filterLayout.marginWidth = 0;
		filterComposite.setLayout(filterLayout);
		toolkit.paintBordersFor(filterComposite);
	
		Label labelName = new Label(filterComposite, SWT.NONE);
		toolkit.adapt(labelName, true, true);
		labelName.setText("Name *");
	
		textName = new Text(filterComposite, SWT.BORDER);
		GridData gdTextName = new GridData();
		gdTextName.widthHint = 100;
		textName.setLayoutData(gdTextName);
		toolkit.adapt(textName, true, true);
	
		Label labelType = new Label(filterComposite, SWT.NONE);
		labelType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		toolkit.adapt(labelType, true, true);
		labelType.setText("Type");
	
		comboType = new Combo(filterComposite, SWT.BORDER);
		GridData gdComboType = new GridData();
		gdComboType.widthHint = 50;
		comboType.setLayoutData(gdComboType);
		comboType.setVisibleItemCount(-1);
		// Index 0 is an empty item; selecting it gives empty combo text, which TypeFilter treats
		// as no type restriction.
		comboType.add("", 0);
		comboType.add("Dynamic", 1);
		comboType.add("Static", 2);
		toolkit.adapt(comboType);
		toolkit.paintBordersFor(comboType);
	
		Label labelContextName = new Label(filterComposite, SWT.NONE);
		labelContextName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		toolkit.adapt(labelContextName, true, true);
		labelContextName.setText("Context Name");
	
		textContextName = new Text(filterComposite, SWT.BORDER);
		GridData gd_textContextName = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd_textContextName.widthHint = 100;
		textContextName.setLayoutData(gd_textContextName);
		toolkit.adapt(textContextName, true, true);
		
		
		// The table fills the second row of the second column, under the filter row.
		tableViewer = new EntryTableViewer(body, style, connection, SWT.NONE);
		tableViewer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		
	
		// Add listeners define filter behavior.
		textName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				addNameFilter();
			}
		});

		// ContextFilter also reads the type text, so a type change rebuilds both filters;
		// otherwise the context filter would keep the old type.
		comboType.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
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

	/**
	 * Replaces the table content with the page's entries; the installed filters stay as they are.
	 */
	public void refreshSectionContent(EntryPage page) {
		tableViewer.setContent(page.getEntries());
	}

	/**
	 * @return the tableViewer
	 */
	public EntryTableViewer getTableViewer() {
		return this.tableViewer;
	}

	/**
	 * @param tableViewer the tableViewer to set
	 */
	public void setTableViewer(EntryTableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}



	/**
	 * The table is filled from the execution unit only while it is empty, so entries already in it
	 * are not replaced on later refreshes.
	 */
	@Override
	protected void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> model) {
		Assert.isNotNull(model);
		ExecutionUnitTransferObj executionUnitTransferObj = (ExecutionUnitTransferObj) model;
		
		// Adding Entries to the TableViewer:
		if (tableViewer.getContent().size() < 1) {
			Collection<StaticEntry> initial = executionUnitTransferObj.getEntriesCategorizer().getInitial();
			// Copying into a new List<Entry> turns the StaticEntry collection into the element
			// type setContent takes.
			List<Entry> entries = new ArrayList<>(initial);
			tableViewer.setContent(entries);
		}

		// Setting combobox and textbox.
		comboType.select(comboType.indexOf("Static"));
		// Together with the Static selection, this limits the view to static entries whose context
		// name contains the unit's name.
		textContextName.setText(executionUnitTransferObj.getObject().getName());
		// The filters are rebuilt after both values are set, so the context filter is built from
		// the final type and context text.
		addTypeFilter();
		addContextFilter();
		// Disabling both fields keeps the user from widening the view beyond this unit's static
		// entries.
		comboType.setEnabled(false);
		textContextName.setEnabled(false);
		
		// Setting Predefined Context.
		tableViewer.setPredefinedContext((ObjExecutionUnit) executionUnitTransferObj.getObject());

	}

	/**
	 * Passes the table's content list to the categorizer of the execution unit's transfer object.
	 */
	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		ExecutionUnitTransferObj transfer = (ExecutionUnitTransferObj) model;
		transfer.getEntriesCategorizer().categorize(tableViewer.getContent());

	}


	/**
	 * Swapping rather than adding keeps a single context filter, built from the current context
	 * text and type text; the JFace viewer re-filters its rows on each add and remove.
	 */
	private void addContextFilter() {
		if (this.lastContextFilter != null) {
			tableViewer.getTableViewer().removeFilter(this.lastContextFilter);
		}
		this.lastContextFilter = new ContextFilter(this.textContextName.getText(), this.comboType.getText());
		tableViewer.getTableViewer().addFilter(this.lastContextFilter);

	}

	/**
	 * Same swap as for the context filter, using only the combo text.
	 */
	private void addTypeFilter() {
		if (this.lastTypeFilter != null) {
			tableViewer.getTableViewer().removeFilter(this.lastTypeFilter);
		}
		this.lastTypeFilter = new TypeFilter(this.comboType.getText());
		tableViewer.getTableViewer().addFilter(this.lastTypeFilter);

	}

	/**
	 * Same swap, using the name text.
	 */
	private void addNameFilter() {
		if (this.lastNameFilter != null) {
			tableViewer.getTableViewer().removeFilter(this.lastNameFilter);
		}
		this.lastNameFilter = new NameFilter(this.textName.getText());
		tableViewer.getTableViewer().addFilter(this.lastNameFilter);
	}

	/**
	 * Keeps an entry when the filter text is null or empty, or when the entry name contains it as
	 * a case-sensitive substring; for example, "cnt" keeps "maxcnt" but drops "MaxCnt".
	 */
	class NameFilter extends ViewerFilter {

		private String filterName = "";

		public NameFilter(String filterName) {
			super();
			this.filterName = filterName;
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			Entry entry = (Entry) element;
			if (StringUtil.isStringEmptyOrNull(this.filterName)) {
				return true;
			} else if (!StringUtil.isStringEmptyOrNull(this.filterName) && (entry.getName().contains(this.filterName))) {
				return true;
			}

			return false;
		}

	}

	/**
	 * Keeps an entry when the combo text is null or empty, or when it appears in the string form
	 * of the entry's type, so the empty first combo item lets every entry through.
	 */
	class TypeFilter extends ViewerFilter {

		private String filterType = "";

		public TypeFilter(String filterType) {
			super();
			this.filterType = filterType;
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			Entry entry = (Entry) element;
			if (StringUtil.isStringEmptyOrNull(this.filterType)) {
				return true;
			} else if (!StringUtil.isStringEmptyOrNull(this.filterType)
					&& (entry.getObjType().toString().contains(this.filterType))) {
				return true;
			}

			return false;
		}

	}

	/**
	 * With context "Main" and type "Static", a static entry whose context is named "MainUnit"
	 * passes. A static entry with no context is dropped, and so is every dynamic entry, because
	 * "MAIN" is not part of GLOBAL.
	 */
	class ContextFilter extends ViewerFilter {

		private String filterContext = "";
		private String filterType = "";

		public ContextFilter(String filterContext, String filterType) {
			super();
			this.filterContext = filterContext;
			this.filterType = filterType;
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			Entry entry = (Entry) element;

			// Empty context text lets everything pass. Otherwise the restrictive branch is taken
			// unless the type text contains "Dynamic", or the context text is part of GLOBAL and
			// the entry is dynamic.
			if (StringUtil.isStringEmptyOrNull(this.filterContext)) {
				return true;
			} else if (!this.filterType.contains("Dynamic") && (!(GLOBAL_CONTEXT_NAME.contains(this.filterContext.toUpperCase())
						&& Enms.VARIABLE_DYNAMIC.equals(entry.getObjType())))) {
				// Only static entries of the matching (or global) context pass
				if ((Enms.VARIABLE_STATIC.equals(entry.getObjType()))
						&& ((((StaticEntry) entry).getContext() == null && GLOBAL_CONTEXT_NAME.contains(this.filterContext.toUpperCase()))
						|| (((StaticEntry) entry).getContext() != null && ((StaticEntry) entry).getContext().getName() != null
						&& (((StaticEntry) entry).getContext().getName().contains(this.filterContext))))) {
					// The type is checked before each StaticEntry cast, so dynamic entries never
					// reach the cast. A null context passes only under a global filter text, and a
					// named context must contain the filter text, case-sensitively.
					return true;
				}
				return false;
			}

			// Reached when the type text contains "Dynamic", or for a dynamic entry under a global
			// context text; the type filter then decides.
			return true;
		}

	}
}
