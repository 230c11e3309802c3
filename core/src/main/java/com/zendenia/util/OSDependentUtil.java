package com.zendenia.util;

/**
 * What differs between the operating systems the agent runs on.
 */
public final class OSDependentUtil {

	private OSDependentUtil() {
	}

	public static boolean isWindowsPlatform() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	/**
	 * A command line that creates an empty file, as an OS task runs it (split on blanks, so the
	 * name must not hold any).
	 */
	public static String createEmptyFileCreateCommand(String fileName) {
		if (isWindowsPlatform()) {
			return "cmd /c type nul > " + fileName;
		}
		return "touch " + fileName;
	}
}
