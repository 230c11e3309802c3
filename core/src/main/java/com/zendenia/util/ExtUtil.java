package com.zendenia.util;

/**
 * Texts written in the log of an external event when its status is changed.
 */
public final class ExtUtil {

	private ExtUtil() {
	}

	/**
	 * Who changed the status (for example "GUI" or "triggerTask name"), to what, and whether it was
	 * forced.
	 */
	public static String getDetailInfo(String source, String action, boolean force) {
		return "\nDetails\n\n"
				+ "Source: " + source + "\n"
				+ "Action: " + action + "\n"
				+ "Forced: " + force + "\n";
	}
}
