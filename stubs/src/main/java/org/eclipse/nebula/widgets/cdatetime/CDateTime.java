// Stand-in for Nebula's org.eclipse.nebula.widgets.cdatetime.CDateTime: a Composite over SWT DateTime controls, only the members this project calls.
package org.eclipse.nebula.widgets.cdatetime;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

/**
 * The style bits of CDT choose the controls: a date part (a calendar with SIMPLE, else a drop-down
 * date field) when a DATE_* format is set or no format at all, and a time part when a TIME_* format is
 * set. The selection is null until set or until the user changes a field.
 */
public class CDateTime extends Composite {

	private static final int DATE_BITS = CDT.DATE_SHORT | CDT.DATE_MEDIUM | CDT.DATE_LONG;
	private static final int TIME_BITS = CDT.TIME_SHORT | CDT.TIME_MEDIUM;

	private final int cdtStyle;
	private DateTime date;
	private DateTime time;
	private Date selection;

	private final Listener fieldListener = new Listener() {
		public void handleEvent(Event e) {
			selection = readFields();
			Event event = new Event();
			event.time = e.time;
			notifyListeners(e.type, event);
		}
	};

	public CDateTime(Composite parent, int style) {
		super(parent, (style & CDT.BORDER) != 0 ? SWT.BORDER : SWT.NONE);
		cdtStyle = style;
		build(style & (DATE_BITS | TIME_BITS));
	}

	/** Rebuilds the fields for a DATE_* and/or TIME_* format, keeping the selection. */
	public void setFormat(int format) {
		checkWidget();
		for (Control child : getChildren()) {
			child.dispose();
		}
		date = null;
		time = null;
		build(format & (DATE_BITS | TIME_BITS));
		showSelection();
		layout(true);
	}

	private void build(int format) {
		boolean showDate = (format & DATE_BITS) != 0 || (format & TIME_BITS) == 0;
		boolean showTime = (format & TIME_BITS) != 0;
		GridLayout layout = new GridLayout((showDate ? 1 : 0) + (showTime ? 1 : 0), false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		if (showDate) {
			int length = (format & CDT.DATE_LONG) != 0 ? SWT.LONG : (format & CDT.DATE_MEDIUM) != 0 ? SWT.MEDIUM : SWT.SHORT;
			int kind = (cdtStyle & CDT.SIMPLE) != 0 ? SWT.CALENDAR : SWT.DATE | SWT.DROP_DOWN | length;
			date = new DateTime(this, kind | ((cdtStyle & CDT.BORDER) != 0 ? SWT.BORDER : SWT.NONE));
			hook(date);
		}
		if (showTime) {
			int length = (format & CDT.TIME_MEDIUM) != 0 ? SWT.MEDIUM : SWT.SHORT;
			time = new DateTime(this, SWT.TIME | length | ((cdtStyle & CDT.BORDER) != 0 ? SWT.BORDER : SWT.NONE));
			hook(time);
		}
		for (Control child : getChildren()) {
			child.setEnabled(getEnabled());
		}
	}

	private void hook(DateTime field) {
		field.addListener(SWT.Selection, fieldListener);
		field.addListener(SWT.DefaultSelection, fieldListener);
	}

	/** The fields' value; the parts a field does not show come from the last selection (or today, at midnight). */
	private Date readFields() {
		Calendar c = Calendar.getInstance();
		if (selection != null) {
			c.setTime(selection);
		} else {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
		}
		c.set(Calendar.MILLISECOND, 0);
		if (date != null) {
			c.set(date.getYear(), date.getMonth(), date.getDay());
		}
		if (time != null) {
			c.set(Calendar.HOUR_OF_DAY, time.getHours());
			c.set(Calendar.MINUTE, time.getMinutes());
			c.set(Calendar.SECOND, time.getSeconds());
		}
		return c.getTime();
	}

	private void showSelection() {
		Calendar c = Calendar.getInstance();
		if (selection != null) {
			c.setTime(selection);
		}
		if (date != null) {
			date.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		if (time != null) {
			time.setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		}
	}

	/** The selected date, or null when none; still readable after the widget is disposed. */
	public Date getSelection() {
		return selection == null ? null : new Date(selection.getTime());
	}

	/** Sets (or with null clears) the selection; like SWT's setters, sends no event. */
	public void setSelection(Date selection) {
		checkWidget();
		this.selection = selection == null ? null : new Date(selection.getTime());
		showSelection();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Control child : getChildren()) {
			child.setEnabled(enabled);
		}
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		TypedListener typed = new TypedListener(listener);
		addListener(SWT.Selection, typed);
		addListener(SWT.DefaultSelection, typed);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}
}
