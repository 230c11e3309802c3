/*
 * Builds a form row for a daily repeat cycle: an "Every" label, then a spinner followed by a
 * caption passed in by the caller. refreshWidgetContent copies the ObjEventTime cycle count from
 * an EventTimeTransferObj into the spinner, and saveInputToModel writes the spinner value back.
 * Both methods read the spinner, which only exists once the constructor has run.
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class EventTimeDailyComposite extends AbstractDynamicComposite {
	private Spinner cycle;


	
	public EventTimeDailyComposite(Composite parent, int style, String cycleString) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		setLayout(gridLayout);

		// Display.getCurrent is only non-null on the SWT UI thread, so this composite has to be
		// built on that thread.
		FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);


		Label repeatOnLabel = new Label(this, SWT.NONE);
		GridData gd_repeatOnLabel = new GridData(90, SWT.DEFAULT);
		repeatOnLabel.setLayoutData(gd_repeatOnLabel);
		repeatOnLabel.setText("Every");
		toolkit.adapt(repeatOnLabel, true, true);
		
		// Spinner and caption share this zero-margin inner row, so they sit together in the second
		// column beside the fixed-width label.
		Composite composite = new Composite(this, SWT.FILL);
		GridLayout gd_composite = new GridLayout();
		gd_composite.marginWidth = 0;
		gd_composite.numColumns = 3;
		composite.setLayout(gd_composite);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		toolkit.adapt(composite);
		

		
		
		cycle = new Spinner(composite, SWT.BORDER);
		toolkit.adapt(cycle, true, true);
		cycle.setIncrement(1);
		// The range 1 to 65535 keeps every saved cycle count at least 1.
		cycle.setMinimum(1);
		cycle.setMaximum(65535);
		cycle.setLayoutData(new GridData());
		cycle.setData("name", "cycleText");
		
		Label hourLabel = new Label(composite, SWT.NONE);
		hourLabel.setLayoutData(new GridData());
		hourLabel.setText("cycleString");
		hourLabel.setText(cycleString);
		toolkit.adapt(hourLabel, true, true);
		

		


	}

	@Override
	public void dispose() {
		super.dispose();
	}


	/**
	 * Overriding with an empty body keeps SWT from rejecting this subclass at construction.
	 */
	protected void checkSubclass() {
	}
	
	public void refreshWidgetContent(IBaseTransferObj transferObject) {

		Assert.isNotNull(transferObject);
		// The cast has no type check first, so any other transfer object type fails here with
		// ClassCastException.
		EventTimeTransferObj eventTimeTransferObj = (EventTimeTransferObj)transferObject;
		
		ObjEventTime eventTime = (ObjEventTime)eventTimeTransferObj.getObject();

		// Spinner.setSelection clamps out-of-range values, so a model count of 0 shows as 1.
		cycle.setSelection(eventTime.getNumberOfCycle());
	}
	
	public void saveInputToModel(IBaseTransferObj transferObject) throws AgileException {
		Assert.isNotNull(transferObject);
		
		// Checking the type first gives a clear message instead of the ClassCastException a bare
		// cast would throw.
		if(!(transferObject instanceof EventTimeTransferObj))
			throw new AgileRuntimeException("Wrong transfer object class");
		
		
		EventTimeTransferObj eventTimeTransferObj = (EventTimeTransferObj)transferObject;
		ObjEventTime eventTime = (ObjEventTime)eventTimeTransferObj.getObject();
		eventTime.setNumberOfCycle(cycle.getSelection());
	}
	
	public List<Widget> getListOfWidgets() {
		// A fresh list is built on each call and holds only the spinner; the labels are not
		// included.
		List<Widget> list = new ArrayList<Widget>();
		list.add(cycle);
		return list;
	}

}
