/*
 * Holds the report service's port number on top of the settings of ObjService, 8080 unless set.
 * diff records the port when another ObjServiceReport has a different one, and patch copies it
 * back only when "portNumber" is a key of the diff map.
 */
package com.zendenia.core.service.bo;

import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.util.ExposedProperty;

import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The settings of the report service: the port of the agent's web dashboard.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjServiceReport extends ObjService {

	public static final int DEFAULT_PORT_NUMBER = 8080;

	private int portNumber = DEFAULT_PORT_NUMBER;

	public ObjServiceReport() {
		setObjType(Enms.SERVICE_REPORT);
		setName(Enms.SERVICE_REPORT.getName());
	}

	public ObjServiceReport(String name, IConnection repository) {
		this();
		setName(name);
		setRepository(repository);
	}

	@ExposedProperty(order = 3)
	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		// The ints are autoboxed and compared by value: 9090 against this 8080 records
		// "portNumber" with "9090" and "8080", and equal ports record nothing.
		CoreDiffUtil.diff("portNumber", excludedProperties, diffs, ((ObjServiceReport) entity).getPortNumber(), getPortNumber());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		// The cast needs an ObjServiceReport, and without the key the port stays as it is.
		if (diffs.containsKey("portNumber")) {
			setPortNumber(((ObjServiceReport) entity).getPortNumber());
		}
	}
}
