/*
 * Builds the wizard page that asks for the new repository's connection name and whether to show
 * tutorials, and hands both values to the wizard on request.
 */
package com.zendenia.ui.wizard.quick.repository;

import com.zendenia.ui.wizard.BaseWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class QuickRepositoryInformationPage extends BaseWizardPage implements Listener {

	private Text connectionText;
	private Button showTutorialCheckbox;

	public QuickRepositoryInformationPage() {
		super("wizardPage");
		setTitle("Quick Repository Setup");
		setDescription("Quickly setup a repository.");
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		// Two columns: the label and text on the first row, the hint spanning both columns below,
		// then the checkbox, which spans two rows and sits at the bottom.
		GridLayout gridLayout = new GridLayout(2, false);
		container.setLayout(gridLayout);
		// setControl registers the container as the page's control, which the wizard shows and
		// sizes.
		setControl(container);

		Label connectionLabel = new Label(container, SWT.NONE);
		connectionLabel.setText("Connection name");

		connectionText = new Text(container, SWT.BORDER);
		connectionText.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));

		Label userInformation = new Label(container, SWT.NONE);
		userInformation.setText("To connect to the repository, please use \"administrator\" as your username and password.");
		userInformation.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));

		showTutorialCheckbox = new Button(container, SWT.CHECK);
		showTutorialCheckbox.setText("Show tutorials");
		showTutorialCheckbox.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, true, 1, 2));
	}

	@Override
	public void handleEvent(Event event) {
	}

	/**
	 * Both getters read the widgets directly, so they work only after createControl has run and
	 * before the controls are disposed.
	 */
	public String getConnectionName() {
		return connectionText.getText();
	}

	public boolean showTutorial() {
		return showTutorialCheckbox.getSelection();
	}

}
