/*
 * Shows the DI and DS configurations found on the wizard's connection in two side-by-side tables,
 * so the user can check which DS configurations exist before mapping them. createControl loads
 * both lists from BIMigrationWizard into inputDI and inputDS. It then places each list in a table
 * inside its own scrolled composite, with a content provider, the shared name label provider and a
 * compareTo-based sorter. The page only displays data: it selects nothing, returns nothing and
 * never changes its completion state.
 */
package com.zendenia.admin.ui.wizard.migration.bi;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

public class ConfigCheckPage extends WizardPage {
	private TableViewer tableViewerDI;
	private Table tableDI;
	private TableViewer tableViewerDS;
	private Table tableDS;
	/**
	 * Casts both elements to Obj and orders them with Obj.compareTo, so every element shown must
	 * be an Obj.
	 */
	private static class DIDSSorter extends ViewerSorter {
		public int compare(Viewer viewer, Object e1, Object e2) {
			Obj item1 = (Obj) e1;
			Obj item2 = (Obj) e2;
			return item1.compareTo(item2);
		}
	}
	
	/**
	 * A Collection is turned into an array with toArray and an Object array is returned as is. Any
	 * other input, null included, gives an empty table.
	 */
	private static class DIContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			if(inputElement instanceof Collection) {
				return ((Collection<?>)inputElement).toArray();
			} else if (inputElement instanceof Object[]){
				return ((Object[])inputElement);
			} else {
				return new Object[0];
			}
		}

		/**
		 * The provider holds no state, so there is nothing to release on dispose and nothing to
		 * react to when the input changes.
		 */
		@Override
		public void dispose() {
			
		}
		
		@Override
		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput) {
			
		}
	}
	
	/**
	 * Shared by both tables: an Obj is shown by its name, and anything else falls back to
	 * toString.
	 */
	private class DIDSLabelProvider extends LabelProvider {
		public String getText(Object element) {
			if(element instanceof Obj) {
				return ((Obj)element).getName();
			} else {
				return element.toString();
			}
		}
	}
	
	/**
	 * Follows the same input rules as DIContentProvider: a Collection or an array in, an empty
	 * array for anything else.
	 */
	private static class DSContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			if(inputElement instanceof Collection) {
				return ((Collection<?>)inputElement).toArray();
			} else if (inputElement instanceof Object[]){
				return ((Object[])inputElement);
			} else {
				return new Object[0];
			}
		}

		@Override
		public void dispose() {
			
		}
		
		@Override
		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput) {
			
		}
	}
	/**
	 * Backing lists for the two tables. They start empty, are filled once in createControl and are
	 * then passed to the viewers as input, so a failed lookup leaves its table empty.
	 */
	private List<ObjConfigurationBobjDi> inputDI = new ArrayList<ObjConfigurationBobjDi>();
	private List<ObjConfigurationBobj31Ds> inputDS = new ArrayList<ObjConfigurationBobj31Ds>();
	/**
	 * Hold the DI table and the DS table respectively.
	 */
	private ScrolledComposite scrolledComposite;
	private ScrolledComposite scrolledComposite_1;
	public ConfigCheckPage() {
		// IntroPage and ConfigMigrationPage use the same page name.
		super("wizardPage");
		setTitle("Business Objects Migration - Configurations check");
		setDescription("Check the Configurations needed for the migration");
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		// Two equal-width columns: the intro label spans both, then each column holds one heading
		// and one table.
		container.setLayout(new GridLayout(2, true));
		
		Label lblPleaseCreateAll = new Label(container, SWT.NONE);
		GridData gd_lblPleaseCreateAll = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_lblPleaseCreateAll.widthHint = 573;
		lblPleaseCreateAll.setLayoutData(gd_lblPleaseCreateAll);
		lblPleaseCreateAll.setText("Please create all the SAP Business Objects Data Services 3.1 Configurations \r\nthat you will use before migrating the tasks.\r\nBelow are listed the SAP Business Objects XI R2 Data Integrator and Data Services 3.1 Configurations \r\nfound in the database.");
		
		Label lblBusinessObjectsDi = new Label(container, SWT.NONE);
		lblBusinessObjectsDi.setText("SAP Business Objects XI R2 Data Integrator:");
		
		Label lblBusinessObjectsDs = new Label(container, SWT.NONE);
		lblBusinessObjectsDs.setText("SAP Business Objects Data Services 3.1:");
		
		// Each lookup has its own try block, so a failure loading DI configurations still lets the
		// DS table fill. A failed lookup only prints its stack trace.
		try {
			inputDI.addAll(((BIMigrationWizard)getWizard()).getConfigBobjDI());
		} catch (AgileException e) {
			e.printStackTrace();
		}
		try {
			inputDS.addAll(((BIMigrationWizard)getWizard()).getConfigBobjDS());
		} catch (AgileException e) {
			e.printStackTrace();
		}
		
		// Both scrolled composites fill and grab in both directions with 200 by 200 hints, so the
		// two tables share the extra space equally.
		scrolledComposite = new ScrolledComposite(container, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd_scrolledComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_scrolledComposite.heightHint = 200;
		gd_scrolledComposite.widthHint = 200;
		scrolledComposite.setLayoutData(gd_scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		tableViewerDI = new TableViewer(scrolledComposite, SWT.NONE);
		tableDI = tableViewerDI.getTable();
		// The table is the scrolled composite's content, and the minimum size set next decides
		// when its scroll bars appear.
		scrolledComposite.setContent(tableDI);
		scrolledComposite.setMinSize(tableDI.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		tableDI.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		tableViewerDI.setContentProvider(new DIContentProvider());
		tableViewerDI.setLabelProvider(new DIDSLabelProvider());
		tableViewerDI.setSorter(new DIDSSorter());
		// Input is set after the providers and the sorter, so the viewer fills once with entries
		// already sorted and labelled.
		tableViewerDI.setInput(inputDI);
		
		scrolledComposite_1 = new ScrolledComposite(container, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd_scrolledComposite_1 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_scrolledComposite_1.heightHint = 200;
		gd_scrolledComposite_1.widthHint = 200;
		scrolledComposite_1.setLayoutData(gd_scrolledComposite_1);
		scrolledComposite_1.setExpandHorizontal(true);
		scrolledComposite_1.setExpandVertical(true);
		
		tableViewerDS = new TableViewer(scrolledComposite_1, SWT.NONE);
		tableDS = tableViewerDS.getTable();
		scrolledComposite_1.setContent(tableDS);
		scrolledComposite_1.setMinSize(tableDS.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		tableDS.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		tableViewerDS.setContentProvider(new DSContentProvider());
		tableViewerDS.setLabelProvider(new DIDSLabelProvider());
		tableViewerDS.setSorter(new DIDSSorter());
		// Same setup as the DI table, fed from inputDS.
		tableViewerDS.setInput(inputDS);
	}
}
