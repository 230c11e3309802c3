package com.zendenia.core.reporting.bo;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;

/**
 * One row of the hour-minute table: a time of day ("HH:mm"), so that reports can group by it with
 * plain SQL.
 */
public class HourMinute extends AgileEntity {

	private int hour;
	private int minute;
	private String hourMinute;

	public HourMinute() {
	}

	public HourMinute(int hour, int minute, IConnection repository) {
		this.hour = hour;
		this.minute = minute;
		this.hourMinute = String.format("%02d:%02d", hour, minute);
		setRepository(repository);
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	/** "HH:mm". */
	public String getHourMinute() {
		return hourMinute;
	}

	public void setHourMinute(String hourMinute) {
		this.hourMinute = hourMinute;
	}
}
