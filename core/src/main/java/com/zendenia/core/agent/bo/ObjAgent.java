/*
 * Persistent agent record. Configuration fields (sleepTime, serviceUdpPort, parent cluster, the
 * four service slots) are exposed or serialized, while run-time fields such as status, action,
 * dates and daemon details are XmlTransient and DiffExcluded. AgentMgr reads and writes the
 * run-time fields to decide whether an agent may start or stop, and isAlive combines lastAliveDate
 * and sleepTime. getServices builds a fresh ordered view of the non-null slots, which is used to
 * start, stop and refresh them. clone gives the copy its own copies of those slots, and the
 * initialize methods touch related objects so they are loaded.
 */
package com.zendenia.core.agent.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmAgentUdpPortStatus;
import com.zendenia.core.enumeration.EnmDaemonType;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.service.bo.ObjServiceDispatcher;
import com.zendenia.core.service.bo.ObjServiceEvent;
import com.zendenia.core.service.bo.ObjServiceExecution;
import com.zendenia.core.service.bo.ObjServiceReport;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.ExposedProperty;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An agent: the process that runs the services (dispatcher, event, execution, report) on a host.
 * Its run-time state (status, heartbeat, pending action, daemon) is written by the agent itself.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjAgent extends AbstractAgent {

	/** Heartbeat period in milliseconds. */
	public static final int DEFAULT_SLEEP_TIME = 5000;
	/**
	 * Initial serviceUdpPort of a new agent.
	 */
	public static final int DEFAULT_SERVICE_UDP_PORT = 24454;

	/**
	 * Heartbeat period; isAlive passes it with lastAliveDate to ObjService.isRecent, so the
	 * liveness window depends on it as well as on the heartbeat date.
	 */
	private int sleepTime = DEFAULT_SLEEP_TIME;
	private int serviceUdpPort = DEFAULT_SERVICE_UDP_PORT;
	/**
	 * A new agent starts STOPPED, which checkCanStartAgent accepts; AgentMgr.setStatus is what
	 * moves it to STARTED.
	 */
	private EnmAgentStatus status = EnmAgentStatus.STOPPED;
	/**
	 * Null means no pending request; AgentMgr.setStatus clears it whenever a status is written.
	 */
	private EnmAgentAction agentAction;
	private Date startDate;
	/**
	 * Heartbeat date; AgentMgr.setStatus sets it together with startDate on STARTED, and
	 * updateTimestamp refreshes it.
	 */
	private Date lastAliveDate;
	private String daemonName;
	/**
	 * Also returned by getHostname, so setting it changes the exposed host too.
	 */
	private String daemonHostname;
	private EnmDaemonType daemonType;
	private EnmAgentUdpPortStatus udpPortStatus;
	/**
	 * Cluster membership; AgentMgr.deleteAgent calls removeAgent on it before deleting, and
	 * getAgentRoots lists the agents for which this is null.
	 */
	private ObjAgentCluster parent;

	/**
	 * One slot per service kind, each possibly null; getServices skips the empty ones.
	 */
	private ObjServiceDispatcher serviceDispatcher;
	private ObjServiceEvent serviceEvent;
	private ObjServiceExecution serviceExecution;
	private ObjServiceReport serviceReport;

	public ObjAgent() {
		// Every agent, however it is built, carries the AGENT object type; the second constructor
		// runs this one first.
		setObjType(Enms.AGENT);
	}

	public ObjAgent(String name, IConnection repository) {
		this();
		setName(name);
		setRepository(repository);
	}

	/** The host the agent runs on: its daemon's, recorded when the agent starts. */
	@ExposedProperty(order = 1)
	@XmlTransient
	@DiffExcluded
	public String getHostname() {
		return daemonHostname;
	}

	@ExposedProperty(order = 2)
	public int getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	@ExposedProperty(order = 3)
	public int getServiceUdpPort() {
		return serviceUdpPort;
	}

	public void setServiceUdpPort(int serviceUdpPort) {
		this.serviceUdpPort = serviceUdpPort;
	}

	@XmlTransient
	@DiffExcluded
	public EnmAgentStatus getStatus() {
		return status;
	}

	public void setStatus(EnmAgentStatus status) {
		this.status = status;
	}

	/** The action the console asked the running agent to carry out (STOP, RESTART), if any. */
	@XmlTransient
	@DiffExcluded
	public EnmAgentAction getAgentAction() {
		return agentAction;
	}

	public void setAgentAction(EnmAgentAction agentAction) {
		this.agentAction = agentAction;
	}

	@XmlTransient
	@DiffExcluded
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@XmlTransient
	@DiffExcluded
	public Date getLastAliveDate() {
		return lastAliveDate;
	}

	public void setLastAliveDate(Date lastAliveDate) {
		this.lastAliveDate = lastAliveDate;
	}

	/**
	 * True while the agent's heartbeat is recent: less than three sleep times (and at least 30
	 * seconds) old.
	 */
	@XmlTransient
	@DiffExcluded
	public boolean isAlive() {
		return ObjService.isRecent(lastAliveDate, sleepTime);
	}

	@XmlTransient
	@DiffExcluded
	public String getDaemonName() {
		return daemonName;
	}

	public void setDaemonName(String daemonName) {
		this.daemonName = daemonName;
	}

	@XmlTransient
	@DiffExcluded
	public String getDaemonHostname() {
		return daemonHostname;
	}

	public void setDaemonHostname(String daemonHostname) {
		this.daemonHostname = daemonHostname;
	}

	@XmlTransient
	@DiffExcluded
	public EnmDaemonType getDaemonType() {
		return daemonType;
	}

	public void setDaemonType(EnmDaemonType daemonType) {
		this.daemonType = daemonType;
	}

	@XmlTransient
	@DiffExcluded
	public EnmAgentUdpPortStatus getUdpPortStatus() {
		return udpPortStatus;
	}

	public void setUdpPortStatus(EnmAgentUdpPortStatus udpPortStatus) {
		this.udpPortStatus = udpPortStatus;
	}

	/** The cluster the agent belongs to, or null. */
	@XmlAttribute
	@XmlIDREF
	@DiffExcluded
	public ObjAgentCluster getParent() {
		return parent;
	}

	public void setParent(ObjAgentCluster parent) {
		this.parent = parent;
	}

	public ObjServiceDispatcher getServiceDispatcher() {
		return serviceDispatcher;
	}

	public void setServiceDispatcher(ObjServiceDispatcher serviceDispatcher) {
		this.serviceDispatcher = serviceDispatcher;
	}

	public ObjServiceEvent getServiceEvent() {
		return serviceEvent;
	}

	public void setServiceEvent(ObjServiceEvent serviceEvent) {
		this.serviceEvent = serviceEvent;
	}

	public ObjServiceExecution getServiceExecution() {
		return serviceExecution;
	}

	public void setServiceExecution(ObjServiceExecution serviceExecution) {
		this.serviceExecution = serviceExecution;
	}

	public ObjServiceReport getServiceReport() {
		return serviceReport;
	}

	public void setServiceReport(ObjServiceReport serviceReport) {
		this.serviceReport = serviceReport;
	}

	/** The agent's services that exist, in the order dispatcher, event, execution, report. */
	@XmlTransient
	@DiffExcluded
	public Set<ObjService> getServices() {
		Set<ObjService> services = new LinkedHashSet<ObjService>();
		// The array order fixes the LinkedHashSet's iteration order. The set is rebuilt on each
		// call, so adding to or removing from it does not change the slots.
		for (ObjService service : new ObjService[] { serviceDispatcher, serviceEvent, serviceExecution, serviceReport }) {
			if (service != null) {
				services.add(service);
			}
		}
		return services;
	}

	/** The services belong to the agent: the clone gets copies of them. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Each non-null service is replaced by its own clone after super.clone, so changing the
		// copy's services leaves this agent's untouched; null slots stay null.
		ObjAgent clone = (ObjAgent) super.clone();
		clone.serviceDispatcher = serviceDispatcher == null ? null : (ObjServiceDispatcher) serviceDispatcher.clone();
		clone.serviceEvent = serviceEvent == null ? null : (ObjServiceEvent) serviceEvent.clone();
		clone.serviceExecution = serviceExecution == null ? null : (ObjServiceExecution) serviceExecution.clone();
		clone.serviceReport = serviceReport == null ? null : (ObjServiceReport) serviceReport.clone();
		return clone;
	}

	@Override
	public void initialize() {
		super.initialize();
		for (ObjService service : getServices()) {
			// The name is discarded; reading it only touches each service so it is fetched along
			// with the agent.
			service.getName();
		}
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		// Touching size and the parent's name loads the event set and the cluster; a null parent
		// is skipped.
		getManagedEvents().size();
		if (parent != null) {
			parent.getName();
		}
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		// Dispatches as an agent; in Visitor this continues to visitObjDE and then visitObj.
		visitor.visitAgent(this);
	}
}
