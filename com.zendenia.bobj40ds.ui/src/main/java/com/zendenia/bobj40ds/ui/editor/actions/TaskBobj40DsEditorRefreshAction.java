/*
 * Refresh action for the task editor. It compares the state at load time, the edited state after
 * relationships are applied, and a freshly reloaded task. Unlike the configuration variant, it
 * copies the load-time collections and passes the transfer object's refresh check set provider to
 * the comparison.
 */
package com.zendenia.bobj40ds.ui.editor.actions;

import com.zendenia.bobj40ds.ui.app.AppBobj40DsUi;
import com.zendenia.bobj40ds.ui.internal.IBusinessLogicBobj40DsUi;
import com.zendenia.bobj40ds.ui.internal.transferobj.TaskBobj40DsTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class 
TaskBobj40DsEditorRefreshAction 
extends AbstractObjectEditorRefreshAction
{
	public static final String ID = "com.zendenia.bobj31ds.ui.editor.actions.TaskBobj40DsEditorRefreshAction";
	private IBusinessLogicBobj40DsUi businessLogicBobj40DsUi;

	public 
	TaskBobj40DsEditorRefreshAction()
	{
		super();
		// The task business logic is looked up once per action instance and reused for every
		// comparison.
		businessLogicBobj40DsUi = 
				AppBobj40DsUi.getBusinessLogicBobj40DsUi();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ComparisonResult
	getComparisonResult(IBaseTransferObj transfer) throws AgileException 
	{
		TaskBobj40DsTransferObj transferObj = (TaskBobj40DsTransferObj) transfer;
		
		TaskBobj40DsTransferObj loadTransferObj = 
				new TaskBobj40DsTransferObj
				((ObjTaskDefinition) transferObj.getLoad());
		// Without this the load snapshot would hold only the loaded object; the collections
		// recorded at load time are copied onto it as well.
		loadTransferObj.setCollections(transferObj.getLoadCollections());
		
		// The value returned by applyRelationships, not the raw incoming transfer, becomes the
		// edit side of the comparison.
		TaskBobj40DsTransferObj editTransferObj = 
				businessLogicBobj40DsUi.applyRelationships
				((TaskBobj40DsTransferObj)transfer);
		
		// The reload passes null as the second argument, the same way the editor's save path
		// rebuilds the task transfer object.
		TaskBobj40DsTransferObj reloadTransferObj =
				businessLogicBobj40DsUi.getTaskBobj40DsTransferObject
				((ObjTaskDefinition) transferObj.getObject(), null);
		
		// The provider supplied by the transfer object is passed as the extra argument.
		return businessLogicUi.
				compare(loadTransferObj, editTransferObj, reloadTransferObj, transferObj.getRefreshCheckSetProvider());
	}
	
	public String
	getId() { return ID; }
}
