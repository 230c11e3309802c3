package com.zendenia.comm.protocol;

/**
 * Constants of a simple protocol used for inter-process communication.
 */
public class CommunicationProtocol {
	
	/** The message used to specify the end of the communication on the socket */
	static public final String COMM_MSG_STOP = "STOP";
	
	/** The message used to specify that a message was processed */
	static public final String COMM_MSG_CONFIRM = "DONE";
	
	/** A marker used to mark end of a message */
	static public final String COMM_MSG_TERMINATOR = "\n";
	
	/** The host name to communicate with */
	static public final String COMM_HOST_NAME = "localhost";
	
	/** The port used for inter-process communication */
	static public final int COMM_PORT = 24453;
}
