/*
 * Answers the canStartAgent and canStopAgent properties for agent tree items by running the core
 * start or stop check on the item's agent. A thrown AgileException maps to false, as does any
 * other receiver or property.
 */
package com.zendenia.ui.handlers.property;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.viewagent.model.AgentTreeItem;

import org.eclipse.core.expressions.PropertyTester;

public class AgentStatusPropertyTester extends PropertyTester
{
	/**
	 * Returning true lets the expressions framework call this tester without waiting for its
	 * declaring bundle to be activated.
	 */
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
			if (property != null && property.equals("canStartAgent"))
			{
				try
				{
					App.getBusinessLogic().checkCanStartAgent(agent);
				} catch (AgileException e)
				{
					return false;
				}
				return true;
			} 
			else if (property != null && property.equals("canStopAgent"))
			{
				try
				{
					App.getBusinessLogic().checkCanStopAgent(agent, true);
				} catch (AgileException e)
				{
					return false;
				}
				return true;
			}
		}
		return false;
	}

}
