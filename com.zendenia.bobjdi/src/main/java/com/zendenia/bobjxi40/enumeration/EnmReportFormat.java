package com.zendenia.bobjxi40.enumeration;

import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The formats of a document and of its instances. The three document kinds are original formats:
 * an instance in its document's own format exports to each other format that kind allows, an
 * instance in another format exports to that format alone.
 */
public class EnmReportFormat extends AgileEnumeration {

	private static final long serialVersionUID = 1L;

	public static final EnmReportFormat WEBI = new EnmReportFormat(1, "Web Intelligence");
	public static final EnmReportFormat DESKI = new EnmReportFormat(2, "Desktop Intelligence");
	public static final EnmReportFormat CRYSTAL_REPORT = new EnmReportFormat(3, "Crystal Reports");
	public static final EnmReportFormat PDF = new EnmReportFormat(4, "PDF");
	public static final EnmReportFormat EXCEL = new EnmReportFormat(5, "Excel");
	public static final EnmReportFormat WORD = new EnmReportFormat(6, "Word");
	public static final EnmReportFormat CSV = new EnmReportFormat(7, "CSV");
	public static final EnmReportFormat TEXT = new EnmReportFormat(8, "Text");

	/** The instance formats of each document kind, its own first. */
	private static final Map<EnmReportFormat, List<EnmReportFormat>> INSTANCE_FORMATS = new LinkedHashMap<EnmReportFormat, List<EnmReportFormat>>();
	static {
		INSTANCE_FORMATS.put(WEBI, Arrays.asList(WEBI, PDF, EXCEL));
		INSTANCE_FORMATS.put(DESKI, Arrays.asList(DESKI, PDF, EXCEL));
		INSTANCE_FORMATS.put(CRYSTAL_REPORT, Arrays.asList(CRYSTAL_REPORT, PDF, EXCEL, WORD, CSV, TEXT));
	}

	public EnmReportFormat() {
		super();
	}

	public EnmReportFormat(int key, String name) {
		super(key, name);
	}

	/**
	 * The formats an instance of a document of that kind can have.
	 * 
	 * @throws AgileValidationException when the format is no document kind
	 */
	public static List<EnmReportFormat> getAllowedInstanceFormats(EnmReportFormat documentKind) throws AgileValidationException {
		List<EnmReportFormat> formats = INSTANCE_FORMATS.get(documentKind);
		if (formats == null) {
			throw new AgileValidationException("Invalid format/kind: " + (documentKind == null ? null : documentKind.getName()));
		}
		return formats;
	}

	/** The formats an instance in that format exports to. */
	public static List<EnmReportFormat> getAllowedExportFormats(EnmReportFormat instanceFormat) {
		List<EnmReportFormat> formats = new ArrayList<EnmReportFormat>();
		if (isOriginal(instanceFormat)) {
			formats.addAll(INSTANCE_FORMATS.get(instanceFormat).subList(1, INSTANCE_FORMATS.get(instanceFormat).size()));
		} else if (instanceFormat != null) {
			formats.add(instanceFormat);
		}
		return formats;
	}

	/** Whether the format is a document kind's own. */
	public static boolean isOriginal(EnmReportFormat format) {
		return INSTANCE_FORMATS.containsKey(format);
	}
}
