/*
 * Builds the OS task section of the editor and moves data between its widgets and the task
 * implementation. getEntityBuilders creates five rows in order: an Active checkbox, username,
 * password, domain and command line. The widget fields are assigned only when those rows'
 * buildContent runs, so every other method needs that to have happened first. refreshWidgetContent
 * copies the task into the widgets and decrypts the password; fillObject copies them back and
 * encrypts it, and the checkbox gates what it stores for username, password and domain.
 */
package com.zendenia.taskos.ui.editor.widget;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.taskos.ui.internal.transferobj.TaskOSTransferObj;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;
import com.zendenia.util.DataEncrypter;
import com.zendenia.util.VariableUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Setup the template to manage TaskOS information on the editor
 * @see SectionBuilder
 *
 */
public class TaskOSBuilder extends SectionBuilder {

	/**
	 * Text of the Run As User
	 */
	private Text usernameText;
	/**
	 * Text of the Run As Password
	 */
	private Text passwordText;
	/**
	 * Text of the Run As Domain
	 */
	private VariableText domainText;
	/**
	 * Check box about security credentials feature
	 */
	private Button activeCheckbox;
	/**
	 * Text of the command line
	 */
	private VariableText commandLineText;


	/**
	 * Each builder supplies one row under its title. The anonymous rows write to this builder's
	 * fields, so building the rows again replaces the widgets that the other methods use.
	 */
	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {
		List<IEntityBuilder> repos = new ArrayList<IEntityBuilder>();
		repos.add(new IEntityBuilder() {

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> list = new ArrayList<IEntityBuilderRow>();
				list.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						activeCheckbox = toolkit.createButton(body, "Active", SWT.CHECK);
						activeCheckbox.addSelectionListener(new SelectionAdapter() {

							public void widgetSelected(SelectionEvent event) {
								// Ticking or clearing the box at once enables or disables
								// username, password and domain; the command line is not affected.
								enableCredentialFields(activeCheckbox.getSelection());
							}
						});
						GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
						activeCheckbox.setLayoutData(gd);
					}
				});
				return list;
			}

			@Override
			public String getTitle() {
				return "Run As";
			}
		});

		repos.add(new IEntityBuilder() {

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> list = new ArrayList<IEntityBuilderRow>();
				list.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						Composite textArea = toolkit.createComposite(body, SWT.BORDER);
						GridLayout layout = new GridLayout();
						layout.marginHeight = 0;
						layout.marginWidth = 0;
						textArea.setLayout(layout);
						textArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

						usernameText = toolkit.createText(textArea, "", SWT.NONE);
						usernameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
						usernameText.setBackground(usernameText.getDisplay().getSystemColor(SWT.COLOR_WHITE));
					}
				});
				return list;
			}

			@Override
			public String getTitle() {
				return "Username";
			}
		});

		repos.add(new IEntityBuilder() {

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> list = new ArrayList<IEntityBuilderRow>();
				list.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						Composite textArea = toolkit.createComposite(body, SWT.BORDER);
						GridLayout layout = new GridLayout();
						layout.marginHeight = 0;
						layout.marginWidth = 0;
						textArea.setLayout(layout);
						textArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

						// SWT.PASSWORD masks the typed characters; the text itself stays in plain
						// form until fillObject encrypts it.
						passwordText = toolkit.createText(textArea, "", SWT.PASSWORD);
						passwordText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
						passwordText.setBackground(passwordText.getDisplay().getSystemColor(SWT.COLOR_WHITE));
					}
				});
				return list;
			}

			@Override
			public String getTitle() {
				return "Password";
			}
		});

		repos.add(new IEntityBuilder() {

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> list = new ArrayList<IEntityBuilderRow>();
				list.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
						// Uses domainText, which buildContent of this same row assigns, so the
						// content must be built before the margin.
						domainText.createButtons(toolkit, body);
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						domainText = new VariableText(body, SWT.NONE);
						domainText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
					}
				});
				return list;
			}

			@Override
			public String getTitle() {
				return "Domain";
			}
		});
		//building of the command text
		repos.add(new IEntityBuilder() {

			@Override
			public List<IEntityBuilderRow> getRows() {
				List<IEntityBuilderRow> list = new ArrayList<IEntityBuilderRow>();
				list.add(new IEntityBuilderRow() {

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
						// Same ordering need as the domain row: commandLineText must already
						// exist.
						commandLineText.createButtons(toolkit, body);
					}

					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						commandLineText = new VariableText(body, SWT.NONE);
						commandLineText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
					}
				});
				return list;
			}

			@Override
			public String getTitle() {
				return "Command line *";
			}
		});
		return repos;
	}

	/**
	 * Loads the widgets from the task in the transfer object, which must be a TaskOSTransferObj; a
	 * null argument fails the assertion.
	 */
	public void refreshWidgetContent(IBaseTransferObj transferObject) {
		Assert.isNotNull(transferObject);
		TaskOSTransferObj transfer = (TaskOSTransferObj)transferObject;
		// Credential fields are cleared first so that values from a previous task do not remain
		// when the new one has nulls.
		usernameText.setText("");
		passwordText.setText("");
		domainText.setVariable(VariableUtil.createVariable(""));
		TaskOS taskOs = transfer.getObject().getTaskImplementation();
		if (taskOs.getCommandLine() != null) {
			commandLineText.setVariable(taskOs.getCommandLine());
		}
		if (taskOs.getUsername() != null) {
			usernameText.setText(taskOs.getUsername());
		}
		if (taskOs.getPassword() != null) {
			try {
				// The stored password is encrypted; if decryption fails, an error is shown and the
				// field stays empty.
				passwordText.setText(DataEncrypter.getInstance().decryptString(taskOs.getPassword()));
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ", "An error occured at password decription", e, true);
			}
		}
		if (taskOs.getDomain() != null) {
			domainText.setVariable(taskOs.getDomain());
		}
		// The checkbox is derived, not stored. With username "admin" and no password or domain it
		// is ticked and the fields are enabled; with all three empty it is cleared and they are
		// disabled.
		if (Util.isEmptyOrNull(usernameText.getText()) && Util.isEmptyOrNull(passwordText.getText()) && VariableUtil.isEmptyOrNull(domainText.getVariable())) {
			activeCheckbox.setSelection(false);
			enableCredentialFields(false);
		} else {
			activeCheckbox.setSelection(true);
			enableCredentialFields(true);
		}
	}

	@Override
	protected List<Widget> getListOfWidgets() { 
		List<Widget> list = new ArrayList<Widget>();
		list.add(commandLineText);
		list.add(activeCheckbox);
		list.add(domainText);
		list.add(usernameText);
		list.add(passwordText);
		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException{
		Assert.isNotNull(model);
		if(!(model instanceof TaskDefinitionTransferObj)){
			// Any model that is not a TaskDefinitionTransferObj is rejected with an unchecked
			// exception.
			throw new AgileRuntimeException("Not the good class");
		}
		TaskDefinitionTransferObj<TaskOS> taskDefinitionTransferObj = (TaskDefinitionTransferObj<TaskOS>)model;
		ObjTaskDefinition<TaskOS> taskOs = taskDefinitionTransferObj.getObject();
		taskOs.getTaskImplementation().setCommandLine(getCommandLine());
		String username = null;
		String password = null;
		String encryptedPassword = null;
		// When the box is cleared, username and password stay null and domain stays this empty
		// Variable, so the stored credentials are wiped.
		IVariable domain = new Variable();
		if (isActiveCheckbox()) {
			// Empty text is stored as null, not as an empty string.
			if (!getUsername().equalsIgnoreCase("")) {
				username = getUsername();
			}
			if (!getPassword().equalsIgnoreCase("")) {
				password = getPassword();
				// Only the encrypted form reaches the task; if encryption throws, the method exits
				// before any credential setter runs.
				encryptedPassword = DataEncrypter.getInstance().encryptString(password);
			}
			domain = getDomain();		
		}
		taskOs.getTaskImplementation().setUsername(username);
		taskOs.getTaskImplementation().setPassword(encryptedPassword);
		taskOs.getTaskImplementation().setDomain(domain);
	}

	public IVariable getCommandLine() {
		return commandLineText.getVariable();
	}

	public String getUsername() {
		return usernameText.getText();
	}

	public String getPassword() {
		return passwordText.getText();
	}

	public IVariable getDomain() {
		return domainText.getVariable();
	}

	public boolean isActiveCheckbox() {
		return activeCheckbox.getSelection();
	}

	@Override
	public boolean isDisposed() {
		// Reports disposed only when all five widgets are disposed; if some are disposed and
		// others are not, it returns false.
		if (usernameText.isDisposed() && passwordText.isDisposed() && domainText.isDisposed() && activeCheckbox.isDisposed() && commandLineText.isDisposed()) {
			return true;
		}
		return false;
	}

	@Override
	public void dispose() {
		usernameText.dispose();
		passwordText.dispose();
		domainText.dispose();
		activeCheckbox.dispose();
		commandLineText.dispose();
	}

	/**
	 * This methods disable the set of credentials fields like username, password and domain if the credentials are deactivated
	 * @param state true to enable the credential fields, false to disable them
	 */
	private void enableCredentialFields(boolean state) {
		// The command line and the checkbox itself stay enabled in either state.
		usernameText.setEnabled(state);
		passwordText.setEnabled(state);
		domainText.setEnabled(state);		
	}
}
