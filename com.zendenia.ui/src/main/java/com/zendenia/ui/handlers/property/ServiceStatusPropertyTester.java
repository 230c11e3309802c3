/*
 * Answers canStartService and canStopService for service tree items by running the core start or
 * stop check and reporting false whenever that check throws an AgileException.
 */
package com.zendenia.ui.handlers.property;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.ui.viewagent.model.AgentTreeItem;
import com.zendenia.ui.viewagent.model.ServiceTreeItem;

import org.eclipse.core.expressions.PropertyTester;

public class ServiceStatusPropertyTester extends PropertyTester
{
	@Override
	public boolean isDeclaringPluginActive()
	{
		return true;
	}

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
	{
		// Receivers other than service tree items, and any other property name, fall through to
		// false.
		if (receiver instanceof ServiceTreeItem)
		{
			ObjService service = ((ServiceTreeItem) receiver).getService();
			// The parent of a service item is cast to an agent item because the start check needs
			// the owning agent alongside the service.
			ObjAgent agent = ((AgentTreeItem) ((ServiceTreeItem) receiver).getParent()).getAgent();
			if (property != null && property.equals("canStartService"))
			{
				try
				{
					App.getBusinessLogic().checkCanStartService(service, agent, true);
				} catch (AgileException e1)
				{
					return false;
				}
				return true;
			} else if (property != null && property.equals("canStopService"))
			{
				try
				{
					App.getBusinessLogic().checkCanStopService(service, true);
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
