/*
 * Fixed first page that describes the migration and names the repository in use, read from
 * BIMigrationWizard's connection; it has no inputs and no completion logic.
 */
package com.zendenia.admin.ui.wizard.migration.bi;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class IntroPage extends WizardPage {

	public IntroPage() {
		super("wizardPage");
		setTitle("SAP Business Objects Migration");
		setDescription("SAP Business Objects XI R2 Data Integrator to Business Object Data Serices 3.1 Migration");
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new GridLayout(1, false));
		
		Label lblThisWizardWill = new Label(container, SWT.NONE);
		GridData gd_lblThisWizardWill = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblThisWizardWill.widthHint = 572;
		// Fixed hints give the multi-line text enough room, since the label does not wrap by
		// itself.
		gd_lblThisWizardWill.heightHint = 297;
		lblThisWizardWill.setLayoutData(gd_lblThisWizardWill);
		// Needs getWizard to be a BIMigrationWizard whose init already set a connection, because
		// getName is called on that connection while the control is built.
		lblThisWizardWill.setText("This wizard will help you to migrate all your SAP Business Objects XI R2 Data Integrator Tasks \r\nto SAP Business Objects Data Services 3.1 ones. \r\n\r\nWill also allow to migrate the needed Configuration (Data Integrator and Data Services) files used by the Tasks. \r\nYou are currently using the repository \""+((BIMigrationWizard)getWizard()).getConnection().getName()+"\"");
	}
}
