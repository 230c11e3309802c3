/*
 * Form panel that edits the weekly recurrence of an ObjEventTime: a spinner labelled "Every …
 * Weeks" and seven day checkboxes. refreshWidgetContent copies the event's cycle count and
 * comma-separated day codes into the widgets. saveInputToModel reads the widgets back into the
 * same event. getListOfWidgets hands out the spinner and checkboxes. Both directions use the same
 * day codes, 1 for Sunday through 7 for Saturday, so the string written by saveInputToModel is the
 * format that refreshWidgetContent parses.
 */
package com.zendenia.ui.editor.widget;

import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.ui.internal.transferobj.EventTimeTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class EventTimeWeeklyComposite extends AbstractDynamicComposite
{
  // UI Widgets
  private Button weeklyFri;
  private Button weeklyThu;
  private Button weeklyWed;
  private Button weeklyTue;
  private Button weeklyMon;
  private Button weeklySat;
  private Button weeklySun;
  /**
   * Holds 1 to 65535, and its selection is stored as the event's number of cycles.
   */
  private Spinner cycle;

  public EventTimeWeeklyComposite(Composite parent, int style)
  {
    super(parent, style);
    setRedraw(true);
    setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

    // With three columns, each row is one label in the first column and a composite spanning the
    // other two (see the GridData spans of 2 below).
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 3;
    setLayout(gridLayout);

    FormToolkit toolkit = new FormToolkit(Display.getCurrent());
    toolkit.adapt(this);
    toolkit.paintBordersFor(this);

    // //////////////////////////////
    // CYCLE Definition
    // //////////////////////////////
    Label cycleLabel = toolkit.createLabel(this, "Every", SWT.NONE);
    // Width hint of 90 pixels with -1 (SWT.DEFAULT) height, so the first column stays 90 wide for
    // both "Every" and "Day(s)".
    cycleLabel.setLayoutData(new GridData(90, -1));
    toolkit.adapt(cycleLabel, true, true);
    Composite composite = toolkit.createComposite(this, SWT.NONE);
    GridLayout gl_composite = new GridLayout();
    // No horizontal margin, so the spinner starts flush with the left edge of its cell.
    gl_composite.marginWidth = 0;
    gl_composite.numColumns = 2;
    composite.setLayout(gl_composite);
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
    toolkit.adapt(composite);
    cycle = new Spinner(composite, SWT.BORDER);
    cycle.setLayoutData(new GridData());
    cycle.setData("name", "cycleText");
    // With a minimum of 1, a cycle of zero weeks cannot be entered.
    cycle.setMinimum(1);
    cycle.setIncrement(1);
    cycle.setMaximum(65535);
    toolkit.adapt(cycle, true, true);
    Label cycleAfterLabel = new Label(composite, SWT.NONE);
    cycleAfterLabel.setText("Weeks");
    toolkit.adapt(cycleAfterLabel, true, true);

    // //////////////////////////////
    // DAYS Definition
    // //////////////////////////////
    toolkit.createLabel(this, "Day(s)");
    Composite daysComposite = toolkit.createComposite(this, SWT.NONE);
    daysComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    GridLayout gl_daysComposite = new GridLayout();
    gl_daysComposite.numColumns = 2;
    daysComposite.setLayout(gl_daysComposite);
    toolkit.paintBordersFor(daysComposite);
    // daysComposite has two columns: the five weekday boxes stack in the first, and the
    // Saturday/Sunday boxes stack in the second.
    Composite week = toolkit.createComposite(daysComposite, SWT.NONE);
    GridLayout gl_week = new GridLayout();
    gl_week.marginRight = 10;
    gl_week.marginLeft = 10;
    week.setLayout(gl_week);
    toolkit.paintBordersFor(week);
    weeklyMon = toolkit.createButton(week, "Monday", SWT.CHECK);
    weeklyTue = toolkit.createButton(week, "Tuesday", SWT.CHECK);
    weeklyWed = toolkit.createButton(week, "Wednesday", SWT.CHECK);
    weeklyThu = toolkit.createButton(week, "Thursday", SWT.CHECK);
    weeklyFri = toolkit.createButton(week, "Friday", SWT.CHECK);
    Composite weekEnd = toolkit.createComposite(daysComposite, SWT.NONE);
    // Top alignment keeps the two weekend boxes level with Monday instead of centred against the
    // taller weekday column.
    weekEnd.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
    GridLayout gl_weekEnd = new GridLayout();
    gl_weekEnd.marginRight = 10;
    gl_weekEnd.marginLeft = 10;
    weekEnd.setLayout(gl_weekEnd);
    toolkit.paintBordersFor(weekEnd);
    weeklySat = toolkit.createButton(weekEnd, "Saturday", SWT.CHECK);
    weeklySun = toolkit.createButton(weekEnd, "Sunday", SWT.CHECK);
    daysComposite.layout();
  }

  @Override
  public void dispose()
  {
    super.dispose();
  }

  /**
   * Left empty so SWT's subclassing check raises no error for this class.
   */
  protected void checkSubclass()
  {
    // ok
  }

  @Override
  public void refreshWidgetContent(IBaseTransferObj transferObject)
  {
    Assert.isNotNull(transferObject);
    // The transfer object must be an EventTimeTransferObj wrapping an ObjEventTime, otherwise the
    // casts throw ClassCastException.
    EventTimeTransferObj eventTimeTransferObj = (EventTimeTransferObj) transferObject;
    ObjEventTime eventTime = (ObjEventTime) eventTimeTransferObj.getObject();

    // A null count leaves the spinner as it is; SWT pulls an out-of-range value into 1..65535, so
    // 0 would show as 1.
    if (eventTime.getNumberOfCycle() != null)
    {
      cycle.setSelection(eventTime.getNumberOfCycle());
    }

    if (eventTime.getDaysOfWeek() != null && eventTime.getDaysOfWeek().length() > 0)
    {
      // Only the first character of each part decides the day, and codes outside 1-7 match no case
      // and are ignored; for example "1,4" checks Sunday and Wednesday.
      String[] daysOfWeek = eventTime.getDaysOfWeek().split(",");
      for (String element : daysOfWeek)
      {
        switch (element.charAt(0))
        {
        case '2':
          weeklyMon.setSelection(true);
          break;
        case '3':
          weeklyTue.setSelection(true);
          break;
        case '4':
          weeklyWed.setSelection(true);
          break;
        case '5':
          weeklyThu.setSelection(true);
          break;
        case '6':
          weeklyFri.setSelection(true);
          break;
        case '7':
          weeklySat.setSelection(true);
          break;
        case '1':
          weeklySun.setSelection(true);
          break;
        }
      }
    }
  }

  @Override
  public void saveInputToModel(IBaseTransferObj transferObject) throws AgileException
  {
    Assert.isNotNull(transferObject);
    // Unlike refreshWidgetContent, a wrong transfer type is rejected here with an
    // AgileRuntimeException before any cast.
    if (!(transferObject instanceof EventTimeTransferObj))
    {
      throw new AgileRuntimeException("Not the good class");
    }

    EventTimeTransferObj eventTimeTransferObj = (EventTimeTransferObj) transferObject;
    ObjEventTime eventTime = (ObjEventTime) eventTimeTransferObj.getObject();

    // Always between 1 and 65535, because the spinner enforces its range.
    int cycleCount = cycle.getSelection();
    eventTime.setNumberOfCycle(cycleCount);

    // Get the selected days of the week
    String daysOfWeek = "";

    // Sunday is appended without a comma and every later day with one; for example, Monday and
    // Friday checked gives ",2,6", and Sunday and Tuesday checked gives "1,3".
    if (weeklySun.getSelection())
    {
      daysOfWeek += "1";
    }
    if (weeklyMon.getSelection())
    {
      daysOfWeek += ",2";
    }
    if (weeklyTue.getSelection())
    {
      daysOfWeek += ",3";
    }
    if (weeklyWed.getSelection())
    {
      daysOfWeek += ",4";
    }
    if (weeklyThu.getSelection())
    {
      daysOfWeek += ",5";
    }
    if (weeklyFri.getSelection())
    {
      daysOfWeek += ",6";
    }
    if (weeklySat.getSelection())
    {
      daysOfWeek += ",7";
    }

    // A leading comma appears only when Sunday is unchecked and another day is checked, so ",2,6"
    // becomes "2,6"; with no box checked the empty string is stored.
    if (daysOfWeek.startsWith(","))
    {
      daysOfWeek = daysOfWeek.replaceFirst(",", "");
    }

    eventTime.setDaysOfWeek(daysOfWeek);
  }

  @Override
  public List<Widget> getListOfWidgets()
  {
    // A new list on each call, with the spinner first and then the days from Sunday to Saturday,
    // the same order the day codes are built in.
    List<Widget> listOfWidgets = new ArrayList<Widget>();
    // Add all the buttons
    listOfWidgets.add(cycle);

    listOfWidgets.add(weeklySun);
    listOfWidgets.add(weeklyMon);
    listOfWidgets.add(weeklyTue);
    listOfWidgets.add(weeklyWed);
    listOfWidgets.add(weeklyThu);
    listOfWidgets.add(weeklyFri);
    listOfWidgets.add(weeklySat);
    return listOfWidgets;
  }
}
