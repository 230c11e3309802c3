/*
 * Answers isExecutePermission for several UI receivers by finding the domain object behind each
 * one and passing it to AuthUtilUi.testAttribute with the expected value rendered as the string
 * true or false. Receiver kinds are tried in a fixed order: agent tree item, service tree item,
 * permission edit part, then generic tree node. The first branch whose type and property both
 * match returns, and anything unmatched yields false.
 */
package com.zendenia.ui.handlers.property;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.ui.aspect.AuthUtilUi;
import com.zendenia.ui.gef.parts.ObjWithPermissionEditPart;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.viewagent.model.AgentTreeItem;
import com.zendenia.ui.viewagent.model.ServiceTreeItem;

import org.eclipse.core.expressions.PropertyTester;

public class IsExecutePermissionPropertyTester extends PropertyTester
{

	@Override
	public boolean isDeclaringPluginActive()
	{
		return true;
	}

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
	{
		if (receiver instanceof AgentTreeItem)
		{
			ObjAgent agent = ((AgentTreeItem) receiver).getAgent();
			if (property != null && property.equals("isExecutePermission"))
			{
				// Unboxing expects a Boolean expected value, so the declaring expression must
				// supply true or false.
				boolean value = (Boolean) expectedValue;
				return AuthUtilUi.testAttribute(agent, property, Boolean.toString(value));
			}
		}
		if (receiver instanceof ServiceTreeItem)
		{
			ObjService service = ((ServiceTreeItem) receiver).getService();
			ObjAgent agent = ((AgentTreeItem) ((ServiceTreeItem) receiver).getParent()).getAgent();
			if (property != null && property.equals("isExecutePermission"))
			{
				boolean value = (Boolean) expectedValue;
				return AuthUtilUi.testAttribute(service, property, Boolean.toString(value));
			}
		}
		if (receiver instanceof ObjWithPermissionEditPart)
		{
			ObjWithPermissionEditPart editpart = (ObjWithPermissionEditPart) receiver;
			if (property != null && property.equals("isExecutePermission"))
			{
				boolean value = (Boolean) expectedValue;
				return AuthUtilUi.testAttribute(editpart.getModel(), property, Boolean.toString(value));
			}
		}
		if (receiver instanceof AbstractTreeNode)
		{
			AbstractTreeNode node = (AbstractTreeNode) receiver;
			if (property != null && property.equals("isExecutePermission"))
			{
				boolean value = (Boolean) expectedValue;
				// For a tree node the permission is tested on the object it wraps, so a node type
				// not caught by an earlier branch still gets a check.
				return AuthUtilUi.testAttribute(node.getNodeObject(), property, Boolean.toString(value));
			}
		}
		return false;
	}

}
