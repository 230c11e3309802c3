package com.zendenia.ui.editor.widget;

import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * Sub-composite for an event that fires once: the start date says it all, so it has no widgets.
 */
public class EventTimeOnceComposite extends AbstractDynamicComposite {

	public EventTimeOnceComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public void refreshWidgetContent(IBaseTransferObj transferObject) {
	}

	@Override
	public void saveInputToModel(IBaseTransferObj transferObject) {
	}

	@Override
	public List<Widget> getListOfWidgets() {
		return new ArrayList<Widget>();
	}

}
