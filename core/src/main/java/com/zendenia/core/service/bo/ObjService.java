package com.zendenia.core.service.bo;

import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.ExposedProperty;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * One of the services an agent runs; enabled or not, run every sleepTime milliseconds, with its
 * status and heartbeat written by the running agent. A service made with no name is named after
 * its type.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class ObjService extends Obj {

	public static final int DEFAULT_SLEEP_TIME = 5000;

	private boolean enabled = true;
	private int sleepTime = DEFAULT_SLEEP_TIME;
	private EnmServiceStatus status = EnmServiceStatus.STOPPED;
	private Date startDate;
	private Date lastAliveDate;

	protected ObjService() {
	}

	@ExposedProperty(order = 1)
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Period of the service in milliseconds. */
	@ExposedProperty(order = 2)
	public int getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	@XmlTransient
	@DiffExcluded
	public EnmServiceStatus getStatus() {
		return status;
	}

	public void setStatus(EnmServiceStatus status) {
		this.status = status;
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

	/** True while the heartbeat is recent (see isRecent). */
	@XmlTransient
	@DiffExcluded
	public boolean isAlive() {
		return isRecent(lastAliveDate, sleepTime);
	}

	/**
	 * True when date is less than three periods old, with a floor of 30 seconds for the agents
	 * whose heartbeat comes from a slower loop.
	 */
	public static boolean isRecent(Date date, long period) {
		if (date == null) {
			return false;
		}
		long tolerance = Math.max(3 * period, 30000L);
		return System.currentTimeMillis() - date.getTime() <= tolerance;
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		ObjService source = (ObjService) entity;
		CoreDiffUtil.diff("enabled", excludedProperties, diffs, source.isEnabled(), isEnabled());
		CoreDiffUtil.diff("sleepTime", excludedProperties, diffs, source.getSleepTime(), getSleepTime());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjService source = (ObjService) entity;
		if (diffs.containsKey("enabled")) {
			setEnabled(source.isEnabled());
		}
		if (diffs.containsKey("sleepTime")) {
			setSleepTime(source.getSleepTime());
		}
	}
}
