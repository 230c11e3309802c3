package com.zendenia.core.calendar.bo;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;

import java.util.Date;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * One excluded date of a calendar.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjDateCalendar extends AgileEntity {

	private Date date;
	private ObjCalendar calendar;

	public ObjDateCalendar() {
	}

	public ObjDateCalendar(IConnection repository) {
		this();
		setRepository(repository);
	}

	@XmlAttribute
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/** The calendar this date belongs to. */
	@XmlTransient
	public ObjCalendar getCalendar() {
		return calendar;
	}

	public void setCalendar(ObjCalendar calendar) {
		this.calendar = calendar;
	}

	/** JAXB: a date read from XML belongs to the calendar element around it. */
	void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		if (parent instanceof ObjCalendar) {
			calendar = (ObjCalendar) parent;
		}
	}

	@Override
	public String toString() {
		return String.valueOf(date);
	}
}
