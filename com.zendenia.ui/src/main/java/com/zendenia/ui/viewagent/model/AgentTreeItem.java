/*
 * Tree row for one agent: it shows name, type, status, start date, uptime, three usage figures and
 * last-alive time. Its children are an optional forced-task group followed by one item per managed
 * service. Column values come from the agent and from a stats list that getColumn loads; statsDone
 * is set on load and cleared when column 8 is read, which limits loading to once per pass over the
 * columns. testAttribute adds two agent-state attributes before deferring to the base permission
 * test, and equality follows the agent.
 */
package com.zendenia.ui.viewagent.model;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileStartAgentException;
import com.zendenia.core.exceptions.AgileStopAgentException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.util.Util;
import com.zendenia.util.CalendarUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;

public class AgentTreeItem extends AbstractAgentTreeItem {

	
	private ObjAgent agent;

	private List<String> stats;

	private boolean statsDone = false;

	public AgentTreeItem(AbstractAgentTreeItem parent, boolean refresh,
			int style, ObjAgent agent) {
		super(parent, refresh, style);
		this.agent = agent;
	}

	public boolean hasChildren() {

		return true;

	}

	public boolean testAttribute(Object target, String name, String value) {
		// True only when checkCanStopAgent completes without a stop exception. Any other business
		// error is shown in a dialog and counts as false.
		if (name.equals("agentStarted")) {
			try {
				App.getBusinessLogic().checkCanStopAgent( this.agent, false );
			} catch (AgileStopAgentException e) { //not throwing this exception means this agent is operative
				return false;
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ",
						"Error stopping Agent", e, true );
				return false;
			}
			return true;
		}
		// Same pattern for starting: a start exception means the agent cannot be started.
		if (name.equals("canStartAgent")) {
			try {
				App.getBusinessLogic().checkCanStartAgent( this.agent );
			} catch (AgileStartAgentException e) { //not throwing this exception means this agent can be started
				return false;
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ",
						"Error stopping Agent", e, true );
				return false;
			}
			return true;
		}
		return super.testAttribute(target, name, value);
	}

	public List<AbstractAgentTreeItem> getChildrenTreeItems() {

		List<AbstractAgentTreeItem> returnList = new ArrayList<AbstractAgentTreeItem>();

		try {
			
			// The forced group comes first, and only when the agent has at least one forced task.
			if ( UiApp.getBusinessLogicUi().countForcedTasks( this.agent ) > 0 ) {
				ForcedTreeItem forcedItem = new ForcedTreeItem(this,
						isRefresh(), SWT.NONE);
				returnList.add(forcedItem);
			}

			Collection<ObjService> services = UiApp.getBusinessLogicUi().getManagedServices(
					agent);
			for (ObjService service : services) {
				// Each service item receives the stats list this item holds at that moment, which
				// is null until getColumn has loaded it.
				ServiceTreeItem treeItem = new ServiceTreeItem(this, isRefresh(),
						SWT.NONE, service, this.stats);
				returnList.add(treeItem);
			}

			return returnList;

		} catch (AgileException e) {

			// On failure the error is shown, and the items collected before it are returned.
			Util.showErrorWithException("Error: ",
					"Error while getting Agent View entries", e, true );
		}

		return returnList;

	}

	public String getColumn(final int index) {

		// Stats load on the first read and again on each pass in refresh mode, but not twice
		// before column 8 clears statsDone.
		if (isRefresh() || this.stats == null) {
			if ( !this.statsDone ) {
				try {

					Map<String, Object> agentUsage = UiApp.getBusinessLogicUi()
							.getAgentStats(this.agent);

					this.stats = (List<String>) agentUsage.get("Stats");

					// The agent is replaced by the one returned with the stats, so later columns
					// show its current status and dates.
					this.agent = (ObjAgent) agentUsage.get("Agent");
					
					this.statsDone = true;

				} catch (AgileException e) {

					Util.showErrorWithException("Error: ",
							"Error while getting Agent View entries", e, true );
					// After a failed load, the column read in that call is empty.
					return "";
				}
			}
		}

		switch (index) {
		case 0:
			String agentName = "";
			agentName = this.agent.getName();
			return agentName;
		case 1:
			return this.agent.getObjType().toString();
		case 2:
			if (this.agent.getStatus() == null) {
				return "";
			}
			return this.agent.getStatus().toString();
		case 3:
			return CalendarUtil.formatDateTime(this.agent.getStartDate());
		case 4:
			// Uptime is last-alive minus start in milliseconds. For example, a start of 10:00:00
			// and a last-alive of 10:05:00 pass 300000 to formatTimePeriod. The result is empty if
			// either date is missing.
			return this.agent.getStartDate() == null || this.agent.getLastAliveDate() == null ? ""
					: CalendarUtil.formatTimePeriod(
							this.agent.getLastAliveDate().getTime()
									- this.agent.getStartDate().getTime());
		case 5:
			// Columns 5 to 7 read stats entries 0 to 2, and the third is shown with a percent
			// sign.
			return this.stats.get(0);
		case 6:
			return this.stats.get(1);
		case 7:
			return this.stats.get(2) + "%";
		case 8:
			String retValue = CalendarUtil.formatDateTime(this.agent
					.getLastAliveDate());
			String aliveMessage = "";
			if (retValue != null) {
				aliveMessage = aliveMessage + retValue;
			}
			if (!this.agent.isAlive()) {
				aliveMessage = aliveMessage + "(dead)";
			}
			// Column 8 is treated as the end of a row pass, so the next read may load fresh stats.
			this.statsDone = false;
			return aliveMessage;
		default:
			return "";
		}

	}

	public boolean equals(Object other) {

		if (other == null) {
			return false;
		}

		if (other == this) {
			return true;
		}

		if (!(other instanceof AgentTreeItem)) {
			return false;
		}

		AgentTreeItem otherItem = (AgentTreeItem) other;
		return this.agent.equals(otherItem.getAgent());
	}

	public int hashCode() {
		return this.agent.hashCode();
	}

	public ObjAgent getAgent() {
		return this.agent;
	}

	protected IConnection getConnection() {
		return App.getConnectionMgr().getConnection(this.agent);
	}

	protected Obj getNodeObject() {
		return this.agent;
	}
	
	protected Class getNodeClass() {
		return ObjAgent.class;
	}


}
