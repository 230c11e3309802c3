/*
 * Builds an SWT form panel for a monthly recurrence rule and copies that rule both ways between
 * the widgets and the ObjEventTime inside an EventTimeTransferObj. The constructor lays out two
 * radio pairs. The first chooses between repeating every N months with a spinner and picking
 * months from twelve check boxes in a collapsible section. The second chooses between a typed day
 * list with first/last flags and a sequence plus weekday name. refreshWidgetContent pushes model
 * values into the widgets, and saveInputToModel writes the chosen scheme back and resets the other
 * day scheme. Listeners and refresh flip the section's exclude flag and then call
 * builder.reflow(parent) so the form resizes.
 */
package com.zendenia.ui.editor.widget;

import com.zendenia.core.enumeration.EnmEventTimeSequence;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.ui.editor.builders.EventTimeBuilder;
import com.zendenia.ui.internal.transferobj.EventTimeTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Widget fields are assigned in the constructor and the two add methods, and every later method
 * assumes they are all non-null.
 */
public class EventTimeMonthlyComposite extends AbstractDynamicComposite {

	private Spinner cycle;
	private Button btnEvery;
	private Button btnSelectedMonth;
	private Button btnDays;
	private Button btnThe;
	private Button btnFirstDay;
	private Button btnLastDay;
	private Button btnJanuary;
	private Button btnFebruary;
	private Button btnMarch;
	private Button btnApril;
	private Button btnMay;
	private Button btnJune;
	private Button btnJuly;
	private Button btnAugust;
	private Button btnSeptember;
	private Button btnOctober;
	private Button btnNovember;
	private Button btnDecember;
	private Text daysOfMonth;
	private Combo cmbSeqMonth;
	private Combo cmbDayOfWeekName;

	/**
	 * Package-private flags: clearMonthsOfYear raises monthsOfYearCleaning for its whole run so
	 * buttonSelectionListener skips clearCycle, and clearCycle raises and lowers cycleCleaning
	 * back to back.
	 */
	boolean cycleCleaning;
	boolean monthsOfYearCleaning;
	/**
	 * The section holding the month check boxes.
	 */
	private Section section;
	/**
	 * Layout data of the months section, flipped through its exclude flag; it is assigned only in
	 * addMonthsToComposite, so the radio listeners rely on that having run before any click.
	 */
	private GridData sectionGridData;
	/**
	 * Kept so every layout change can call builder.reflow(parent) after the section's exclude flag
	 * changes.
	 */
	private Composite parent;
	private EventTimeBuilder builder;
	private Label cycleAfterLabel;
	private Label everyAfterLabel;
	protected ScrolledForm form;

	public EventTimeMonthlyComposite(Composite parent, EventTimeBuilder builder, int style) {

		super(parent, style);
		this.parent = parent;
		this.builder = builder;

		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		this.setLayout(gridLayout);

		// Display.getCurrent() returns a display only on the UI thread, so this constructor has to
		// run there.
		FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);

		form = toolkit.createScrolledForm(parent);

		Composite compositeThreeColumn = toolkit.createComposite(this, SWT.NONE);
		compositeThreeColumn.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		GridLayout threeColumnLayout = new GridLayout();
		threeColumnLayout.numColumns = 3;
		compositeThreeColumn.setLayout(threeColumnLayout);
		toolkit.adapt(compositeThreeColumn);
		toolkit.paintBordersFor(compositeThreeColumn);

		/**
		 * First Column Left Side
		 */
		Composite everyComposite = new Composite(compositeThreeColumn, SWT.NONE);
		GridLayout gridLayoutEvery = new GridLayout();
		gridLayoutEvery.marginWidth = 0;
		gridLayoutEvery.numColumns = 2;
		everyComposite.setLayout(gridLayoutEvery);
		// A fixed 110-pixel width, the same as daysGroup below, so both radio pairs line up in the
		// first outer column.
		everyComposite.setLayoutData(new GridData(110, SWT.DEFAULT));
		toolkit.adapt(everyComposite);
		// In this two-column grid the label and btnEvery fill row one, and the empty label pads
		// row two so btnSelectedMonth sits under btnEvery.
		Label everyLabel = toolkit.createLabel(everyComposite, "Every");
		everyLabel.setLayoutData(new GridData(80, -1));

