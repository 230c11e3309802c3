/*
 * A tree node for an SQL task definition that inherits task-node behaviour and only supplies its
 * own icon.
 */
package com.zendenia.sql.ui.node;

import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskSQLNode extends AbstractTaskNode {

	public TaskSQLNode(ITreeNode parent, ObjTaskDefinition object) {
		super(parent, object);
	}
	  
	@Override
	public Image getImage() {
		// Same icon path that UiProviderTaskSQL uses, so node and provider show one image.
		return Util.getImageFromPlugin(ActivatorSQLUi.getDefault(), "icons/tsk_sql_unt.png");
	}
}
