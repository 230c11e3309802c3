/*
 * Finds report contributors registered in the Eclipse extension registry under
 * REPORT_CONTRIBUTOR_ID and creates each element's "class" attribute as an object.
 */
package com.zendenia.agent.report.contributor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ReportContributorMgr { 
	
	public static final String REPORT_CONTRIBUTOR_ID = "com.zendenia.agent.report.contributor.ReportContributor";
	
	public static IReportContributor getContributor() {
		IReportContributor contributor = null;
		IExtensionRegistry registry = Platform.getExtensionRegistry();		
		IConfigurationElement[] config = registry
		    .getConfigurationElementsFor(REPORT_CONTRIBUTOR_ID);

		try {
		  // If several elements produce an IReportContributor, the last one wins. A CoreException
		  // ends the loop, prints the trace and keeps whatever was found earlier. The result is
		  // null if nothing matched.
		  for (IConfigurationElement e : config) {
		    final Object o = e.createExecutableExtension("class");

		    if (o instanceof IReportContributor) {
		    	contributor = (IReportContributor) o;					
		    }
		  }
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
		return contributor;		
	}
}
