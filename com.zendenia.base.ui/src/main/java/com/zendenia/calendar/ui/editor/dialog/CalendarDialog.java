/*
 * Modal dialog holding a single date picker under a label, used by the excluded dates list for
 * both adding and editing. Callers set the caption and, for an edit, the starting date before
 * open. createDialogArea applies that date to the picker, and after open returns getDate reads the
 * picker's selection.
 */
package com.zendenia.calendar.ui.editor.dialog;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.editor.widget.custom.dialog.AbstractBaseDialog;

import java.util.Collection;
import java.util.Date;

import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CalendarDialog extends AbstractBaseDialog {

	static final String TITLE = "Excluded date"; //$NON-NLS-1$
	static final Color bgColor = Display.getCurrent().getSystemColor(
			SWT.COLOR_WIDGET_LIGHT_SHADOW);
	private IConnection connection;
	private CDateTime datePicker;
	/**
	 * Staged by setDate and consumed when the dialog area is built.
	 */
	private Date date = null;
	private String dialogCaptionAction;


	public CalendarDialog(Shell parent, String title, int style, IConnection connection) {
		super(parent, title, style);
		this.connection = connection;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.numColumns = 1;
		container.setLayout(gridLayout);
		Label label = new Label(container, SWT.NONE);
		label.setText(TITLE);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		datePicker = new CDateTime(container, 5);
		datePicker.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		// Cleared after use so a later open without setDate does not reuse the previous date.
		if (date != null) {
			datePicker.setSelection(date);
			date = null;
		}
		return container;
	}

	protected Point getInitialSize() {
		// Fixed initial width and height of 400 pixels each.
		return new Point(400, 400);
	}

	/**
	 * Reads the picker, so it is only meaningful once createDialogArea has run; callers treat a
	 * null result as no date chosen.
	 */
	public Date getDate() {
		return datePicker.getSelection();
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public IConnection getConnection() {
		return connection;
	}

	public void setConnection(IConnection connection) {
		this.connection = connection;
	}

	public Collection<?> getSelection() {
		return null;
	}

	public void setContent(Collection<?>... content) {
	}

	public Collection<?> getContent() {
		return null;
	}

	public void setDialogCaptionAction(String action) {
		this.dialogCaptionAction = action;
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Runs while the shell is created during open, so setDialogCaptionAction must be called
		// before open to take effect.
		newShell.setText(dialogCaptionAction);
	}
}
