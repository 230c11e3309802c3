package com.zendenia.bobjdi.ui.editor.actions;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.ui.app.AppBobjDiUi;
import com.zendenia.bobjdi.ui.internal.IBusinessLogicBobjDiUi;
import com.zendenia.bobjdi.ui.internal.transferobj.TaskBobjDiTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

/**
 * <p><b>TaskBobjDiEditorRefreshAction</b>
 * <p>This class provides the refresh action.  Refresh is intended to reload data from the db to ensure data is current.
 * The refresh will compare the edits made from the current editing session against what is current in the database and
 * try to reconcile the differences.
 */
public class TaskBobjDiEditorRefreshAction extends AbstractObjectEditorRefreshAction
{
	public static final String ID = "com.zendenia.bobjdi.ui.editor.actions.TaskBobjDiEditorRefreshAction";

	private IBusinessLogicBobjDiUi businessLogicBobjDiUi;


	public TaskBobjDiEditorRefreshAction()
	{
		super();
		// Looked up once when the action is built and reused for every comparison.
		businessLogicBobjDiUi = AppBobjDiUi.getBusinessLogicBobjDiUi();
	}

	/**
	 * {@inheritDoc}
	 */
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer) throws AgileException
	{
		TaskBobjDiTransferObj transferObj = (TaskBobjDiTransferObj) transfer;
		TaskBobjDiTransferObj loadTransferObj = new TaskBobjDiTransferObj(transferObj.getLoad());
		// The loaded collections are copied onto the load snapshot, so they take part in the
		// comparison along with the task itself.
		loadTransferObj.setCollections(transferObj.getLoadCollections());
		// The edited side is compared after applyRelationships, not as the raw transfer object.
		TaskBobjDiTransferObj editTransferObj = businessLogicBobjDiUi.applyRelationships((TaskBobjDiTransferObj) transfer);
		// Reloaded for the same task, with null as the second argument as in BobjDiEditor's save.
		TaskBobjDiTransferObj reloadTransferObj = businessLogicBobjDiUi.getTaskBobjDiTransferObject(transferObj.getObject(), null);
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj, transferObj.getRefreshCheckSetProvider());
	}

	/**
	 * {@inheritDoc}
	 */
	public String getId()
	{
		return ID;
	}

}
