package com.zendenia.core.agent.services;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;

/**
 * An agent service that the service timer runs every sleep time.
 */
public interface IService {

	/**
	 * One pass of the service; called by the timer every getSleepTime() ms, and at once when the
	 * service is sent a message.
	 */
	void run();

	long getSleepTime();

	String getServiceID();

	String getServiceInstanceIdentifier();

	ObjAgent getAgent();

	void dispose() throws AgileException;

	boolean isDisposed();

	void setServiceUdpListener(ServiceUdpListener udpListener);

	ServiceUdpListener getServiceUdpListener();
}
