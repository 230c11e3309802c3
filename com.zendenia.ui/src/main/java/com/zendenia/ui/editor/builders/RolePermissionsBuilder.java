/*
 * Builds the two form sections of the role editor. The "Can Create" section is a tri-state "All"
 * checkbox above six create checkboxes. The "Can Access" section is a permission table with three
 * tri-state select-all checkboxes for table columns 1 to 3. Listeners keep each master checkbox in
 * step with what it controls. refreshWidgetContent copies a Role's create flags and permission
 * lists into the widgets, and fillObject writes them back. The rows from getEntityBuilders must be
 * built before either method, getListOfWidgets or addPropertyChangeListener runs, because those
 * rows assign the button and table fields.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.base.bo.Role;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.PermissionTable;
import com.zendenia.ui.editor.widget.custom.RolePermissionTable;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.RoleTransferObj;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class RolePermissionsBuilder extends SectionBuilder {

	/**
	 * The "All" checkbox; assigned when the first CheckboxRow builds, and its checked and grayed
	 * state is derived by updatePermissionCreateButtonState.
	 */
	private Button permissionCreateButton;
	/**
	 * Filled by CreateButtonVisitor.visitButton in creation order; the "All" checkbox's listener
	 * and updatePermissionCreateButtonState iterate over it.
	 */
	private List<Button> createButtons = new ArrayList<Button>();
	/**
	 * Assigned by the visitor callbacks in getEntityBuilders; each maps to one Role create flag in
	 * refreshWidgetContent and fillObject.
	 */
	public Button agentButton;
	public Button topGroupButton;
	public Button variableButton;
	public Button configurationButton;
	public Button listButton;
	public Button topEventButton;
	/**
	 * Created in the "Can Access" row's buildContent, so that row's buildMargin, which calls
	 * addButtons on it, must run afterwards.
	 */
	private PermissionTable table;
	private Button readSelectAllButton;
	private Button writeSelectAllButton;
	private Button executeSelectAllButton;
	private boolean isDisposed;

	// Sets up a "can create" button and registers it with the create buttons
	private class CreateButtonVisitor implements IButtonVisitor {

		private String text;
		private IButtonVisitor visitor;

		public CreateButtonVisitor(String text, IButtonVisitor visitor) {
			this.text = text;
			this.visitor = visitor;
		}

		@Override
		public void visitButton(final Button button) {
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					RolePermissionsBuilder.this.updatePermissionCreateButtonState();
				};
			});
			button.setText(text);
			// The label is also stored under the "name" data key.
			button.setData("name", text);
			createButtons.add(button);
			visitor.visitButton(button);
		}
	}

	/**
	 * Derives the "All" checkbox state in one pass and returns at the first mix. Example: Agent
	 * checked, Top Group unchecked gives both flags true at the second button, so it is checked
	 * and grayed. If every child is checked it is checked and not grayed; if none is, or the list
	 * is empty, it is unchecked and not grayed.
	 */
	private void updatePermissionCreateButtonState() {
		boolean hasCheckedSelection = false;
		boolean hasUncheckedSelection = false;
		for (Button createButton : createButtons) {
			if (createButton.getSelection()) {
				hasCheckedSelection = true;
			} else {
				hasUncheckedSelection = true;
			}
			if (hasCheckedSelection && hasUncheckedSelection) {
				permissionCreateButton.setSelection(true);
				permissionCreateButton.setGrayed(true);
				return;
			}
		}
		permissionCreateButton.setSelection(hasCheckedSelection);
		permissionCreateButton.setGrayed(false);
	}

	/**
	 * A row with an empty margin whose content is one flat checkbox per visitor, in the order
	 * given, each configured by its visitor before it is adapted to the toolkit.
	 */
	private class CheckboxRow implements IEntityBuilderRow {

		private IButtonVisitor[] visitors;

		public CheckboxRow(IButtonVisitor... visitors) {
			this.visitors = visitors;
		}

		@Override
		public void buildMargin(Composite body, FormToolkit toolkit) {
		}

		@Override
		public void buildContent(Composite body, FormToolkit toolkit) {
			Composite gridComposite = toolkit.createComposite(body);
			// A default GridLayout has one column, so the checkboxes stack vertically with no
			// outer margin.
			GridLayout layout = new GridLayout();
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			gridComposite.setLayout(layout);
			for (IButtonVisitor visitor : visitors) {
				Button button = toolkit.createButton(gridComposite, "", SWT.CHECK | SWT.FLAT);
				button.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
				visitor.visitButton(button);
				toolkit.adapt(button, true, true);
			}
		}
	}

	private interface IButtonVisitor {
		void visitButton(Button button);
	}

	@Override
	public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {
		return Arrays.asList(new IEntityBuilder[] { new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Can Create";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				return Arrays.asList(new IEntityBuilderRow[] { new CheckboxRow(new IButtonVisitor() {
					@Override
					public void visitButton(final Button button) {
						button.setText("All");
						button.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								// Pushes the master state to every child. SWT's setSelection sends
								// no selection event, so the children's listeners do not run; the
								// gray is cleared directly instead.
								for (Button createButton : createButtons) {
									createButton.setSelection(button.getSelection());
								}
								button.setGrayed(false);
							};
						});
						permissionCreateButton = button;
					}
				}), new CheckboxRow(new CreateButtonVisitor("Agent", new IButtonVisitor() {
					@Override
					public void visitButton(Button button) {
						agentButton = button;
					}
				}), new CreateButtonVisitor("Top Group", new IButtonVisitor() {
					@Override
					public void visitButton(Button button) {
						topGroupButton = button;
					}
				}), new CreateButtonVisitor("Variable", new IButtonVisitor() {
					@Override
					public void visitButton(Button button) {
						variableButton = button;
					}
				}), new CreateButtonVisitor("Configuration", new IButtonVisitor() {
					@Override
					public void visitButton(Button button) {
						configurationButton = button;
					}
				}), new CreateButtonVisitor("List", new IButtonVisitor() {
					@Override
					public void visitButton(Button button) {
						listButton = button;
					}
				}), new CreateButtonVisitor("Top Event", new IButtonVisitor() {
					@Override
					public void visitButton(Button button) {
						topEventButton = button;
					}
				})) });
			}
		}, new IEntityBuilder() {
			@Override
			public String getTitle() {
				return "Can Access";
			}

			@Override
			public List<IEntityBuilderRow> getRows() {
				return Arrays.asList(new IEntityBuilderRow[] { new IEntityBuilderRow() {
					@Override
					public void buildContent(Composite body, FormToolkit toolkit) {
						// Any property change from the table recomputes the three select-all
						// checkboxes.
						table = new RolePermissionTable(body, SWT.NONE, "Add Permissions", SWT.BORDER | SWT.MULTI, "Object", true);
						table.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, true));
						table.addPropertyChangeListener(new PropertyChangeListener() {
							@Override
							public void propertyChange(PropertyChangeEvent evt) {
								updateSelectAllButtonStates();
							}
						});
						toolkit.adapt(table);
					}

					@Override
					public void buildMargin(Composite body, FormToolkit toolkit) {
						table.addButtons(toolkit, body);
					}
				}, new CheckboxRow(new SelectAllButtonVisitor("Select All Read", "readSelectAll", 1, new IButtonVisitor() {
					@Override
					public void visitButton(Button button) {
						readSelectAllButton = button;
					}

				}), new SelectAllButtonVisitor("Select All Write", "writeSelectAll", 2, new IButtonVisitor() {
					@Override
					public void visitButton(Button button) {
						writeSelectAllButton = button;
					}
				}), new SelectAllButtonVisitor("Select All Execute", "executeSelectAll", 3, new IButtonVisitor() {
					@Override
					public void visitButton(Button button) {
						executeSelectAllButton = button;
					}
				})) });
			}
		} });
	}

	/**
	 * On a click, sets or clears a whole table column according to the new check state, then shows
	 * the checkbox plainly.
	 */
	private class SelectAllButtonVisitor implements IButtonVisitor {

		private String text;
		private String data;
		private int columnId;
		private IButtonVisitor visitor;

		public SelectAllButtonVisitor(String text, String data, int columnId, IButtonVisitor visitor) {
			this.text = text;
			this.data = data;
			this.columnId = columnId;
			this.visitor = visitor;
		}

		@Override
		public void visitButton(final Button button) {
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (button.getSelection()) {
						table.setAllPermsTrue(columnId);
					} else {
						table.setAllPermsFalse(columnId);
					}
					button.setGrayed(false);
				};
			});
			button.setText(text);
			// The "name" data value differs from the visible label.
			button.setData("name", data);
			visitor.visitButton(button);
		}
	}

	private void updateSelectAllButtonStates() {
		updateSelectAllButtonState(readSelectAllButton, 1);
		updateSelectAllButtonState(writeSelectAllButton, 2);
		updateSelectAllButtonState(executeSelectAllButton, 3);
	}

	/**
	 * All true in the column gives checked; all false gives unchecked; any mix gives checked and
	 * grayed. The all-true test wins when both tests hold.
	 */
	private void updateSelectAllButtonState(Button button, int columnId) {
		if (table.areAllPermsTrue(columnId)) {
			button.setSelection(true);
			button.setGrayed(false);
		} else if (table.areAllPermsFalse(columnId)) {
			button.setSelection(false);
			button.setGrayed(false);
		} else {
			button.setSelection(true);
			button.setGrayed(true);
		}
	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> transferObject) {
		Assert.isNotNull(transferObject);
		RoleTransferObj to = (RoleTransferObj) transferObject;
		Role role = to.getObject();
		agentButton.setSelection(role.isPermissionCreateAgent());
		topGroupButton.setSelection(role.isPermissionCreateTopGroup());
		variableButton.setSelection(role.isPermissionCreateEntry());
		configurationButton.setSelection(role.isPermissionCreateConfig());
		listButton.setSelection(role.isPermissionCreateList());
		topEventButton.setSelection(role.isPermissionCreateTopEvent());
		// For a role with this fixed UUID, the master and every create checkbox are disabled and
		// forced checked after the role's flags were applied. The shown state, and what fillObject
		// later reads back, is therefore all checked.
		if ("e84c8fae-71bc-4cd4-9ad4-6a547c791e89".equals(role.getUuid())) {
			permissionCreateButton.setEnabled(false);
			for (Button createButton : createButtons) {
				createButton.setEnabled(false);
				createButton.setSelection(true);
			}
		}
		// Called explicitly because the setSelection calls above send no selection events.
		updatePermissionCreateButtonState();
		// Loads the table before computing the select-all states, because those states are read
		// from the new content.
		table.setContent(to.getPermissions(), true);
		table.setDialogContent(to.getAllPermissions());
		updateSelectAllButtonStates();
	}

	@Override
	protected List<Widget> getListOfWidgets() {
		List<Widget> list = new ArrayList<Widget>();
		list.add(permissionCreateButton);
		list.addAll(createButtons);
		list.add(table);
		list.add(readSelectAllButton);
		list.add(writeSelectAllButton);
		list.add(executeSelectAllButton);
		return list;
	}

	@Override
	public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {
		RoleTransferObj to = (RoleTransferObj) model;
		Role role = to.getObject();
		role.setPermissionCreateAgent(agentButton.getSelection());
		role.setPermissionCreateTopGroup(topGroupButton.getSelection());
		role.setPermissionCreateEntry(variableButton.getSelection());
		role.setPermissionCreateConfig(configurationButton.getSelection());
		role.setPermissionCreateList(listButton.getSelection());
		role.setPermissionCreateTopEvent(topEventButton.getSelection());
		to.setPermissions(table.getContent());
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Listeners receive the table's property changes, so the table must already exist.
		table.addPropertyChangeListener(listener);
	}

	@Override
	public boolean isDisposed() {
		return isDisposed;
	}

	@Override
	public void dispose() {
		isDisposed = true;
	}
}
