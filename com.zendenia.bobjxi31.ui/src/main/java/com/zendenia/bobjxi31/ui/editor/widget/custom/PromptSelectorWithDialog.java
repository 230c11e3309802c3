/*
 * Shows the report's prompts in a two-column table and keeps that list in step with the prompts
 * the report builder returns. The first column holds each prompt's name with a status icon, and
 * the second holds its selected values joined by commas. Both setContent and a REFRESH_PROMPTS
 * property event end in a merge that marks local prompts missing from the builder as Deleted and
 * appends builder prompts missing locally as New. The Configure, Refresh and Remove links made by
 * addButtons act on the table selection, and Configure opens the shared PromptDialog and swaps the
 * edited prompt into the list. Changes are announced to registered listeners as PROMPT_CHANGED
 * events.
 */
package com.zendenia.bobjxi31.ui.editor.widget.custom;

import com.zendenia.bobjxi31.bo.ObjPromptValueBobjXi31;
import com.zendenia.bobjxi31.bo.PromptWrapper;
import com.zendenia.bobjxi31.ui.editor.builders.BobjXi31ReportBuilder;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Composite listing the report prompts with their selected values; the values
 * are edited through a <code>PromptDialog</code>.
 * 
 */
public class PromptSelectorWithDialog extends Composite implements PropertyChangeListener{
	/**
	 * Property name fired to registered listeners when the prompt list or a prompt's values
	 * change.
	 */
	public static final String PROMPT_CHANGED = "Prompt changed";
	
	/**
	 * Property name this widget reacts to in propertyChange by rebuilding the list from the
	 * builder.
	 */
	public static final String REFRESH_PROMPTS = "Refresh Prompts";
	
	
	private TableViewer tableViewer;
	private Table table;
	/**
	 * Created once in the constructor and reused for every Configure click.
	 */
	private PromptDialog dialog;

	/**
	 * Epands a <code>LabelProvider</code>, providing methods for populating
	 * column widgets
	 */
	class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		/*
		 * (non-Javadoc)
		 * 
		 * @seeorg.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.
		 * lang .Object, int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (columnIndex == 0) {
				return ((element instanceof PromptWrapper) ? ((PromptWrapper) element)
						.getName() : element.toString());
			}
			else if (columnIndex == 1) {
				// Values are joined with commas and the trailing comma is cut off; for example
				// values A and B give "A,B," and then "A,B". Null values give an empty cell, and
				// an empty array also gives an empty string because there is nothing to trim.
				String returnValue = "";
				if (element instanceof PromptWrapper) {
					IVariable [] values = ((PromptWrapper) element).getSelectedValues();
					if(values == null)
						return returnValue;
					for (IVariable variable : values) {
						returnValue += variable.getValue() + ",";
					}
					if (returnValue.length() > 0) {
						returnValue = returnValue.substring(0, returnValue
								.length() - 1);
					}
					return returnValue;
				} else {
					return element.toString();
				}

			}
			return null;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			// Only the name column has an icon: New and Deleted get their own icons and any other
			// operation, null included, gets the OK icon, matching the legend built in the
			// constructor.
			if (columnIndex == 0) {
				if (element instanceof PromptWrapper) {
					if ("New".equals(((PromptWrapper) element).getOperation())) {
						return Util.getImageFromPlugin(UiPlugin.getDefault(),
								"icons/operation/new.gif");
					} else if ("Deleted".equals(((PromptWrapper) element)
							.getOperation())) {
						return Util.getImageFromPlugin(UiPlugin.getDefault(),
								"icons/operation/deleted.gif");
					}

				}

				return Util.getImageFromPlugin(UiPlugin.getDefault(),
						"icons/operation/ok.gif");
			}
			// No image
			return null;
		}
	}

	class ContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			// Only a List input has rows; the placeholder Object set first in the constructor
			// gives an empty table.
			if (inputElement instanceof List) {
				return ((List<?>) inputElement).toArray();
			}
			return new Object[0];
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Prompts shown in the table, kept sorted with Collections.sort, which needs PromptWrapper to
	 * be Comparable.
	 */
	private List<PromptWrapper> input = new ArrayList<PromptWrapper>();
	
	/**
	 * Last list returned by the builder; Configure takes the builder's equal wrapper from here
	 * when one exists.
	 */
	private List<PromptWrapper> inputFromBoxi = new ArrayList<PromptWrapper>();
	
