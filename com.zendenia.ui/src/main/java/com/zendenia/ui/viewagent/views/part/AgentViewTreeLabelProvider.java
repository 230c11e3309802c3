/*
 * Gives the agent tree its column text and row colours. Text comes from each item's getColumn.
 * Agent and service rows are coloured by Util.getStatusColor from their status and alive flag.
 * Other rows, all backgrounds and all images use the viewer default, null.
 */
package com.zendenia.ui.viewagent.views.part;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewagent.model.AbstractAgentTreeItem;
import com.zendenia.ui.viewagent.model.AgentTreeItem;
import com.zendenia.ui.viewagent.model.ServiceTreeItem;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class  AgentViewTreeLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
	public String getColumnText(Object obj, int index) {
		// Every element is taken to be an AbstractAgentTreeItem; any other element fails the cast.
		return ((AbstractAgentTreeItem) obj).getColumn(index);
	}
	
	public Color getBackground(Object obj) {
		return null;
	}
	
	public Color getForeground(Object obj) {
		if (obj instanceof AgentTreeItem) {
		  AgentTreeItem item = (AgentTreeItem) obj;
		  ObjAgent agent = item.getAgent();
		  return Util.getStatusColor(agent.getStatus(), agent.isAlive());
		}
		if (obj instanceof ServiceTreeItem) {
			ServiceTreeItem item = (ServiceTreeItem) obj;
			ObjService service = item.getService();
			return Util.getStatusColor(service.getStatus(), service.isAlive());
		}
		return null;
	}
}
