/*
 * Base for GEF commands in the UI. It holds the selected object, a group and a cluster that
 * callers set before execution, plus the UI business logic taken from UiApp at construction, so
 * subclasses need not look it up.
 */
package com.zendenia.ui.command;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.internal.IBusinessLogicUi;

import org.eclipse.gef.commands.Command;

public abstract class AbstractCommand extends Command {
	
	protected Object selectedObject;
	
	protected IBusinessLogicUi businessLogicUi;
	
	protected ObjGroup group;
	protected ObjAgentCluster cluster;


	/**
	 * @return Returns the selectedObject.
	 */
	public Object getSelectedObject() {
		return selectedObject;
	}

	/**
	 * @param selectedObject
	 *            The selectedObject to set.
	 */
	public void setSelectedObject(Object selectedObject) {
		this.selectedObject = selectedObject;
	}
	
	

	public AbstractCommand(String label) {
		super(label);
		businessLogicUi = UiApp.getBusinessLogicUi();
	}

	public void setGroup(ObjGroup group) {
		this.group=group;
	}

	public void setCluster(ObjAgentCluster cluster) {
		this.cluster=cluster;
	}

}
