package com.zendenia.core.xml;

import com.zendenia.core.exceptions.AgileNotImplemented;
import com.zendenia.core.transfer.Workflow;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Workflow XML files; they come with the import/export issue.
 */
public class XMLImportExportMgr implements IXMLImportExportMgr {

	@Override
	public Workflow importWorkflowFromXML(String fileName) {
		throw new AgileNotImplemented("importWorkflowFromXML: XML import comes with the import/export issue");
	}

	@Override
	public void exportWorkflowToXML(Workflow workflow, String fileName, IProgressMonitor monitor) {
		throw new AgileNotImplemented("exportWorkflowToXML: XML export comes with the import/export issue");
	}
}
