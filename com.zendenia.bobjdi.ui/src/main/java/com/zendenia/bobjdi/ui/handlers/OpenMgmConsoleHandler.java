/*
 * Opens the console URL of the configuration behind the current selection in the external browser.
 * execute reads the selection from the command's evaluation context. It takes the configuration
 * directly from a configuration tree node, or goes through getConfiguration for an execution unit
 * tree item or a task-definition diagram part. getConfiguration reloads the object by UUID inside
 * a transaction and returns a configuration only when the task implementation is of the
 * TASK_BOBJ_DI type. Failures end in an error dialog, and when no configuration is found nothing
 * opens.
 */
package com.zendenia.bobjdi.ui.handlers;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.enumeration.Enms;
import com.zendenia.bobjdi.ui.model.ConfigurationBobjDiNode;
import com.zendenia.core.App;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.ui.gef.parts.ObjExecutionUnitEditPart;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewinstance.model.ExecutionUnitInstanceTreeItem;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenMgmConsoleHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		ObjConfigurationBobjDi configuration = null;
		Object activeSelection = ((IEvaluationContext) event.getApplicationContext()).getVariable("selection");
		// TreeSelection is a subclass of StructuredSelection, so it has to be tested first; the
		// else branch below only sees other structured selections.
		if (activeSelection instanceof TreeSelection) {
			// Only the first selected element is used.
			Object selection = ((TreeSelection) activeSelection).getFirstElement();
			if (selection instanceof ConfigurationBobjDiNode) {
				ConfigurationBobjDiNode node = (ConfigurationBobjDiNode) selection;
				configuration = (ObjConfigurationBobjDi) node.getNodeObject();
			}
			else if (selection instanceof ExecutionUnitInstanceTreeItem) {
				configuration = getConfiguration(((ExecutionUnitInstanceTreeItem) selection).getObject().getObjectDefinition());
			}
		}
		else if (activeSelection instanceof StructuredSelection) {
			Object obj = ((StructuredSelection) activeSelection).getFirstElement();
			// Only execution unit edit parts in the diagram whose model is a task definition are
			// used.
			if (obj instanceof ObjExecutionUnitEditPart && ((ObjExecutionUnitEditPart) obj).getModel() instanceof ObjTaskDefinition) {
				ObjExecutionUnit eu = ((ObjExecutionUnitEditPart) obj).getModel();
				configuration = getConfiguration((ObjTaskDefinition) eu);
			}
		}
		
		// Null here covers an unsupported selection, a failed lookup and a non-matching task type;
		// in each of these cases the command ends without opening anything, apart from any dialog
		// already shown.
		if (configuration != null) {			
			try {					
				// The URL string comes from the configuration; a string that does not parse ends
				// in the MalformedURLException branch.
				PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(configuration.getConsoleUrl()));							
			}
			catch (PartInitException e) {
				Util.showErrorWithException("Error", "Failed to open SAP Management Console.", e, true);
			}
			catch (MalformedURLException e) {
				Util.showErrorWithException("Error", "Failed to open SAP Management Console.", e, true);
			}						
		}
		
		return null;
	}
	
	/**
	 * Loads the stored copy of the object by UUID from the object's own repository and calls
	 * initializeAll before the commit, so its data can still be read after the transaction ends.
	 * Returns null when loading fails or when the task is not of the TASK_BOBJ_DI type.
	 */
	private ObjConfigurationBobjDi getConfiguration(ObjInstantiable instantiable) {
		ITransaction transaction = null;
		ObjInstantiable localInstantiable = null;
		try {
			transaction = App.getConnectionMgr().getTransaction(instantiable.getRepository());
			localInstantiable = App.getBaseMgr().findByUuid(instantiable, instantiable.getRepository());
			localInstantiable.initializeAll();
			transaction.commitTransaction();
		} catch (AgileNoResultException e) {
			Util.showErrorWithException("Error", "Failed to open SAP Management Console.", e, true);
		}
		catch (AgileException e) {
			Util.showErrorWithException("Error", "Failed to open SAP Management Console.", e, true);
		}
		finally {
			// The finally block runs after both a commit and a failure, so rollbackIfActive is
			// called in either case; an AgileDaoException from it is shown in a dialog rather than
			// thrown.
			if (transaction != null) {
				try {
					transaction.rollbackIfActive();
				}
				catch (AgileDaoException e) {
					Util.showErrorWithException("Error", "Failed to open SAP Management Console.", e, true);
				}
			}
		}
		
		// Reaching this point with nothing loaded means the lookup failed. That error was already
		// shown, and the method then returns null.
		if (localInstantiable != null) {
			TaskImplementation implementation = ((ObjTaskDefinition) localInstantiable).getTaskImplementation();
			if (implementation.getObjType().equals(Enms.TASK_BOBJ_DI)) {
				// Casting through Object skips the compile-time check between the two types; at
				// runtime the cast relies on the object type test on the line above.
				TaskBobjDi task = (TaskBobjDi) (Object) implementation;
				return task.getConfiguration();
			}
			return null;
		}
		
		return null;
	}
}
