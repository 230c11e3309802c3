package com.zendenia.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * True for a string of blanks only (false for null).
	 */
	public static boolean isStringEmpty(String string) {
		return string != null && string.trim().isEmpty();
	}

	/**
	 * True for null or a string of blanks only.
	 */
	public static boolean isStringEmptyOrNull(String string) {
		return string == null || string.trim().isEmpty();
	}

	public static String makeBlankIfNull(String string) {
		return string == null ? "" : string;
	}

	/**
	 * The parts joined with the separator.
	 */
	public static String makeString(String separator, Object... parts) {
		StringBuilder builder = new StringBuilder();
		if (parts != null) {
			for (int i = 0; i < parts.length; i++) {
				if (i > 0 && separator != null) {
					builder.append(separator);
				}
				builder.append(parts[i]);
			}
		}
		return builder.toString();
	}

	/**
	 * SQL statements as one script, each ended by ";" on its own line; empty for none.
	 */
	public static String parseSqlText(String[] statements) {
		StringBuilder script = new StringBuilder();
		if (statements != null) {
			for (String statement : statements) {
				if (statement == null || statement.trim().isEmpty()) {
					continue;
				}
				script.append(statement.trim());
				if (!statement.trim().endsWith(";")) {
					script.append(';');
				}
				script.append('\n');
			}
		}
		return script.toString();
	}

	/**
	 * The string cut into consecutive pieces of at most size characters ("abcde", 2 gives "ab",
	 * "cd", "e"); an empty string gives no piece.
	 */
	public static List<String> split(String string, int size) {
		List<String> pieces = new ArrayList<String>();
		for (int start = 0; start < string.length(); start += size) {
			pieces.add(string.substring(start, Math.min(string.length(), start + size)));
		}
		return pieces;
	}
}
