/*
 * Modal login dialog that asks for a username and password for a named connection. It keeps both
 * values, plus a default-user flag, in fields that the getters expose after open() returns. JFace
 * builds it by calling createDialogArea, which places a white header with a message and an icon
 * above a two-column form, and then createButtonsForButtonBar, which creates the OK button.
 * Listeners on the two text fields and the checkbox copy each edit into the fields as it happens,
 * and OK is enabled only while the username is non-empty. Callers should check the open() result,
 * because the fields also keep edits made before Cancel.
 */
package com.zendenia.ui.actions.widget;

import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UsernamePasswordDialog extends Dialog {
	
	private Text passwordText;
	private Text usernameText;
	
	private Button defaultUserCheckbox;
	
	/**
	 * Assigned in createButtonsForButtonBar, which JFace runs after createDialogArea, so it is set
	 * by the time the user can type into a field.
	 */
	private Button ok;

	/**
	 * Seeded by the constructor and overwritten by the text listener, so after the dialog closes
	 * it holds whatever was last in the field.
	 */
	private String username;
	private String password;
	
	/**
	 * Stays false unless the user toggles the checkbox.
	 */
	private boolean useAsDefaultUser;
	
	private String connectionName;
	

	/**
	 * The initial username and password go straight into Text.setText, so they should be non-null
	 * strings. The connection name is used only in the window title.
	 */
	public UsernamePasswordDialog(Shell parentShell, String connectionName, String initialUsername, String initialPassword) {
		super(parentShell);
		this.connectionName = connectionName;
		this.username = initialUsername;
		this.password = initialPassword;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		GridLayout topGridLayout = new GridLayout();
		topGridLayout.marginLeft = 20;
		topGridLayout.marginRight = 5;
		topGridLayout.marginBottom = 2;
		topGridLayout.marginTop = 2;
		topGridLayout.numColumns = 3;
		
		  // The header is a separate bordered white composite added to parent before the standard
		  // dialog area, so it sits above the form.
		  Composite headerContainer = new Composite(parent, SWT.BORDER);
		  headerContainer.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,false,false));
		  headerContainer.setBackground(SWTResourceManager.getColor(255, 255, 255));
		  headerContainer.setLayout(topGridLayout);
		  
		  Label message = new Label(headerContainer, SWT.NONE);
		  // A height of -1 is SWT.DEFAULT, which lets the label use its preferred height under the
		  // fixed width hint.
		  message.setLayoutData(new GridData(318,-1));
		  message.setBackground(SWTResourceManager.getColor(255, 255, 255));
		  message.setText("Please provide username and password for selected connection");
		  
		  Label spacerLabel = new Label(headerContainer, SWT.NONE);
		  spacerLabel.setBackground(SWTResourceManager.getColor(255, 255, 255));
		  spacerLabel.setText("          ");
		  spacerLabel.setLayoutData(new GridData(41,-1));
		  	  		  
		  Label iconLabel = new Label(headerContainer, 131332);
		  iconLabel.setBackground(SWTResourceManager.getColor(255, 255, 255));
		  iconLabel.setCapture(true);
		  iconLabel.setAlignment(SWT.RIGHT);
		  GridData gd_iconLabel = new GridData(SWT.CENTER,SWT.CENTER,false,false);
		  gd_iconLabel.heightHint = 49;
		  gd_iconLabel.widthHint = 56;
		  iconLabel.setLayoutData(gd_iconLabel);
		  iconLabel.setImage( Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/connection/CONNECT-LOGIN48.gif") );

		  
		  GridLayout mainGridLayout = new GridLayout();
		  mainGridLayout.numColumns=2;
		  // super.createDialogArea creates the standard composite under parent. Its layout is
		  // replaced with a two-column grid so that each label sits to the left of its field.
		  Composite mainContainer = (Composite)super.createDialogArea(parent);
		  mainContainer.setLayout(mainGridLayout);

		  Label usernameLabel = new Label(mainContainer,SWT.NONE);
		  usernameLabel.setText("Username");

		  usernameText = new Text(mainContainer, SWT.BORDER);
		  // The text is set before the listener is added, so the initial value does not fire
		  // modifyText, which would otherwise reach ok while it is still null.
		  usernameText.setText(username);
		  usernameText.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent e) {
				// Every edit updates username and toggles OK. For example, deleting the last
				// character of "admin" leaves "" and disables OK.
				setUsername( usernameText.getText() );
				if(username == null || "".equals(username)) 
					ok.setEnabled(false);
				else 
					ok.setEnabled(true);
			}   
		  });
		  usernameText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
          // With no initial username, the cursor starts in the username field. Otherwise the check
          // below moves focus to the password field.
          if(username==null || username.isEmpty()) {
		  		usernameText.selectAll();
		  		usernameText.setFocus();
		  }
		  Label passwordLabel = new Label(mainContainer,SWT.NONE);
		  passwordLabel.setText("Password");
		  
		  passwordText = new Text(mainContainer, SWT.BORDER | SWT.PASSWORD);
		  passwordText.setText(password);
		  passwordText.addModifyListener(new ModifyListener(){
				@Override
				public void modifyText(ModifyEvent e) {
					// Unlike the username, an empty password leaves OK enabled.
					setPassword(passwordText.getText());
				}   
		  });
		  passwordText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		  
		  if(username != null && !username.isEmpty()) {
			  passwordText.setFocus();
		  }
		  
		  defaultUserCheckbox = new Button(mainContainer, SWT.CHECK);
		  defaultUserCheckbox.setText("Use as default user.");
		  defaultUserCheckbox.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					setUseAsDefaultUser(defaultUserCheckbox.getSelection());
				}
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					setUseAsDefaultUser(defaultUserCheckbox.getSelection());
				}
		    });
		  
		  return mainContainer;
	}

	@Override
	public boolean close() {
		return super.close();
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so Enter presses it whenever it is enabled.
		ok = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		
		// Applies the username listener's rule to the initial state, since the listener fires only
		// on later edits.
		if(username == null || username.isEmpty()) {
		  ok.setEnabled(false);
		}
		
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL,false);
	}
	
	/**
	 * Return the initial size of the dialog.
	 */
	protected Point getInitialSize() {
			// A fixed size in pixels, whatever the content or font.
			return new Point(483, 251);
	}

	/**
	* @see org.eclipse.jface.window.Window#configureShell(Shell)
	*/
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// For example, a connection named prod gives the title "Login prod".
		newShell.setText("Login " + connectionName);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean useAsDefaultUser() {
		return useAsDefaultUser;
	}

	public void setUseAsDefaultUser(boolean useAsDefaultUser) {
		this.useAsDefaultUser = useAsDefaultUser;
	}
}
