/*
 * Opens the report dashboard of the selected agent in an external browser. execute looks up the
 * agent's managed services, keeps the report service and builds an http address from the agent's
 * host name, the report's port and the dashboard path. A report that is missing or not started
 * only yields a message.
 */
package com.zendenia.ui.command;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.service.bo.ObjServiceReport;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.util.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenDashboardCommand extends AbstractCommand {

	/**
	 * Creates a new Open Dashboard command
	 */
	public OpenDashboardCommand() {
		super("OpenDashboard");
	}

	@Override
	public void execute() {
		if(this.getSelectedObject() instanceof ObjAgent) {
			ObjAgent agent = (ObjAgent) this.getSelectedObject();

			ObjServiceReport serviceReport = null;
			try {
				List<ObjService> services = UiApp.getBusinessLogicUi().getManagedServices(agent);
				// There is no break, so with several report services the last one in the list is
				// used.
				for (ObjService service : services) {
					// Casting through Object lets the instanceof compile whatever the declared
					// relation between ObjService and ObjServiceReport.
					if ((Object) service instanceof ObjServiceReport) {
						serviceReport = (ObjServiceReport) (Object) service;
					}
				}
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ", "Error while getting Agent View entries", e, true);
			}

			// If fetching the services failed, serviceReport is still null, so the error dialog is
			// followed by the "has to be started" message.
			if(serviceReport != null && serviceReport.getStatus().equals(EnmServiceStatus.STARTED)) {
				try {
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(String.format("http://%s:%s/dashboard/", agent.getHostname(), serviceReport.getPortNumber())));
				} catch (PartInitException e) {
					Util.showErrorWithException("Error", "Failed to open tutorials website.", e, true);
				} catch (MalformedURLException e) {
					Util.showErrorWithException("Error", "Failed to open tutorials website.", e, true);
				}
			} else {
				Util.showMessage("Service report has to be started.");
			}
		}
	}
}
