/*
 * Builds one shared JAXB context lazily and uses it both to unmarshal a workflow and to marshal
 * one, formatted, to a file. The context is built from Workflow, the archive execution history,
 * and every AgileEntity class named in the mapping files App lists. Importing accepts either a
 * file path or the XML text itself.
 */
package com.zendenia.core.xml;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.TransferMgr;
import com.zendenia.core.transfer.Workflow;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Workflow XML files (workflow.xml), written and read with JAXB. The JAXB context knows Workflow,
 * the execution history of archives and every entity class the contributed Hibernate mappings name (plug-in classes included), so
 * that subclasses are written with their xsi:type.
 */
public class XMLImportExportMgr implements IXMLImportExportMgr {

	/**
	 * Stays null until the first successful getContext call, then is reused by every import and
	 * export.
	 */
	private static JAXBContext context;

	/** The JAXB context of workflows (and of the other documents of an archive). */
	public static synchronized JAXBContext getContext() throws AgileException {
		if (context == null) {
			// A LinkedHashSet drops a class that several mappings list and keeps the order in
			// which classes first appear.
			Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
			classes.add(Workflow.class);
			classes.add(TransferMgr.ExecutionHistory.class);
			try {
				for (URL mapping : App.getMappingResources()) {
					addMappedClasses(mapping, classes);
				}
				// The field is assigned only after newInstance succeeds, so a failure leaves it
				// null and the next call tries again.
				context = JAXBContext.newInstance(classes.toArray(new Class<?>[classes.size()]));
			} catch (Exception e) {
				// Any failure while reading a mapping, loading a named class or building the
				// context ends up here.
				throw new AgileException("Could not create the JAXB context of workflows", e);
			}
		}
		return context;
	}

	private static void addMappedClasses(URL mapping, Set<Class<?>> classes) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External DTD loading is turned off, so a mapping that declares a DTD is parsed without
		// fetching it.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root;
		try (InputStream in = mapping.openStream()) {
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		}
		// Each of these tags carries a class name in its name attribute. getElementsByTagName
		// searches the whole tree, so nested subclasses are found too.
		for (String tag : new String[] { "class", "subclass", "joined-subclass", "union-subclass" }) {
			NodeList elements = root.getElementsByTagName(tag);
			for (int i = 0; i < elements.getLength(); i++) {
				// Passing false loads the class without running its static initialisers; a name
				// that does not resolve throws ClassNotFoundException, which getContext wraps.
				Class<?> mapped = Class.forName(((Element) elements.item(i)).getAttribute("name"), false,
						XMLImportExportMgr.class.getClassLoader());
				// Mapped classes that are not AgileEntity types are left out of the context.
				if (AgileEntity.class.isAssignableFrom(mapped)) {
					classes.add(mapped);
				}
			}
		}
	}

	/** fileName is the path of a workflow file, or the XML text itself. */
	@Override
	public Workflow importWorkflowFromXML(String fileName) throws AgileException {
		try {
			// Text whose first non-blank character is '<' is parsed as XML itself; any other
			// string is taken as a file path.
			if (fileName.trim().startsWith("<")) {
				return (Workflow) getContext().createUnmarshaller().unmarshal(new StringReader(fileName));
			}
			return (Workflow) getContext().createUnmarshaller().unmarshal(new File(fileName));
		} catch (JAXBException e) {
			// Input longer than 200 characters is left out of the message, which then names
			// nothing.
			throw new AgileException("Could not read the workflow " + (fileName.length() > 200 ? "" : fileName), e);
		}
	}

	@Override
	public void exportWorkflowToXML(Workflow workflow, String fileName, IProgressMonitor monitor) throws AgileException {
		// A null monitor is replaced by a no-op one, so the calls below need no null checks.
		IProgressMonitor mon = monitor != null ? monitor : new NullProgressMonitor();
		mon.beginTask("Writing " + fileName, 1);
		try {
			Marshaller marshaller = getContext().createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(workflow, new File(fileName));
		} catch (JAXBException e) {
			throw new AgileException("Could not write the workflow to " + fileName, e);
		}
		mon.done();
	}
}
