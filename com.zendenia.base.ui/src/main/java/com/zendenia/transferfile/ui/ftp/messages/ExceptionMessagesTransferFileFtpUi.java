/*
 * Holds the shared message text for a port value whose number format is invalid.
 */
package com.zendenia.transferfile.ui.ftp.messages;

public class ExceptionMessagesTransferFileFtpUi {
	
	public final static String NUMBER_FORMAT_EXCEPTION_FOR_PORT = "Invalid number format fot Port value";
	
}
