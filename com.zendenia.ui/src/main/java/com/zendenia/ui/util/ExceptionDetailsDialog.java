/*
 * Shows an application-modal, resizable error dialog with the system error icon, a wrapping
 * message, and OK and Details buttons. Details toggles a lower panel that lists this plug-in's
 * vendor, name, symbolic name and version. When a throwable was given, the panel also shows its
 * full stack trace in a scrollable read-only text box. The panel is created when shown and
 * disposed when hidden, and on each toggle the shell size is swapped with a cached one, so showing
 * and hiding return to the sizes last used.
 */
package com.zendenia.ui.util;

import com.zendenia.ui.UiPlugin;
import com.zendenia.util.ExceptionUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Standard Error dialog
 * 
 */
public class ExceptionDetailsDialog extends Dialog 
{
	/**
	 * Non-null exactly while the details panel is shown; toggleDetailsArea uses this to choose
	 * between creating and disposing the panel.
	 */
	private Control detailArea;
	private Button detailsButton;
	/**
	 * Shell size from before the previous toggle; the next toggle restores it instead of computing
	 * a height delta.
	 */
	private Point cachedWindowSize;
	private final String title;
	private final String message;
	private final Throwable exception;
	
	/**
	 * 
	 * Basic constructor for the exception details dialog.
	 * 
	 * @param parentShell The shell to open the dialog.
	 * @param title The title to set to the dialog.
	 * @param message The message to show.
	 * @param exception The thrown exception.
	 */
	public ExceptionDetailsDialog(Shell parentShell, String title, String message, Throwable exception) 
	{
		super(parentShell);
		// Null title and message get defaults, so the null checks in configureShell and
		// createDialogArea always pass.
		this.title = title == null ? "Exception" : title;
		this.message = message == null ? "An Exception occured." : message;
		this.exception = exception;
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	/**
	 * The Details button only toggles the panel and keeps the dialog open; every other id goes to
	 * the Dialog handling, where OK closes it.
	 */
	protected void buttonPressed(int id) 
	{
		if (id == IDialogConstants.DETAILS_ID) 
		{
			toggleDetailsArea();
		} 
		else 
		{
			super.buttonPressed(id);
		}
	}

	protected void configureShell(Shell shell) 
	{
		super.configureShell(shell);
		if (title != null) {
			shell.setText(title);
		}
	}

	protected void createButtonsForButtonBar(Composite parent) 
	{
		// create OK and Details buttons
		super.createButton(parent, IDialogConstants.OK_ID,IDialogConstants.OK_LABEL, false);
		// Kept so its label can switch between the show and hide texts.
		detailsButton = super.createButton(parent, IDialogConstants.DETAILS_ID,IDialogConstants.SHOW_DETAILS_LABEL, false);
	}

	protected Control createDialogArea(Composite parent) 
	{
		// create composite
		Composite composite = (Composite) super.createDialogArea(parent);
		// The grid is then set to two columns so the icon and the message sit side by side.
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));
		((GridLayout) composite.getLayout()).numColumns = 2;

		// create image
		final Image image = org.eclipse.swt.widgets.Display.getCurrent().getSystemImage(SWT.ICON_ERROR);
		Label img = new Label(composite, SWT.NULL);
		// The shared system image gets the label's background so its transparent areas match the
		// dialog.
		image.setBackground(img.getBackground());
		img.setImage(image);
		img.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_BEGINNING));

		// create message
		Label label = new Label(composite, SWT.WRAP);
		if (message != null) {
			label.setText(message);
		}
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.HORIZONTAL_ALIGN_FILL
					| GridData.GRAB_HORIZONTAL);
		// The width hint stops the message from narrowing below the JFace minimum message width,
		// which is given in dialog units.
		gd.widthHint = super.convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
		label.setLayoutData(gd);
		label.setFont(parent.getFont());

		return composite;
	}

	private void toggleDetailsArea() 
	{
		// The size before this toggle is cached for the next toggle, while any size cached by the
		// previous toggle is used now.
		Point oldWindowSize = getShell().getSize();
		Point newWindowSize = cachedWindowSize;
		cachedWindowSize = oldWindowSize;

		if (detailArea == null) 
		{
			// The panel is added as the last child of the dialog's top composite, so it sits below
			// the button bar.
			detailArea = createDetailArea((Composite) getContents());
			detailsButton.setText(IDialogConstants.HIDE_DETAILS_LABEL);
		} 
		else 
		{
			detailArea.dispose();
			detailArea = null;
			detailsButton.setText(IDialogConstants.SHOW_DETAILS_LABEL);
		}

		// Compute the new window height
		Point oldSize = getContents().getSize();
		// Example for the first toggle: if the content grows from 200 to 450 px, a 300 px shell
		// becomes 550 px; the next toggle restores 300 from the cache.
		Point newSize = getContents().computeSize(-1, -1);
		if (newWindowSize == null)
		{
			// compute a window height delta based on adding/removing of a detail area
			newWindowSize = new Point(oldWindowSize.x, oldWindowSize.y + (newSize.y - oldSize.y));
		}

		// Preserve on screen window loc.
		Point windowLoc = getShell().getLocation();
		Rectangle screenArea = getContents().getDisplay().getClientArea(); 

		// Caps the height so the shell's bottom stays inside the client area; with an area at y=0
		// that is 1000 high and a shell at y=700, the height is capped at 300.
		if (newWindowSize.y > (screenArea.height - (windowLoc.y - screenArea.y)))
		{
			newWindowSize.y = (screenArea.height - (windowLoc.y - screenArea.y));
		}

		// The contents are laid out again after resizing so the added or removed panel is
		// reflected.
		getShell().setSize(newWindowSize);
		((Composite) getContents()).layout();
	}

	private Control createDetailArea(Composite parent) 
	{
		// create the top level composite for the dialog area
		Composite panel = new Composite(parent, SWT.NULL);
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		panel.setLayout(layout);

		createProductInfoArea(panel);
		createDetailsViewer(panel);

		return panel;
	}

	
	/**
	 * Two columns pair each caption with its value from this plug-in's bundle, not from the code
	 * that threw.
	 */
	private Composite createProductInfoArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayoutData(new GridData());
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		composite.setLayout(layout);

		Label lab = new Label(composite, SWT.NONE);
		lab.setText("Provider:");

		lab = new Label(composite, SWT.NONE);
		lab.setText(UiPlugin.getDefault().getBundle().getHeaders().get("Bundle-Vendor"));

		lab = new Label(composite, SWT.NONE);
		lab.setText("Plug-in Name:");

		lab = new Label(composite, SWT.NONE);
		lab.setText(UiPlugin.getDefault().getBundle().getHeaders().get("Bundle-Name"));

		lab = new Label(composite, SWT.NONE);
		lab.setText("Plug-in ID:");

		lab = new Label(composite, SWT.NONE);
		lab.setText(UiPlugin.getDefault().getBundle().getSymbolicName());

		lab = new Label(composite, SWT.NONE);
		lab.setText("Version:");

		lab = new Label(composite, SWT.NONE);
		lab.setText(UiPlugin.getDefault().getBundle().getHeaders().get("Bundle-Version"));
		
		return composite;
	}

	private void createDetailsViewer(Composite parent) 
	{
		// Without a throwable, the panel holds only the product information.
		if (exception == null)
		{
			return;
		}
		
		// Create the viewer
		Text text = new Text(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_BOTH));

		text.setText(ExceptionUtil.getFullStackTrace(exception));
	}
	
}
