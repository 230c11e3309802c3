/*
 * Supplies a report contributor's default XML path and application folder path.
 */
package com.zendenia.agent.report.contributor;

public interface IReportContributor {
	
	public String getDefaultXmlPath();
	
	public String getAppFolderPath();

}
