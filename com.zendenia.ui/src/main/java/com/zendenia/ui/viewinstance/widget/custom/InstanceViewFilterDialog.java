/*
 * Collects filter settings for an instance view: which tasks, groups or events, which statuses and
 * agents, a start-date range and a minimum retry count. The caller passes the previous values to
 * the constructor and must call setConnection and setShowObjectsOfClass before open(), because
 * createDialogArea fills the lists from a database lookup and from that class. When the user picks
 * a preset period, the two date pickers are filled from the static intervalFromMap, which is
 * recomputed relative to the current time before every lookup. Every button press, Cancel and
 * Reset included, first copies the widget state back into the fields. The getters therefore give
 * the chosen values after the dialog closes.
 */
package com.zendenia.ui.viewinstance.widget.custom;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.preferences.IAgileWorkflowPreferences;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class InstanceViewFilterDialog extends Dialog implements IAgileWorkflowPreferences {

	private String dialogTitle = "Filter Instance View";
	private int numberRetries;
	// Starts as a copy of the caller's list, so the caller's own list is not changed; it is
	// replaced by the selection only when changeableInstantiables is true.
	private List<ObjInstantiable> instantiables = new ArrayList<ObjInstantiable>();
	private org.eclipse.swt.widgets.List listInstantiables;
	private Button btnAllInstantiables;
	private boolean changeableInstantiables = true;
	private List<EnmInstanceStatus> statuses = new ArrayList<EnmInstanceStatus>();
	private org.eclipse.swt.widgets.List listStatuses;
	private List<ObjAgent> agents = new ArrayList<ObjAgent>();
	private org.eclipse.swt.widgets.List listAgents;
	private IConnection connection;
	private Class<? extends ObjInstantiable> showObjectsOfClass;

	private Spinner retries;

	private Date fromDate;

	private Date toDate;

	// Used only when intervalString is null, to choose a preset matching 1, 3, 7 or 30 days.
	private int fromToDays;

	// Name of the chosen preset; it takes precedence over fromToDays when the dialog opens.
	private String intervalString;

	private Combo startDateInterval;

	private CDateTime timeFromDate;

	private CDateTime timeToDate;

	private boolean changeableFromTo = true;

	private Button reset;

	public static final String INTERVAL_YESTERDAY = "Yesterday";
	public static final String INTERVAL_LAST_3_DAYS = "Last 3 days";
	public static final String INTERVAL_LAST_7_DAYS = "Last 7 days";
	public static final String INTERVAL_LAST_30_DAYS = "Last 30 days";
	public static final String INTERVAL_CUSTOM = "Custom";
	public static final String INTERVAL_NOW = "Now";

	// Static, so one map is shared by every dialog instance; it maps each preset label, plus
	// "Now", to a start or end date.
	public static final Map<String, Date> intervalFromMap = new HashMap<String, Date>();
	
	public InstanceViewFilterDialog(Shell parentShell, int numberRetries, Date fromDate, Date toDate, int fromToDays, String intervalString, List<ObjInstantiable> instantiables,
			boolean changeableInstantiables, boolean changeableFromTo) {
		super(parentShell);
		this.numberRetries = numberRetries;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.fromToDays = fromToDays;
		this.intervalString = intervalString;
		// The caller's list is copied into this dialog's own list rather than kept by reference.
		this.instantiables.addAll(instantiables);
		this.changeableInstantiables = changeableInstantiables;
		this.changeableFromTo = changeableFromTo;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		Label lblInstantiables = new Label(container, SWT.NONE);
		lblInstantiables.setText("Tasks\r\n" + "Groups\r\n" + "Events");

		// Each list cell takes the middle of three grid columns; the label sits on the left and
		// the "All" button on the right.
		listInstantiables = new org.eclipse.swt.widgets.List(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData gd_listInstantiables = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_listInstantiables.heightHint = 70;
		listInstantiables.setLayoutData(gd_listInstantiables);

		btnAllInstantiables = new Button(container, SWT.NONE);
		btnAllInstantiables.setText("All");
		btnAllInstantiables.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				listInstantiables.selectAll();
			}
		});

		Label lblStatuses = new Label(container, SWT.NONE);
		lblStatuses.setText("Status");
		listStatuses = new org.eclipse.swt.widgets.List(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData gd_listStatuses = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_listStatuses.heightHint = 70;
		listStatuses.setLayoutData(gd_listStatuses);
		Button btnAllStatuses = new Button(container, SWT.NONE);
		btnAllStatuses.setText("All");
		btnAllStatuses.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				listStatuses.selectAll();
			}
		});
		Label lblAgents = new Label(container, SWT.NONE);
		lblAgents.setText("Agents");
		listAgents = new org.eclipse.swt.widgets.List(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData gd_listAgents = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_listAgents.heightHint = 70;
		listAgents.setLayoutData(gd_listAgents);
		Button btnAllAgents = new Button(container, SWT.NONE);
		btnAllAgents.setText("All");
		btnAllAgents.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				listAgents.selectAll();
			}
		});
		
		Label lblDateIntervalInstances = new Label(container, SWT.NONE);
		lblDateIntervalInstances.setText("Period for Start Date");

		startDateInterval = new Combo(container, SWT.NONE);
		startDateInterval.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		
		fillStartIntervalCombo();

		startDateInterval.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Text typed into the editable combo has no selection index, so the dates are left
				// untouched.
				if (startDateInterval.getSelectionIndex() < 0) {
					return;
				}
				String interval = startDateInterval.getItem(startDateInterval.getSelectionIndex());				
				
				// Recomputed on every pick, so "Last 7 days" means seven days before the moment of
				// the click, not before the dialog opened.
				updateIntervalFromMap();
				Date selectedFromDate = intervalFromMap.get(interval);
				// The end date is always the current time, whichever preset is chosen.
				Date selectedToDate = intervalFromMap.get(INTERVAL_NOW);
				
				// Editing the pickers by hand later does not change this name.
				intervalString = interval;				
				timeFromDate.setSelection(selectedFromDate);
				timeToDate.setSelection(selectedToDate);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Pressing Enter in the combo runs the same logic as picking an item.
				widgetSelected(e);
			}
		});
		
		// These blank labels fill the third cell of the period row and the first cell of the next
		// row, so the date pickers land in the middle column.
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);		
		
		// new row
		Composite containerTimes = (Composite) super.createDialogArea(container);
		// Two equal-width columns put the from picker and the to picker side by side.
		GridLayout gridLayoutTimes = new GridLayout();
		gridLayoutTimes.numColumns = 2;
		gridLayoutTimes.makeColumnsEqualWidth = true;
		containerTimes.setLayout(gridLayoutTimes);
		
		timeFromDate = new CDateTime(containerTimes, 3);
		timeFromDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		timeFromDate.setFormat(18874368);
		
		timeToDate = new CDateTime(containerTimes, 3);
		timeToDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		timeToDate.setFormat(18874368);

		// Fills the third cell of the date-picker row.
		new Label(container, SWT.NONE);
		// When the period is fixed by the caller, the combo and both pickers show the dates but
		// cannot be changed.
		if (!changeableFromTo) {
			startDateInterval.setEnabled(false);
			timeFromDate.setEnabled(false);
			timeToDate.setEnabled(false);
		} else {
			startDateInterval.setEnabled(true);
			timeFromDate.setEnabled(true);
			timeToDate.setEnabled(true);
		}
		
		Label lblRetry = new Label(container, SWT.NONE);
		lblRetry.setText("retry count \r\n(greater or equal to)");
		retries = new Spinner(container, SWT.BORDER);
		retries.setMinimum(0);
		retries.setMaximum(999);
		retries.setLayoutData(new GridData(50, SWT.DEFAULT));
		// The initial count comes from the constructor; the spinner keeps the value within 0 to
		// 999.
		retries.setSelection(numberRetries);

		new Label(container, SWT.NONE);

		Label label = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
		// The separator spans all three columns under the form.
		label.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 3, 1));

		// The lists are filled only after every widget exists; a fixed instantiable list is shown
		// with its "All" button disabled.
		listInstantiables = fillInstantiables(listInstantiables);
		if (!changeableInstantiables) {
			listInstantiables.setEnabled(false);
			btnAllInstantiables.setEnabled(false);
		} else {
			listInstantiables.setEnabled(true);
			btnAllInstantiables.setEnabled(true);
		}

		listStatuses = fillStatuses(listStatuses);
		listAgents = fillAgents(listAgents);
		fillDatesPeriod();

		return container;
	}

	private void fillStartIntervalCombo() {
		// The explicit positions 0 to 4 fix the combo order; "Now" is never added as an item and
		// is used only as the key for the end date.
		startDateInterval.add(INTERVAL_YESTERDAY, 0);
		startDateInterval.add(INTERVAL_LAST_3_DAYS, 1);
		startDateInterval.add(INTERVAL_LAST_7_DAYS, 2);
		startDateInterval.add(INTERVAL_LAST_30_DAYS, 3);
		startDateInterval.add(INTERVAL_CUSTOM, 4);
		updateIntervalFromMap();
	}

	private void updateIntervalFromMap() {
		Date now = new Date();			
		intervalFromMap.put(INTERVAL_NOW, now);
		
		// offsets accumulate: 1, 3, 7 and 30 days back from now
		Calendar cal = Calendar.getInstance();						
		// Calendar keeps the current time of day, so at 14:00 "Last 3 days" starts at 14:00 three
		// days back (-1, then -2).
		cal.add(Calendar.DAY_OF_YEAR, -1);
		intervalFromMap.put(INTERVAL_YESTERDAY, cal.getTime());
		// "Custom" starts from the same date as "Yesterday".
		intervalFromMap.put(INTERVAL_CUSTOM, cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, -2);
		intervalFromMap.put(INTERVAL_LAST_3_DAYS, cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, -4);
		intervalFromMap.put(INTERVAL_LAST_7_DAYS, cal.getTime());
		// -1 -2 -4 -23 adds up to 30 days back.
		cal.add(Calendar.DAY_OF_YEAR, -23);
		intervalFromMap.put(INTERVAL_LAST_30_DAYS, cal.getTime());
	}

	private org.eclipse.swt.widgets.List fillInstantiables(org.eclipse.swt.widgets.List list) {
		Collection<? extends ObjInstantiable> instantiablesInList = new ArrayList<>();
		try {
			// A changeable list offers every object of showObjectsOfClass from the connection; a
			// fixed list offers only the caller's preset objects.
			if (changeableInstantiables) {
				instantiablesInList = App.getBusinessLogic().findByClass(connection, showObjectsOfClass);
			} else {
				instantiablesInList = new ArrayList<>(instantiables);
			}
		} catch (AgileNoResultException e) {
			// nothing found: the list stays empty
		} catch (Exception e) {
			// Any other failure is reported, and the list is filled from the empty collection.
			Util.showErrorWithException("Error: ", "Error retrieveng Instances from database", e, true);
		}
		return Util.fillList(list, instantiablesInList,instantiables);
	}

	private org.eclipse.swt.widgets.List fillStatuses(org.eclipse.swt.widgets.List list) {
		Collection<EnmInstanceStatus> statusesInList = new ArrayList<>();
		// Event classes get event statuses and execution-unit classes get execution-unit statuses;
		// any other class gets an empty status list.
		if (ObjEvent.class.isAssignableFrom(showObjectsOfClass)) {
			statusesInList = EnmInstanceStatus.getStatusesForEvent();
		} else if (ObjExecutionUnit.class.isAssignableFrom(showObjectsOfClass)) {
			statusesInList = EnmInstanceStatus.getStatusesForExecutionUnit();
		}
		return Util.fillListWithEnumeration(list, statusesInList, statuses);		
	}

	private org.eclipse.swt.widgets.List fillAgents(org.eclipse.swt.widgets.List list) {
		Collection<ObjAgent> agentsInList = new ArrayList<>();
		try {			
			// Agents are always loaded from the connection, whether or not the instantiables can
			// be changed.
			agentsInList = App.getBusinessLogic().findByClass(connection, ObjAgent.class);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error retrieveng Instances from database", e, true);
		}
		return Util.fillList(list, agentsInList, agents);
	}

	private void fillDatesPeriod() {
		// A remembered preset name wins; otherwise fromToDays picks a preset, and any value other
		// than 1, 3, 7 or 30 shows "Custom".
		if (intervalString != null) {
			startDateInterval.select(startDateInterval.indexOf(intervalString));
		} else {
			if (fromToDays == 1) {
				startDateInterval.select(startDateInterval.indexOf((INTERVAL_YESTERDAY)));
			} else if (fromToDays == 3) {
				startDateInterval.select(startDateInterval.indexOf((INTERVAL_LAST_3_DAYS)));
			} else if (fromToDays == 7) {
				startDateInterval.select(startDateInterval.indexOf((INTERVAL_LAST_7_DAYS)));
			} else if (fromToDays == 30) {
				startDateInterval.select(startDateInterval.indexOf((INTERVAL_LAST_30_DAYS)));
			} else {
				startDateInterval.select(startDateInterval.indexOf((INTERVAL_CUSTOM)));
			}
		}
		
		// The pickers show the dates passed in, not dates recomputed from the preset, so a
		// reopened dialog keeps the earlier range.
		timeFromDate.setSelection(fromDate);
		timeToDate.setSelection(toDate);		
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		// Reset clears the retry count and the list selections but leaves the period and dates as
		// they are; a fixed instantiable list keeps its selection.
		reset = createButton(parent, 33, "Reset", false);
		reset.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// createButton's own listener runs first, so buttonPressed has already stored the
				// state as it was before this clearing.
				retries.setSelection(0);
				if (changeableInstantiables) {										
					listInstantiables.setSelection(-1);					
				}
				listStatuses.setSelection(-1);
				listAgents.setSelection(-1);				
			}
		});

		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	// Runs for OK, Cancel and Reset alike, and stores the widget state before super closes the
	// dialog on OK or Cancel.
	protected void buttonPressed(int buttonId) {
		numberRetries = retries.getSelection();
		if (changeableInstantiables) {
			// When instantiables are fixed, the preset list is kept as the result.
			instantiables = getListFromSelection(listInstantiables);
		}
		statuses = getListFromSelection(listStatuses);
		agents = getListFromSelection(listAgents);

		fromDate = timeFromDate.getSelection();	
		toDate = timeToDate.getSelection();	
		
		super.buttonPressed(buttonId);
	}

	// Relies on each list widget storing its object as data under the item's displayed text; two
	// items with the same text both resolve to the one object stored under that key.
	private <T> List<T> getListFromSelection(org.eclipse.swt.widgets.List listWidget) {
		List<T> returnValue = new ArrayList<>();
		String[] selected = listWidget.getSelection();
		for (int i = 0; i < selected.length; i++) {
			String item = selected[i];
			// The cast is unchecked, so T must match the type stored by the fill method, or the
			// caller fails later on use.
			returnValue.add((T) listWidget.getData(item));
		}
		return returnValue;
	}

	@Override
	protected void configureShell(Shell newShell) {
		// Sets only a minimum width of 400.
		newShell.setMinimumSize(new Point(400, -1));
		super.configureShell(newShell);
		newShell.setText(dialogTitle);
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public int getFromToDays() {
		return fromToDays;
	}

	public void setFromToDays(int fromToDays) {
		this.fromToDays = fromToDays;
	}
	
	public String getIntervalString() {
		return intervalString;
	}
	
	public void setIntervalString(String intervalString) {
		this.intervalString = intervalString;
	}

	public int getNumberRetries() {
		return numberRetries;
	}

	public List<ObjInstantiable> getInstantiables() {
		return instantiables;
	}

	public void setInstantiables(List<ObjInstantiable> tasks) {
		this.instantiables = tasks;
	}

	public List<EnmInstanceStatus> getStatuses() {
		return statuses;
	}

	public void setStatuses(List<EnmInstanceStatus> statuses) {
		this.statuses = statuses;
	}

	public List<ObjAgent> getAgents() {
		return agents;
	}

	public void setAgents(List<ObjAgent> agents) {
		this.agents = agents;
	}

	public boolean isChangeableInstantiables() {
		return changeableInstantiables;
	}

	public void setChangeableInstantiables(boolean changeableInstantiables) {
		this.changeableInstantiables = changeableInstantiables;
	}

	// Must be set before open(), since the instantiable and agent lookups use it.
	public void setConnection(IConnection connection) {
		this.connection = connection;
	}

	// Must be set before open(); it chooses both the objects offered and the set of statuses.
	public void setShowObjectsOfClass(Class<? extends ObjInstantiable> showObjectsOfClass) {
		this.showObjectsOfClass = showObjectsOfClass;
	}

	// Has effect only before open(), because configureShell reads the title when the shell is
	// created.
	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}
}
