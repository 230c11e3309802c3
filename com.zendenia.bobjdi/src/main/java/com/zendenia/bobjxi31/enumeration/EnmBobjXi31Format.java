package com.zendenia.bobjxi31.enumeration;

import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The formats of a report on the server and of its scheduled instances. The formats of the three
 * kinds of reports are original formats: an instance in its report's own format exports to each
 * other format that report allows, an instance in another format exports to that format alone.
 */
public class EnmBobjXi31Format extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	public static final EnmBobjXi31Format DESKI = new EnmBobjXi31Format(1, "Desktop Intelligence");
	public static final EnmBobjXi31Format WEBI = new EnmBobjXi31Format(2, "Web Intelligence");
	public static final EnmBobjXi31Format CRYSTAL_REPORT = new EnmBobjXi31Format(3, "Crystal Reports");
	public static final EnmBobjXi31Format PDF = new EnmBobjXi31Format(4, "PDF");
	public static final EnmBobjXi31Format EXCEL = new EnmBobjXi31Format(5, "Excel");
	public static final EnmBobjXi31Format WORD = new EnmBobjXi31Format(6, "Word");
	public static final EnmBobjXi31Format CSV = new EnmBobjXi31Format(7, "CSV");
	public static final EnmBobjXi31Format TEXT = new EnmBobjXi31Format(8, "Text");

	/** The schedule formats of the reports of each format, its own first. */
	private static final Map<EnmBobjXi31Format, List<EnmBobjXi31Format>> SCHEDULE_FORMATS = new LinkedHashMap<EnmBobjXi31Format, List<EnmBobjXi31Format>>();
	static {
		SCHEDULE_FORMATS.put(DESKI, Arrays.asList(DESKI, PDF, EXCEL));
		SCHEDULE_FORMATS.put(WEBI, Arrays.asList(WEBI, PDF, EXCEL));
		SCHEDULE_FORMATS.put(CRYSTAL_REPORT, Arrays.asList(CRYSTAL_REPORT, PDF, EXCEL, WORD, CSV, TEXT));
	}

	public EnmBobjXi31Format() {
		super();
	}

	public EnmBobjXi31Format(int key, String name) {
		super(key, name);
	}

	/**
	 * The formats a report in that format (its format on the server) can be scheduled in.
	 * 
	 * @throws AgileValidationException when the format is no report's own
	 */
	public static List<EnmBobjXi31Format> getAllowedSchedule(EnmBobjXi31Format formatOnBobj) throws AgileValidationException {
		List<EnmBobjXi31Format> formats = SCHEDULE_FORMATS.get(formatOnBobj);
		if (formats == null) {
			throw new AgileValidationException("Invalid format/kind: " + (formatOnBobj == null ? null : formatOnBobj.getName()));
		}
		return formats;
	}

	/** The formats an instance in that format exports to. */
	public static List<EnmBobjXi31Format> getAllowedExport(EnmBobjXi31Format scheduleFormat) {
		List<EnmBobjXi31Format> formats = new ArrayList<EnmBobjXi31Format>();
		if (isOriginal(scheduleFormat)) {
			formats.addAll(SCHEDULE_FORMATS.get(scheduleFormat).subList(1, SCHEDULE_FORMATS.get(scheduleFormat).size()));
		} else if (scheduleFormat != null) {
			formats.add(scheduleFormat);
		}
		return formats;
	}

	/** Whether the format is a report's own. */
	public static boolean isOriginal(EnmBobjXi31Format format) {
		return SCHEDULE_FORMATS.containsKey(format);
	}
}
