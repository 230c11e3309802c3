/*
 * Requests the selected service to stop by setting its status to STOPPED and logging a "UI Stop"
 * info entry, then confirms with a message. It follows the same steps as the start handler with
 * the opposite status.
 */
package com.zendenia.ui.handlers;

import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewagent.model.ServiceTreeItem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.TreeSelection;

public class StopServiceHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Object activeMenuSelection = ((IEvaluationContext) event.getApplicationContext()).getVariable("selection");	// ViewPart
		if (activeMenuSelection instanceof TreeSelection) {
			TreeSelection ts = (TreeSelection) activeMenuSelection;
			Object selection = ts.getFirstElement();
			// Other tree items, and selections that are not a TreeSelection, leave the command a
			// no-op.
			if (selection instanceof ServiceTreeItem) {
				ObjService service = ((ServiceTreeItem)selection).getService();
				try {
					// The status is stored before the log entry, so a failing addLog leaves the
					// service marked STOPPED while the user sees the error.
					App.getBusinessLogic().setStatus(service, EnmServiceStatus.STOPPED);
					App.getBusinessLogic().addLog(service, "UI Stop", null, null, EnmLogType.INFO);

					Util.showMessage("Service has been requested to stop.");
				} catch (Exception e) {
					Util.showErrorWithException("Error: ","Error in changing the Service status", e, true);
				}
			}
		}
		return null;
	}

}
