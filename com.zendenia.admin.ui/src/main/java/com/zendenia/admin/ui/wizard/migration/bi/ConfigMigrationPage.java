/*
 * Builds one row per DI configuration, pairing its name with a combo of all DS configurations, and
 * records each choice in configDItoDS. BIMigrationWizard.doMigration reads that map through
 * getConfigDItoDS on finish, so the map is the page's only output. Entries are only ever added or
 * replaced, never removed. The page starts incomplete and becomes complete once a DS choice is
 * made in any row; rows left untouched stay out of the map.
 */
package com.zendenia.admin.ui.wizard.migration.bi;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.exceptions.AgileException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class ConfigMigrationPage extends WizardPage {
	/**
	 * Keys are DI configurations and values the chosen DS configuration. A new choice in the same
	 * row replaces the earlier value. The wizard reads this map directly, without a copy.
	 */
	private Map<ObjConfigurationBobjDi, ObjConfigurationBobj31Ds> configDItoDS = new HashMap<ObjConfigurationBobjDi, ObjConfigurationBobj31Ds>();

	public ConfigMigrationPage() {
		super("wizardPage");
		setTitle("Business Objects Migration - Configuration selection");
		setDescription("Map the corresponding configurations for migration");
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new GridLayout(2, true));
		
		Label lblSelectTheCorresponding = new Label(container, SWT.NONE);
		GridData gd_lblSelectTheCorresponding = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_lblSelectTheCorresponding.widthHint = 574;
		lblSelectTheCorresponding.setLayoutData(gd_lblSelectTheCorresponding);
		lblSelectTheCorresponding.setText("Select the corresponding SAP Business Objects Data Services 3.1 configuration\r\nto replace the old SAP Business Objects XI R2 Data Integrator ones \r\nin the newly migrated environment");
		
		Label lblBusinessObjectsXi = new Label(container, SWT.NONE);
		lblBusinessObjectsXi.setText("SAP Business Objects XI R2 Data Integrator Configuration");
		
		Label lblBusinessObjectsXi_1 = new Label(container, SWT.NONE);
		lblBusinessObjectsXi_1.setText("SAP Business Objects Data Services 3.1 Configuration");
		
		// Spans both columns so that all mapping rows scroll together under the two headings.
		ScrolledComposite scrolledComposite = new ScrolledComposite(container, SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gd_scrolledComposite = new GridData(SWT.FILL, SWT.FILL, false, true, 2, 1);
		gd_scrolledComposite.heightHint = 200;
		scrolledComposite.setLayoutData(gd_scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		// The DS list is loaded once and shared as the input of every row's combo. If loading
		// fails, the list stays empty and the error shows in the page header.
		List<ObjConfigurationBobj31Ds> configsDS = new ArrayList<ObjConfigurationBobj31Ds>();
		try {
			configsDS.addAll(((BIMigrationWizard)getWizard()).getConfigBobjDS());
		} catch (AgileException e) {
			setErrorMessage("Error: "+e.getLocalizedMessage());
		}
		
		// Inner two-column grid in which a CLabel and its combo form one row per DI configuration.
		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		GridLayout g2_composite = new GridLayout(2, true);
		g2_composite.marginWidth = 1;
		g2_composite.horizontalSpacing = 1;
		composite.setLayout(g2_composite);
		GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1);
		composite.setLayoutData(gd_composite);
		
		try {
			// Rows follow the name order that getConfigBobjDI sorts by. If the lookup throws, no
			// rows are built and the message becomes the page error.
			for(final ObjConfigurationBobjDi configBobjDI : ((BIMigrationWizard)getWizard()).getConfigBobjDI()) {
				
				CLabel label = new CLabel(composite, SWT.NONE);
				label.setText(configBobjDI.getName());
				// These final locals are captured by the selection listener below, which ties each
				// combo to its own DI key.
				final Combo configDSCombo = new Combo(composite, SWT.BORDER);
				configDSCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				final ComboViewer configDSComboViewer = new ComboViewer(configDSCombo);	
				configDSComboViewer.setLabelProvider(new LabelProvider() {
					@Override
					public String getText(Object element) {
						if(element instanceof ObjConfigurationBobj31Ds) {
							return ((ObjConfigurationBobj31Ds)element).getName();
						} else {
							return element.toString();
						}
					}
				});
				configDSComboViewer.setContentProvider(new IStructuredContentProvider(){
					@Override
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
				});
				// Combo entries are ordered by ObjConfigurationBobj31Ds.compareTo rather than by
				// the list order from the wizard.
				configDSComboViewer.setSorter(new ViewerSorter(){
					@Override
					public int compare(Viewer viewer, Object e1, Object e2) {
						ObjConfigurationBobj31Ds t1 = (ObjConfigurationBobj31Ds) e1;
						ObjConfigurationBobj31Ds t2 = (ObjConfigurationBobj31Ds) e2;
						return t1.compareTo(t2);
					}
				});
				// On a real choice, the selection is re-applied, stored under this row's DI key,
				// and the page is marked complete. With no selection, the combo falls back to the
				// row's stored choice, or is cleared if there is none, so typed text never becomes
				// a mapping. For example, picking A and then B in the same row leaves a single
				// entry mapping to B.
				configDSCombo.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						ObjConfigurationBobj31Ds selection = (ObjConfigurationBobj31Ds)((IStructuredSelection)configDSComboViewer.getSelection()).getFirstElement();
						if(selection!=null) {
							configDSComboViewer.setSelection(new StructuredSelection(selection), true);
							configDItoDS.put(configBobjDI, selection);
							if(configDItoDS.size()>0) {
								setPageComplete(true);
							} else {
								setPageComplete(false);
							}
						} else {
							ObjConfigurationBobj31Ds previous = configDItoDS.get(configBobjDI);
							if(previous!=null) {
								configDSComboViewer.setSelection(new StructuredSelection(previous), true);
							} else {
								configDSCombo.setText("");
							}
						}
						configDSComboViewer.refresh();
					}
				});
				// Input is set last so the combo fills once, already sorted and labelled.
				configDSComboViewer.setInput(configsDS);
			}
		} catch (AgileException e) {
			setErrorMessage("Error: "+e.getLocalizedMessage());
		}
		scrolledComposite.setContent(composite);
		// The minimum size is measured after all rows exist, so scroll bars appear once the rows
		// outgrow the 200-pixel height hint.
		scrolledComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		// The map is still empty here, and the wizard blocks Finish until at least one combo
		// choice marks the page complete.
		setPageComplete(false);
	}
	
	public Map<ObjConfigurationBobjDi, ObjConfigurationBobj31Ds> getConfigDItoDS() {
		return configDItoDS;
	}
}
