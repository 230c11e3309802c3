/*
 * Builds the personal properties part of a user editor as three single-row sections: a new
 * password, its retype and a read-only creation date. refreshWidgetContent only shows the creation
 * date, and fillObject checks that the two password fields match and, when they are not empty,
 * stores a hash of the new password on the user. buildContent of each row must have run before the
 * other methods, which use the widgets it creates.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.base.bo.User;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Edit object personal properties 
 * 
 */
public class UserPropertiesBuilder extends SectionBuilder {

	private Text password;
	private Text retypePassword;
	private CDateTime creation;
	private boolean isDisposed;

	/**
	 * Wraps one row under a title so each field gets its own titled section.
	 */
	private class SingleRowEntityBuilder implements IEntityBuilder {

		private String title;
		private IEntityBuilderRow row;

		public SingleRowEntityBuilder(String title, IEntityBuilderRow row) {
			super();
			this.title = title;
			this.row = row;
		}

		@Override
		public String getTitle() {
			return this.title;
		}

		@Override
		public List<IEntityBuilderRow> getRows() {
			return Arrays.asList(row);
		}

	}

	/**
	 * Base for rows that fill only the content area; buildMargin is final so subclasses cannot add
	 * margin widgets.
	 */
	private abstract class ContentOnlyEntityBuilderRow implements
			IEntityBuilderRow {

		@Override
		public final void buildMargin(Composite body, FormToolkit toolkit) {
			// no margin
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {
		return Arrays.asList(new IEntityBuilder[] {

				new SingleRowEntityBuilder("New Password",
						new ContentOnlyEntityBuilderRow() {

							@Override
							public void buildContent(Composite body,
									FormToolkit toolkit) {

								password = (toolkit.createText(body, null, SWT.NONE));
								password.setLayoutData(new GridData(GridData.FILL,SWT.CENTER, 
										   true,false));
								// Both password fields mask typed characters with '*'.
								password.setEchoChar('*');

							}
						}),

				new SingleRowEntityBuilder("Retype Password",
						new ContentOnlyEntityBuilderRow() {
							@Override
							public void buildContent(Composite body,
									FormToolkit toolkit) {

								retypePassword = (toolkit.createText(body, null, SWT.NONE));
								retypePassword.setLayoutData(new GridData(GridData.FILL,SWT.CENTER, 
										   true,false));
								retypePassword.setEchoChar('*');

							}
						}),
				
				new SingleRowEntityBuilder("Creation Date", new ContentOnlyEntityBuilderRow() {
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {

						creation = new CDateTime(body, 4227075);
						// Disabled, so the creation date is shown but cannot be edited.
						creation.setEnabled(false);
						creation.setLayoutData(new GridData(GridData.FILL,
								GridData.FILL, true, false));

					}
				}) });

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> model) {
		User user = (User) model.getObject();
		// With no creation date the widget keeps whatever it showed before.
		if (user.getCreationDate() != null) {
			creation.setSelection(user.getCreationDate());
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected List<Widget> getListOfWidgets() {

		List<Widget> list = new ArrayList<Widget>();
		list.add(password);
		list.add(retypePassword);
		list.add(creation);
		return list;
	}


	/**
	 * {@inheritDoc}
	 * @throws AgileValidationException if passwords don't match
	 */
	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model)
			throws AgileException {
		User user = (User) model.getObject();
		// The match is checked before the empty check, so "abc" against an empty retype throws,
		// while two empty fields pass and leave the hash unchanged.
		if (!password.getText().equals(retypePassword.getText())) {
			throw new AgileValidationException("Passwords do not match");

		}
		if (StringUtil.isStringEmptyOrNull(password.getText())) {
			return;
		}
		// Only the hash produced by User.hashPassword is stored on the user, never the typed text.
		user.setHash(User.hashPassword(password.getText()));

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDisposed() {
		return this.isDisposed;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		this.isDisposed = true;

	}

}
