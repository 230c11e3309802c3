// Stand-in for Nebula's org.eclipse.nebula.widgets.cdatetime.CDT: the style constants CDateTime reads (callers pass their values as literals).
package org.eclipse.nebula.widgets.cdatetime;

public class CDT {
	public static final int NONE = 0;
	public static final int BORDER = 1 << 0;
	public static final int DROP_DOWN = 1 << 1;
	public static final int SIMPLE = 1 << 2;
	public static final int COMPACT = 1 << 15;
	public static final int DATE_SHORT = 1 << 20;
	public static final int DATE_MEDIUM = 1 << 21;
	public static final int DATE_LONG = 1 << 22;
	public static final int TIME_SHORT = 1 << 23;
	public static final int TIME_MEDIUM = 1 << 24;
}