	private BobjXi31ReportBuilder boxiReportBuilder;

	public PromptSelectorWithDialog(Composite parent, int style,
			IBaseTransferObj transferObject,
			BobjXi31ReportBuilder boxiReportBuilder) {
		super(parent, style);

		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 1;
		gridLayout.marginHeight = 1;
		gridLayout.marginRight = 2;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 1;
		setLayout(gridLayout);
		this.boxiReportBuilder = boxiReportBuilder;

		dialog = new PromptDialog(getShell(), transferObject);

		final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		addDisposeListener(e -> toolkit.dispose());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);

		// Create the table viewer/grid
		tableViewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION
				| SWT.MULTI);
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		tableViewer.setInput(new Object()); // For proper initialization

		table = tableViewer.getTable();
		GridData gridDataTable = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridDataTable.heightHint = 80;

		table.setLayoutData(gridDataTable);
		toolkit.adapt(table, true, true);

		TableColumn promptNameColumn = new TableColumn(table, SWT.NONE);
		promptNameColumn.setWidth(200);
		promptNameColumn.setText("Prompt Name");

		TableColumn valuesColumn = new TableColumn(table, SWT.NONE);
		valuesColumn.setWidth(200);
		valuesColumn.setText("Value(s)");

		tableViewer.setInput(input);

		Composite compositeStatus = new Composite(this, SWT.NONE);
		compositeStatus.setLayoutData(new GridData());
		GridLayout statusLayout = new GridLayout();
		statusLayout.horizontalSpacing = 10;
		statusLayout.marginTop = 3;
		statusLayout.numColumns = 3;
		compositeStatus.setLayout(statusLayout);

		toolkit.adapt(compositeStatus);

		CLabel okLabel = new CLabel(compositeStatus, SWT.NONE);
		GridData gd_okLabel = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		okLabel.setLayoutData(gd_okLabel);
		okLabel.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(),
				"icons/operation/ok.gif"));
		toolkit.adapt(okLabel, true, true);
		okLabel.setText("OK");

		CLabel notConfiguredLabel = new CLabel(compositeStatus, SWT.NONE);
		GridData gd_notConfiguredLabel = new GridData(SWT.LEFT, SWT.CENTER,
				true, false);
		notConfiguredLabel.setLayoutData(gd_notConfiguredLabel);
		notConfiguredLabel.setImage(Util.getImageFromPlugin(UiPlugin
				.getDefault(), "icons/operation/new.gif"));
		toolkit.adapt(notConfiguredLabel, true, true);
		notConfiguredLabel.setText("Not configured");

		CLabel warningLabel = new CLabel(compositeStatus, SWT.NONE);
		GridData gd_warningLabel = new GridData(SWT.LEFT, SWT.CENTER, true,
				false);
		warningLabel.setLayoutData(gd_warningLabel);
		warningLabel.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(),
				"icons/operation/deleted.gif"));
		toolkit.adapt(warningLabel, true, true);
		warningLabel.setText("Warning");

		new Label(this, SWT.NONE);

	}

	/**
	 * The three links are created in the caller's composite with the caller's toolkit, and act on
	 * the table and dialog set up in the constructor.
	 */
	public void addButtons(FormToolkit toolkit, Composite composite) {
		ImageHyperlink configure = toolkit.createImageHyperlink(composite,
				SWT.NONE);
		configure.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				ISelection selection = tableViewer.getSelection();
				if (selection.isEmpty()) {
					Util
							.showErrorMessage("A Prompt should be selected before this operation");
				} else if (selection instanceof StructuredSelection) {
					// Only the first selected prompt is configured, even though the table allows
					// multiple selection.
					PromptWrapper promptBoxiWrapper = (PromptWrapper) ((StructuredSelection) selection)
							.getFirstElement();
					if ("Deleted".equals(promptBoxiWrapper.getOperation())) {
						Util
								.showErrorMessage("Selected value is not present in the current Prompt.\n This value should be deleted");
						return;
					}
					// The dialog gets the builder's equal wrapper as its content when one exists,
					// otherwise the table's own, and always the table entry as the current
					// selection.
					PromptWrapper content = promptBoxiWrapper; 
					if (inputFromBoxi.contains(content)) {
						content = inputFromBoxi.get(inputFromBoxi.indexOf(content));
					}
					dialog.setContent(content);
					dialog.setCurrentSelection(promptBoxiWrapper);
					int returnValue = dialog.open();
					// Cancel leaves the list unchanged and fires nothing; on OK the dialog's
					// result replaces the equal entry in the list before listeners are told.
					if (returnValue == Window.OK) {
						PromptWrapper dialogContent = dialog.getContent();
						updateContent(dialogContent);
						
						fireStructureChange(PROMPT_CHANGED, null);

					}
				}
			}
		});
		configure.setImage(ResourceManager.getPluginImage(UiPlugin
				.getDefault(), "icons/editor/btn_conf.gif"));
		configure.setText("Configure");
		configure.setData("name", "configure");
		
		ImageHyperlink refresh = toolkit.createImageHyperlink(composite, SWT.NONE);
		refresh.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				refreshPromptsFromBoxi();
			}
		});
		refresh.setImage(ResourceManager.getPluginImage(UiPlugin
				.getDefault(), "icons/refresh_in_circle.gif"));
		refresh.setText("Refresh");
		refresh.setData("name", "refresh");

		ImageHyperlink delete = toolkit.createImageHyperlink(composite,
				SWT.NONE);
		delete.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				ISelection selection = tableViewer.getSelection();
				// Only the first selected prompt is removed; with nothing selected getFirstElement
				// gives null, which the contains check finds only if the list holds a null.
				if (selection instanceof StructuredSelection) {
					PromptWrapper promptBoxiWrapper = (PromptWrapper) ((StructuredSelection) selection)
							.getFirstElement();
					if (input.contains(promptBoxiWrapper)) {
						input.remove(promptBoxiWrapper);
						// The event fires before the list is re-sorted and the table refreshed,
						// but after the prompt has left the list.
						fireStructureChange(PROMPT_CHANGED, null);
						Collections.sort(input);
						tableViewer.refresh();
					}
				}
			}
		});
		delete.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(),
				"icons/editor/btn_remove.gif"));
		delete.setText("Remove");
		delete.setData("name", "Remove");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Widget#checkSubclass() Overridden to allow
	 * subclassing of Composite
	 */
	protected void checkSubclass() {
	}

	/**
	 * Replaces the list with a copy of the given prompts and then queries the builder, so each
	 * call can add New entries and fire PROMPT_CHANGED.
	 */
	public void setContent(List<PromptWrapper> list) {
		input.clear();
		input.addAll(list);
		Collections.sort(input);
		tableViewer.refresh();
		refreshPromptsFromBoxi();
	}

	/**
	 * Compare with Prompts from boxi 
	 * Mark entries missing in boxi as deleted
	 * Mark entries only present in boxi as new
	 */
	private void refreshPromptsFromBoxi() {
		// Local entries with no equal prompt from the builder are marked "Deleted"; builder
		// prompts with no equal local entry are marked "New" and appended. For example, input
		// {A,B} and builder {B,C} give A "Deleted" and C "New", with sorted input {A,B,C}. B keeps
		// whatever operation it already had, except a "Deleted" mark, which it loses.
		inputFromBoxi = boxiReportBuilder.getPromptsFromBoxi();
		// The copies hold the same wrapper objects, so marking them below sets the operation on
		// the entries of input and of the builder's list as well.
		List<PromptWrapper> localInput = new ArrayList<PromptWrapper>(input);
		List<PromptWrapper> localInputFromBoxi = new ArrayList<PromptWrapper>(inputFromBoxi);
		for (PromptWrapper promptWrapper : localInput) {
			if ("Deleted".equals(promptWrapper.getOperation()) && inputFromBoxi.contains(promptWrapper)) {
				promptWrapper.setOperation(null);
			}
		}
		
		// Remove left all deleted prompts
		localInput.removeAll(inputFromBoxi);
		// After the removal above, this list holds only prompts with no equal entry from the
		// builder.
		markColor("Deleted", localInput);
		
		
		// Remove left all already existing 
		localInputFromBoxi.removeAll(input);
		markColor("New", localInputFromBoxi);
		
		
		// Only new prompts fire an event; prompts newly marked Deleted change their icon but do
		// not notify listeners.
		if(localInputFromBoxi.size() > 0){
			fireStructureChange(PROMPT_CHANGED, null);
		}
		input.addAll(localInputFromBoxi);
		
		localInput = null;
		localInputFromBoxi = null;
		
		Collections.sort(input);
		tableViewer.refresh();
	}

	private void markColor(String marking, List<PromptWrapper> list) {
		for (PromptWrapper promptWrapper : list) {
			promptWrapper.setOperation(marking);
		}		
	}

	private void updateContent(PromptWrapper contentElement) {
		// Replaces only an existing equal entry: remove drops the first equal wrapper, the
		// dialog's object is appended and the sort puts it back in order; a wrapper with no equal
		// entry is ignored.
		if (input.contains(contentElement)) {
			input.get(input.indexOf(contentElement));
			// Replace the contents of the prompt
			input.remove(contentElement);
			input.add(contentElement);
			Collections.sort(input);
			tableViewer.refresh();
		}
	}

	/**
	 * Builds wrappers from stored prompt values and then merges them with the builder through
	 * setContent.
	 */
	public void setContentWithPromptWrappers(List<PromptValueWrapper> promptValueWrappers) {
		List<PromptWrapper> promptWrappers = convertPromptWrappers(promptValueWrappers);
		setContent(promptWrappers);
	}

	private List<PromptWrapper> convertPromptWrappers(List<PromptValueWrapper> promptWrappers) {
		List<PromptWrapper> returnValue = new ArrayList<PromptWrapper>();
		for (PromptValueWrapper promptWrapper : promptWrappers){
			// Each wrapper carries only the prompt's name and its stored values in the order the
			// set iterates; its operation stays unset until the merge.
			PromptWrapper promptBoxi = new PromptWrapper(promptWrapper.getPrompt().getName());
			// The array's runtime type is Variable[], so each stored value must be a Variable.
			IVariable[] variables = new Variable[promptWrapper.getPromptValues().size()];
			int i = 0;
			for (ObjPromptValueBobjXi31 promptValue : promptWrapper.getPromptValues()) {
				variables[i] = promptValue.getPromptValue();
				i++;
			}
			promptBoxi.setSelectedValues(variables);
			returnValue.add(promptBoxi);
		}
		
		return returnValue;
	}

	/**
	 * Empties the table without asking the report for its prompts, for a task that stores none.
	 */
	public void clearContent() {
		input.clear();
		tableViewer.refresh();
	}

	/**
	 * Read-only view of the live list: it reflects later merges and edits, and changing it through
	 * the view throws UnsupportedOperationException.
	 */
	public List<PromptWrapper> getContent() {
		return Collections.unmodifiableList(input);
	}

	public PromptDialog getDialog() {
		return dialog;
	}

	/**
	 * Copies each wrapper's default values into a fresh array set as its selected values; no
	 * refresh or event follows, so the table shows the change only after a later refresh.
	 */
	public void selectDefaultValues(List<PromptWrapper> promptWrappers) {
		for (PromptWrapper wrapper : promptWrappers) {
			
			IVariable[] variables = new Variable[wrapper
					.getDefaultValues().length];
			for (int i = 0; i < wrapper.getDefaultValues().length; i++) {
				variables[i] = wrapper.getDefaultValues()[i];
			}
			wrapper.setSelectedValues(variables);
			
		}
		
	}

	/**
	 * With a null old value, PropertyChangeSupport delivers every fired event, even when the new
	 * value is null too.
	 */
	private final transient PropertyChangeSupport listeners = new PropertyChangeSupport(
			this);
	
	public void addPropertyChangeListener(PropertyChangeListener l) {
		listeners.addPropertyChangeListener(l);
	}
	public void removePropertyChangeListener(PropertyChangeListener l) {
		listeners.removePropertyChangeListener(l);
	}
	
	public void fireStructureChange(String prop, Object child) {
		listeners.firePropertyChange(prop, null, child);
	}
	
	public TableViewer getTableViewer() {
		return tableViewer;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		// Every other property name is ignored.
		if (propertyName.equals(REFRESH_PROMPTS)) {
			refreshPrompts();
		}
	}

	private void refreshPrompts() {
		// Clearing first means every builder prompt comes back marked New; for example a builder
		// list of A and B gives a table of A and B, both New, and one PROMPT_CHANGED event.
		input.clear();
		refreshPromptsFromBoxi();
		
	}

	
	/**
	 * Forwarded to the shared dialog, so the listener applies to every later Configure session.
	 */
	public void addModifyListener(ModifyListener modifyListener){
		dialog.addModifyListener(modifyListener);
	}

}
