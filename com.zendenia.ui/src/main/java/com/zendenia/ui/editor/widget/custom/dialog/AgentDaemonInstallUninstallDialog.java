/*
 * Builds a small form that asks for a daemon name and, only when the operation equals INSTALL, an
 * agent directory that can be typed or picked with a directory chooser. Each text field's modify
 * listener copies its text into a plain field, so callers read getDaemonName and getAgentPath
 * after the dialog closes rather than the widgets. Content and selection are not supported:
 * setContent ignores its input, and both getters return null.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class AgentDaemonInstallUninstallDialog extends AbstractBaseDialog {

	public static final String TITLE_INSTALL = "Install Agent Daemon";
	public static final String TITLE_UNINSTALL = "Uninstall Agent Daemon";
	/**
	 * Display.getCurrent() runs when the class is initialised and returns null off the UI thread,
	 * so the class must first be loaded on the UI thread.
	 */
	public static final Color bgColor = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	/**
	 * Daemon actions
	 */
	public static final String INSTALL = "Install";
	public static final String UNINSTALL = "Uninstall";

	private String operation;
	private Text daemonNameText;
	private String daemonName;
	private Text agentPathText;
	private String agentPath;
	private Button browseAgentPath;

	/**
	 * The operation string decides which rows createDialogArea builds. Any value other than
	 * INSTALL gives the name row only.
	 */
	public AgentDaemonInstallUninstallDialog(String operation, Shell parent, String title,
			int style) {
		super(parent, title, style);
		this.operation = operation;
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite container = (Composite) super.createDialogArea(parent);

		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		// Three columns per row: a label, a text field, and a third cell holding either a blank
		// label or the Browse button.
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);

		Label nameLabel = new Label(container, SWT.NONE);
		nameLabel.setText("Daemon name");
		nameLabel.setLayoutData(new GridData(90, -1));

		daemonNameText = new Text(container, SWT.BORDER);
		daemonNameText.setLayoutData(new GridData(200, -1));
		// The name field is only set when the text changes. If the user never types, getDaemonName
		// returns null.
		daemonNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setDaemonName(((Text)e.getSource()).getText());
			}
		});

		// blank label
		new Label(container, SWT.NONE);

		// The match is exact and case-sensitive. For UNINSTALL, agentPathText and browseAgentPath
		// stay null and getAgentPath returns null.
		if (INSTALL.equals(operation)) {
			Label agentPathLabel = new Label(container, SWT.NONE);
			agentPathLabel.setText("Agent path");
			agentPathLabel.setLayoutData(new GridData(90, -1));

			agentPathText = new Text(container, SWT.BORDER);
			agentPathText.setLayoutData(new GridData(200, -1));
			agentPathText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					setAgentPath(((Text)e.getSource()).getText());
				}
			});

			browseAgentPath = new Button(container, SWT.NONE);
			browseAgentPath.setLayoutData(new GridData(SWT.END, SWT.NONE, false, false));
			browseAgentPath.setText("Browse");
			browseAgentPath.addSelectionListener(new SelectionListener() {

				// The chooser is parented to the active workbench window's shell. Cancelling it
				// returns null and leaves the path as it was.
				public void widgetSelected(SelectionEvent e) {
					// retrieve the current workbench window
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

					// open a new directory dialog
					DirectoryDialog dialog = new DirectoryDialog(window.getShell());

					// get the selected directory
					String path = dialog.open();

					// set the new path
					if (path != null) {
						// setText fires the modify listener above, so a browsed path also updates
						// agentPath.
						agentPathText.setText(path);
					}
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					// A default selection, such as pressing Enter on the button, behaves the same
					// as a click.
					widgetSelected(e);
				}
			});

		}

		return container;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(400, 150);
	}

	public String getDaemonName() {
		return daemonName;
	}

	public void setDaemonName(String daemonName) {
		this.daemonName = daemonName;
	}

	public String getAgentPath() {
		return agentPath;
	}

	public void setAgentPath(String agentPath) {
		this.agentPath = agentPath;
	}

	@Override
	public void setContent(Collection<?>... content) {
		// content is not supported
	}

	@Override
	public Collection<?> getContent() {
		// content is not supported
		return null;
	}

	@Override
	public Collection<?> getSelection() {
		// selection is not supported
		return null;
	}
}
