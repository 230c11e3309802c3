/*
 * Prompts for a license key, typed into a multi-line box or loaded from a text file, and accepts
 * it only after it passes the key check. The constructor seeds keyValue, and createDialogArea
 * builds the widgets and shows that value in the box. The Validate button and okPressed both run
 * validate, which builds a Key from the box text and checks it for expiry. okPressed copies the
 * box into keyValue only when validate succeeds, so getKeyValue returns the accepted key after OK
 * and the starting value after Cancel.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.key.KeyUtil;
import com.zendenia.core.key.bo.Key;
import com.zendenia.ui.util.Util;
import com.zendenia.util.FileUtil;

import java.io.File;
import java.io.IOException;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class KeyDialog extends Dialog {
	
	private Text keyBox;
	private Button validate;
	/**
	 * Holds the starting key on entry and the accepted key after OK. It is never null, because the
	 * constructor maps null to an empty string, and SWT's Text.setText rejects null.
	 */
	private String keyValue;

	public KeyDialog(Shell parent, String keyValue) {
		super(parent);
		this.keyValue = keyValue;
		if (keyValue == null) {
			this.keyValue = "";
		}
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		parent.setBackground(ColorConstants.white);
		
		final Composite body = (Composite) super.createDialogArea(parent);
		body.setBackground(ColorConstants.white);
		
		GridLayout gridLayout = new GridLayout();
		// Three columns hold the label, the key box, and a column whose inner one-column
		// GridLayout stacks the Validate and Browse buttons.
		gridLayout.numColumns = 3;
		body.setLayout(gridLayout);
	
		Label lbl = new Label(body, SWT.NONE);
		lbl.setText("License Key");
		lbl.setBackground(ColorConstants.white);
		keyBox = new Text(body, SWT.BORDER | SWT.WRAP | SWT.MULTI
				| SWT.V_SCROLL);
		GridData layoutData = new GridData(300, 100);
		keyBox.setLayoutData(layoutData);
		keyBox.setText(keyValue);
		
		Composite buttonComposite = new Composite(body, SWT.NONE);
		GridData gridData = new GridData(GridData.CENTER, GridData.CENTER, false, false);
		buttonComposite.setLayoutData(gridData);
		buttonComposite.setLayout(new GridLayout());
		buttonComposite.setBackground(ColorConstants.white);
		
		validate = new Button(buttonComposite, SWT.NONE);
		validate.setBackground(ColorConstants.white);
		validate.setText("Validate");
		validate.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		Button browse = new Button(buttonComposite, SWT.NONE);
		browse.setBackground(ColorConstants.white);
		browse.addMouseListener(new MouseAdapter() {
			Shell shell = KeyDialog.this.getShell();
			@Override
			public void mouseDown(MouseEvent e) {
				FileDialog dialog = new FileDialog(shell, SWT.OPEN);
				dialog.setFilterNames(new String[] { "Text Files", "All Files (*.*)" });
				dialog.setFilterExtensions(new String[] { "*.txt", "*.*" });
				dialog.setFileName("license.txt");
				// open returns null when the user cancels the file chooser, and the box is then
				// left as it was.
				String filename = dialog.open();
				if (filename != null) {
					File file = new File(filename);
					String fileContent = "";
					try {
						fileContent = FileUtil.slurp(file);
					} catch (IOException e1) {
						Util.showErrorMessage("Error reading License Key", "Problem with the license key: " + e1.getLocalizedMessage());
					}
					// If reading fails, the error is shown and fileContent is still the empty
					// string, so the box is cleared.
					keyBox.setText(fileContent);
				}
			}
		});
		browse.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		browse.setText("Browse...");	
		
		validate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				validate();
			}
		});
		
		keyBox.setFocus();
	
		return body;
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		control.setBackground(ColorConstants.white);
		return control;
	}
	
	@Override
	protected void okPressed() {
		// An invalid key keeps the dialog open and leaves keyValue as it was; validate has already
		// shown the error.
		if(!validate()) {
			return;
		}
		keyValue = keyBox.getText();
		super.okPressed();
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button ok = createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		Button cancel = createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		ok.setBackground(ColorConstants.white);
		cancel.setBackground(ColorConstants.white);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Add Key");
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	public String getKeyValue() {
		return keyValue;
	}
	
	
	/**
	 * Returns true only when a Key built from the box text passes KeyUtil.validateExpiredKey. An
	 * AgileException raised while building or checking the key is shown to the user and turned
	 * into false, so callers need not report it again.
	 */
	private boolean validate() {
		try {
			Key key = new Key(keyBox.getText());
			KeyUtil.validateExpiredKey(key);
			return true;
		} catch (AgileException ex) {
			Util.showErrorMessage("License key error", "Problem with the license key: " + ex.getLocalizedMessage());
			return false;
		}
	}
	
}
