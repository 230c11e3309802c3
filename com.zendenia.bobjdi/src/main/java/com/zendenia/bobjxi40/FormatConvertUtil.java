package com.zendenia.bobjxi40;

import com.zendenia.bobjxi40.enumeration.EnmReportFormat;
import com.zendenia.bobjxi40.enumeration.SAPKind;
import com.zendenia.bobjxi40.exceptions.BobjXi40Exception;

/**
 * Converts between the kinds of the server's documents and the report formats of the tasks.
 */
public class FormatConvertUtil {

	/**
	 * The format of a document of that kind.
	 * 
	 * @throws BobjXi40Exception for a folder or an unknown kind
	 */
	public static EnmReportFormat getReportFormatFromKind(SAPKind kind) throws BobjXi40Exception {
		if (SAPKind.WEBI.equals(kind)) {
			return EnmReportFormat.WEBI;
		} else if (SAPKind.FULL_CLIENT.equals(kind)) {
			return EnmReportFormat.DESKI;
		} else if (SAPKind.CRYSTAL_REPORT.equals(kind)) {
			return EnmReportFormat.CRYSTAL_REPORT;
		}
		throw new BobjXi40Exception("Invalid format/kind: " + kind);
	}
}
