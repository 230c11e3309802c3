/*
 * Finds the Data Services configuration behind the first selected element and opens its console
 * URL in the external browser. A configuration tree node supplies its configuration directly. An
 * instance tree item or a diagram edit part passes its task definition to getConfiguration, which
 * reloads the task inside a repository transaction. If the selection is not structured, or no
 * configuration is found, nothing is opened, and any exception is shown in an error dialog.
 */
package com.zendenia.bobj40ds.ui.handlers;

import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobj40ds.enumeration.Enms;
import com.zendenia.bobj40ds.ui.model.ConfigurationBobj40DsNode;
import com.zendenia.core.App;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.ui.gef.parts.ObjExecutionUnitEditPart;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewinstance.model.ExecutionUnitInstanceTreeItem;

import java.net.URL;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the Management Console URL of the Data Services 4.x configuration of the selected
 * configuration node, task instance or diagram task, in the external browser.
 */
public class OpenMgmConsoleHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) {
		// The cast assumes the application context is an IEvaluationContext.
		Object activeSelection = ((IEvaluationContext) event.getApplicationContext()).getVariable("selection");
		if (!(activeSelection instanceof IStructuredSelection)) {
			return null;
		}
		// An empty selection gives null here, so no branch matches and nothing opens.
		Object selection = ((IStructuredSelection) activeSelection).getFirstElement();
		try {
			ObjConfigurationBobj40Ds configuration = null;
			if (selection instanceof ConfigurationBobj40DsNode) {
				configuration = (ObjConfigurationBobj40Ds) ((ConfigurationBobj40DsNode) selection).getNodeObject();
			} else if (selection instanceof ExecutionUnitInstanceTreeItem) {
				configuration = getConfiguration(((ExecutionUnitInstanceTreeItem) selection).getObject().getObjectDefinition());
			} else if (selection instanceof ObjExecutionUnitEditPart) {
				configuration = getConfiguration((ObjInstantiable) ((ObjExecutionUnitEditPart) selection).getModel());
			}
			if (configuration != null) {
				// A malformed console URL makes the URL constructor throw, and that exception is
				// reported by the catch below.
				PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(configuration.getConsoleUrl()));
			}
		} catch (Exception e) {
			Util.showErrorWithException("Error", "Failed to open SAP Management Console.", e, true);
		}
		return null;
	}

	/**
	 * Reloads the task by UUID in a transaction on its repository; the configuration of a Data
	 * Services 4.x task, else null.
	 */
	@SuppressWarnings("rawtypes")
	private ObjConfigurationBobj40Ds getConfiguration(ObjInstantiable instantiable) throws AgileException {
		ITransaction transaction = App.getConnectionMgr().getTransaction(instantiable.getRepository());
		try {
			ObjInstantiable localInstantiable = App.getBaseMgr().findByUuid(instantiable, instantiable.getRepository());
			// The task is fully initialized before the commit, because its implementation is read
			// after the commit.
			localInstantiable.initializeAll();
			transaction.commitTransaction();
			// The reloaded object must be an ObjTaskDefinition, or this cast throws.
			TaskImplementation implementation = ((ObjTaskDefinition) localInstantiable).getTaskImplementation();
			if (Enms.TASK_BOBJ_40DS.equals(implementation.getObjType())) {
				return ((TaskBobj40Ds) implementation).getConfiguration();
			}
			// For a task that is not a Data Services task, execute receives null and opens
			// nothing.
			return null;
		} finally {
			// After a successful commit nothing is active, but on an exception the open
			// transaction is rolled back here.
			transaction.rollbackIfActive();
		}
	}
}
