/*
 * Base class for SWT composites that show part of a model carried by a transfer object.
 * refreshWidgetContent copies model values into the widgets, saveInputToModel writes edited values
 * back, and getListOfWidgets exposes the input widgets.
 */
package com.zendenia.ui.editor.widget;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

public abstract class AbstractDynamicComposite extends Composite {

	public AbstractDynamicComposite(Composite parent, int style) {
		super(parent, style);
	}

	public abstract void refreshWidgetContent(IBaseTransferObj transferObject);
	
	public abstract void saveInputToModel(IBaseTransferObj transferObject) throws AgileException;
	
	public abstract List<Widget> getListOfWidgets();
	

}
