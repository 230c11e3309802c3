/*
 * Builds the email-notification editor section: seven titled entries for sender, recipients,
 * subject, attachment path and body, each a VariableText, plus an HTML-format checkbox inside the
 * body entry. The widgets are created inside each row's buildContent and kept in fields, and every
 * other method reads those fields. So refreshWidgetContent, fillObject, the getters, isDisposed
 * and dispose all require the rows to have been built first. refreshWidgetContent copies the task
 * implementation held by the transfer object into the widgets, and fillObject writes the widget
 * values back into that same task implementation.
 */
package com.zendenia.notification.ui.email.editor.widget;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.ui.email.internal.transferobj.TaskNotificationEmailTransferObj;
import com.zendenia.ui.editor.builders.IEntityBuilder;
import com.zendenia.ui.editor.builders.IEntityBuilderRow;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class NotificationEmailBuilder extends SectionBuilder {
	/**
	 * Each widget field stays null until its row's buildContent assigns it, so the getters,
	 * dispose and isDisposed may only be called once the section has been built.
	 */
	private VariableText attachmentPathText;
	private VariableText bodyText;
	private VariableText subjectText;
	private VariableText recipientText;
	private VariableText recipientCCText;
	private VariableText recipientBCCText;
	private VariableText fromText;
	/**
	 * Created inside the body row rather than in an entry of its own; its selection maps to the
	 * HTML-format flag of the task implementation.
	 */
	private Button formatHtmlButton;

	@Override
	public List<IEntityBuilder> getEntityBuilders(final IBaseTransferObj transferObject) {
		// The order of adding sets the display order: From, To, Cc, Bcc, Subject, Attachment Path,
		// Body. The transferObject argument is not read here; values are loaded later by
		// refreshWidgetContent.
		final List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();
		
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "From *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					// Dereferences fromText, which is only assigned in buildContent below, so this
					// row relies on buildContent having run before buildMargin; every row in this
					// method has the same dependency.
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						fromText.createButtons(toolkit, body);
					}
					
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						// Assigning the field rather than a local variable is what lets
						// refreshWidgetContent, fillObject and dispose reach the widget after the
						// form is built.
						fromText = new VariableText(body, SWT.NONE);
						toolkit.adapt(fromText, true, true);
						// Horizontal fill with grab and no vertical grab: the field stretches
						// across the column but keeps its natural height. Every single-line field
						// below uses the same layout.
						fromText
							.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
					}
				});
				
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "To *";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						recipientText.createButtons(toolkit, body);
					}
					
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						recipientText = new VariableText(body, SWT.NONE);
						toolkit.adapt(recipientText, true, true);
						recipientText
							.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
					}
				});
				
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Cc";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						recipientCCText.createButtons(toolkit, body);
					}
					
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						recipientCCText = new VariableText(body, SWT.NONE);
						toolkit.adapt(recipientCCText, true, true);
						recipientCCText
							.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
					}
				});
				
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Bcc";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						recipientBCCText.createButtons(toolkit, body);
					}
					
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						recipientBCCText = new VariableText(body, SWT.NONE);
						toolkit.adapt(recipientBCCText, true, true);
						recipientBCCText
							.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
					}
				});
				
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Subject";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						subjectText.createButtons(toolkit, body);
					}
					
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						subjectText = new VariableText(body, SWT.NONE);
						toolkit.adapt(subjectText, true, true);
						subjectText
							.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
					}
				});
				
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Attachment Path";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						attachmentPathText.createButtons(toolkit, body);
					}
					
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						attachmentPathText = new VariableText(body, SWT.NONE);
						toolkit.adapt(attachmentPathText, true, true);
						attachmentPathText
							.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
					}
				});
				
				return rows;
			}
		});
		
		builders.add(new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Body";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				final List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();
				
				rows.add(new IEntityBuilderRow() {
					@Override
					public void buildMargin(final Composite body, final FormToolkit toolkit) {
						bodyText.createButtons(toolkit, body);
					}
					
					@Override
					public void buildContent(final Composite body, final FormToolkit toolkit) {
						// Only the body is multi-line with a vertical scrollbar; the extra numeric
						// arguments are passed to VariableText as they stand.
						bodyText = new VariableText(body, SWT.MULTI | SWT.V_SCROLL, 80, 1, 0);
						toolkit.adapt(bodyText, true, true);
						bodyText
							.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
						
						// Added to the same body composite right after the text, so it shows under
						// the Body title instead of a title of its own.
						formatHtmlButton = toolkit.createButton(body, "Body in HTML format",
								SWT.CHECK);
						formatHtmlButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
					}
				});
				
				return rows;
			}
		});

		return builders;
	}

	@Override
	public void refreshWidgetContent(final IBaseTransferObj transferObject)
	{
		// The cast below has no instanceof check, unlike fillObject, so any other transfer type
		// fails here with a ClassCastException.
		Assert.isNotNull(transferObject);
		
		final TaskNotificationEmailTransferObj taskNotificationEmailTransferObj = (TaskNotificationEmailTransferObj) transferObject;
		
		final ObjTaskDefinition<EmailNotification> emailNotification = taskNotificationEmailTransferObj
				.getObject();
		
		// Each text field is copied only when its value is non-null, so a null value leaves the
		// widget showing whatever it held before. For example, refreshing from a notification
		// whose CC is null keeps the previous Cc text.
		if (emailNotification != null && emailNotification.getTaskImplementation().getFrom() != null) {
			fromText.setVariable(emailNotification.getTaskImplementation().getFrom());
		}
		
		if (emailNotification != null && emailNotification.getTaskImplementation().getRecipient() != null) {
			recipientText.setVariable(emailNotification.getTaskImplementation().getRecipient());
		}
		
		if (emailNotification != null && emailNotification.getTaskImplementation().getRecipientCC() != null) {
			recipientCCText.setVariable(emailNotification.getTaskImplementation().getRecipientCC());
		}
		
		if (emailNotification != null && emailNotification.getTaskImplementation().getRecipientBCC() != null) {
			recipientBCCText.setVariable(emailNotification.getTaskImplementation().getRecipientBCC());
		}
		
		if (emailNotification != null && emailNotification.getTaskImplementation().getSubject() != null) {
			subjectText.setVariable(emailNotification.getTaskImplementation().getSubject());
		}
		
		if (emailNotification != null && emailNotification.getTaskImplementation().getAttachmentPath() != null) {
			attachmentPathText.setVariable(emailNotification.getTaskImplementation().getAttachmentPath());
		}
		
		if (emailNotification != null && emailNotification.getTaskImplementation().getBody() != null) {
			bodyText.setVariable(emailNotification.getTaskImplementation().getBody());
		}
		
		// A null notification skips every copy above and only fails here with a
		// NullPointerException. A non-null one always sets the checkbox, either true or false,
		// unlike the text fields.
		if (emailNotification != null) {
			if (emailNotification.getTaskImplementation().isHtmlFormat())
				formatHtmlButton.setSelection(true);
			else
				formatHtmlButton.setSelection(false);
		}
		else
			throw new NullPointerException("emailNotification");
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		// Same order as the entries in getEntityBuilders; before the rows are built, the list
		// holds nulls.
		final List<Widget> list = new ArrayList<Widget>();
		
		list.add(fromText);
		list.add(recipientText);
		list.add(recipientCCText);
		list.add(recipientBCCText);
		list.add(subjectText);
		list.add(attachmentPathText);
		list.add(bodyText);
		list.add(formatHtmlButton);
		
		return list;
	}


	@Override
	public void fillObject(final IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		Assert.isNotNull(model);
		
		// Rejects any other transfer type with an unchecked AgileRuntimeException before the
		// object is touched.
		if (!(model instanceof TaskNotificationEmailTransferObj))
			throw new AgileRuntimeException("Not the good class");
		
		final TaskNotificationEmailTransferObj to = (TaskNotificationEmailTransferObj) model;
		
		final ObjTaskDefinition<EmailNotification> emailNotification = to.getObject();
		
		// All eight values are written unconditionally, unlike refreshWidgetContent, so each
		// stored value is replaced by whatever its widget currently returns.
		emailNotification.getTaskImplementation().setFrom(getFromText());
		emailNotification.getTaskImplementation().setRecipient(getRecipientText());
		emailNotification.getTaskImplementation().setRecipientCC(getRecipientCCText());
		emailNotification.getTaskImplementation().setRecipientBCC(getRecipientBCCText());
		emailNotification.getTaskImplementation().setSubject(getSubjectText());
		emailNotification.getTaskImplementation().setAttachmentPath(getAttachmentPathText());
		emailNotification.getTaskImplementation().setBody(getBodyText());
		emailNotification.getTaskImplementation().setHtmlFormat(isFormatHtmlSelected());
	}

	/**
	 * Each getter reads straight from its widget, so it reflects unsaved edits rather than the
	 * stored notification.
	 */
	public IVariable getFromText() {
		return fromText.getVariable();
	}

	public IVariable getRecipientText() {
		return recipientText.getVariable();
	}
	
	public IVariable getRecipientCCText() {
		return recipientCCText.getVariable();
	}
	
	public IVariable getRecipientBCCText() {
		return recipientBCCText.getVariable();
	}

	public IVariable getSubjectText() {
		return subjectText.getVariable();
	}
	
	public IVariable getAttachmentPathText() {
		return attachmentPathText.getVariable();
	}
	
	public IVariable getBodyText() {
		return bodyText.getVariable();
	}
	
	public boolean isFormatHtmlSelected() {
		return formatHtmlButton.getSelection();
	}

	public boolean isDisposed() {
		// True only when all eight widgets are disposed; if just some of them are disposed, this
		// returns false.
		if (fromText.isDisposed() && recipientText.isDisposed() && recipientCCText.isDisposed()
				&& recipientBCCText.isDisposed() && subjectText.isDisposed()
				&& attachmentPathText.isDisposed() && bodyText.isDisposed() && formatHtmlButton.isDisposed())
			return true;
		return false;
	}

	public void dispose() {
		// Disposes each widget in turn; if any field is still null because the rows were never
		// built, the call stops there with a NullPointerException.
		fromText.dispose();
		recipientText.dispose();
		recipientCCText.dispose();
		recipientBCCText.dispose();
		subjectText.dispose();
		attachmentPathText.dispose();
		bodyText.dispose();
		formatHtmlButton.dispose();
	}
}
