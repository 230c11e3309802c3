/*
 * Editor section that shows an object's categories in a CategoryTableViewer under a grey
 * "Categories" title, with a Name field above the table that filters rows as the user types.
 * refreshWidgetContent loads the categorizer's initial categories only while the table is empty,
 * and fillObject hands the table's current rows back to the same categorizer. Edits made in the
 * table therefore survive later refreshes until they are written back. Each keystroke in the Name
 * field swaps in a new NameFilter, so at most one name filter sits on the viewer.
 */
package com.zendenia.ui.editor.sections;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.pages.CategoryPage;
import com.zendenia.ui.editor.widget.custom.CategoryTableViewer;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class CategorySection extends AbstractSection {

	private CategoryTableViewer tableViewer;
	private Text textName;
	/**
	 * Holds the filter currently on the viewer so the next edit can remove it before adding its
	 * replacement; it is null until the first edit.
	 */
	private NameFilter lastNameFilter = null;

	public CategorySection(Composite parent, int style) {
		this(parent, style, true);
	}

	// expand Parameter is not used
	public CategorySection(Composite parent, int style, boolean expand) {
		super(parent, style);
		// Three columns of unequal width; only the title and content composites are placed in this
		// grid here.
		setLayout(new GridLayout(3, false));

		FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);

		Composite title = toolkit.createComposite(this, SWT.NONE);

		Color grey = new Color(title.getDisplay(), 230, 230, 230);
		title.setBackground(grey);
		title.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		title.setLayout(new GridLayout());
		Label titleLabel = toolkit.createLabel(title, "Categories", SWT.NONE);
		titleLabel.setBackground(grey);
		titleLabel.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));

		Composite content = toolkit.createComposite(this, SWT.NONE);
		// 4 is the value of SWT.FILL, so the content fills its cell in both directions and takes
		// extra horizontal space.
		content.setLayoutData(new GridData(4, 4, true, false));
		GridLayout contentLayout = new GridLayout();
		contentLayout.verticalSpacing = 1;
		content.setLayout(contentLayout);

		// ------------------------- content -------------------
		Composite filterComposite = toolkit.createComposite(content, SWT.NONE);
		filterComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1,
				1));
		GridLayout filterLayout = new GridLayout();
		filterLayout.numColumns = 2;
		filterLayout.verticalSpacing = 0;
		filterLayout.marginHeight = 1;
		filterLayout.marginRight = 0;
		filterLayout.marginBottom = 5;
		filterLayout.marginWidth = 0;
		filterComposite.setLayout(filterLayout);
		toolkit.paintBordersFor(filterComposite);

		Label labelName = new Label(filterComposite, SWT.NONE);
		toolkit.adapt(labelName, true, true);
		labelName.setText("Name");

		textName = new Text(filterComposite, SWT.BORDER);
		GridData gdTextName = new GridData();
		// Fixed preferred width in pixels for the Name field.
		gdTextName.widthHint = 115;
		textName.setLayoutData(gdTextName);
		toolkit.adapt(textName, true, true);

		tableViewer = new CategoryTableViewer(content, style, SWT.NONE);

		// addNameFilter works on the table viewer, which is created just above, on every modify
		// event of the Name field.
		textName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				addNameFilter();
			}
		});

	}

	/**
	 * Takes a CategoryPage, so it overloads rather than overrides the base refresh. Calls made
	 * through an AbstractFormPage reference run the base version. This one only replaces the table
	 * content with the page's categories and does no listener or connection wiring.
	 */
	public void refreshSectionContent(CategoryPage page) {
		tableViewer.setContent(page.getCategories());
	}

	public CategoryTableViewer getTableViewer() {
		return tableViewer;
	}

	public void setTableViewer(CategoryTableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}

	@Override
	protected void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> model) {
		Assert.isNotNull(model);
		// The model must be an ObjTransferObj; any other transfer object makes this cast throw
		// ClassCastException.
		ObjTransferObj<?> transferObj = (ObjTransferObj<?>) model;

		// Only an empty table is filled, so a refresh after the user changed rows leaves them in
		// place. The initial collection is copied into a new list before it goes to the viewer.
		if (tableViewer.getContent().size() < 1) {
			Collection<ObjCategory> initial = transferObj.getCategoryCategorizer().getInitial();
			List<ObjCategory> entries = new ArrayList<ObjCategory>(initial);
			tableViewer.setContent(entries);

		}

	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		ObjTransferObj<?> transfer = (ObjTransferObj<?>) model;
		// Passes the rows the viewer currently holds, including user changes, to the categorizer.
		transfer.getCategoryCategorizer().categorize(tableViewer
				.getContent());

	}

	/**
	 * Removing the previous filter first keeps a single NameFilter active, so each change of the
	 * Name text filters the full content again.
	 */
	private void addNameFilter() {
		if (lastNameFilter != null) {
			tableViewer.getTableViewer().removeFilter(lastNameFilter);
		}

		NameFilter nameFilter = new NameFilter(textName.getText());
		tableViewer.getTableViewer().addFilter(nameFilter);
		lastNameFilter = nameFilter;
	}

	// Filter by name
	class NameFilter extends ViewerFilter {
		private String filterName = "";

		public NameFilter(String filterName) {
			this.filterName = filterName;
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			boolean isInFilter = false;
			ObjCategory category = (ObjCategory) element;
			if (StringUtil.isStringEmptyOrNull(filterName)) {
				isInFilter = true;
			} else if (!StringUtil.isStringEmptyOrNull(filterName)
					&& category.getName().contains(filterName)) {
				isInFilter = true;
			}
			return isInFilter;
		}

	}

	// Filter by Object
	class ObjectFilter extends ViewerFilter {
		private String filterObject = "";

		public ObjectFilter(String filterObject) {
			this.filterObject = filterObject;
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			boolean isInFilter = false;
			ObjCategory category = (ObjCategory) element;
			if (StringUtil.isStringEmptyOrNull(filterObject)) {
				isInFilter = true;
			} else {
				List<String> objNames = new ArrayList<String>();
				if (category.getObjects() != null && category.getObjects().size() > 0) {
					for (Obj obj : category.getObjects()) {
						objNames.add(obj.getName());
					}
					for (String objName : objNames) {
						if (objName != null && objName.contains(filterObject)) {
							isInFilter = true;
							break;
						}
					}
				}
			}
			return isInFilter;
		}
	}
}
