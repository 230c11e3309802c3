/*
 * Holds one stored log line: the object it concerns, an optional instance, a date, a kind and a
 * text. LogMgr.addLog uses the full constructor. That constructor fills in the current time for a
 * null date and places the entry in its object's repository.
 */
package com.zendenia.core.log.bo;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;

import java.util.Date;

/**
 * A line of the log kept in the repository: about an object and, when it comes from a run, about
 * one of its instances.
 */
public class ObjLogEntry extends AgileEntity {

	private Obj obj;
	private Instance instance;
	/**
	 * Defaults to the creation time, so entries built with the short constructors still carry a
	 * date. LogMgr sorts every query on this field.
	 */
	private Date logDate = new Date();
	private EnmLogType logType;
	private String logText;

	public ObjLogEntry() {
	}

	public ObjLogEntry(IConnection repository) {
		setRepository(repository);
	}

	public ObjLogEntry(Obj obj, String logText, Instance instance, Date logDate, EnmLogType logType) {
		this.obj = obj;
		this.logText = logText;
		this.instance = instance;
		this.logDate = logDate != null ? logDate : new Date();
		this.logType = logType;
		// With a null obj, no repository is assigned by this constructor.
		if (obj != null) {
			setRepository(obj.getRepository());
		}
	}

	/** The object the entry is about. */
	public Obj getObj() {
		return obj;
	}

	public void setObj(Obj obj) {
		this.obj = obj;
	}

	public Instance getInstance() {
		return instance;
	}

	public void setInstance(Instance instance) {
		this.instance = instance;
	}

	public Date getLogDate() {
		return logDate;
	}

	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}

	public EnmLogType getLogType() {
		return logType;
	}

	public void setLogType(EnmLogType logType) {
		this.logType = logType;
	}

	public String getLogText() {
		return logText;
	}

	public void setLogText(String logText) {
		this.logText = logText;
	}
}
