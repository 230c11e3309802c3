/*
 * Lets the user pick instance statuses and, on OK, turns every status held in getLocal() into one
 * generated event for the execution unit. That event is added to the inherited selection before
 * the base class handles the button. Rows show the status text, with a status image in the first
 * column. setExecutionUnit should be called before OK is pressed with statuses chosen, because the
 * event is built from the field at that moment.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.ui.internal.provider.UiProviderEnmInstanceStatus;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * AddRemoveDialog implemented for generated events of the Execution Unit
 *
 */
public class AddRemoveGeneratedEventDialog extends AddRemoveDialog {

	private ObjExecutionUnit executionUnit;
	
	public AddRemoveGeneratedEventDialog(Shell parentShell, String title,
			int style) {
		super(parentShell, title, style);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Only OK with at least one chosen status adds an event. Cancel, or OK with nothing
		// chosen, leaves the selection as the base class has it.
		if (buttonId == OK) {
			if (getLocal().size() > 0) {
				selection.add(createGeneratedEventForStatus());
			}
		}
		// Runs after the event is added, so the base handling already sees it in the selection.
		super.buttonPressed(buttonId);
	}
	
	private ObjEventExecutionUnit createGeneratedEventForStatus() {
        return ObjFactory.createGeneratedEvent(executionUnit, getLocal()
                .toArray(new EnmInstanceStatus[getLocal().size()]));
    }
	
	public void setExecutionUnit(ObjExecutionUnit executionUnit) {
		this.executionUnit = executionUnit;
	}
	
	class GeneratedTableLabelProvider extends
		AddRemoveDialog.TableLabelProvider implements ITableLabelProvider {

        @Override
        public String getColumnText(Object element, int columnIndex) {
            return element.toString();
        }

        @Override
        public Image getColumnImage(Object element, int columnIndex) {
        	if (columnIndex == 0) {
        		// Each row element is cast to EnmInstanceStatus, so the table must only hold
        		// statuses. Any other type throws ClassCastException here.
        		return UiProviderEnmInstanceStatus.getImage(false, new AgileEnumeration[] { (EnmInstanceStatus) element });
        	}
            return null;
        }
    }

    @Override
    protected TableLabelProvider getTableLabelProvider() {
        return new GeneratedTableLabelProvider();
    }
}