		btnEvery = toolkit.createButton(everyComposite, "", SWT.RADIO);
		btnEvery.setData("name", "btnEvery");
		toolkit.createLabel(everyComposite, "");

		btnSelectedMonth = toolkit.createButton(everyComposite, "", SWT.RADIO);
		btnSelectedMonth.setData("name", "btnSelectedMonth");

		/**
		 * Cycle composite spanning the two remaining columns
		 */
		Composite cycleComposite = toolkit.createComposite(compositeThreeColumn, SWT.NONE);
		GridLayout cycleLayout = new GridLayout();
		cycleLayout.marginWidth = 0;
		cycleLayout.numColumns = 2;
		cycleComposite.setLayout(cycleLayout);
		// Spans outer columns two and three, beside the Every radio pair.
		cycleComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 2, 1));
		toolkit.adapt(cycleComposite);

		cycle = new Spinner(cycleComposite, SWT.BORDER);
		toolkit.adapt(cycle, true, true);
		cycle.setLayoutData(new GridData(56, SWT.DEFAULT));
		cycle.setData("name", "cycleText");
		cycle.setIncrement(1);
		cycle.setMinimum(1);
		// The spinner accepts 1 to 65535 in steps of 1, so a cycle count read from it is never
		// below 1.
		cycle.setMaximum(65535);

		cycleAfterLabel = toolkit.createLabel(cycleComposite, "Month(s)", SWT.NONE);
		cycleAfterLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		toolkit.adapt(cycleAfterLabel, true, true);

		// As the third child of a two-column grid this label wraps to row two, level with
		// btnSelectedMonth.
		everyAfterLabel = toolkit.createLabel(cycleComposite, "Selected month(s)", SWT.NONE);
		everyAfterLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		toolkit.adapt(everyAfterLabel, true, true);

		// Every mode enables the spinner and its label, dims the selected-months label, takes the
		// section out of the layout and reflows; checked months stay as they are.
		btnEvery.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				cycle.setEnabled(true);
				cycleAfterLabel.setEnabled(true);
				everyAfterLabel.setEnabled(false);
				sectionGridData.exclude = true;
				builder.reflow(parent);

			}
		});

		// Selected-months mode does the reverse: it dims the spinner and puts the section back
		// into the layout before reflowing.
		btnSelectedMonth.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				cycle.setEnabled(false);
				cycleAfterLabel.setEnabled(false);
				everyAfterLabel.setEnabled(true);
				sectionGridData.exclude = false;
				builder.reflow(parent);
			}
		});

		/**
		 * Day of month composites and selected month(s) section
		 */
		addDaysToComposite(toolkit, compositeThreeColumn);
		addMonthsToComposite(toolkit);
		/**
		 * Initialize defaults
		 */
		btnDays.setSelection(true);
		setDayOfMonthEnablement(true);
		this.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	}

	/**
	 * Shared by all twelve month check boxes; as a field initializer it exists before the
	 * constructor body runs, so addMonthsToComposite can attach it.
	 */
	SelectionListener buttonSelectionListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {

			// Rebuilt on each event from the current fields, so contains compares against the live
			// button objects.
			List<Button> monthList = Arrays.asList(
					btnJanuary,
					btnFebruary,
					btnMarch,
					btnApril,
					btnMay,
					btnJune,
					btnJuly,
					btnAugust,
					btnSeptember,
					btnOctober,
					btnNovember,
					btnDecember);

			if (e.widget instanceof Button) {
				Button widget = (Button) e.widget;
				// Reacts only to month check boxes, and not while clearMonthsOfYear is resetting
				// them.
				if ((monthList.contains(widget)) && !monthsOfYearCleaning) {
					clearCycle();
				}
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			// A default selection is handled like an ordinary click.
			widgetSelected(e);
		}
	};

	@Override
	public void dispose() {

		super.dispose();
	}

	@Override
	protected void checkSubclass() {

	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObject) {

		Assert.isNotNull(transferObject);
		EventTimeTransferObj eventTimeTransferObj = (EventTimeTransferObj) transferObject;
		ObjEventTime eventTime = (ObjEventTime) eventTimeTransferObj.getObject();

		/**
		 * every month(s) with number of cycle
		 */
		if (eventTime.getNumberOfCycle() != null) {
			// A stored cycle count reaches the spinner even when selected months take over below,
			// so switching back to Every shows it.
			cycle.setSelection(eventTime.getNumberOfCycle());
		}
		// A non-empty month list means selected-months mode; null or an empty string falls to the
		// Every branch.
		if ((eventTime.getMonthsOfYear() != null) && (eventTime.getMonthsOfYear().length() > 0)) {
			cycle.setEnabled(false);
			cycleAfterLabel.setEnabled(false);
			everyAfterLabel.setEnabled(true);
			btnSelectedMonth.setSelection(true);
			sectionGridData.exclude = false;
			builder.reflow(parent);
			// The list is comma separated: "2,5" checks February and May. Each entry goes through
			// the Integer constructor, so a blank, spaced or non-numeric entry throws
			// NumberFormatException, and numbers outside 1 to 12 reach default and are ignored.
			String[] monthsOfYear = eventTime.getMonthsOfYear().split(",");
			for (String element : monthsOfYear) {
				int month = new Integer(element);
				switch (month) {
					case 1:
						btnJanuary.setSelection(true);
						clearCycle();
						break;
					case 2:
						btnFebruary.setSelection(true);
						clearCycle();
						break;
					case 3:
						btnMarch.setSelection(true);
						clearCycle();
						break;
					case 4:
						btnApril.setSelection(true);
						clearCycle();
						break;
					case 5:
						btnMay.setSelection(true);
						clearCycle();
						break;
					case 6:
						btnJune.setSelection(true);
						clearCycle();
						break;
					case 7:
						btnJuly.setSelection(true);
						clearCycle();
						break;
					case 8:
						btnAugust.setSelection(true);
						clearCycle();
						break;
					case 9:
						btnSeptember.setSelection(true);
						clearCycle();
						break;
					case 10:
						btnOctober.setSelection(true);
						clearCycle();
						break;
					case 11:
						btnNovember.setSelection(true);
						clearCycle();
						break;
					case 12:
						btnDecember.setSelection(true);
						clearCycle();
						break;
					default:
						break;
				}
			}
		} else {
			btnEvery.setSelection(true);
			everyAfterLabel.setEnabled(false);
			cycleAfterLabel.setEnabled(true);
			sectionGridData.exclude = true;
			builder.reflow(parent);
			// Only the model gets the default of 1; the spinner keeps the value it already shows.
			if (eventTime.getNumberOfCycle() == null) {
				eventTime.setNumberOfCycle(new Integer(1));
			}
		}

		/**
		 * day of month and first + last day
		 */
		if ((eventTime.getDaysOfMonth() != null) &&
				((eventTime.getDaysOfMonth() != "") || (eventTime.isFirstDay()) || (eventTime.isLastDay())))
		{
			btnDays.setSelection(true);
			setDayOfMonthEnablement(true);
			btnFirstDay.setSelection(eventTime.isFirstDay());
			btnLastDay.setSelection(eventTime.isLastDay());
			daysOfMonth.setText(eventTime.getDaysOfMonth());
			btnDays.setSelection(true);
			setDayOfMonthEnablement(true);
		}

		/**
		 * Day of week
		 */
		if (eventTime.getDayOfWeekSequence() != null) {
			btnThe.setSelection(true);
			setDayOfMonthEnablement(false);
		}
		// The combo is refilled from EnmEventTimeSequence on each refresh with the stored sequence
		// passed as the selection; with none stored, index 0 is selected so a later save in The
		// mode has an index to read.
		List<EnmEventTimeSequence> sequenceList = new ArrayList<EnmEventTimeSequence>(EnmEventTimeSequence.getInstances());
		cmbSeqMonth = Util.populateWidgetsComboFromCollectionWithSelection(cmbSeqMonth, sequenceList, eventTime.getDayOfWeekSequence());
		if (eventTime.getDayOfWeekSequence() == null) {
			cmbSeqMonth.select(0);
		}

		if (eventTime.getDayOfWeekName() != null) {
			// Stored weekday numbers start at 1 and combo indexes at 0, so a stored 3 selects the
			// third item; saveInputToModel adds the 1 back.
			cmbDayOfWeekName.select(eventTime.getDayOfWeekName().intValue() - 1);
			btnThe.setSelection(true);
			setDayOfMonthEnablement(false);
		} else {
			cmbDayOfWeekName.select(0);
		}
	}

	@Override
	public void saveInputToModel(IBaseTransferObj transferObject) throws AgileException {

		Assert.isNotNull(transferObject);

		if (!(transferObject instanceof EventTimeTransferObj)) {
			throw new AgileRuntimeException("Not the good class");
		}

		EventTimeTransferObj eventTimeTransferObj = (EventTimeTransferObj) transferObject;
		ObjEventTime eventTime = (ObjEventTime) eventTimeTransferObj.getObject();

		/**
		 * every month with number of cycle
		 */
		if (btnEvery.getSelection()) {
			// The empty month list is what refreshWidgetContent reads as Every mode on the next
			// load.
			eventTime.setMonthsOfYear("");
			int cycleCount = cycle.getSelection();
			eventTime.setNumberOfCycle(cycleCount);
		}

		/**
		 * Selected month
		 */
		if (btnSelectedMonth.getSelection()) {
			// A null cycle marks selected-months mode; each checked month after January appends
			// ",n".
			eventTime.setNumberOfCycle(null);
			String monthsOfYear = "";
			if (btnJanuary.getSelection()) {
				monthsOfYear += "1";
			}

			if (btnFebruary.getSelection()) {
				monthsOfYear += ",2";
			}

			if (btnMarch.getSelection()) {
				monthsOfYear += ",3";
			}

			if (btnApril.getSelection()) {
				monthsOfYear += ",4";
			}

			if (btnMay.getSelection()) {
				monthsOfYear += ",5";
			}

			if (btnJune.getSelection()) {
				monthsOfYear += ",6";
			}

			if (btnJuly.getSelection()) {
				monthsOfYear += ",7";
			}

			if (btnAugust.getSelection()) {
				monthsOfYear += ",8";
			}

			if (btnSeptember.getSelection()) {
				monthsOfYear += ",9";
			}

			if (btnOctober.getSelection()) {
				monthsOfYear += ",10";
			}

			if (btnNovember.getSelection()) {
				monthsOfYear += ",11";
			}

			if (btnDecember.getSelection()) {
				monthsOfYear += ",12";
			}

			// Worked example: February and May checked build ",2,5", and dropping the leading
			// comma gives "2,5". With January checked the string starts with "1" and nothing is
			// removed. No box checked leaves "", which reloads as Every mode.
			if (monthsOfYear.startsWith(",")) {
				monthsOfYear = monthsOfYear.replaceFirst(",", "");
			}

			eventTime.setMonthsOfYear(monthsOfYear);
		}

		/**
		 * Specify the day of month and first + last day
		 */
		if (btnDays.getSelection()) {

			eventTime.setDaysOfMonth(daysOfMonth.getText());
			eventTime.setFirstDay(btnFirstDay.getSelection());
			eventTime.setLastDay(btnLastDay.getSelection());
			// Only one day scheme survives in the model: the weekday fields are nulled here, and
			// the day-list fields are reset in the next block when The is chosen.
			clearDayOfWeek(eventTime);
		}
		/**
		 * Specify the day of week
		 */
		if (btnThe.getSelection()) {

			// The sequence object is the data the combo holds under the selected item's text;
			// getItem throws if nothing is selected, which the select(0) in refreshWidgetContent
			// prevents.
			eventTime.setDayOfWeekSequence((EnmEventTimeSequence) cmbSeqMonth.getData(cmbSeqMonth.getItem(cmbSeqMonth.getSelectionIndex())));
			// Index 0 is saved as 1 and index 6 as 7.
			eventTime.setDayOfWeekName(new Integer(cmbDayOfWeekName.getSelectionIndex() + 1));
			clearDaysOfMonth(eventTime);
		}
	}

	/**
	 *
	 * Get list of widgets in this composite (their description)
	 *
	 * @return List of widgets in this composite (their description)
	 */
	@Override
	public List<Widget> getListOfWidgets() {

		// The list holds 22 input controls: the spinner, four radios, fourteen check boxes, the
		// day text and both combos. It holds no labels and not the section.
		List<Widget> list = new ArrayList<Widget>();
		list.add(cycle);

		list.add(btnDays);
		list.add(btnThe);
		list.add(btnEvery);
		list.add(btnSelectedMonth);
		list.add(btnFirstDay);
		list.add(btnLastDay);
		list.add(btnJanuary);
		list.add(btnFebruary);
		list.add(btnMarch);
		list.add(btnApril);
		list.add(btnMay);
		list.add(btnJune);
		list.add(btnJuly);
		list.add(btnAugust);
		list.add(btnSeptember);
		list.add(btnOctober);
		list.add(btnNovember);
		list.add(btnDecember);

		list.add(daysOfMonth);
		list.add(cmbSeqMonth);
		list.add(cmbDayOfWeekName);
		return list;
	}

	public Spinner getCycle() {

		return cycle;
	}

	/*
	 * Add the selected month(s) section to the composite
	 *
	 * @param toolkit - form toolkit used to paint the Widgets
	 */
	private void addMonthsToComposite(FormToolkit toolkit) {
		/**
		 * Create the section
		 */
		section = toolkit.createSection(this, Section.TWISTIE | Section.EXPANDED);
		section.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		section.setText("Selected Month(s)");
		/**
		 * Reflow the form when the section is expanded or collapsed.
		 */
		section.addExpansionListener(new ExpansionAdapter() {

			@Override
			public void expansionStateChanged(ExpansionEvent e) {

				// Expanding or collapsing the section changes its height, so the editor's scrolled
				// form must recompute its size.
				builder.reflow(parent);
			}
		});

		sectionGridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		// This GridData replaces the one set above and is kept in a field so its exclude flag can
		// be flipped later.
		section.setLayoutData(sectionGridData);
		toolkit.createCompositeSeparator(section);

		/**
		 * Add the month check boxes to the section.
		 */
		Composite selectedMonth = toolkit.createComposite(section, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		selectedMonth.setLayout(layout);

		// Create 4 Buttons on one column
		Composite column1 = toolkit.createComposite(selectedMonth, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 1;
		column1.setLayout(layout);
		btnJanuary = toolkit.createButton(column1, "January", SWT.CHECK);
		btnFebruary = toolkit.createButton(column1, "February", SWT.CHECK);
		btnMarch = toolkit.createButton(column1, "March", SWT.CHECK);
		btnApril = toolkit.createButton(column1, "April", SWT.CHECK);

		// Create 4 Buttons on another column
		Composite column2 = toolkit.createComposite(selectedMonth, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 1;
		column2.setLayout(layout);
		btnMay = toolkit.createButton(column2, "May", SWT.CHECK);
		btnJune = toolkit.createButton(column2, "June", SWT.CHECK);
		btnJuly = toolkit.createButton(column2, "July", SWT.CHECK);
		btnAugust = toolkit.createButton(column2, "August", SWT.CHECK);

		// Create 4 Buttons on another column
		Composite column3 = toolkit.createComposite(selectedMonth, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 1;
		column3.setLayout(layout);
		btnSeptember = toolkit.createButton(column3, "September", SWT.CHECK);
		btnOctober = toolkit.createButton(column3, "October", SWT.CHECK);
		btnNovember = toolkit.createButton(column3, "November", SWT.CHECK);
		btnDecember = toolkit.createButton(column3, "December", SWT.CHECK);

		/**
		 * Add Listener
		 */
		btnJanuary.addSelectionListener(buttonSelectionListener);
		btnFebruary.addSelectionListener(buttonSelectionListener);
		btnMarch.addSelectionListener(buttonSelectionListener);
		btnApril.addSelectionListener(buttonSelectionListener);
		btnMay.addSelectionListener(buttonSelectionListener);
		btnJune.addSelectionListener(buttonSelectionListener);
		btnJuly.addSelectionListener(buttonSelectionListener);
		btnAugust.addSelectionListener(buttonSelectionListener);
		btnSeptember.addSelectionListener(buttonSelectionListener);
		btnOctober.addSelectionListener(buttonSelectionListener);
		btnNovember.addSelectionListener(buttonSelectionListener);
		btnDecember.addSelectionListener(buttonSelectionListener);
		/**
		 * Set the client for the section.
		 */
		section.setClient(selectedMonth);
		// The section starts out of the layout until the Selected radio or a refresh with stored
		// months brings it back.
		sectionGridData.exclude = true;
		builder.reflow(parent);
	}

	/**
	 * Builds both day schemes: the radio pair in the first outer column and, beside it, a
	 * three-column group with the day text and First/Last check boxes above the sequence and
	 * weekday combos.
	 */
	private void addDaysToComposite(FormToolkit toolkit, Composite compositeThreeColumn) {
		// Create the group composite
		Composite daysGroup = new Composite(compositeThreeColumn, SWT.NONE);

		GridLayout daysGroupLayout = new GridLayout();
		daysGroupLayout.marginWidth = 0;
		daysGroupLayout.numColumns = 2;
		daysGroup.setLayout(daysGroupLayout);

		daysGroup.setLayoutData(new GridData(110, SWT.DEFAULT));
		toolkit.adapt(daysGroup);
		toolkit.createLabel(daysGroup, "Day(s) Ex: 2,5,24");
		// Each radio listener passes its choice to setDayOfMonthEnablement, which updates both
		// radios and the dependent widgets together.
		btnDays = toolkit.createButton(daysGroup, "", SWT.RADIO);
		btnDays.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				setDayOfMonthEnablement(true);
			}
		});

		GridData gridData = new GridData(SWT.RIGHT);
		btnDays.setLayoutData(gridData);
		toolkit.createLabel(daysGroup, "The");
		btnThe = toolkit.createButton(daysGroup, "", SWT.RADIO);
		btnThe.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				setDayOfMonthEnablement(false);
			}
		});
		gridData = new GridData(SWT.RIGHT);

		btnThe.setLayoutData(gridData);

		// Create the days of month composite
		Composite dayOfMonthGroup = new Composite(compositeThreeColumn, SWT.NONE);

		GridLayout dayOfMonthGroupLayout = new GridLayout();
		dayOfMonthGroupLayout.marginWidth = 0;
		dayOfMonthGroupLayout.numColumns = 3;
		dayOfMonthGroup.setLayout(dayOfMonthGroupLayout);
		toolkit.adapt(dayOfMonthGroup);

		// saveInputToModel stores this text as typed, such as "2,5,24" from the label's example.
		daysOfMonth = toolkit.createText(dayOfMonthGroup, "", SWT.BORDER);
		gridData = new GridData(73, SWT.DEFAULT);
		daysOfMonth.setLayoutData(gridData);
		toolkit.adapt(daysOfMonth, true, true);
		btnFirstDay = toolkit.createButton(dayOfMonthGroup, "First Day", SWT.CHECK);
		btnLastDay = toolkit.createButton(dayOfMonthGroup, "Last Day", SWT.CHECK);

		// The structure is in the first column: sequence (first, second...)
		cmbSeqMonth = new Combo(dayOfMonthGroup, SWT.READ_ONLY);
		cmbSeqMonth.setLayoutData(new GridData(60, SWT.DEFAULT));
		toolkit.adapt(cmbSeqMonth, true, true);
		// Default-locale symbols supply localized weekday names.
		DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();

		// and in the second column day of week (monday, sunday)
		cmbDayOfWeekName = new Combo(dayOfMonthGroup, SWT.READ_ONLY);
		cmbDayOfWeekName.setLayoutData(new GridData(60, SWT.DEFAULT));

		cmbDayOfWeekName.setVisibleItemCount(7);
		String[] weekDays = dateFormatSymbols.getWeekdays();

		// Index 0 of the weekdays array is empty so ignore it
		for (int i = 1; i < weekDays.length; i++) {
			cmbDayOfWeekName.add(weekDays[i]);
			cmbDayOfWeekName.setData(weekDays[i], new Integer(i + 1));
		}

		toolkit.adapt(cmbDayOfWeekName, true, true);
	}

	/*
	 * Enable or disable the dependant widgets associated with the days of month and 'the' structure widgets
	 *
	 * @param flag - boolean defining if the days of month group is enabled
	 */
	void setDayOfMonthEnablement(boolean flag) {

		btnDays.setSelection(flag);
		daysOfMonth.setEnabled(flag);
		btnFirstDay.setEnabled(flag);
		btnLastDay.setEnabled(flag);
		btnThe.setSelection(!flag);
		cmbSeqMonth.setEnabled(!flag);
		cmbDayOfWeekName.setEnabled(!flag);
	}

	/**
	 * Toggle the cycle cleaning flag; the spinner value is left unchanged
	 */
	void clearCycle() {

		// Called after each month checked in refresh and from the month listener; no widget is
		// touched.
		cycleCleaning = true;
		cycleCleaning = false;
	}

	/**
	 * Clear the selection of all month check boxes
	 */
	void clearMonthsOfYear() {

		// The flag brackets the resets so buttonSelectionListener ignores any selection events
		// they raise.
		monthsOfYearCleaning = true;
		btnJanuary.setSelection(false);
		btnFebruary.setSelection(false);
		btnMarch.setSelection(false);
		btnApril.setSelection(false);
		btnMay.setSelection(false);
		btnJune.setSelection(false);
		btnJuly.setSelection(false);
		btnAugust.setSelection(false);
		btnSeptember.setSelection(false);
		btnOctober.setSelection(false);
		btnNovember.setSelection(false);
		btnDecember.setSelection(false);
		monthsOfYearCleaning = false;
	}

	/**
	 * Clear the values in the day of week structure.
	 * @param eventTime object with day of week info
	 */
	private void clearDayOfWeek(ObjEventTime eventTime) {

		// With both weekday fields null, refreshWidgetContent stays on the day-list scheme at the
		// next load.
		eventTime.setDayOfWeekSequence(null);
		eventTime.setDayOfWeekName(null);
	}

	/*
	 * Clear the values in the days of month structure.
	 */
	private void clearDaysOfMonth(ObjEventTime eventTime) {

		// A null day string makes refreshWidgetContent skip the day-list block at the next load.
		eventTime.setDaysOfMonth(null);
		eventTime.setFirstDay(false);
		eventTime.setLastDay(false);
	}
}
